package com.samsung.android.voc.beta;

public interface IVocFragment {

    void onBackPressed();

    void updateActionBar();

    void updateContents();
}
