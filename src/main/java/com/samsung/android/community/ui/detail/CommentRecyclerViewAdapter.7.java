package com.samsung.android.community.ui.detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.samsung.android.community.network.model.community.CommentListResponseVO;
import com.samsung.android.community.network.model.community.CommentVO;
import com.samsung.android.community.network.model.community.GetBoardWithCommentListResponseVO;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.Pref;

import java.util.ArrayList;
import java.util.TreeMap;

public class CommentRecyclerViewAdapter extends RecyclerView.Adapter {

    Context mContext;
    private TreeMap<Integer, CommentVO> mItem;
    private int mPageIndex = 1;
    private boolean mIsInterest;

    private LayoutInflater mInflater;

    // Layout resource ids, also used as the view types.
    private static final int HEADER_LAYOUT;
    private static final int COMMENT_LAYOUT;
    private static final int FOOTER_LAYOUT;
    int mCommentsTotalCount;

    GetBoardWithCommentListResponseVO mBoardCommentResponseVO;


    @Override
    public int getItemCount() {
        return mItem.size() + 1 + 1; // HEADER + mItem + FOOTER
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER_LAYOUT;
        }

        if (position < mItem.size() + 1) {
            return COMMENT_LAYOUT;
        }

        return FOOTER_LAYOUT;
    }

    public void initCommentData(CommentListResponseVO responseVO) {

        mPageIndex = 1;
        mItem.clear();
        mCommentsTotalCount = null != responseVO ? responseVO.totalCount : 0;
        if (null == responseVO) {
            mBoardCommentResponseVO.commentListVO = responseVO;
            updateBoardWithCommentListCache(mContext, mBoardCommentResponseVO);
            return;
        }
        if (responseVO.totalCount > 0) {
            ArrayList<CommentVO> responseVOComments = responseVO.comments;
            if (null == responseVOComments) {
                mBoardCommentResponseVO.commentListVO = responseVO;
                updateBoardWithCommentListCache(mContext, mBoardCommentResponseVO);
                return;
            }
            insertCommentItems(mPageIndex, responseVOComments);
            mPageIndex = 2;
        }
        mBoardCommentResponseVO.commentListVO = responseVO;
        updateBoardWithCommentListCache(mContext, mBoardCommentResponseVO);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerViewHolder, int position) {
        if (recyclerViewHolder.getItemViewType() == HEADER_LAYOUT) {
            BoardMainViewHolder holder = (BoardMainViewHolder) recyclerViewHolder;
            updateHeaderLayoutUI(holder);
        } else if (recyclerViewHolder.getItemViewType() == COMMENT_LAYOUT) {
            CommentViewHolder holder = (CommentViewHolder) recyclerViewHolder;
            updateCommentLayoutUI(position-1, holder);
        } else if (recyclerViewHolder.getItemViewType() == FOOTER_LAYOUT) {
            String debugPrefix = stringCache[2];
            if (debugPrefix == null) {
                debugPrefix = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                stringCache[2] = debugPrefix;
            }
            Log.debug(debugPrefix + mPageIndex);
            CommentViewHolder holder = (CommentViewHolder) recyclerViewHolder;
            Pref pref = Pref.getInstance(mContext);
            String prefKey = stringCache[3];
            if (prefKey == null) {
                prefKey = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                stringCache[3] = prefKey;
            }
            String prefDefault = stringCache[4];
            if (prefDefault == null) {
                prefDefault = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                stringCache[4] = prefDefault;
            }
            loadCommentList(pref.getString(prefKey, prefDefault), mPageIndex);
            holder.getLoadMoreProgress().setVisibility(View.GONE);
        } else {
            String errorPrefix = stringCache[1];
            if (errorPrefix == null) {
                errorPrefix = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                stringCache[1] = errorPrefix;
            }
            Log.error(errorPrefix + recyclerViewHolder.getItemViewType());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mInflater = LayoutInflater.from(parent.getContext());
        View view =  mInflater.inflate(viewType, parent, false);
        RecyclerView.ViewHolder holder = null;
        if (HEADER_LAYOUT == viewType) {
            holder = new BoardMainViewHolder(view, mContext);
            initHeaderLayoutUI((BoardMainViewHolder) holder);
        } else if (COMMENT_LAYOUT == viewType) {
            holder = new CommentViewHolder(view);
        } else if (FOOTER_LAYOUT == viewType) {
            holder = new CommentViewHolder(view);
        } else {
            String errorPrefix = stringCache[1];
            if (errorPrefix == null) {
                errorPrefix = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                stringCache[1] = errorPrefix;
            }
            Log.error(errorPrefix + viewType);
        }
        return holder;
    }

    public static final String[] stringCache = new String[34];

    private class DetailWebViewClient extends WebViewClient {

        public static final String[] cachedActionStrings = new String[1];

        // XORs cs in place with the repeating key cs1.
        static char[] xorChars(char[] cs, char[] cs1) {
            int keyIndex = 0;
            for (int i = 0; i < cs.length; i++) {
                cs[i] = (char) (cs1[keyIndex] ^ cs[i]);
                keyIndex++;
                if (keyIndex >= cs1.length) {
                    keyIndex = 0;
                }
            }
            return cs;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String action = cachedActionStrings[0];
            if (action == null) {
                action = new String(xorChars("".toCharArray(), new char[]{})).intern();
                cachedActionStrings[0] = action;
            }
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(action, uri);
            mContext.startActivity(intent);
            return true;
        }
    }

    private interface IsLikeUpdatedListener {
        void onIsLikeUpdateSuccess();
    }

    public void setBoardCommentResponseVO(final GetBoardWithCommentListResponseVO vo) {
        mIsInterest = (vo.postVO.favoriteFlag == 1);
        mBoardCommentResponseVO = vo;
        initCommentData(vo.commentListVO);
    }
}
