/*
 * Callbacks for voting being enabled and for an answer limit being reached.
 */
package com.samsung.android.community.ui.detail.poll;

public interface PollStateListener {
    void onVoteStateChanged(boolean enabled);

    void onMaximumNumberReached(int questionId, int answerId, int maxAnswerCount);
}
