package com.samsung.android.community.ui.detail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.community.R;
import com.samsung.android.community.network.http.community.CommunityClient;
import com.samsung.android.community.network.model.community.AnswerVO;
import com.samsung.android.community.network.model.community.PollQuestionsVO;
import com.samsung.android.community.network.model.community.PollsVO;
import com.samsung.android.community.network.model.community.PollsVoteVO;
import com.samsung.android.community.signin.CommunitySignIn;
import com.samsung.android.community.signin.ICommunitySignInListener;
import com.samsung.android.community.ui.detail.poll.PollDataChangeListener;
import com.samsung.android.community.ui.detail.poll.PollItemLayout;
import com.samsung.android.community.ui.detail.poll.PollProgressbarLayout;
import com.samsung.android.community.ui.detail.poll.PollStateListener;
import com.samsung.android.community.ui.detail.poll.PollVoteManager;
import com.samsung.android.voc.beta.common.network.http.BaseListener;
import com.samsung.android.voc.beta.common.network.http.ErrorCode;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;
import com.samsung.android.voc.beta.common.util.CommonData;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.Pref;
import com.samsung.android.voc.beta.common.util.ToastUtil;

import java.util.HashMap;
import java.util.Set;

public class CommentRecyclerViewAdapter extends RecyclerView.Adapter {

    Context mContext;
    private BoardType mBoardType;
    public static final String[] decodedStringCache = new String[34];
    private int mPostId;

