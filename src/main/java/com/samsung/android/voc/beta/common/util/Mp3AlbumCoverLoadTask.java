/*
 * Loads an MP3's album cover off the UI thread and then shows it, falling back to a fixed drawable
 * when no bitmap comes back. doInBackground builds the thumbnail with
 * BitmapUtil.createMp3Thumbnail. onPostExecute then, on the UI thread, sets the image, hides the
 * progress bar and reveals the play button.
 */
package com.samsung.android.voc.beta.common.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.samsung.android.voc.beta.common.R;

public class Mp3AlbumCoverLoadTask extends AsyncTask<Void, Object, Bitmap> {
    private String mUrl;
    private ImageView mImageView;
    private View mAudioPlayButton;
    private ProgressBar mProgressBar;

    public Mp3AlbumCoverLoadTask(String url, ImageView imageView, View audioPlayButton, ProgressBar pb) {
        mUrl = url;
        mImageView = imageView;
        mAudioPlayButton = audioPlayButton;
        mProgressBar = pb;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return BitmapUtil.createMp3Thumbnail(mUrl);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);

        if (bitmap != null) {
            mImageView.setImageBitmap(bitmap);
        } else {
            // A null result, whatever the cause, gets the same placeholder drawable.
            mImageView.setImageResource(R.drawable.bg_attach_audio_play);
        }

        // The progress bar and play button are optional and skipped when null; mImageView is used
        // without a check, so it must be non-null.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }

        if (mAudioPlayButton != null) {
            mAudioPlayButton.setVisibility(View.VISIBLE);
        }
    }
}
