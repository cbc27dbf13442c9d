/*
 * A poll's time window, flags and questions; isAlreadyVoted and isPercentMark treat only the value
 * 1 as true, so 0, 2 or any other value reads as false.
 */
package com.samsung.android.community.network.model.community;

import java.util.ArrayList;

public class PollsVO {
    public int endTime;
    public int percentMarkFlag;
    public int myPollVoteFlag;
    public int startTime;
    public ArrayList<PollQuestionsVO> pollQuestions;

    public boolean isAlreadyVoted() {
        return this.myPollVoteFlag == 1;
    }

    public boolean isPercentMark() {
        return this.percentMarkFlag == 1;
    }
}
