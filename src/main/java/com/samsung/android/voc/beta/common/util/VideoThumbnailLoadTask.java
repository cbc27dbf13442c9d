/*
 * Builds a thumbnail for the video at mUrl through BitmapUtil on a background thread, then sets it
 * on the given ImageView on the UI thread.
 */
package com.samsung.android.voc.beta.common.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

public class VideoThumbnailLoadTask extends AsyncTask<Void, Object, Bitmap> {
    private String mUrl;
    private ImageView mImageView;

    public VideoThumbnailLoadTask(String url, ImageView imageView) {
        mUrl = url;
        mImageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return BitmapUtil.createVideoThumbnail(mUrl);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // Whatever BitmapUtil returned, null included, is set on the view as is.
        mImageView.setImageBitmap(bitmap);
    }
}
