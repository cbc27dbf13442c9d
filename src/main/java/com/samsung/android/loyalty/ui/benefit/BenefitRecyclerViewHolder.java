/*
 * Holds the views of one row, whether header or benefit item, and receives Picasso's bitmap for
 * that row. The constructor looks up every view id for both layouts, so views that the inflated
 * layout lacks stay null. Android's findViewById returns null for ids it cannot find. When a
 * bitmap loads, the image view's height is set so the picture fills the available width without
 * distortion. A failed load only writes a debug log. Log texts are built on first use and kept in
 * LOG_MESSAGE_CACHE.
 */
package com.samsung.android.loyalty.ui.benefit;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.loyalty.R;
import com.samsung.android.voc.beta.common.util.DeviceUtil;
import com.samsung.android.voc.beta.common.util.Log;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class BenefitRecyclerViewHolder extends RecyclerView.ViewHolder implements Target {
    // Lazily decoded log messages
    public static final String[] LOG_MESSAGE_CACHE = new String[2];

    View spaceView;
    ImageView listImage;
    TextView dividerTitleView;
    TextView recommendTag;

    public BenefitRecyclerViewHolder(View view) {
        super(view);
        dividerTitleView = (TextView) view.findViewById(R.id.voucher_main_divider);
        listImage = (ImageView) view.findViewById(R.id.benefit_list_image);
        recommendTag = (TextView) view.findViewById(R.id.benefit_list_recommend_text);
        spaceView = view.findViewById(R.id.benefit_list_space);
    }

    // XORs the data in place with the repeating key
    static char[] decodeMessage(char[] data, char[] key) {
        int keyIndex = 0;
        for (int i = 0; i < data.length; i++) {
            data[i] = (char) (key[keyIndex] ^ data[i]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return data;
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        String message = LOG_MESSAGE_CACHE[1];
        if (message == null) {
            char[] chars = decodeMessage("".toCharArray(),
                    new char[]{});
            message = new String(chars).intern();
            LOG_MESSAGE_CACHE[1] = message;
        }
        Log.debug(message);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        String message = LOG_MESSAGE_CACHE[0];
        if (message == null) {
            char[] chars = decodeMessage("".toCharArray(),
                    new char[]{});
            message = new String(chars).intern();
            LOG_MESSAGE_CACHE[0] = message;
        }
        // The adapter position is appended so the log shows which row's image loaded.
        Log.debug(message + getAdapterPosition());
        // Requires the image view's parent to be a RelativeLayout whose layout params carry
        // margins, or the casts fail.
        RelativeLayout parent = (RelativeLayout) listImage.getParent();
        RelativeLayout.MarginLayoutParams parentParams = (RelativeLayout.MarginLayoutParams) parent.getLayoutParams();
        int targetWidth = DeviceUtil.getScreenWidth() - parentParams.leftMargin - parentParams.rightMargin;
        // Keeps the bitmap's aspect ratio. Screen width 1080 with margins of 30 and 30 gives width
        // 1020, and a 720x360 bitmap then gets height 1020*360/720 = 510.
        int targetHeight = (targetWidth * bitmap.getHeight()) / bitmap.getWidth();

        listImage.getLayoutParams().height = targetHeight;
        // The height was changed on the existing params object, so setting it again makes the view
        // request a new layout.
        listImage.setLayoutParams(listImage.getLayoutParams());
        listImage.setImageBitmap(bitmap);
    }
}
