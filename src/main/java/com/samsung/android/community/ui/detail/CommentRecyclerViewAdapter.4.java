package com.samsung.android.community.ui.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.samsung.android.community.R;
import com.samsung.android.community.network.model.community.GetBoardWithCommentListResponseVO;
import com.samsung.android.community.network.model.community.GetPostResponseVO;
import com.samsung.android.community.signin.CommunitySignIn;
import com.samsung.android.community.signin.ICommunitySignInListener;
import com.samsung.android.community.ui.CategoryManager;
import com.samsung.android.community.ui.CommunityBaseFragment;
import com.samsung.android.community.util.CountDisplayUtil;
import com.samsung.android.voc.beta.common.util.DateUtil;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.Pref;
import com.samsung.android.voc.beta.common.util.UserEventLog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentRecyclerViewAdapter extends RecyclerView.Adapter {
    // Lazily decoded strings, filled on first use.
    public static final String[] decodedStringCache = new String[34];
    GetBoardWithCommentListResponseVO mBoardCommentResponseVO;
    int mCommentsTotalCount;
    private boolean mIsInterest;
    private int mPageIndex = 1;
    private Linkify.TransformFilter mTransformFilter = new Linkify.TransformFilter() {
        @Override
        public String transformUrl(Matcher match, String url) {
            return match.group();
        }
    };
    Context mContext;
    private int mPostId;
    CommunityBaseFragment mBaseFragment;
    private Pattern mWebUrlPattern;
    private BoardType mBoardType;

    private interface IsLikeUpdatedListener {
        void onIsLikeUpdateSuccess();
    }

    private void updateHeaderLayoutUI(BoardMainViewHolder holder) {
        if (this.mBoardCommentResponseVO == null || this.mBoardCommentResponseVO.postVO == null) {
            return;
        }
        holder.getViewsCountTextView().setText(CountDisplayUtil.getViewsCountText(this.mContext, this.mBoardCommentResponseVO.postVO.readCount));
        holder.getOwnerNickname().setText(this.mBoardCommentResponseVO.postVO.posterName);
        holder.getOwnerNickname().setSelected(this.mBoardCommentResponseVO.postVO.adminFlag == 1);
        holder.getThumbUpButton().setOnClickListener(new View.OnClickListener() {
            public final String[] logNameCache = new String[1];

            char[] xorChars(char[] cs, char[] key) {
                int keyIndex = 0;
                for (int i = 0; i < cs.length; i++) {
                    cs[i] = (char) (key[keyIndex] ^ cs[i]);
                    keyIndex++;
                    if (keyIndex >= key.length) {
                        keyIndex = 0;
                    }
                }
                return cs;
            }

            public void onClick(View v) {
                CommentRecyclerViewAdapter.this.updateIsLike(false, CommentRecyclerViewAdapter.this.mPostId, true, new IsLikeUpdatedListener() {
                    public void onIsLikeUpdateSuccess() {
                        GetPostResponseVO boardPost = CommentRecyclerViewAdapter.this.mBoardCommentResponseVO.postVO;
                        int newLikeCount = boardPost.myLikeFlag == 1 ? boardPost.likeCount - 1 : boardPost.likeCount + 1;
                        int newDisLikeCount = boardPost.myLikeFlag == 1 ? boardPost.disLikeCount : boardPost.myDisLikeFlag == 1 ? boardPost.disLikeCount - 1 : boardPost.disLikeCount;
                        int newThumbUpFlag = boardPost.myLikeFlag == 1 ? 0 : 1;
                        holder.getThumbUpTextView().setText(CountDisplayUtil.getLikeHateCountText(newLikeCount));
                        holder.getThumbDownTextView().setText(CountDisplayUtil.getLikeHateCountText(newDisLikeCount));
                        holder.getThumbUpIconView().setSelected(newThumbUpFlag == 1);
                        holder.getThumbDownIconView().setSelected(false);
                        CommentRecyclerViewAdapter.this.updateBoardVoteInfo(newLikeCount, newDisLikeCount, newThumbUpFlag, 0);
                    }
                });
                String logName = logNameCache[0];
                if (logName == null) {
                    logName = new String(xorChars("".toCharArray(), new char[]{})).intern();
                    logNameCache[0] = logName;
                }
                CommentRecyclerViewAdapter.this.mBaseFragment.usabilityLog(UserEventLog.InteractionObjectID.COMM_DETAIL_FRAGMENT_VOTE_UP, new String[]{logName}, new String[]{Integer.toString(CommentRecyclerViewAdapter.this.mBoardCommentResponseVO.postVO.postId)});
            }
        });
        holder.getThumbDownButton().findViewById(R.id.foot_button_thumb_down).setOnClickListener(new View.OnClickListener() {
            public final String[] logNameCache = new String[1];

            char[] xorChars(char[] cs, char[] key) {
                int keyIndex = 0;
                for (int i = 0; i < cs.length; i++) {
                    cs[i] = (char) (key[keyIndex] ^ cs[i]);
                    keyIndex++;
                    if (keyIndex >= key.length) {
                        keyIndex = 0;
                    }
                }
                return cs;
            }

            public void onClick(View v) {
                CommentRecyclerViewAdapter.this.updateIsLike(false, CommentRecyclerViewAdapter.this.mPostId, false, new IsLikeUpdatedListener() {
                    public void onIsLikeUpdateSuccess() {
                        GetPostResponseVO boardPost = CommentRecyclerViewAdapter.this.mBoardCommentResponseVO.postVO;
                        int newLikeCount = boardPost.myDisLikeFlag == 1 ? boardPost.likeCount : boardPost.myLikeFlag == 1 ? boardPost.likeCount - 1 : boardPost.likeCount;
                        int newDisLikeCount = boardPost.myDisLikeFlag == 1 ? boardPost.disLikeCount - 1 : boardPost.disLikeCount + 1;
                        int newThumbDownFlag = boardPost.myDisLikeFlag == 1 ? 0 : 1;
                        holder.getThumbUpTextView().setText(CountDisplayUtil.getLikeHateCountText(newLikeCount));
                        holder.getThumbDownTextView().setText(CountDisplayUtil.getLikeHateCountText(newDisLikeCount));
                        holder.getThumbUpIconView().setSelected(false);
                        holder.getThumbDownIconView().setSelected(newThumbDownFlag == 1);
                        CommentRecyclerViewAdapter.this.updateBoardVoteInfo(newLikeCount, newDisLikeCount, 0, newThumbDownFlag);
                    }
                });
                String logName = logNameCache[0];
                if (logName == null) {
                    logName = new String(xorChars("".toCharArray(), new char[]{})).intern();
                    logNameCache[0] = logName;
                }
                CommentRecyclerViewAdapter.this.mBaseFragment.usabilityLog(UserEventLog.InteractionObjectID.COMM_DETAIL_FRAGMENT_VOTE_DOWN, new String[]{logName}, new String[]{Integer.toString(CommentRecyclerViewAdapter.this.mBoardCommentResponseVO.postVO.postId)});
            }
        });
        TextView tvTitle = holder.getTitleView();
        TextView tvContent = holder.getContentTextView();
        switch (this.mBoardCommentResponseVO.postVO.deleteCode) {
            default:
                String communityName = "";
                try {
                    communityName = CategoryManager.getInstance().getCategory(this.mBoardCommentResponseVO.postVO.categoryId).getVO().name;
                } catch (Exception e) {
                    Log.error(e);
                }
                boolean isNotice = this.mBoardCommentResponseVO.postVO.noticeTypeCode == 1;
                boolean isPoll = this.mBoardCommentResponseVO.postVO.noticeTypeCode == 2;
                if (isNotice) {
                    communityName = this.mContext.getString(R.string.communityItemNotice);
                } else if (isPoll) {
                    communityName = this.mContext.getString(R.string.communityItemPoll);
                }
                String titleSeparator = decodedStringCache[9];
                if (titleSeparator == null) {
                    titleSeparator = new String(xorCharArray("".toCharArray(), new char[]{})).intern();
                    decodedStringCache[9] = titleSeparator;
                }
                tvTitle.setText(new StringBuilder().append(this.mContext.getString(R.string.community_board_tag_item_forum_name, new Object[]{communityName})).append(titleSeparator).append(this.mBoardCommentResponseVO.postVO.subject).toString());
                holder.getPollLayout().setVisibility(this.mBoardType.getBoardType() == 2 ? View.VISIBLE : View.GONE);
                holder.getPollResultLayout().setVisibility(this.mBoardType.getBoardType() == 3 ? View.VISIBLE : View.GONE);
                if (this.mBoardType.getBoardType() != 1) {
                    updatePollLayout(holder, this.mBoardCommentResponseVO.postVO.poll);
                }
                boolean isHtmlPost = this.mBoardCommentResponseVO.postVO.htmlFlag == 1;
                DetailWebView webview = holder.getContentWebView();
                webview.setWebViewClient(new DetailWebViewClient());
                webview.setVisibility(isHtmlPost ? 0 : 8);
                tvContent.setVisibility(isHtmlPost ? 8 : 0);
                if (isHtmlPost) {
                    String body = this.mBoardCommentResponseVO.postVO.body;
                    String mimeType = decodedStringCache[10];
                    if (mimeType == null) {
                        mimeType = new String(xorCharArray("".toCharArray(), new char[]{})).intern();
                        decodedStringCache[10] = mimeType;
                    }
                    String encoding = decodedStringCache[11];
                    if (encoding == null) {
                        encoding = new String(xorCharArray("".toCharArray(), new char[]{})).intern();
                        decodedStringCache[11] = encoding;
                    }
                    webview.loadDataWithBaseURL("", body, mimeType, encoding, "");
                } else {
                    tvContent.setText(this.mBoardCommentResponseVO.postVO.body);
                }
                Linkify.addLinks(holder.getContentTextView(), this.mWebUrlPattern, null, null, this.mTransformFilter);
                break;
            case 1:
                tvTitle.setText(R.string.post_deleted_by_poster);
                tvContent.setText(R.string.post_deleted_by_poster);
                holder.getDeletedPostTextView().setText(R.string.post_deleted_by_poster);
                break;
            case 2:
                tvTitle.setText(R.string.post_deleted_by_administrator);
                tvContent.setText(R.string.post_deleted_by_administrator);
                holder.getDeletedPostTextView().setText(R.string.post_deleted_by_administrator);
                break;
        }
        boolean isDeletedPost = this.mBoardCommentResponseVO.postVO.deleteCode != 0;
        holder.getNormalPostLayoutContainer().setVisibility(isDeletedPost ? 8 : 0);
        holder.getDeletedPostLayoutContainer().setVisibility(isDeletedPost ? View.VISIBLE : 8);
        holder.getThumbUpButton().setVisibility(isDeletedPost ? 8 : 0);
        holder.getThumbDownButton().setVisibility(isDeletedPost ? 8 : 0);
        holder.getShareButton().setVisibility(isDeletedPost ? 8 : 0);
        holder.getInterestBtn().setSelected(this.mIsInterest);
        holder.getInterestBtnContainer().setOnClickListener(new View.OnClickListener() {
            public final String[] logNameCache = new String[1];

            char[] xorChars(char[] cs, char[] key) {
                int keyIndex = 0;
                for (int i = 0; i < cs.length; i++) {
                    cs[i] = (char) (key[keyIndex] ^ cs[i]);
                    keyIndex++;
                    if (keyIndex >= key.length) {
                        keyIndex = 0;
                    }
                }
                return cs;
            }

            public void onClick(View v) {
                if (CommunitySignIn.getInstance().isSignedIn()) {
                    CommentRecyclerViewAdapter.this.setFavoriteAPICall(!CommentRecyclerViewAdapter.this.mIsInterest, holder.getInterestBtn());
                } else {
                    CommunitySignIn.getInstance().startSignIn(new ICommunitySignInListener() {
                        public final String[] messageCache = new String[2];

                        char[] xorChars(char[] cs, char[] key) {
                            int keyIndex = 0;
                            for (int i = 0; i < cs.length; i++) {
                                cs[i] = (char) (key[keyIndex] ^ cs[i]);
                                keyIndex++;
                                if (keyIndex >= key.length) {
                                    keyIndex = 0;
                                }
                            }
                            return cs;
                        }

                        public void onFail() {
                            String message = messageCache[0];
                            if (message == null) {
                                message = new String(xorChars("".toCharArray(), new char[]{})).intern();
                                messageCache[0] = message;
                            }
                            Log.debug(message);
                        }

                        public void onAbort() {
                            String message = messageCache[1];
                            if (message == null) {
                                message = new String(xorChars("".toCharArray(), new char[]{})).intern();
                                messageCache[1] = message;
                            }
                            Log.debug(message);
                        }
                    });
                }
                String logName = logNameCache[0];
                if (logName == null) {
                    logName = new String(xorChars("".toCharArray(), new char[]{})).intern();
                    logNameCache[0] = logName;
                }
                CommentRecyclerViewAdapter.this.mBaseFragment.usabilityLog(UserEventLog.InteractionObjectID.COMM_DETAIL_FRAGMENT_INTEREST, new String[]{logName}, new String[]{Integer.toString(CommentRecyclerViewAdapter.this.mBoardCommentResponseVO.postVO.postId)});
            }
        });
        holder.getThumbUpTextView().setText(CountDisplayUtil.getLikeHateCountText(this.mBoardCommentResponseVO.postVO.likeCount));
        holder.getThumbDownTextView().setText(CountDisplayUtil.getLikeHateCountText(this.mBoardCommentResponseVO.postVO.disLikeCount));
        holder.getThumbUpIconView().setSelected(this.mBoardCommentResponseVO.postVO.myLikeFlag == 1);
        holder.getThumbDownIconView().setSelected(this.mBoardCommentResponseVO.postVO.myDisLikeFlag == 1);
        String forumCategoryName = "";
        try {
            forumCategoryName = CategoryManager.getInstance().getCategory(CategoryManager.getInstance().getCategory(this.mBoardCommentResponseVO.postVO.categoryId).getVO().parentId).getVO().name;
        } catch (Exception e2) {
            Log.error(e2);
        }
        holder.getForumCategoryTagView().setText(forumCategoryName);
        holder.getDateTextView().setText(DateUtil.makeTimestampToString(this.mContext.getResources(), this.mBoardCommentResponseVO.postVO.posterTime, false));
        holder.getCommentCountTextView().setText(this.mContext.getString(R.string.community_comments_fragment_title, new Object[]{Integer.valueOf(this.mCommentsTotalCount)}));
        holder.getCommentInfoLayout().setVisibility(this.mCommentsTotalCount > 0 ? View.VISIBLE : 8);
        holder.getSortSpinner().setEnabled(this.mCommentsTotalCount > 1);
        ArrayList<CommentSortItem> sortItems = new ArrayList<>();
        String oldestSort = decodedStringCache[4];
        if (oldestSort == null) {
            oldestSort = new String(xorCharArray("".toCharArray(), new char[]{})).intern();
            decodedStringCache[4] = oldestSort;
        }
        sortItems.add(new CommentSortItem(R.string.community_comment_sort_oldest, oldestSort));
        String newestSort = decodedStringCache[12];
        if (newestSort == null) {
            newestSort = new String(xorCharArray("".toCharArray(), new char[]{})).intern();
            decodedStringCache[12] = newestSort;
        }
        sortItems.add(new CommentSortItem(R.string.community_comment_sort_newest, newestSort));
        holder.getShareButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CommentRecyclerViewAdapter.this.shareBoard(CommentRecyclerViewAdapter.this.mContext, CommentRecyclerViewAdapter.this.mPostId);
            }
        });
        ArrayAdapter<CommentSortItem> adapter = new CommentSortAdapter(this, this.mContext, R.layout.comment_sort_spinner_item_selected_title, sortItems);
        holder.getSortSpinner().setAdapter(adapter);
        String sortPrefKey = decodedStringCache[3];
        if (sortPrefKey == null) {
            sortPrefKey = new String(xorCharArray("".toCharArray(), new char[]{})).intern();
            decodedStringCache[3] = sortPrefKey;
        }
        String defaultSort = decodedStringCache[4];
        if (defaultSort == null) {
            defaultSort = new String(xorCharArray("".toCharArray(), new char[]{})).intern();
            decodedStringCache[4] = defaultSort;
        }
        String savedHowSort = Pref.getInstance(this.mContext).getString(sortPrefKey, defaultSort);
        holder.getSortSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public final String[] textCache = new String[4];

            char[] xorChars(char[] cs, char[] key) {
                int keyIndex = 0;
                for (int i = 0; i < cs.length; i++) {
                    cs[i] = (char) (key[keyIndex] ^ cs[i]);
                    keyIndex++;
                    if (keyIndex >= key.length) {
                        keyIndex = 0;
                    }
                }
                return cs;
            }

            private String cachedText(int index) {
                String text = textCache[index];
                if (text == null) {
                    text = new String(xorChars("".toCharArray(), new char[]{})).intern();
                    textCache[index] = text;
                }
                return text;
            }

            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                String clickedSort = ((CommentSortItem) adapter.getItem(position)).getHowSort();
                if (!savedHowSort.equals(clickedSort)) {
                    Log.debug(new StringBuilder().append(cachedText(0)).append(position).append(cachedText(1)).append(((CommentSortItem) adapter.getItem(position)).getHowSort()).toString());
                    Pref.getInstance(CommentRecyclerViewAdapter.this.mContext).putString(cachedText(2), clickedSort);
                    CommentRecyclerViewAdapter.this.mPageIndex = 1;
                    CommentRecyclerViewAdapter.this.loadCommentList(clickedSort, CommentRecyclerViewAdapter.this.mPageIndex);
                }
                CommentRecyclerViewAdapter.this.mBaseFragment.usabilityLog(UserEventLog.InteractionObjectID.COMM_DETAIL_FRAGMENT_COMMENT_SORT, new String[]{cachedText(3)}, new String[]{clickedSort});
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        for (int selectedIdx = 0; selectedIdx < adapter.getCount(); selectedIdx++) {
            if (savedHowSort.equals(((CommentSortItem) adapter.getItem(selectedIdx)).getHowSort())) {
                String selectedPrefix = decodedStringCache[13];
                if (selectedPrefix == null) {
                    selectedPrefix = new String(xorCharArray("".toCharArray(), new char[]{})).intern();
                    decodedStringCache[13] = selectedPrefix;
                }
                String selectedInfix = decodedStringCache[14];
                if (selectedInfix == null) {
                    selectedInfix = new String(xorCharArray("".toCharArray(), new char[]{})).intern();
                    decodedStringCache[14] = selectedInfix;
                }
                Log.debug(new StringBuilder().append(selectedPrefix).append(selectedIdx).append(selectedInfix).append(savedHowSort).toString());
                holder.getSortSpinner().setSelection(selectedIdx);
            }
        }
    }
}
