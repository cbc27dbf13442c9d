/*
 * Looks up, once per item view, every view that a voucher card or a list divider might hold, and
 * exposes each through a getter. findViewById returns null for ids missing from the inflated
 * layout, so one holder serves the divider layout and both card layouts. Callers must check for
 * null on any getter whose view their layout may lack.
 */
package com.samsung.android.loyalty.ui.voucher;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.loyalty.R;

/**
 * Holds the views of a voucher card (voucher_main_item, voucher_detail_fragment) or of the list's
 * divider (voucher_main_divider). Views a layout lacks are null.
 */
public class VoucherViewHolder extends RecyclerView.ViewHolder {
    /**
     * Set only when the layout has voucher_main_divider; null in layouts without it.
     */
    private final TextView mDividerTextView;
    private final View mVoucherItemContainer;
    private final ImageView mMainImageView;
    private final TextView mTitleTextView;
    /**
     * The model fields come in pairs: 1 is the label view and 2 the value view. The expiry-date
     * fields below pair up the same way.
     */
    private final TextView mModelTextView1;
    private final TextView mModelTextView2;
    private final TextView mExpiredDateTextView1;
    private final TextView mExpiredDateTextView2;
    /**
     * Null in any layout without voucher_use_button.
     */
    private final View mUseButton;
    /**
     * The overlay and the expired and used markers of a card; each is null where the layout lacks
     * it.
     */
    private final View mVoucherExpiredOverlay;
    private final View mExpiredImageView;
    private final View mExpiredTextView;
    private final View mUsedTextView;

    public VoucherViewHolder(View view) {
        super(view);
        // Every lookup runs once here, so binding a recycled holder needs no further view
        // searches.
        mDividerTextView = (TextView) view.findViewById(R.id.voucher_main_divider);
        mVoucherItemContainer = view.findViewById(R.id.voucher_item_container);
        mMainImageView = (ImageView) view.findViewById(R.id.voucher_main_image);
        mTitleTextView = (TextView) view.findViewById(R.id.voucher_title);
        mModelTextView1 = (TextView) view.findViewById(R.id.voucher_model_label);
        mModelTextView2 = (TextView) view.findViewById(R.id.voucher_model);
        mExpiredDateTextView1 = (TextView) view.findViewById(R.id.voucher_expired_date_label);
        mExpiredDateTextView2 = (TextView) view.findViewById(R.id.voucher_expired_date);
        mUseButton = view.findViewById(R.id.voucher_use_button);
        mVoucherExpiredOverlay = view.findViewById(R.id.voucher_expired_overlay);
        mExpiredImageView = view.findViewById(R.id.voucher_expired_image);
        mExpiredTextView = view.findViewById(R.id.voucher_expired_text);
        mUsedTextView = view.findViewById(R.id.voucher_used_text);
    }

    public TextView getDividerTextView() {
        return mDividerTextView;
    }

    public View getVoucherItemContainer() {
        return mVoucherItemContainer;
    }

    public ImageView getMainImageView() {
        return mMainImageView;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public TextView getModelTextView1() {
        return mModelTextView1;
    }

    public TextView getModelTextView2() {
        return mModelTextView2;
    }

    public TextView getExpiredDateTextView1() {
        return mExpiredDateTextView1;
    }

    public TextView getExpiredDateTextView2() {
        return mExpiredDateTextView2;
    }

    public View getUseButton() {
        return mUseButton;
    }

    public View getVoucherExpiredOverlay() {
        return mVoucherExpiredOverlay;
    }

    public View getExpiredImageView() {
        return mExpiredImageView;
    }

    public View getExpiredTextView() {
        return mExpiredTextView;
    }

    /**
     * Like every getter here, this may return null when the inflated layout has no such view.
     */
    public View getUsedTextView() {
        return mUsedTextView;
    }
}
