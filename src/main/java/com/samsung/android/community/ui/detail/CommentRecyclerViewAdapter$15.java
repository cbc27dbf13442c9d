package com.samsung.android.community.ui.detail;

import com.samsung.android.community.network.model.community.AnswerVO;
import com.samsung.android.community.network.model.community.PollQuestionsVO;
import com.samsung.android.community.ui.detail.poll.PollDataChangedListener;
import com.samsung.android.community.ui.detail.poll.PollProgressbarLayout;

class CommentRecyclerViewAdapter$15 implements PollDataChangedListener {
   final PollQuestionsVO val$pollQuestionsVO;
   final AnswerVO val$answerVO;
   final int val$origTotalSelectCount;
   final PollProgressbarLayout val$pollProgressbarLayout;
   final CommentRecyclerViewAdapter this$0;

   CommentRecyclerViewAdapter$15(
           CommentRecyclerViewAdapter adapter,
           PollQuestionsVO pollQuestionsVO,
           int origTotalSelectCount,
           AnswerVO answerVO,
           PollProgressbarLayout pollProgressbarLayout) {
      this.this$0 = adapter;
      this.val$pollQuestionsVO = pollQuestionsVO;
      this.val$origTotalSelectCount = origTotalSelectCount;
      this.val$answerVO = answerVO;
      this.val$pollProgressbarLayout = pollProgressbarLayout;
   }

   @Override
   public void onVoteDataChanged(int questionId, int answerId, boolean voted, int totalCountOffset) {
      if (questionId == this.val$pollQuestionsVO.questionId) {
         int totalSelectCount = totalCountOffset + this.val$origTotalSelectCount;
         int selectCount;
         if (answerId == this.val$answerVO.id) {
            AnswerVO answer;
            if (voted) {
               answer = this.val$answerVO;
               selectCount = answer.selectCount + 1;
               answer.selectCount = selectCount;
            } else {
               answer = this.val$answerVO;
               selectCount = answer.selectCount - 1;
               answer.selectCount = selectCount;
            }

            this.val$pollProgressbarLayout.setMyVotedAnswer(voted);
         } else {
            selectCount = this.val$answerVO.selectCount;
         }

         float percent = (float)selectCount / totalSelectCount * 100.0F;
         PollProgressbarLayout layout = this.val$pollProgressbarLayout;
         layout.updateData(percent, selectCount);
      }

   }
}
