package com.samsung.android.community.ui.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.samsung.android.community.R;
import com.samsung.android.community.network.http.community.BaseResponseCallback;
import com.samsung.android.community.network.http.community.CocBaseException;
import com.samsung.android.community.network.http.community.CommunityClient;
import com.samsung.android.community.network.model.community.CocBaseResponse;
import com.samsung.android.community.network.model.community.CommentVO;
import com.samsung.android.community.network.model.community.GetBoardWithCommentListResponseVO;
import com.samsung.android.community.network.model.community.GetPostResponseVO;
import com.samsung.android.community.network.model.community.PollsVO;
import com.samsung.android.community.network.model.community.WebFileVO;
import com.samsung.android.community.ui.CommunityBaseFragment;
import com.samsung.android.voc.beta.common.ui.BaseFragment;
import com.samsung.android.voc.beta.common.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentRecyclerViewAdapter extends RecyclerView.Adapter {

    private static final int HEADER_LAYOUT = R.layout.detail_board_layout;
    private static final int COMMENT_LAYOUT = R.layout.detail_comment_main_item;
    private static final int FOOTER_LAYOUT = R.layout.board_item_load_more;

    // Cache of decoded string constants, filled on first use
    public static final String[] decodedStrings = new String[34];

    public static final String DEFAULT_HOW_SORT;
    public static final String COMMENT_SORT_OLDEST;
    public static final String COMMENT_SORT_LATEST;
    public static final String PREF_KEY_COMMENT_HOW_SORT;

    public static final boolean POLL_DEBUG_MODE_ON = false;
    private static final int A_NUMBER_OF_HEADER_COUNT = 1;
    private static final int A_NUMBER_OF_FOOTER_COUNT = 1;

    static {
        String defaultHowSort = decodedStrings[4];
        if (defaultHowSort == null) {
            defaultHowSort = new String(decodeChars("".toCharArray(), new char[]{})).intern();
            decodedStrings[4] = defaultHowSort;
        }
        DEFAULT_HOW_SORT = defaultHowSort;
        String sortOldest = decodedStrings[4];
        if (sortOldest == null) {
            sortOldest = new String(decodeChars("".toCharArray(), new char[]{})).intern();
            decodedStrings[4] = sortOldest;
        }
        COMMENT_SORT_OLDEST = sortOldest;
        String sortLatest = decodedStrings[12];
        if (sortLatest == null) {
            sortLatest = new String(decodeChars("".toCharArray(), new char[]{})).intern();
            decodedStrings[12] = sortLatest;
        }
        COMMENT_SORT_LATEST = sortLatest;
        String prefKey = decodedStrings[3];
        if (prefKey == null) {
            prefKey = new String(decodeChars("".toCharArray(), new char[]{})).intern();
            decodedStrings[3] = prefKey;
        }
        PREF_KEY_COMMENT_HOW_SORT = prefKey;
    }


    private BoardType mBoardType;
    Context mContext;
    CommunityBaseFragment mBaseFragment;
    private LayoutInflater mInflater;
    private TreeMap<Integer, CommentVO> mItem;
    GetBoardWithCommentListResponseVO mBoardCommentResponseVO;
    private int mPostId = 0;
    int mCommentsTotalCount = 0;
    private DetailThumbnailListAdapter mThumbnailAdapter;
    private boolean mIsInterest = false;


    private int mPageIndex = 1;
    private int mPrevRequestInterest = -1;



    ProgressBar mProgressBar;


    public CommentRecyclerViewAdapter(Context context, int postId,
                                      BaseFragment baseFragment,
                                      ProgressBar progressBar,
                                      GetBoardWithCommentListResponseVO boardHeaderVO) {
        mContext = context;
        mPostId = postId;
        mBaseFragment = (CommunityBaseFragment) baseFragment;

        mProgressBar = progressBar;
        mItem = new TreeMap<>();
        setBoardCommentResponseVO(boardHeaderVO);
        String webUrlRegex = decodedStrings[0];
        if (webUrlRegex == null) {
            webUrlRegex = new String(decodeChars("".toCharArray(), new char[]{})).intern();
            decodedStrings[0] = webUrlRegex;
        }
        mWebUrlPattern = Pattern.compile(webUrlRegex);

        mBoardType = new BoardType();

    }


    private void deleteComment(final int postId, final int commentId) {
        if (mProgressBar.getVisibility() != View.VISIBLE) {
            mProgressBar.setVisibility(View.VISIBLE);
            CommunityClient communityClient = CommunityClient.getInstance();
            communityClient.deleteComment(postId, commentId, new BaseResponseCallback() {
                @Override
                public void onSuccess(CocBaseResponse baseResponse) {
                    mProgressBar.setVisibility(View.GONE);
                    final CommentVO data = mBoardCommentResponseVO.parentCommentVOs.get(commentId);
                    if (data != null) {
                        data.deleteCode = 1;
                    }
                    notifyDataSetChanged();
                    updateBoardWithCommentListCache(mContext, mBoardCommentResponseVO);
                }

                @Override
                public void onFailure(CocBaseException baseException) {
                    mProgressBar.setVisibility(View.GONE);

                }
            });

        }
    }



    final int getCommentItemKey(final int commentId) {
        int key = -1;
        for (int iKey : mItem.keySet()) {
            if (mItem.get(iKey).id == commentId) {
                key = iKey;
                break;
            }
        }
        return key;
    }

    private ArrayList<CommentVO> getList() {
        ArrayList<CommentVO> list = new ArrayList<CommentVO>();
        for (int key : mItem.keySet()) {
            list.add(mItem.get(key));
        }
        return list;
    }


    // A comment that has replies is only marked as deleted; returns whether that happened
    final boolean handleParentComment(final int parentId) {
        boolean ret = false;
        int childCheck = 0;
        ArrayList<CommentVO> list = new ArrayList<CommentVO>(mItem.values());
        for (CommentVO item : list) {
            if(item.parentId == parentId) {
                childCheck = 1;
                break;
            }
        }
        if(childCheck != 0) {
            for (CommentVO item : list) {
                if (item.id == parentId) {
                    item.deleteCode = 1;
                    ret = true;
                    notifyDataSetChanged();
                    updateBoardWithCommentListCache(mContext, mBoardCommentResponseVO);
                    break;
                }
            }
        }
        return ret;
    }




    private Linkify.TransformFilter mTransformFilter = new Linkify.TransformFilter() {
        public final String transformUrl(final Matcher match, String url) {
            return match.group();
        }
    };

    private Pattern mWebUrlPattern;


    private void initHeaderLayoutUI(BoardMainViewHolder viewholder) {

        final GetBoardWithCommentListResponseVO responseVO = mBoardCommentResponseVO;
        if ((responseVO != null) && (responseVO.postVO != null)) {
            final GetPostResponseVO postVO = responseVO.postVO;
            if (postVO.files != null) {

                final ArrayList<WebFileVO> files = postVO.files;
                String filesLogPrefix = decodedStrings[6];
                if (filesLogPrefix == null) {
                    filesLogPrefix = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                    decodedStrings[6] = filesLogPrefix;
                }
                Log.debug(filesLogPrefix + files.size());
                mThumbnailAdapter = new DetailThumbnailListAdapter(mBaseFragment, HEADER_LAYOUT, files);
                viewholder.getThumbnailsListView().setAdapter(mThumbnailAdapter);
                viewholder.getThumbnailsListView().setExpanded(true);
            }

            // poll
            if (postVO.poll != null) {
                final PollsVO polls = postVO.poll;
                boolean isVoted = polls.isAlreadyVoted();
                long currTime = System.currentTimeMillis();
                long endTime = 1000L * polls.endTime;

                String currTimeLogPrefix = decodedStrings[7];
                if (currTimeLogPrefix == null) {
                    currTimeLogPrefix = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                    decodedStrings[7] = currTimeLogPrefix;
                }
                Log.debug(this, currTimeLogPrefix + new Date(currTime).toString());
                String endTimeLogPrefix = decodedStrings[8];
                if (endTimeLogPrefix == null) {
                    endTimeLogPrefix = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                    decodedStrings[8] = endTimeLogPrefix;
                }
                Log.debug(this, endTimeLogPrefix + new Date(endTime).toString());

                // 2 - before voting
                // 3 - after voting
                boolean pollExpired = endTime < currTime;
                if (isVoted == false && pollExpired == false) {
                    mBoardType.setBoardType(2);
                } else {
                    mBoardType.setBoardType(3);
                }
                viewholder.addPollView(mInflater, mBoardType.getBoardType(), polls.pollQuestions);
            }
        }
    }

    final void insertCommentItems(final int pageIndex, final ArrayList<CommentVO> comments) {
        if (pageIndex == 1) {
            mItem.clear();
        }
        if (comments == null) {
            notifyDataSetChanged();
            return;
        }

        // Each page holds 15 comments, so keys continue across pages
        int index = 0;
        for (CommentVO item : comments) {
            int realPosition = (pageIndex - 1) * 15 + index;
            mItem.put(realPosition, item);
            index++;
        }


        notifyDataSetChanged();
    }

}
