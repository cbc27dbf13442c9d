/*
 * Shows the posting screen's attachments as a RecyclerView list, reading every item straight from
 * the owning fragment's mAttachedFileList. onCreateViewHolder wires two taps: one on a thumbnail
 * opens a preview of the whole list at that position, and one on delete removes the item through
 * the fragment. onBindViewHolder picks a thumbnail source by attachment type and path prefix.
 * Image and video frames go through ImageCache and background threads, and results are posted back
 * to the UI thread. Helper strings are decoded once on first use and kept in static arrays shared
 * by all instances.
 */
package com.samsung.android.community.ui.posting;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.community.R;
import com.samsung.android.voc.beta.common.image.cache.ImageCache;
import com.samsung.android.voc.beta.common.ui.attach.AttachmentFile;
import com.samsung.android.voc.beta.common.ui.viewer.PreviewFragment;
import com.samsung.android.voc.beta.common.util.BitmapUtil;
import com.samsung.android.voc.beta.common.util.FileUtil;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.UserEventLog;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

public class PostingAttachedFileAdapter extends RecyclerView.Adapter<PostingAttachedFileViewHoler> {
    // Lazily decoded strings used while binding items
    public static final String[] decodedStrings = new String[3];
    // Lazily decoded argument keys for the preview fragment
    public static final String[] previewArgKeys = new String[2];
    // Lazily decoded cache key suffix used when storing video thumbnails
    public static final String[] videoCacheKeySuffix = new String[1];

    PostingFragment mPostingFragment;
    Activity mActivity;

    /**
     * The activity is read from the fragment here, so the fragment must already be attached.
     * mActivity is later used for Picasso, ImageCache and runOnUiThread.
     */
    PostingAttachedFileAdapter(PostingFragment postingFragment) {
        mActivity = postingFragment.getActivity();
        mPostingFragment = postingFragment;
    }

    // XOR-decodes the encoded characters in place with a repeating key
    static char[] xorDecode(char[] encoded, char[] key) {
        // j walks the key and wraps back to 0 at its end, so a 5-char input with a 2-char key uses
        // key indices 0,1,0,1,0. The key must be non-empty whenever the input is non-empty.
        int j = 0;
        for (int i = 0; i < encoded.length; i++) {
            encoded[i] = (char) (encoded[i] ^ key[j]);
            j = j + 1;
            if (j >= key.length) {
                j = 0;
            }
        }
        // Returns the same array it was given, now overwritten in place.
        return encoded;
    }

