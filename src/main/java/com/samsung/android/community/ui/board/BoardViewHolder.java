/*
 * Holds the views of one board list row, so a RecyclerView adapter can fill them without repeated
 * lookups. The constructor resolves every child view once from the inflated item layout. The
 * getters return those same references on each bind; the holder itself sets no text, image or
 * visibility.
 */
package com.samsung.android.community.ui.board;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.community.R;

/**
 * RecyclerView reuses one holder for many rows, so anything a bind sets on these views stays until
 * a later bind changes it.
 */
public class BoardViewHolder extends RecyclerView.ViewHolder {

	/**
	 * Container fields come first, then text, icon and divider fields; all are assigned once in
	 * the constructor and never reassigned.
	 */
	private RelativeLayout mItemNoticeLayout;
	private LinearLayout mItemMainLayout;
	private LinearLayout mItemLine1Layout;
	private LinearLayout mItemLine2Layout;
	private TextView mNoticeTextView;
	private TextView mNoticeTitleTextView;
	private TextView mNewIconTextView;
	private ImageView mMypostNewIconImageView;
	private TextView mCenterNewIconTextView;
	private TextView mTitleTextView;
	private TextView mCommentCountTextView;
	private ImageView mGalleryIconImageView;
	private ImageView mCenterGalleryIconImageView;
	private TextView mForumCategoryTextView;
	private TextView mQuestionCategoryTextView;
	private TextView mUserIdTextView;
	private TextView mViewCountTextView;
	private TextView mDateTextView;
	private View mDivider1;
	private View mDivider2;

	public BoardViewHolder(View itemView) {
		super(itemView);

		// findViewById returns null for an id missing from the inflated layout, and the matching
		// getter then returns null. A view whose class does not match the cast throws
		// ClassCastException here instead.
		mItemNoticeLayout = (RelativeLayout) itemView.findViewById(R.id.community_item_notice_layout);
		mItemMainLayout = (LinearLayout) itemView.findViewById(R.id.community_item_main_layout);
		mItemLine1Layout = (LinearLayout) itemView.findViewById(R.id.community_item_line1_layout);
		mItemLine2Layout = (LinearLayout) itemView.findViewById(R.id.community_item_line2_layout);

		// The notice label and notice title are looked up in the same item view as the main-row
		// fields.
		mNoticeTextView = (TextView) itemView.findViewById(R.id.community_item_notice);
		mNoticeTitleTextView = (TextView) itemView.findViewById(R.id.community_item_notice_title);

		// There are two new-icon views and two gallery-icon views, a plain and a center variant,
		// each with its own field and getter.
		mNewIconTextView = (TextView) itemView.findViewById(R.id.community_item_new_icon);
		mMypostNewIconImageView = (ImageView) itemView.findViewById(R.id.community_item_mypost_new_icon);
		mCenterNewIconTextView = (TextView) itemView.findViewById(R.id.community_item_center_new_icon);
		mTitleTextView = (TextView) itemView.findViewById(R.id.community_item_title);
		mCommentCountTextView = (TextView) itemView.findViewById(R.id.community_item_comment_count);
		mGalleryIconImageView = (ImageView) itemView.findViewById(R.id.community_item_gallery_icon);
		mCenterGalleryIconImageView = (ImageView) itemView.findViewById(R.id.community_item_center_gallery_icon);
		mForumCategoryTextView = (TextView) itemView.findViewById(R.id.community_item_forum_category);
		mQuestionCategoryTextView = (TextView) itemView.findViewById(R.id.community_item_question_category);
		mUserIdTextView = (TextView) itemView.findViewById(R.id.community_item_user_id);
		mViewCountTextView = (TextView) itemView.findViewById(R.id.community_item_view_count);
		mDateTextView = (TextView) itemView.findViewById(R.id.community_item_date);
		// The dividers are kept as plain View, since only base View methods are needed on them.
		mDivider1 = itemView.findViewById(R.id.community_item_divider1);
		mDivider2 = itemView.findViewById(R.id.community_item_divider2);
	}

	/**
	 * The getters return the cached references themselves, so callers change the row's views
	 * directly.
	 */
	public ImageView getCenterGalleryIconImageView() {
		return mCenterGalleryIconImageView;
	}

	public TextView getCenterNewIconTextView() {
		return mCenterNewIconTextView;
	}

	public TextView getCommentCountTextView() {
		return mCommentCountTextView;
	}

	public TextView getDateTextView() {
		return mDateTextView;
	}

	public View getDivider1() {
		return mDivider1;
	}

	public View getDivider2() {
		return mDivider2;
	}

	public TextView getForumCategoryTextView() {
		return mForumCategoryTextView;
	}

	public ImageView getGalleryIconImageView() {
		return mGalleryIconImageView;
	}

	/**
	 * The layout getters return whole containers, so a visibility change on one also affects every
	 * view inside it.
	 */
	public LinearLayout getItemLine1Layout() {
		return mItemLine1Layout;
	}

	public LinearLayout getItemLine2Layout() {
		return mItemLine2Layout;
	}

	public LinearLayout getItemMainLayout() {
		return mItemMainLayout;
	}

	public RelativeLayout getItemNoticeLayout() {
		return mItemNoticeLayout;
	}

	public ImageView getMypostNewIconImageView() {
		return mMypostNewIconImageView;
	}

	public TextView getNewIconTextView() {
		return mNewIconTextView;
	}

	public TextView getNoticeTextView() {
		return mNoticeTextView;
	}

	public TextView getNoticeTitleTextView() {
		return mNoticeTitleTextView;
	}

	/**
	 * The forum category and question category are separate views, each returned by its own
	 * getter.
	 */
	public TextView getQuestionCategoryTextView() {
		return mQuestionCategoryTextView;
	}

	public TextView getTitleTextView() {
		return mTitleTextView;
	}

	public TextView getUserIdTextView() {
		return mUserIdTextView;
	}

	public TextView getViewCountTextView() {
		return mViewCountTextView;
	}
	
}
