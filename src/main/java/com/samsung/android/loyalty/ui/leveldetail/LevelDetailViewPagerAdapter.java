/*
 * Supplies the pager's two pages in fixed order, the about tab at index 0 and the history tab at
 * index 1, matching LEVEL_ABOUT and LEVEL_HISTORY.
 */
package com.samsung.android.loyalty.ui.leveldetail;

import android.support.v4.app.FragmentManager;

import com.samsung.android.voc.beta.common.ui.BaseFragmentPagerAdapter;

public class LevelDetailViewPagerAdapter extends BaseFragmentPagerAdapter {
    public static final int LEVEL_ABOUT = 0;
    public static final int LEVEL_HISTORY = 1;

    public LevelDetailViewPagerAdapter(FragmentManager fm) {
        super(fm);
        addFragment(new LevelDetailAboutTabFragment());
        addFragment(new LevelDetailHistoryTabFragment());
    }
}
