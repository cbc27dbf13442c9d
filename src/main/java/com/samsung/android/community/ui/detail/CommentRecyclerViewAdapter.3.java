package com.samsung.android.community.ui.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.view.View;

import com.samsung.android.community.R;
import com.samsung.android.community.network.model.community.CommentVO;
import com.samsung.android.community.network.model.community.GetBoardWithCommentListResponseVO;
import com.samsung.android.community.ui.CommunityBaseFragment;
import com.samsung.android.community.util.CountDisplayUtil;
import com.samsung.android.voc.beta.common.util.DateUtil;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.UserEventLog;

import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentRecyclerViewAdapter extends RecyclerView.Adapter {

    // Lazily decoded strings, filled on first use
    public static final String[] DECODED_STRINGS = new String[34];

    Context mContext;
    GetBoardWithCommentListResponseVO mBoardCommentResponseVO;

    private Linkify.TransformFilter mTransformFilter = new Linkify.TransformFilter() {
        @Override
        public String transformUrl(Matcher matcher, String s) {
            return matcher.group();
        }
    };

    private TreeMap<Integer, CommentVO> mItem;

    private int mPostId;

    CommunityBaseFragment mBaseFragment;

    private Pattern mWebUrlPattern;

    private interface IsLikeUpdatedListener {
        void onIsLikeUpdateSuccess();
    }

    private void updateCommentLayoutUI(final int adapterPosition, final CommentViewHolder commentViewHolder) {
        CommentVO item = getList().get(adapterPosition);

        String cached = DECODED_STRINGS[5];
        if (cached == null) {
            char[] chars = decodeChars("".toCharArray(), new char[]{});
            cached = new String(chars).intern();
            DECODED_STRINGS[5] = cached;
        }
        Log.debug(item.body + cached + item.id);
        if (item.selected) {
            commentViewHolder.getView().setBackgroundResource(R.drawable.comment_reply_selected_background);
        } else {
            commentViewHolder.getView().setBackground(null);
        }

        if(item.ownerFlag == 1){
            commentViewHolder.getCommentDeleteButtonContainer().setVisibility(View.VISIBLE);
        } else {
            commentViewHolder.getCommentDeleteButtonContainer().setVisibility(View.GONE);
        }

        if(item.deleteCode == 1){
            /* User Deleted comment */
            commentViewHolder.getBodyView().setText(R.string.post_deleted_by_poster);
            commentViewHolder.getCommentDeleteButtonContainer().setVisibility(View.GONE);
        } else if(item.deleteCode == 2){
            /* Admin Deleted comment*/
            commentViewHolder.getBodyView().setText(R.string.post_deleted_by_administrator);
            commentViewHolder.getCommentDeleteButtonContainer().setVisibility(View.GONE);
        } else {
            /* Not yet Deleted */
            commentViewHolder.getBodyView().setText(item.body);
        }

        Linkify.addLinks(commentViewHolder.getBodyView(), mWebUrlPattern, null, null, mTransformFilter);

        long date = item.created;
        String createdDate = DateUtil.makeTimestampToString(mBaseFragment.getResources(), date, false);

        commentViewHolder.getDateView().setText(createdDate);
        commentViewHolder.getHateCountView().setText(CountDisplayUtil.getLikeHateCountText(item.disLikeCount));
        commentViewHolder.getLikeCountView().setText(CountDisplayUtil.getLikeHateCountText(item.likeCount));
        commentViewHolder.getNicknameView().setText(item.name);

        commentViewHolder.getNicknameView().setSelected(item.isAdmin());

        commentViewHolder.getReplyButtonView().setVisibility(item.depth == 1 ? View.VISIBLE : View.GONE);
        commentViewHolder.getReplyIconView().setVisibility(item.depth == 1 ? View.GONE : View.VISIBLE);
        commentViewHolder.getReplyButtonView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DetailFragment)mBaseFragment).makeReplyCommentUI(commentViewHolder.getAdapterPosition(), item);
            }
        });
        commentViewHolder.getLikeButtonView().setOnClickListener(new View.OnClickListener() {
            public static final String[] DECODED_STRINGS = new String[2];

            // XOR-decodes the characters in place with a repeating key
            static char[] decodeChars(char[] chars, char[] key) {
                int keyIndex = 0;
                for (int index = 0; index < chars.length; index++) {
                    chars[index] = (char) (key[keyIndex] ^ chars[index]);
                    keyIndex++;
                    if (keyIndex >= key.length) {
                        keyIndex = 0;
                    }
                }
                return chars;
            }

            @Override
            public void onClick(View view) {
                updateIsLike(true, item.id, true, new IsLikeUpdatedListener() {
                    @Override
                    public void onIsLikeUpdateSuccess() {
                        int likeCount = item.myLikeFlag == 1 ? item.likeCount - 1 : item.likeCount + 1;
                        int disLikeCount = item.myLikeFlag == 1 ? item.disLikeCount : (item.myDisLikeFlag == 1 ? item.disLikeCount - 1 : item.disLikeCount);
                        int myLikeFlag = item.myLikeFlag == 1 ? 0 : 1;

                        commentViewHolder.getLikeCountView().setText(CountDisplayUtil.getLikeHateCountText(likeCount));
                        commentViewHolder.getHateCountView().setText(CountDisplayUtil.getLikeHateCountText(disLikeCount));

                        commentViewHolder.getLikeThumbIconView().setSelected(myLikeFlag == 1);
                        commentViewHolder.getHateThumbIconView().setSelected(false);

                        updateCommentVoteInfo(item, likeCount, disLikeCount, myLikeFlag, 0);
                    }
                });
                String[] keys = new String[2];
                String first = DECODED_STRINGS[0];
                if (first == null) {
                    char[] chars = decodeChars("".toCharArray(), new char[]{});
                    first = new String(chars).intern();
                    DECODED_STRINGS[0] = first;
                }
                keys[0] = first;
                String second = DECODED_STRINGS[1];
                if (second == null) {
                    char[] chars = decodeChars("".toCharArray(), new char[]{});
                    second = new String(chars).intern();
                    DECODED_STRINGS[1] = second;
                }
                keys[1] = second;
                mBaseFragment.usabilityLog(UserEventLog.InteractionObjectID.COMM_DETAIL_FRAGMENT_COMMENT_VOTE_UP, keys, new String[]{Integer.toString(mPostId), Integer.toString(item.id)});
            }
        });
        commentViewHolder.getHateButtonView().setOnClickListener(new View.OnClickListener() {
            public static final String[] DECODED_STRINGS = new String[2];

            // XOR-decodes the characters in place with a repeating key
            static char[] decodeChars(char[] chars, char[] key) {
                int keyIndex = 0;
                for (int index = 0; index < chars.length; index++) {
                    chars[index] = (char) (key[keyIndex] ^ chars[index]);
                    keyIndex++;
                    if (keyIndex >= key.length) {
                        keyIndex = 0;
                    }
                }
                return chars;
            }

            @Override
            public void onClick(View view) {
                updateIsLike(true, item.id, false, new IsLikeUpdatedListener() {
                    @Override
                    public void onIsLikeUpdateSuccess() {
                        int likeCount = item.myDisLikeFlag == 1 ? item.likeCount : (item.myLikeFlag == 1 ? item.likeCount - 1 : item.likeCount);
                        int disLikeCount = item.myDisLikeFlag == 1 ? item.disLikeCount - 1 : item.disLikeCount + 1;
                        int myDisLikeFlag = item.myDisLikeFlag == 1 ? 0 : 1;

                        commentViewHolder.getLikeCountView().setText(CountDisplayUtil.getLikeHateCountText(likeCount));
                        commentViewHolder.getHateCountView().setText(CountDisplayUtil.getLikeHateCountText(disLikeCount));

                        commentViewHolder.getLikeThumbIconView().setSelected(false);
                        commentViewHolder.getHateThumbIconView().setSelected(myDisLikeFlag == 1);

                        updateCommentVoteInfo(item, likeCount, disLikeCount, 0, myDisLikeFlag);
                    }
                });
                String[] keys = new String[2];
                String first = DECODED_STRINGS[0];
                if (first == null) {
                    char[] chars = decodeChars("".toCharArray(), new char[]{});
                    first = new String(chars).intern();
                    DECODED_STRINGS[0] = first;
                }
                keys[0] = first;
                String second = DECODED_STRINGS[1];
                if (second == null) {
                    char[] chars = decodeChars("".toCharArray(), new char[]{});
                    second = new String(chars).intern();
                    DECODED_STRINGS[1] = second;
                }
                keys[1] = second;
                mBaseFragment.usabilityLog(UserEventLog.InteractionObjectID.COMM_DETAIL_FRAGMENT_COMMENT_VOTE_DOWN, keys, new String[]{Integer.toString(mPostId), Integer.toString(item.id)});
            }
        });

        commentViewHolder.getLikeThumbIconView().setSelected(item.myLikeFlag == 1);
        commentViewHolder.getHateThumbIconView().setSelected(item.myDisLikeFlag == 1);

        commentViewHolder.getCommentDeleteButtonContainer().setOnClickListener(new View.OnClickListener() {
            public static final String[] DECODED_STRINGS = new String[2];

            // XOR-decodes the characters in place with a repeating key
            static char[] decodeChars(char[] chars, char[] key) {
                int keyIndex = 0;
                for (int index = 0; index < chars.length; index++) {
                    chars[index] = (char) (key[keyIndex] ^ chars[index]);
                    keyIndex++;
                    if (keyIndex >= key.length) {
                        keyIndex = 0;
                    }
                }
                return chars;
            }

            @Override
            public void onClick(View v) {
                /* Delete comment */
                deleteComment(mPostId, item.id);
                String[] keys = new String[2];
                String first = DECODED_STRINGS[0];
                if (first == null) {
                    char[] chars = decodeChars("".toCharArray(), new char[]{});
                    first = new String(chars).intern();
                    DECODED_STRINGS[0] = first;
                }
                keys[0] = first;
                String second = DECODED_STRINGS[1];
                if (second == null) {
                    char[] chars = decodeChars("".toCharArray(), new char[]{});
                    second = new String(chars).intern();
                    DECODED_STRINGS[1] = second;
                }
                keys[1] = second;
                mBaseFragment.usabilityLog(UserEventLog.InteractionObjectID.COMM_DETAIL_FRAGMENT_COMMENT_DELETE, keys, new String[]{Integer.toString(mPostId), Integer.toString(item.id)});
            }
        });
        commentViewHolder.getCommentItemDivider().setVisibility(adapterPosition == mItem.size() - 1 ? View.GONE : View.VISIBLE);

    }

    private void updateCommentVoteInfo(CommentVO vo, int likeCount, int disLikeCount, int myLikeFlag, int myDisLikeFlag) {
        if (vo != null) {
            vo.likeCount = likeCount;
            vo.disLikeCount = disLikeCount;
            vo.myLikeFlag = myLikeFlag;
            vo.myDisLikeFlag = myDisLikeFlag;
            updateBoardWithCommentListCache(mContext, mBoardCommentResponseVO);
        }
    }
}
