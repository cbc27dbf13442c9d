/*
 * Pairs a string resource id with a sort key string; both are set only in the constructor and have
 * getters.
 */
package com.samsung.android.community.ui.detail;

public class CommentSortItem {

    private String mHowSort;
    private int mStringResId;

    public CommentSortItem(int stringResId, String howSort) {
        mStringResId = stringResId;
        mHowSort = howSort;
    }

    public int getStringResId() {
        return mStringResId;
    }

    public String getHowSort() {
        return mHowSort;
    }
}
