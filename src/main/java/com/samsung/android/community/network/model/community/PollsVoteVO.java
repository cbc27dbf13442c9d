package com.samsung.android.community.network.model.community;

import java.util.ArrayList;

// Body of a poll vote: one entry per answered question
public class PollsVoteVO {
    public ArrayList<PollVoteVO> polls;
}
