/*
 * Holds one answer option's text, order, id, selection count and vote flag.
 */
package com.samsung.android.community.network.model.community;

public class AnswerVO {

    public int sequence;

    public int myVoteFlag;

    public String text;

    public int id;

    public int selectCount;

    public boolean isMyVotedAnswer() {
        // Only a flag of exactly 1 counts as voted; 0, 2 or any other value returns false.
        return myVoteFlag == 1;
    }
}
