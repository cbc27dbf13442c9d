/*
 * Builds one ViewPager page per attachment in an AttachmentFileList, choosing the page layout by
 * attachment type: images, videos with a thumbnail and play button, or audio with an icon and play
 * button. Decoding and thumbnail work runs on plain background threads, and each result is handed
 * back to the UI thread through runOnUiThread before it touches a view. Every page view is tagged
 * with its AttachmentFile, so getItemPosition can map a view back to its current list index. Audio
 * playback goes through the single MediaPlayer passed into the constructor, which all audio pages
 * share.
 */
package com.samsung.android.voc.beta.common.ui.viewer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.samsung.android.voc.beta.common.R;
import com.samsung.android.voc.beta.common.image.cache.ImageCache;
import com.samsung.android.voc.beta.common.ui.attach.AttachmentFile;
import com.samsung.android.voc.beta.common.ui.attach.AttachmentFileList;
import com.samsung.android.voc.beta.common.util.BitmapUtil;
import com.samsung.android.voc.beta.common.util.FileUtil;
import com.samsung.android.voc.beta.common.util.Log;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.IOException;

public class PreviewPagerAdapter extends PagerAdapter {
    private Activity mActivity;
    private AttachmentFileList mAttachedFileList;
    private MediaPlayer mMediaPlayer;
    private int mDisplayWidth;
    private int mDisplayHeight;
    private View.OnClickListener mBackgroundClickListener;

    /**
     * The display size is read once here and kept, so the image sample size computed later uses
     * the size at construction time.
     */
    PreviewPagerAdapter(Fragment fromFragment, AttachmentFileList attachedFileList, MediaPlayer mediaPlayer, View.OnClickListener backgroundClickListener) {
        super();
        mActivity = fromFragment.getActivity();
        mAttachedFileList = attachedFileList;
        mMediaPlayer = mediaPlayer;
        mBackgroundClickListener = backgroundClickListener;
        Point point = new Point();
        fromFragment.getActivity().getWindowManager().getDefaultDisplay().getSize(point);
        mDisplayWidth = point.x;
        mDisplayHeight = point.y;

        // Each decodedStrings slot is computed on first use and stored, so later calls reuse the
        // interned string instead of running xorDecode again.
        Log.debug(this, (decodedStrings[0] == null ? (decodedStrings[0] = new String(xorDecode("".toCharArray(), new char[]{})).intern()) : decodedStrings[0]) + mDisplayWidth);
        Log.debug(this, (decodedStrings[1] == null ? (decodedStrings[1] = new String(xorDecode("".toCharArray(), new char[]{})).intern()) : decodedStrings[1]) + mDisplayHeight);
    }

    @Override
    public int getCount() {
        // One page per attachment, so the page count follows the list size at the time the pager
        // asks.
        return mAttachedFileList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so a plain identity
        // check is enough here.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Relies on instantiateItem having tagged every page view with its AttachmentFile; indexOf
        // then finds where that attachment now sits in the list.
        View v = (View) object;
        AttachmentFile af = (AttachmentFile) v.getTag();
        int index = mAttachedFileList.indexOf(af);
        Log.debug(this, (decodedStrings[3] == null ? (decodedStrings[3] = new String(xorDecode("".toCharArray(), new char[]{})).intern()) : decodedStrings[3]) + index);
        // POSITION_NONE makes the pager destroy the page once its attachment is gone from the
        // list; otherwise the page moves to the attachment's current index.
        return index == -1 ? POSITION_NONE : index;
    }
    /**
     * Eleven lazily filled string slots; each index belongs to one call site, except index 4 (used
     * by all three type branches) and index 10 (used by both audio log lines).
     */
    static final public String[] decodedStrings = new String[11];

    // Lazily decoded strings used by the video thumbnail thread and the video play button
    private static final String[] thumbnailCacheStrings = new String[1];
    private static final String[] playIntentStrings = new String[2];

    /**
     * XORs each char of encodedString with the key, in place, restarting the key from index 0 when
     * it runs out. With a key of length 2 and input of length 3, the chars use key[0], key[1],
     * key[0]. The same array is returned.
     */
    static char[] xorDecode(char[] encodedString, char[] key) {
        for (int i = 0, j = 0; i < encodedString.length; i++) {
            encodedString[i] = (char) (key[j] ^ encodedString[i]);
            j++;
            if (j >= key.length) j = 0;
        }
        return encodedString;
    }