    private void updatePollLayout(final BoardMainViewHolder boardMainViewHolder,
                                        final PollsVO pollsVO) {
        if (mBoardType.getBoardType() != 1 && pollsVO != null) {
            final boolean canVote = mBoardType.getBoardType() == 2;
            final PollVoteManager pollVoteManager = new PollVoteManager(pollsVO.pollQuestions.size()
                    ,
                    new PollStateListener() {
                        public static final String[] lookupStrings = new String[1];
                        static char[] xorDecode(char[] array,final char[] key) {
                            for (int $var0 = 0, $ind0 = 0; $var0 < array.length; $var0++) {
                                array[$var0] = (char) (key[$ind0] ^ array[$var0]);
                                if (++$ind0 >= key.length) $ind0 = 0;
                            }
                            return array;
                        }

                        @Override
                        public void onVoteStateChanged(boolean OnOff) {
                            int enableAlpha = mContext.getResources().getInteger(R.integer.tw_btn_default_mtrl_opacity_enable);
                            int disableAlpha = mContext.getResources().getInteger(R.integer.tw_btn_default_mtrl_opacity_disable);
                            boardMainViewHolder.getPollSendButton().setEnabled(OnOff);
                            Drawable background = boardMainViewHolder.getPollSendButton().getBackground();
                            background.setAlpha(OnOff ? enableAlpha : disableAlpha);
                        }

                        @Override
                        public void onMaximumNumberReached(int questionId, int buttonId, int maxAnswerCount) {
                            int questionCount = boardMainViewHolder.getPollItemLayout().getChildCount();
                            for (int questionIndex = 0; questionIndex < questionCount; questionIndex++) {
                                View questionView = boardMainViewHolder.getPollItemLayout().getChildAt(questionIndex);
                                if (questionView instanceof PollItemLayout) {
                                    PollItemLayout answerLayout = (PollItemLayout) questionView;
                                    int answerCount = answerLayout.getChildCount();
                                    for (int answerIndex = 0; answerIndex < answerCount; answerIndex++) {
                                        View answerView = answerLayout.getChildAt(answerIndex);
                                        if (answerView instanceof CheckBox) {
                                            CheckBox answerCheckBox = (CheckBox) answerView;
                                            String tag = (String) answerCheckBox.getTag();
                                            String[] withArray = tag.split(lookupStrings[0] == null ? (lookupStrings[0] = new String(xorDecode("".toCharArray(), (new char[]{}))).intern()) : lookupStrings[0]);
                                            int n = Integer.parseInt(withArray[1]);
                                            if (n == questionId) { //this is current page question id
                                                if (answerCheckBox.getId() == buttonId) { //this is max answer switch
                                                    answerCheckBox.setChecked(false);
                                                    String toastMsg = mContext.
                                                            getString(R.string.community_board_poll_maximum_reached_toast, maxAnswerCount);
                                                    ToastUtil.show(mContext, toastMsg,
                                                            Toast.LENGTH_SHORT);
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
            for (final PollQuestionsVO pollQuestion : pollsVO.pollQuestions) {
                //request poll contents UI
                
                {
                    final TextView questionView = (TextView) boardMainViewHolder.getPollItemLayout()
                            .findViewWithTag((decodedStringCache[16] == null ? (decodedStringCache[16] = new String(xorCharArray("".toCharArray(), (new char[]{}))).intern()) : decodedStringCache[16]) + pollQuestion.questionId);
                    if (questionView != null) {
                        questionView.setText(pollQuestion.question);
                    }

                    final RadioGroup questionType = (RadioGroup) boardMainViewHolder.getPollItemLayout().findViewWithTag((decodedStringCache[17] == null ? (decodedStringCache[17] = new String(xorCharArray("".toCharArray(), (new char[]{}))).intern()) : decodedStringCache[17]) + pollQuestion.questionId);
                    if (questionType != null) {
                        questionType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            public static final String[] lookupStrings = new String[1];

                            static char[] xorDecode(char[] array,final char[] key) {
                                for (int $var0 = 0, $ind0 = 0; $var0 < array.length; $var0++) {
                                    array[$var0] = (char) (key[$ind0] ^ array[$var0]);
                                    if (++$ind0 >= key.length) $ind0 = 0;
                                }
                                return array;
                            }

                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                String tag = (String) group.getTag();
                                String[] withArray = tag.split(lookupStrings[0] == null ? (lookupStrings[0] = new String(xorDecode("".toCharArray(), (new char[]{}))).intern()) : lookupStrings[0]);
                                int checkedIdIndex = Integer.parseInt(withArray[1]);
                                pollVoteManager.clearVoteData(checkedIdIndex);
                                pollVoteManager.addVoteData(checkedIdIndex, checkedId, 1);
                            }
                        });
                    }

                    //request poll result UI
                    TextView resultQuestionView = (TextView) boardMainViewHolder.getPollResultLayout().findViewWithTag((decodedStringCache[18] == null ? (decodedStringCache[18] = new String(xorCharArray("".toCharArray(), (new char[]{}))).intern()) : decodedStringCache[18]) + pollQuestion.questionId);
                    if (resultQuestionView != null) {
                        resultQuestionView.setText(pollQuestion.question);
                    }
                    //getTotalSelectCount, maxSelectCount
                    int totalSelectCount = 0;
                    int maxSelectCount = 0;
                    for (AnswerVO answer : pollQuestion.answers) {
                        //getTotalSelectCount
                        totalSelectCount += answer.selectCount;
                        //getMaxSelectCount
                        if (answer.selectCount > maxSelectCount) {
                            maxSelectCount = answer.selectCount;
                        }
                    }
                    PollItemLayout resultLayout = (PollItemLayout) boardMainViewHolder.getPollResultLayout().findViewWithTag((decodedStringCache[19] == null ? (decodedStringCache[19] = new String(xorCharArray("".toCharArray(), (new char[]{}))).intern()) : decodedStringCache[19]) + pollQuestion.questionId);
                    PollItemLayout answerLayout = (PollItemLayout) boardMainViewHolder.getPollItemLayout().findViewWithTag((decodedStringCache[20] == null ? (decodedStringCache[20] = new String(xorCharArray("".toCharArray(), (new char[]{}))).intern()) : decodedStringCache[20]) + pollQuestion.questionId);
                    for (final AnswerVO answer : pollQuestion.answers) {

                        //set up resultLayout and answerLayout UI
                        if (resultLayout != null) {
                            final PollProgressbarLayout bar = (PollProgressbarLayout) resultLayout.findViewWithTag(
                                    (decodedStringCache[21] == null ? (decodedStringCache[21] = new String(xorCharArray("".toCharArray(), (new char[]{}))).intern()) : decodedStringCache[21]) + pollQuestion.questionId + (decodedStringCache[22] == null ? (decodedStringCache[22] = new String(xorCharArray("".toCharArray(), (new char[]{}))).intern()) : decodedStringCache[22]) + answer.id);
                            bar.setPlurality(maxSelectCount == answer.selectCount);
                            pollVoteManager.addPollDataChangedListener(new PollDataChangeListener() {
                                @Override
                                public void onPollDataChanged(HashMap<Integer, Set<Integer>> pollSelectData, int totalSelectCount, int maxSelectCount) {
                                    bar.setPlurality(maxSelectCount == answer.selectCount);
                                }
                            });
                        }
                        if (answerLayout != null) {
                            CheckBox button = (CheckBox) answerLayout.findViewWithTag((decodedStringCache[23] == null ? (decodedStringCache[23] = new String(xorCharArray("".toCharArray(), (new char[]{}))).intern()) : decodedStringCache[23]) + pollQuestion.questionId + (decodedStringCache[22] == null ? (decodedStringCache[22] = new String(xorCharArray("".toCharArray(), (new char[]{}))).intern()) : decodedStringCache[22]) + answer.id);
                            if (button != null) {
                                button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        if (isChecked) {
                                            pollVoteManager.addVoteData(pollQuestion.questionId, answer.id, pollQuestion.answerCount);
                                        } else {
                                            pollVoteManager.removeVoteData(pollQuestion.questionId, answer.id);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }

            if (canVote) {
                boardMainViewHolder.getPollSendButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CommunitySignIn.getInstance().isSignedIn()) {
                            PollsVoteVO pollsVoteVO = pollVoteManager.getPollsVoteVO();
                            CommunityClient.getInstance().setPollVote(mPostId, pollsVoteVO, new BaseListener<Boolean>() {
                                public static final String[] lookupStrings = new String[8];

                                static char[] xorDecode(char[] array,final char[] key) {
                                    for (int $var0 = 0, $ind0 = 0; $var0 < array.length; $var0++) {
                                        array[$var0] = (char) (key[$ind0] ^ array[$var0]);
                                        if (++$ind0 >= key.length) $ind0 = 0;
                                    }
                                    return array;
                                }

                                @Override
                                public void onFail(ErrorCode errorCode, String message) {
                                    Log.debug((lookupStrings[6] == null ? (lookupStrings[6] = new String(xorDecode("".toCharArray(), (new char[]{}))).intern()) : lookupStrings[6]) + errorCode + (lookupStrings[7] == null ? (lookupStrings[7] = new String(xorDecode("".toCharArray(), (new char[]{}))).intern()) : lookupStrings[7]) + message);
                                    if (mContext != null) {
                                        if (errorCode == ErrorCode.UNKNOWN_ERROR) {
                                            ToastUtil.show(mContext, R.string.community_network_error_detail, Toast.LENGTH_LONG);
                                        } else {
                                            ToastUtil.debug(mContext, R.string.community_server_error_occurred, Toast.LENGTH_LONG);
                                        }
                                    }
                                }

                                @Override
                                public void onSuccess(BaseResponseVO.Result baseResult, Boolean data) {
                                    mBoardType.setBoardType(3);
                                    ToastUtil.show(mContext, R.string.community_board_poll_answer_submitted_button, Toast.LENGTH_LONG);

                                    if (boardMainViewHolder == null) {
                                        return;
                                    }
                                    boardMainViewHolder.getPollLayout().setVisibility(View.GONE);
                                    boardMainViewHolder.getPollResultLayout().setVisibility(View.VISIBLE);
                                    Context appContext = CommonData.getInstance().getAppContext();
                                    if (appContext != null) {
                                        String prefValue = Pref.getInstance(appContext).getString(lookupStrings[0] == null ? (lookupStrings[0] = new String(xorDecode("".toCharArray(), (new char[]{}))).intern()) : lookupStrings[0], lookupStrings[1] == null ? (lookupStrings[1] = new String(xorDecode("".toCharArray(), (new char[]{}))).intern()) : lookupStrings[1]);
                                        CommunityClient.getInstance().clearBoardWithCommentListCache(mPostId, 15, prefValue);
                                    } else {
                                        Log.error(lookupStrings[2] == null ? (lookupStrings[2] = new String(xorDecode("".toCharArray(), (new char[]{}))).intern()) : lookupStrings[2]);
                                    }

                                    for (final PollQuestionsVO pollQuestion : pollsVO.pollQuestions) {

                                        PollItemLayout resultLayout = (PollItemLayout) boardMainViewHolder.getPollResultLayout().findViewWithTag((lookupStrings[3] == null ? (lookupStrings[3] = new String(xorDecode("".toCharArray(), (new char[]{}))).intern()) : lookupStrings[3]) + pollQuestion.questionId);
                                        int maxSelectCount = 0;
                                        for (AnswerVO answer : pollQuestion.answers) {
                                            //set max select count
                                            if (answer.selectCount > maxSelectCount) {
                                                maxSelectCount = answer.selectCount;
                                            }
                                            //simple set plurality
                                            final PollProgressbarLayout bar = (PollProgressbarLayout) resultLayout.findViewWithTag((lookupStrings[4] == null ? (lookupStrings[4] = new String(xorDecode("".toCharArray(), (new char[]{}))).intern()) : lookupStrings[4]) + pollQuestion.questionId + (lookupStrings[5] == null ? (lookupStrings[5] = new String(xorDecode("".toCharArray(), (new char[]{}))).intern()) : lookupStrings[5]) + answer.id);
                                            bar.setPlurality(false);
                                        }

                                        for (AnswerVO answer : pollQuestion.answers) {
                                            if (answer.selectCount == maxSelectCount) {
                                                final PollProgressbarLayout bar = (PollProgressbarLayout) resultLayout.findViewWithTag((lookupStrings[4] == null ? (lookupStrings[4] = new String(xorDecode("".toCharArray(), (new char[]{}))).intern()) : lookupStrings[4]) + pollQuestion.questionId + (lookupStrings[5] == null ? (lookupStrings[5] = new String(xorDecode("".toCharArray(), (new char[]{}))).intern()) : lookupStrings[5]) + answer.id);
                                                bar.setPlurality(true);
                                            }
                                        }
                                    }
                                }
                            });
                        } else {
                            CommunitySignIn.getInstance().startSignIn(new ICommunitySignInListener() {
                                public static final String[] lookupStrings = new String[2];

                                static char[] xorDecode(char[] array,final char[] key) {
                                    for (int $var0 = 0, $ind0 = 0; $var0 < array.length; $var0++) {
                                        array[$var0] = (char) (key[$ind0] ^ array[$var0]);
                                        if (++$ind0 >= key.length) $ind0 = 0;
                                    }
                                    return array;
                                }

                                @Override
                                public void onFail() {
                                    Log.debug(lookupStrings[0] == null ? (lookupStrings[0] = new String(xorDecode("".toCharArray(), (new char[]{}))).intern()) : lookupStrings[0]);
                                }

                                @Override
                                public void onAbort() {
                                    Log.debug(lookupStrings[1] == null ? (lookupStrings[1] = new String(xorDecode("".toCharArray(), (new char[]{}))).intern()) : lookupStrings[1]);
                                }
                            });
                        }
                    }
                });
            }
        } else {
            Log.error(decodedStringCache[15] == null ? (decodedStringCache[15] = new String(xorCharArray("".toCharArray(), (new char[]{}))).intern()) : decodedStringCache[15]);
        }
    }


}
