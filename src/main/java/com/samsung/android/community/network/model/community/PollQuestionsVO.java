/*
 * One poll question with its text, image URL, answer count, answers and total vote count; the JSON
 * key id maps to questionId.
 */
package com.samsung.android.community.network.model.community;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PollQuestionsVO {
    public String question;
    public String imageUrl;
    public int answerCount;
    @SerializedName("id")
    public int questionId;
    public ArrayList<AnswerVO> answers;
    public int totalVoteCount;
}