    /**
     * The created view is both added to the container and returned as the page key. For an
     * attachment type matching none of the three cases, nothing is added and null is returned.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int index) {
        View currentView = null;
        final AttachmentFile attachedFile = mAttachedFileList.get(index);

        switch (attachedFile.type) {
            case AttachmentFile.TYPE_IMAGE:
                final ImageView imageView = new ImageView(mActivity);
                imageView.setOnClickListener(mBackgroundClickListener);
                imageView.setTag(attachedFile);

                // Paths with this prefix go to Picasso, which rotates, fits and centers the image
                // and skips its memory cache. All other paths are decoded by hand below.
                if (attachedFile.path.startsWith(decodedStrings[4] == null ? (decodedStrings[4] = new String(xorDecode("".toCharArray(), new char[]{})).intern()) : decodedStrings[4])) {
                    Picasso.with(mActivity).load(attachedFile.path).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).rotate(attachedFile.orientation).fit().centerInside().into(imageView);
                }else{
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    // A bounds-only pass reads the image size without allocating pixels. The
                    // resized copy is preferred when present, and the same file is decoded for
                    // real on the background thread.
                    options.inJustDecodeBounds = true;
                    if (attachedFile.resizePath != null) {
                        BitmapFactory.decodeFile(attachedFile.resizePath, options);
                    } else {
                        BitmapFactory.decodeFile(attachedFile.path, options);
                    }

                    // The shorter side is treated as the height and the longer as the width, so
                    // the ratio is the same whatever the image orientation.
                    int imageHeight = Math.min(options.outWidth, options.outHeight);
                    int imageWidth = Math.max(options.outWidth, options.outHeight);
                    Log.debug(this, (decodedStrings[5] == null ? (decodedStrings[5] = new String(xorDecode("".toCharArray(), new char[]{})).intern()) : decodedStrings[5]) + imageHeight);
                    Log.debug(this, (decodedStrings[6] == null ? (decodedStrings[6] = new String(xorDecode("".toCharArray(), new char[]{})).intern()) : decodedStrings[6]) + imageWidth);
                    // Integer ratios against the display, doubled. For a 1080x1920 display and a
                    // 4000x3000 image, the ratios are 3000/1080=2 and 4000/1920=2, so scale is 4.
                    // An image smaller than the display gives 0, which BitmapFactory treats as no
                    // subsampling.
                    int scale = Math.max((imageHeight / mDisplayWidth), (imageWidth / mDisplayHeight)) * 2;
                    Log.debug(this, (decodedStrings[7] == null ? (decodedStrings[7] = new String(xorDecode("".toCharArray(), new char[]{})).intern()) : decodedStrings[7]) + index
                            + (decodedStrings[8] == null ? (decodedStrings[8] = new String(xorDecode("".toCharArray(), new char[]{})).intern()) : decodedStrings[8]) + scale);

                    // The same options object is reused for the full decode, now with the computed
                    // sample size.
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = scale;

                    // The full decode and rotation happen off the UI thread; only setImageBitmap
                    // is posted back to it.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            Bitmap bitmap;
                            if (attachedFile.resizePath != null) {
                                bitmap = BitmapFactory.decodeFile(attachedFile.resizePath, options);
                            } else {
                                bitmap = BitmapFactory.decodeFile(attachedFile.path, options);
                            }
                            final Bitmap rotatedBitmap = BitmapUtil.rotate(bitmap, attachedFile.orientation);

                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.setImageBitmap(rotatedBitmap);
                                }
                            });
                        }
                    }.start();
                }
                currentView = imageView;
                container.addView(imageView);
                break;
            case AttachmentFile.TYPE_VIDEO:
                // The tag goes on the inflated root rather than the inner image, because the root
                // is the returned page key that getItemPosition receives.
                View video = View.inflate(mActivity, R.layout.preview_pager_video_item, null);
                final ImageView previewImage = (ImageView) video.findViewById(R.id.preview_image);
                previewImage.setOnClickListener(mBackgroundClickListener);
                Button button = (Button) video.findViewById(R.id.play_button);
                currentView = video;
                video.setTag(attachedFile);

                // For prefixed paths, thumbnails are looked up in ImageCache under the path plus a
                // suffix. On a miss, one is generated in the background and stored under a key
                // built by the same expression, so a later instantiation of this page hits the
                // cache.
                if (attachedFile.path.startsWith(decodedStrings[4] == null ? (decodedStrings[4] = new String(xorDecode("".toCharArray(), new char[]{})).intern()) : decodedStrings[4])) {
                    Bitmap thumbnail = ImageCache.getInstance(mActivity).getImageFromCache(attachedFile.path + (decodedStrings[9] == null ? (decodedStrings[9] = new String(xorDecode("".toCharArray(), new char[]{})).intern()) : decodedStrings[9]));
                    if (thumbnail != null) {
                        previewImage.setImageBitmap(thumbnail);
                    } else {
                        new Thread() {
                            @Override
                            public void run() {
                                Bitmap tb = BitmapUtil.createVideoThumbnail(attachedFile.path);
                                ImageCache.getInstance(mActivity).addImageToCache(attachedFile.path + (thumbnailCacheStrings[0] == null ? (thumbnailCacheStrings[0] = new String(xorDecode("".toCharArray(), new char[]{})).intern()) : thumbnailCacheStrings[0]), tb);
                                final Bitmap thumbnail = tb;

                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        previewImage.setImageBitmap(thumbnail);
                                    }
                                });
                            }
                        }.start();
                    }
                } else {
                    // Other video paths get a MINI_KIND thumbnail from the platform. It is not
                    // cached, so it is rebuilt each time the page is instantiated.
                    new Thread() {
                        @Override
                        public void run() {
                            final Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(attachedFile.path, MediaStore.Images.Thumbnails.MINI_KIND);
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    previewImage.setImageBitmap(thumbnail);
                                }
                            });
                        }
                    }.start();
                }
                // Playback is handed to another activity through an intent carrying the attachment
                // path as its Uri, with the action and MIME type taken from lazily filled slots.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(playIntentStrings[0] == null ? (playIntentStrings[0] = new String(xorDecode(""
                                .toCharArray(), new char[]{})).intern()) : playIntentStrings[0]);
                        Uri uri = Uri.parse(attachedFile.path);
                        intent.setDataAndType(uri, playIntentStrings[1] == null ? (playIntentStrings[1] = new String(xorDecode(""
                                .toCharArray(), new char[]{})).intern()) : playIntentStrings[1]);
                        mActivity.startActivity(intent);
                    }
                });
                container.addView(currentView);
                break;
            case AttachmentFile.TYPE_AUDIO:
                View audio = View.inflate(mActivity, R.layout.preview_pager_audio_item, null);
                ImageView audioIcon = (ImageView) audio.findViewById(R.id.preview_image);
                audioIcon.setOnClickListener(mBackgroundClickListener);
                final Button playButton = (Button) audio.findViewById(R.id.play_button);
                currentView = audio;
                audio.setTag(attachedFile);

                // Prefixed paths always get the default audio icon. Other paths try a content Uri
                // from FileUtil and fall back to the default icon when none is found.
                if (attachedFile.path.startsWith(decodedStrings[4] == null ? (decodedStrings[4] = new String(xorDecode("".toCharArray(), new char[]{})).intern()) : decodedStrings[4])) {
                    audioIcon.setImageResource(R.drawable.attach_thumbnail_bg_audio);
                } else {
                    Uri uri = FileUtil.getAudioUriFromFile(mActivity, attachedFile.path);
                    if (uri != null) {
                        Log.debug(this, (decodedStrings[10] == null ? (decodedStrings[10] = new String(xorDecode(""
                                .toCharArray(), new char[]{})).intern()) : decodedStrings[10]) + uri.toString());
                        Log.debug(this, (decodedStrings[10] == null ? (decodedStrings[10] = new String(xorDecode(""
                                .toCharArray(), new char[]{})).intern()) : decodedStrings[10]) + uri.getPath());
                        audioIcon.setImageURI(uri);
                    } else {
                        audioIcon.setImageResource(R.drawable.attach_thumbnail_bg_audio);
                    }
                }
                // The button starts visible; it is hidden while playing and shown again when
                // playback completes.
                playButton.setVisibility(View.VISIBLE);

                playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playButton.setVisibility(View.GONE);
                        // The player is shared, so this replaces any completion listener set by
                        // another audio page. Only the button of the most recently tapped page is
                        // restored when playback completes.
                        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mMediaPlayer.reset();
                                playButton.setVisibility(View.VISIBLE);
                            }
                        });
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // reset returns the shared player to its idle state so a new
                                    // data source can be set even if it was mid-playback.
                                    // prepare() blocks, which is why this runs on a separate
                                    // thread.
                                    mMediaPlayer.reset();
                                    mMediaPlayer.setDataSource(attachedFile.path);
                                    mMediaPlayer.prepare();
                                    mMediaPlayer.start();
                                } catch (IOException e) {
                                    Log.warning(this, e);
                                } catch (IllegalStateException e) {
                                    Log.warning(this, e);
                                }
                            }
                        }.start();
                    }
                });
                container.addView(currentView);
                break;
        }

        return currentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.debug(this, (decodedStrings[2] == null ? (decodedStrings[2] = new String(xorDecode("".toCharArray(), new char[]{})).intern()) : decodedStrings[2]) + position);
        // Removes exactly the view that instantiateItem added and returned as the key for this
        // position.
        container.removeView((View) object);
    }
}
