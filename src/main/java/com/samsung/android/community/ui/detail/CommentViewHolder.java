/*
 * Holds references to the child views of one list row, showing a comment body, nickname, date,
 * like and hate counts, buttons and a progress bar. The constructor finds each view by id once, so
 * callers can use the getters instead of searching the view tree again each time the row is
 * filled. Nothing here sets text or listeners; the holder only stores the views it found.
 */
package com.samsung.android.community.ui.detail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.community.R;

public class CommentViewHolder extends RecyclerView.ViewHolder {

    private TextView mBodyView;
    private TextView mNicknameView;
    private TextView mDateView;

    private TextView mLikeCountView;
    private TextView mHateCountView;

    private ImageView mLikeThumbIconView;
    private ImageView mHateThumbIconView;

    private ViewGroup mLikeButtonView;
    private ViewGroup mHateButtonView;
    private ViewGroup mReplyButtonView;
    private RelativeLayout mCommentDeleteButtonContainer;
    private View mCommentItemDivider;
    /**
     * Same view as the itemView passed to super, kept so getView can return it.
     */
    private View mParent;
    private View mReplyIconView;
    private ProgressBar mLoadMoreProgress;

    /**
     * Each lookup searches only itemView's subtree. findViewById returns null when the inflated
     * layout has no view with that id, so the matching getter then returns null. A view of a
     * different type under an id would make its cast throw ClassCastException while the holder is
     * being built.
     */
    public CommentViewHolder(View itemView) {
        super(itemView);
        mParent = itemView;
        mBodyView = (TextView)itemView.findViewById(R.id.main_comment_content);
        mNicknameView = (TextView)itemView.findViewById(R.id.main_comment_nickname);
        mDateView = (TextView)itemView.findViewById(R.id.main_comment_date);

        mLikeCountView = (TextView)itemView.findViewById(R.id.tv_like_count);
        mHateCountView = (TextView)itemView.findViewById(R.id.tv_hate_count);

        mLikeThumbIconView = (ImageView)itemView.findViewById(R.id.tv_like_thumb_icon);
        mHateThumbIconView = (ImageView)itemView.findViewById(R.id.tv_hate_thumb_icon);

        mLikeButtonView = (ViewGroup) itemView.findViewById(R.id.like_button_container);
        mHateButtonView = (ViewGroup) itemView.findViewById(R.id.hate_button_container);
        mReplyButtonView = (ViewGroup) itemView.findViewById(R.id.reply_button_container);
        // Cast to RelativeLayout rather than ViewGroup, so the layout must use exactly that type
        // (or a subclass) for this id.
        mCommentDeleteButtonContainer = (RelativeLayout)itemView.findViewById(R.id.main_comment_delete_button_container);
        // Stored as a plain View without a cast, so any view type under this id is accepted.
        mCommentItemDivider = itemView.findViewById(R.id.comment_item_divider);
        // Also kept uncast as a View, so the layout may use any view type here.
        mReplyIconView = itemView.findViewById(R.id.comment_reply_icon_img);
        mLoadMoreProgress = (ProgressBar) itemView.findViewById(R.id.main_item_load_more_progress);
    }

    public TextView getBodyView() {
        return mBodyView;
    }

    public RelativeLayout getCommentDeleteButtonContainer() {
        return mCommentDeleteButtonContainer;
    }

    public View getCommentItemDivider() {
        return mCommentItemDivider;
    }

    public TextView getDateView() {
        return mDateView;
    }

    public ViewGroup getHateButtonView() {
        return mHateButtonView;
    }

    public TextView getHateCountView() {
        return mHateCountView;
    }

    public ImageView getHateThumbIconView() {
        return mHateThumbIconView;
    }

    public ViewGroup getLikeButtonView() {
        return mLikeButtonView;
    }

    public TextView getLikeCountView() {
        return mLikeCountView;
    }

    public ImageView getLikeThumbIconView() {
        return mLikeThumbIconView;
    }

    public ProgressBar getLoadMoreProgress() {
        return mLoadMoreProgress;
    }

    public TextView getNicknameView() {
        return mNicknameView;
    }

    public ViewGroup getReplyButtonView() {
        return mReplyButtonView;
    }

    public View getReplyIconView() {
        return mReplyIconView;
    }

    /**
     * Returns the root row view, the same object RecyclerView.ViewHolder stores in its public
     * itemView field.
     */
    public View getView() {
        return mParent;
    }
}
