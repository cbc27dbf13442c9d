/*
 * Callback for a vote change: question, answer, voted flag and total count offset.
 */
package com.samsung.android.community.ui.detail.poll;

public interface PollDataChangedListener {
    void onVoteDataChanged(int questionId, int answerId, boolean voted, int totalCountOffset);
}
