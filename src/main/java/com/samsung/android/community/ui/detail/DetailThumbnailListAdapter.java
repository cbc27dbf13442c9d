/*
 * Lists a post's attached files as thumbnail rows and opens a preview screen when one is tapped.
 * getCount and getItem read the list given to the constructor, and getView inflates a row per
 * position, filling it by attachment type: a cached or background-loaded video frame, a
 * Picasso-loaded image, or a fixed audio background. Every tap handler calls launchPreviewFragment
 * with the row position, which hands the whole list and that index to a PreviewFragment. Bundle
 * keys, the inflater service name and log texts come from cachedString, which fills a shared
 * static array on first use.
 */
package com.samsung.android.community.ui.detail;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.android.community.R;
import com.samsung.android.community.network.model.community.WebFileVO;
import com.samsung.android.community.ui.CommunityBaseFragment;
import com.samsung.android.voc.beta.common.image.cache.ImageCache;
import com.samsung.android.voc.beta.common.ui.BaseActivityManager;
import com.samsung.android.voc.beta.common.ui.BaseFragment;
import com.samsung.android.voc.beta.common.ui.attach.AttachmentFile;
import com.samsung.android.voc.beta.common.ui.attach.AttachmentFileList;
import com.samsung.android.voc.beta.common.ui.viewer.PreviewFragment;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.UserEventLog;
import com.samsung.android.voc.beta.common.util.VideoThumbnailLoadTask;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DetailThumbnailListAdapter extends ArrayAdapter<WebFileVO> {
    /* Decoded strings, filled lazily by index. */
    public static final String[] STRINGS = new String[10];
    CommunityBaseFragment mBaseFragment;
    private ArrayList<WebFileVO> mWebFileVOList;

    public DetailThumbnailListAdapter(BaseFragment fragment, int resource, ArrayList<WebFileVO> webFileVOList) {
        // No objects go to the superclass, so its own storage stays empty and getCount and getItem
        // are overridden to read mWebFileVOList.
        super(fragment.getContext(), resource);
        // The fragment must be a CommunityBaseFragment, or this cast throws ClassCastException.
        this.mBaseFragment = (CommunityBaseFragment) fragment;
        // The list is kept by reference, so later changes by the caller show up in getCount and
        // getItem.
        this.mWebFileVOList = webFileVOList;
    }

    final void launchPreviewFragment(int position) {
        // Every attachment is converted, not just the tapped one, so the preview holds all of them
        // and starts at the given position.
        AttachmentFileList attachmentFileList = new AttachmentFileList();
        for (WebFileVO webFileVO : this.mWebFileVOList) {
            attachmentFileList.add(webFileVO.toAttachedFile());
        }
        PreviewFragment fragment = new PreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(cachedString(7, "".toCharArray(), new char[]{}), attachmentFileList);
        bundle.putInt(cachedString(8, "".toCharArray(), new char[]{}), position);
        bundle.putBoolean(cachedString(9, "".toCharArray(), new char[]{}), false);
        fragment.setArguments(bundle);
        BaseActivityManager bam = this.mBaseFragment.getBaseActivityManager();
        // With no activity manager the method returns after building the fragment, leaving the
        // options menu as it was.
        if (bam == null) {
            return;
        }
        // The options menu is turned off before the preview replaces the content of
        // community_container.
        this.mBaseFragment.setHasOptionsMenu(false);
        bam.replaceFragment(R.id.community_container, fragment);
    }

    /**
     * XORs each char of data with the key chars in turn, wrapping the key index back to 0 at its
     * end, and writes the results into data itself. With 5 data chars and a 2-char key, key
     * indices run 0,1,0,1,0. An empty data array comes back unchanged without reading the key.
     */
    static char[] xorChars(char[] data, char[] key) {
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

    /**
     * On the first call for an index the string is built from xorChars, interned and stored; later
     * calls return the stored string and ignore data and key.
     */
    private static String cachedString(int index, char[] data, char[] key) {
        String s = STRINGS[index];
        if (s == null) {
            s = new String(xorChars(data, key)).intern();
            STRINGS[index] = s;
        }
        return s;
    }

    @Override
    public int getCount() {
        return this.mWebFileVOList.size();
    }

    @Override
    public WebFileVO getItem(int position) {
        return this.mWebFileVOList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every call inflates a new row from
        // detail_attached_image_view.
        View view = ((LayoutInflater) this.mBaseFragment.getContext().getSystemService(cachedString(0, "".toCharArray(), new char[]{}))).inflate(R.layout.detail_attached_image_view, parent, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.main_image);
        WebFileVO webFileVO = getItem(position);
        AttachmentFile attachmentFile = webFileVO.toAttachedFile();
        String path = attachmentFile.path;
        Log.debug(this, new StringBuilder().append(cachedString(1, "".toCharArray(), new char[]{})).append(path).toString());
        ImageView videoPlayIconImg = (ImageView) view.findViewById(R.id.main_detail_attached_play_icon);
        if (attachmentFile.type == AttachmentFile.TYPE_VIDEO) {
            videoPlayIconImg.setImageResource(R.drawable.galaxycare_ic_video_player);
            videoPlayIconImg.setVisibility(View.VISIBLE);
            // The position is copied into a final local so the anonymous listener can capture it.
            final int videoPosition = position;
            videoPlayIconImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DetailThumbnailListAdapter.this.launchPreviewFragment(videoPosition);
                    DetailThumbnailListAdapter.this.mBaseFragment.usabilityLog(UserEventLog.InteractionObjectID.COMM_DETAIL_FRAGMENT_THUMBNAIL);
                }
            });
            // The cache key is the path plus a fixed suffix; on a miss the row shows a placeholder
            // and VideoThumbnailLoadTask is started with the path and imageView.
            Bitmap videoThumb = ImageCache.getInstance(this.mBaseFragment.getActivity()).getImageFromCache(new StringBuilder().append(path).append(cachedString(2, "".toCharArray(), new char[]{})).toString());
            if (videoThumb == null) {
                imageView.setImageResource(R.drawable.bg_attach_audio_play);
                new VideoThumbnailLoadTask(path, imageView).execute(new Void[0]);
            } else {
                imageView.setImageBitmap(videoThumb);
            }
        } else if (attachmentFile.type == AttachmentFile.TYPE_IMAGE) {
            RelativeLayout customArea = (RelativeLayout) view.findViewById(R.id.customArea);
            RelativeLayout container = (RelativeLayout) view.findViewById(R.id.main_detail_attached_image_view_container);
            Log.debug(new StringBuilder()
                    .append(cachedString(3, "".toCharArray(), new char[]{})).append(position)
                    .append(cachedString(4, "".toCharArray(), new char[]{})).append(webFileVO.width)
                    .append(cachedString(5, "".toCharArray(), new char[]{})).append(webFileVO.height)
                    .append(cachedString(6, "".toCharArray(), new char[]{})).append(webFileVO.orientation)
                    .toString());
            // Null placeholders mean onBitmapLoaded skips placeholder cleanup and only reveals
            // this view and lets the container wrap it.
            DetailThumbnailImageView download = new DetailThumbnailImageView(this.mBaseFragment.getContext(), null, null, container);
            download.setScaleType(ImageView.ScaleType.FIT_CENTER);
            download.setAdjustViewBounds(true);
            final int imagePosition = position;
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DetailThumbnailListAdapter.this.launchPreviewFragment(imagePosition);
                    DetailThumbnailListAdapter.this.mBaseFragment.usabilityLog(UserEventLog.InteractionObjectID.COMM_DETAIL_FRAGMENT_THUMBNAIL);
                }
            });
            // The view is attached before the load starts, so the view tree keeps the target
            // referenced while Picasso works.
            customArea.addView(download);
            // A height of 0 keeps the aspect ratio: a 2048x1536 image becomes 512x384. The result
            // is then rotated by the stored orientation in degrees.
            Picasso.with(this.mBaseFragment.getContext()).load(path).resize(512, 0).rotate((float) webFileVO.orientation).into((com.squareup.picasso.Target) download);
        } else if (attachmentFile.type == AttachmentFile.TYPE_AUDIO) {
            videoPlayIconImg.setImageResource(R.drawable.galaxycare_ic_audio_player);
            videoPlayIconImg.setVisibility(View.VISIBLE);
            final int audioPosition = position;
            videoPlayIconImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DetailThumbnailListAdapter.this.launchPreviewFragment(audioPosition);
                    DetailThumbnailListAdapter.this.mBaseFragment.usabilityLog(UserEventLog.InteractionObjectID.COMM_DETAIL_FRAGMENT_THUMBNAIL);
                }
            });
            // Audio rows get a fixed background and no thumbnail load.
            imageView.setImageResource(R.drawable.bg_attach_audio_play);
        }
        final int itemPosition = position;
        // Tapping the main image opens the preview for every type, without the usability log that
        // icon taps and image taps send.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailThumbnailListAdapter.this.launchPreviewFragment(itemPosition);
            }
        });
        return view;
    }
}
