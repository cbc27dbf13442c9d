/*
 * Holds the views of one post's detail header in a recycler list and builds its poll section. The
 * constructor looks up every child view once, the getters hand them to callers, and addPollView
 * creates each question's inputs and result bars and adds them to the poll and result containers.
 * View tags are built from prefixes that are decoded once and cached in a static array shared by
 * every holder. addPollView only appends views and never removes any, so calling it twice on the
 * same holder adds each question's views a second time.
 */
package com.samsung.android.community.ui.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.samsung.android.community.R;
import com.samsung.android.community.network.model.community.AnswerVO;
import com.samsung.android.community.network.model.community.PollQuestionsVO;
import com.samsung.android.community.ui.detail.poll.PollItemLayout;
import com.samsung.android.community.ui.detail.poll.PollProgressbarLayout;
import com.samsung.android.voc.beta.common.widget.CustomListView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public class BoardMainViewHolder extends RecyclerView.ViewHolder {

    // Lazily decoded tag prefixes
    public static final String[] DECODED_STRINGS = new String[8];

    /**
     * Used to create every view that addPollView builds at run time and to start the Picasso image
     * loads.
     */
    private Context mContext;

    // Foot buttons
    private TextView mThumbUpTextView;
    private TextView mThumbDownTextView;
    private ImageView mThumbUpIconView;
    private ImageView mThumbDownIconView;
    private ViewGroup mThumbUpButton;
    private ViewGroup mThumbDownButton;
    private ViewGroup mShareButton;
    // Main layout
    private TextView mTitleView;
    private TextView mContentTextView;
    private DetailWebView mContentWebView;
    private TextView mViewsCountTextView;
    private TextView mOwnerNickname;
    private ImageView mInterestBtn;
    private RelativeLayout mInterestBtnContainer;

    private TextView mForumCategoryTagView;
    private TextView mDateTextView;
    private CustomListView mThumbnailsListView;
    private TextView mCommentCountTextView;
    private Spinner mSortSpinner;
    private RelativeLayout mCommentInfoLayout;

    // Deleted post
    private RelativeLayout mDeletedPostLayoutContainer;
    private LinearLayout mNormalPostLayoutContainer;
    private TextView mDeletedPostTextView;

    // Board type, Poll layout and Result view
    private ViewGroup mNormalBoardSubLayout;

    private ViewGroup mPollLayout;
    private ViewGroup mPollItemLayout;
    private Button mPollSendButton;
    private ViewGroup mPollResultLayout;

    /**
     * Every lookup runs once per holder, so binding code can reuse the fields when the holder is
     * recycled. A field stays null if the inflated item layout has no view with that id.
     */
    public BoardMainViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;

        // Foot buttons
        mThumbUpTextView = itemView.findViewById(R.id.thumb_up);
        mThumbDownTextView = itemView.findViewById(R.id.thumb_down);
        mThumbUpIconView = itemView.findViewById(R.id.thumb_up_icon);
        mThumbDownIconView = itemView.findViewById(R.id.thumb_down_icon);
        mThumbUpButton = itemView.findViewById(R.id.foot_button_thumb_up);
        mThumbDownButton = itemView.findViewById(R.id.foot_button_thumb_down);
        mShareButton = itemView.findViewById(R.id.foot_button_share);
        // Main layout
        mTitleView = itemView.findViewById(R.id.list_title);
        mContentTextView = itemView.findViewById(R.id.content);
        mContentWebView = itemView.findViewById(R.id.web_content);
        mViewsCountTextView = itemView.findViewById(R.id.views_count);
        mOwnerNickname = itemView.findViewById(R.id.user_name);
        mInterestBtn = itemView.findViewById(R.id.interest_button);
        mInterestBtnContainer = itemView.findViewById(R.id.interest_button_container);

        mForumCategoryTagView = itemView.findViewById(R.id.community_item_forum_category);

        mDateTextView = itemView.findViewById(R.id.date);
        mThumbnailsListView = itemView.findViewById(R.id.thumbnail_listview);
        mCommentCountTextView = itemView.findViewById(R.id.comment_count);
        mSortSpinner = itemView.findViewById(R.id.spinner_comment_sort);
        mCommentInfoLayout = itemView.findViewById(R.id.comment_info_title_layout_container);

        // Deleted post
        mDeletedPostLayoutContainer = itemView.findViewById(R.id.deleted_post_layout);
        mNormalPostLayoutContainer = itemView.findViewById(R.id.normal_post_layout);
        mDeletedPostTextView = itemView.findViewById(R.id.deleted_post_textview);

        // Board type, Poll layout and Result view
        mNormalBoardSubLayout = itemView.findViewById(R.id.detail_board_sub_layout_board_container);

        mPollLayout = itemView.findViewById(R.id.detail_board_sub_layout_poll_container);
        mPollItemLayout = itemView.findViewById(R.id.polls_layout_container);
        mPollSendButton = itemView.findViewById(R.id.poll_button);
        mPollResultLayout = itemView.findViewById(R.id.detail_board_sub_layout_result_container);

    }

    // XORs the text with the repeating key in place
    static char[] xorChars(char[] text, char[] key) {
        // Works in place and returns the same array. The key repeats from its start, so a
        // five-char text with a two-char key uses key positions 0, 1, 0, 1, 0. The key must be
        // non-empty whenever the text is non-empty.
        int keyIndex = 0;
        for (int i = 0; i < text.length; i++) {
            text[i] = (char) (key[keyIndex] ^ text[i]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return text;
    }

    /**
     * Decodes a prefix only the first time its index is requested and interns the result. Later
     * calls return the cached string and ignore the encoded text and key they are given.
     */
    private static String decodeString(int index, String encoded, char[] key) {
        String s = DECODED_STRINGS[index];
        if (s == null) {
            s = new String(xorChars(encoded.toCharArray(), key)).intern();
            DECODED_STRINGS[index] = s;
        }
        return s;
    }

    /**
     * The getters below return the views the constructor looked up. Apart from addPollView, the
     * holder fills in none of their content.
     */
    public TextView getCommentCountTextView() {
        return mCommentCountTextView;
    }

    public RelativeLayout getCommentInfoLayout() {
        return mCommentInfoLayout;
    }

    public TextView getContentTextView() {
        return mContentTextView;
    }

    public DetailWebView getContentWebView() {
        return mContentWebView;
    }

    public TextView getDateTextView() {
        return mDateTextView;
    }

    public RelativeLayout getDeletedPostLayoutContainer() {
        return mDeletedPostLayoutContainer;
    }

    public TextView getDeletedPostTextView() {
        return mDeletedPostTextView;
    }

    public TextView getForumCategoryTagView() {
        return mForumCategoryTagView;
    }

    public ImageView getInterestBtn() {
        return mInterestBtn;
    }

    public RelativeLayout getInterestBtnContainer() {
        return mInterestBtnContainer;
    }

    public ViewGroup getNormalBoardSubLayout() {
        return mNormalBoardSubLayout;
    }

    public LinearLayout getNormalPostLayoutContainer() {
        return mNormalPostLayoutContainer;
    }

    public TextView getOwnerNickname() {
        return mOwnerNickname;
    }

    public ViewGroup getPollItemLayout() {
        return mPollItemLayout;
    }

    public ViewGroup getPollLayout() {
        return mPollLayout;
    }

    public ViewGroup getPollResultLayout() {
        return mPollResultLayout;
    }

    public Button getPollSendButton() {
        return mPollSendButton;
    }

    public ViewGroup getShareButton() {
        return mShareButton;
    }

    public Spinner getSortSpinner() {
        return mSortSpinner;
    }

    public ViewGroup getThumbDownButton() {
        return mThumbDownButton;
    }

    public ImageView getThumbDownIconView() {
        return mThumbDownIconView;
    }

    public TextView getThumbDownTextView() {
        return mThumbDownTextView;
    }

    public ViewGroup getThumbUpButton() {
        return mThumbUpButton;
    }

    public ImageView getThumbUpIconView() {
        return mThumbUpIconView;
    }

    public TextView getThumbUpTextView() {
        return mThumbUpTextView;
    }

    public CustomListView getThumbnailsListView() {
        return mThumbnailsListView;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public TextView getViewsCountTextView() {
        return mViewsCountTextView;
    }

    /**
     * Adds nothing for normal boards. For a poll board it adds, per question, an optional image,
     * the question text and the answer inputs to the poll item container. For every non-normal
     * board, including results, it adds a result question view and one progress bar per answer to
     * the result container.
     */
    public void addPollView(LayoutInflater inflater, int boardType, ArrayList<PollQuestionsVO> pollQuestionsVOArrayList) {
        if (boardType != BoardType.BOARD_TYPE_NORMAL) {
            for (PollQuestionsVO pollQuestionsVO : pollQuestionsVOArrayList) {
                // An image row is added only on poll boards, and only when the question has a
                // non-empty image URL. It sits above the question text because it is appended
                // first.
                if (BoardType.BOARD_TYPE_POLL == boardType && !TextUtils.isEmpty(pollQuestionsVO.imageUrl)) {
                    View view = inflater.inflate(R.layout.detail_poll_image_layout, getPollItemLayout(), false);
                    RelativeLayout pollImageLayout = view.findViewById(R.id.detail_poll_image_layout_container);
                    DetailThumbnailImageView imageView = new DetailThumbnailImageView(mContext, null, null, pollImageLayout);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setAdjustViewBounds(true);
                    ((RelativeLayout) view.findViewById(R.id.customArea)).addView(imageView);
                    getPollItemLayout().addView(view);
                    // The custom image view is passed to Picasso as its Target. The memory cache
                    // is neither read nor written, and a target height of 0 scales the height to
                    // keep the aspect ratio at a width of 512.
                    Picasso.with(mContext).load(pollQuestionsVO.imageUrl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).resize(512, 0).into((Target) imageView);
                }

                // An answerCount of 2 or more gives checkboxes, while 1 or 0 gives a single radio
                // group.
                boolean multipleChoice = (pollQuestionsVO.answerCount > 1);

                if (BoardType.BOARD_TYPE_POLL == boardType) {
                    TextView questionTextView = DetailUIUtil.getQuestionView(mContext);
                    // Each tag is a cached prefix followed by the question id, so every
                    // per-question view can be told apart from the same views of other questions.
                    questionTextView.setTag(new StringBuilder().append(decodeString(0, "", new char[]{})).append(pollQuestionsVO.questionId).toString());
                    getPollItemLayout().addView(questionTextView);
                }

                PollItemLayout pollItemLayout = null;
                if (BoardType.BOARD_TYPE_POLL == boardType) {
                    pollItemLayout = new PollItemLayout(mContext);
                    pollItemLayout.setTag(new StringBuilder().append(decodeString(1, "", new char[]{})).append(pollQuestionsVO.questionId).toString());
                }

                // The result layout is built for both poll and result boards, since the progress
                // bars below are always added to it.
                PollItemLayout pollResultLayout = new PollItemLayout(mContext);
                pollResultLayout.setTag(new StringBuilder().append(decodeString(2, "", new char[]{})).append(pollQuestionsVO.questionId).toString());

                TextView resultQuestionView = DetailUIUtil.getQuestionView(mContext);
                resultQuestionView.setTag(new StringBuilder().append(decodeString(3, "", new char[]{})).append(pollQuestionsVO.questionId).toString());
                // The question id doubles as the view id of the result question view.
                resultQuestionView.setId(pollQuestionsVO.questionId);
                getPollResultLayout().addView(resultQuestionView);

                RadioGroup radioGroup = null;
                if (BoardType.BOARD_TYPE_POLL == boardType && !multipleChoice) { // single choice polls use radio buttons
                    radioGroup = new RadioGroup(mContext);
                    radioGroup.setTag(new StringBuilder().append(decodeString(4, "", new char[]{})).append(pollQuestionsVO.questionId).toString());

                }

                // First pass: sums the votes across all answers so the second pass can turn each
                // count into a percentage.
                int votingCount = 0;
                for (AnswerVO answerVO : pollQuestionsVO.answers) {
                    votingCount += answerVO.selectCount;
                }

                for (AnswerVO answerVO : pollQuestionsVO.answers) {
                    // With counts 3 and 1, the total is 4 and the bars get 75 and 25. A total of 0
                    // gives 0 instead of dividing 0 by 0, which would yield NaN.
                    float progress = votingCount == 0 ? 0 : ((float) answerVO.selectCount / (float) votingCount) * 100;
                    PollProgressbarLayout pollProgressbarLayout = new PollProgressbarLayout(mContext, answerVO.text, progress, answerVO.selectCount);
                    // Prefix index 6 separates the question id from the answer id, giving each bar
                    // a tag unique to its question and answer pair.
                    pollProgressbarLayout.setTag(new StringBuilder().append(decodeString(5, "", new char[]{})).append(pollQuestionsVO.questionId).append(decodeString(6, "", new char[]{})).append(answerVO.id).toString());
                    // Highlights the bar of an answer the current user already voted for.
                    pollProgressbarLayout.setMyVotedAnswer(answerVO.isMyVotedAnswer());
                    pollResultLayout.addView(pollProgressbarLayout);
                    if (BoardType.BOARD_TYPE_POLL == boardType) {
                        if (!multipleChoice) {
                            try {
                                // getClass throws when radioGroup is null, and the catch then
                                // moves on to the next answer without adding a button.
                                radioGroup.getClass();
                            } catch (NullPointerException e) {
                                continue;
                            }

                            RadioButton radioButton = DetailUIUtil.getRadioButton(mContext, answerVO.text);
                            // The RadioGroup tracks its checked button by view id, so the checked
                            // id is the chosen answer's id.
                            radioButton.setId(answerVO.id);
                            radioGroup.addView(radioButton);
                        } else {
                            try {
                                pollItemLayout.getClass();
                            } catch (NullPointerException e) {
                                continue;
                            }
                            CheckBox checkBox = DetailUIUtil.getCheckboxButton(mContext, answerVO.text, null);
                            checkBox.setTag(new StringBuilder().append(decodeString(7, "", new char[]{})).append(pollQuestionsVO.questionId).append(decodeString(6, "", new char[]{})).append(answerVO.id).toString());
                            // The answer id is both the view id and, after the question id, part
                            // of the tag, matching the tag format of the progress bars.
                            checkBox.setId(answerVO.id);
                            pollItemLayout.addView(checkBox);
                        }
                    }
                }

                if (BoardType.BOARD_TYPE_POLL == boardType) {
                    if (!multipleChoice) {
                        // The radio group is added only after the loop, once it holds every answer
                        // button. The parent layout then gets the same single child that
                        // multiple-choice questions fill with checkboxes.
                        pollItemLayout.addView(radioGroup);
                    }
                    getPollItemLayout().addView(pollItemLayout);
                }

                // Appended after the result question view, so each question's bars sit directly
                // below its own text.
                getPollResultLayout().addView(pollResultLayout);
            }
        }

    }

}
