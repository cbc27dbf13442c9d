package com.samsung.android.community.ui.pager;

// A page of the community pager that is told when it becomes the shown page
public interface IPagerFragment {
    void onPageSelected();
}