    @Override
    public PostingAttachedFileViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.posting_attached_file_item, parent, false);
        // Both listeners below capture this holder and read its adapter position at click time, so
        // they follow the item after others shift.
        final PostingAttachedFileViewHoler holder = new PostingAttachedFileViewHoler(v);

        v.findViewById(R.id.attached_file_thumbnail_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreviewFragment fragment = new PreviewFragment();
                Bundle arg = new Bundle();
                String s;

                if ((s = previewArgKeys[0]) == null) {
                    char[] encoded = "".toCharArray();
                    s = new String(xorDecode(encoded, new char[0])).intern();
                    previewArgKeys[0] = s;
                }

                // Passes the fragment's whole list, so the preview can start at the tapped
                // attachment within all of them.
                arg.putSerializable(s, mPostingFragment.mAttachedFileList);
                if ((s = previewArgKeys[1]) == null) {
                    char[] encoded = "".toCharArray();
                    s = new String(xorDecode(encoded, new char[0])).intern();
                    previewArgKeys[1] = s;
                }

                arg.putInt(s, holder.getAdapterPosition());
                fragment.setArguments(arg);
                // Replaces what community_container shows with the preview.
                mPostingFragment.getBaseActivityManager().replaceFragment(R.id.community_container, fragment);
            }
        });

        v.findViewById(R.id.attached_file_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal goes through the fragment, which owns the list this adapter reads.
                mPostingFragment.unsetAttachedFile(holder.getAdapterPosition());
                mPostingFragment.usabilityLog(UserEventLog.InteractionObjectID.COMM_POSTING_FRAGMENT_ATTACHMENT_DELETE);
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(final PostingAttachedFileViewHoler holder, int i) {
        final int position = i;
        // i indexes straight into the fragment's list, the same list getItemCount sizes, so the
        // two stay in step.
        final AttachmentFile attachedFile = mPostingFragment.mAttachedFileList.get(i);
        if (attachedFile.type == AttachmentFile.TYPE_IMAGE) {
            String prefix;
            if ((prefix = decodedStrings[0]) == null) {
                char[] encoded = "".toCharArray();
                prefix = new String(xorDecode(encoded, new char[0])).intern();
                decodedStrings[0] = prefix;
            }
            // Paths with this prefix are loaded by Picasso, rotated by the stored orientation,
            // with memory cache reads and writes both off, so each bind decodes afresh.
            if (attachedFile.path.startsWith(prefix)) {
                Picasso.with(mActivity).load(attachedFile.path)
                        .rotate(attachedFile.orientation)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .fit()
                        .centerCrop()
                        .into(holder.thumbnailImage);
            } else {
                String suffix;
                if ((suffix = decodedStrings[1]) == null) {
                    char[] encoded = "".toCharArray();
                    suffix = new String(xorDecode(encoded, new char[0])).intern();
                    decodedStrings[1] = suffix;
                }
                // Other image paths use a MediaStore thumbnail cached under the path plus a
                // suffix.
                final String key = attachedFile.path + suffix;
                ImageCache imageCache = ImageCache.getInstance(mActivity);
                Bitmap bitmap = imageCache.getImageFromCache(key);
                // Calling getClass on a null bitmap throws, so a cache miss lands in the catch
                // block and a hit falls through to setImageBitmap below.
                try {
                    bitmap.getClass();
                } catch (NullPointerException e) {
                    // On a miss, a worker thread fetches the MINI_KIND thumbnail by media id,
                    // rotates it and caches it under the same key. It then hands the bitmap to the
                    // UI thread, because view changes must happen there.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(mActivity.getContentResolver(),
                                    mPostingFragment.mAttachedFileList.get(position).id, MediaStore.Images.Thumbnails.MINI_KIND, null);
                            bitmap = BitmapUtil.rotate(bitmap, attachedFile.orientation);
                            final Bitmap thumbnail = bitmap;
                            ImageCache.getInstance(mActivity).addImageToCache(key, bitmap);

                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    holder.thumbnailImage.setImageBitmap(thumbnail);
                                }
                            });
                        }
                    }.start();

                    // The icon is hidden now and the method returns early; the thumbnail arrives
                    // later from the thread.
                    holder.thumbnailIcon.setVisibility(View.GONE);
                    return;
                }
                holder.thumbnailImage.setImageBitmap(bitmap);
            }
            holder.thumbnailIcon.setVisibility(View.GONE);
        } else if (attachedFile.type == AttachmentFile.TYPE_VIDEO) {
            String prefix;
            if ((prefix = decodedStrings[0]) == null) {
                char[] encoded = "".toCharArray();
                prefix = new String(xorDecode(encoded, new char[0])).intern();
                decodedStrings[0] = prefix;
            }
            // For video paths with the prefix, the cache is checked first, and a miss builds a
            // frame on a worker thread.
            if (attachedFile.path.startsWith(prefix)) {
                String suffix;
                if ((suffix = decodedStrings[1]) == null) {
                    char[] encoded = "".toCharArray();
                    suffix = new String(xorDecode(encoded, new char[0])).intern();
                    decodedStrings[1] = suffix;
                }
                final String key = attachedFile.path + suffix;
                ImageCache imageCache = ImageCache.getInstance(mActivity);
                Bitmap bitmap = imageCache.getImageFromCache(key);
                try {
                    bitmap.getClass();
                } catch (NullPointerException e) {
                    new Thread() {
                        @Override
                        public void run() {
                            Bitmap bitmap = BitmapUtil.createVideoThumbnail(attachedFile.path);
                            final Bitmap thumbnail = bitmap;
                            String storeSuffix;
                            if ((storeSuffix = videoCacheKeySuffix[0]) == null) {
                                char[] encoded = "".toCharArray();
                                storeSuffix = new String(xorDecode(encoded, new char[0])).intern();
                                videoCacheKeySuffix[0] = storeSuffix;
                            }
                            // Stored under the path plus videoCacheKeySuffix, not under the lookup
                            // key built above.
                            ImageCache.getInstance(mActivity).addImageToCache(attachedFile.path + storeSuffix, bitmap);

                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    holder.thumbnailImage.setImageBitmap(thumbnail);
                                }
                            });
                        }
                    }.start();

                    // Video items show the play icon whether the frame is cached, still loading or
                    // built without caching below.
                    holder.thumbnailIcon.setImageResource(R.drawable.attach_ic_video_play);
                    holder.thumbnailIcon.setVisibility(View.VISIBLE);
                    return;
                }
                holder.thumbnailImage.setImageBitmap(bitmap);
            } else {
                // Paths without the prefix get a frame from ThumbnailUtils on a worker thread on
                // every bind, with nothing cached.
                new Thread() {
                    @Override
                    public void run() {
                        final Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(attachedFile.path,
                            MediaStore.Video.Thumbnails.MINI_KIND);

                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                holder.thumbnailImage.setImageBitmap(thumbnail);
                            }
                        });
                    }
                }.start();
            }

            holder.thumbnailIcon.setImageResource(R.drawable.attach_ic_video_play);
            holder.thumbnailIcon.setVisibility(View.VISIBLE);
        } else if (attachedFile.type == AttachmentFile.TYPE_AUDIO) {
            // Audio items resolve a Uri for the file; when none is found, they fall back to a
            // fixed background and play icon.
            Uri uri = FileUtil.getAudioUriFromFile(mActivity, attachedFile.path);
            try {
                uri.getClass();
            } catch (NullPointerException e) {
                holder.thumbnailImage.setImageResource(R.drawable.attach_thumbnail_bg_audio);
                holder.thumbnailIcon.setImageResource(R.drawable.attach_ic_audio_play);
                holder.thumbnailIcon.setVisibility(View.VISIBLE);
                return;
            }
            String logPrefix;
            if ((logPrefix = decodedStrings[2]) == null) {
                char[] encoded = "".toCharArray();
                logPrefix = new String(xorDecode(encoded, new char[0])).intern();
                decodedStrings[2] = logPrefix;
            }
            // Logs both the full Uri and its path under the same prefix.
            Log.debug(this, logPrefix + uri.toString());
            Log.debug(this, logPrefix + uri.getPath());
            // Loads the thumbnail directly from the audio Uri on the UI thread.
            holder.thumbnailImage.setImageURI(uri);

            holder.thumbnailIcon.setImageResource(R.drawable.attach_ic_audio_play);
            holder.thumbnailIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Sized from the same list that onBindViewHolder indexes.
        return mPostingFragment.mAttachedFileList.size();
    }
}
