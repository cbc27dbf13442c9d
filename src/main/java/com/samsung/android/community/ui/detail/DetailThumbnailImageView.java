/*
 * Shows a downloaded bitmap as a Picasso target that stays hidden until the load succeeds. The
 * constructor stores a placeholder view, a placeholder bitmap and a container, then hides the
 * view. onBitmapLoaded shows the bitmap at full width, clears the placeholder, and lets the
 * container wrap the new content. Prepare and failure callbacks do nothing, so a failed load
 * leaves the view GONE.
 */
package com.samsung.android.community.ui.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class DetailThumbnailImageView extends ImageView implements Target {
    private ImageView mPlaceHolderView;
    private Bitmap mPlaceholderBitmap;
    private RelativeLayout mContainerLayout;

    public DetailThumbnailImageView(Context context, ImageView placeholderView, Bitmap placeholderBitmap, RelativeLayout containerLayout) {
        super(context);
        this.mPlaceHolderView = placeholderView;
        this.mPlaceholderBitmap = placeholderBitmap;
        this.mContainerLayout = containerLayout;
        // Staying GONE until onBitmapLoaded means a pending or failed load takes no layout space.
        setVisibility(GONE);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        setImageBitmap(bitmap);
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        setVisibility(VISIBLE);
        if (this.mPlaceHolderView != null) {
            this.mPlaceHolderView.setVisibility(GONE);
            this.mPlaceHolderView.setImageBitmap(null);
        }
        // The bitmap is recycled once and the field nulled, so a repeated load skips this step.
        if (this.mPlaceholderBitmap != null) {
            this.mPlaceholderBitmap.recycle();
            this.mPlaceholderBitmap = null;
        }
        // The container must already hold RelativeLayout.LayoutParams for this cast; switching its
        // height to WRAP_CONTENT lets it grow to fit the image.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.mContainerLayout.getLayoutParams();
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        this.mContainerLayout.setLayoutParams(layoutParams);
    }
}
