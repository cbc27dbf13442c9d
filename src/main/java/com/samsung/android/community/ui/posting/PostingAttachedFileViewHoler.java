/*
 * Holds the three image views of one attachment row, found once by id so binding skips repeated
 * lookups.
 */
package com.samsung.android.community.ui.posting;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.samsung.android.community.R;

public class PostingAttachedFileViewHoler extends RecyclerView.ViewHolder {

    public ImageView thumbnailImage;
    public ImageView thumbnailIcon;
    public ImageView deleteImage;

    public PostingAttachedFileViewHoler(View v) {
        super(v);
        // The adapter attaches its preview and delete click listeners to these same views by id.
        thumbnailImage = (ImageView)v.findViewById(R.id.attached_file_thumbnail_image);
        thumbnailIcon = (ImageView)v.findViewById(R.id.attached_file_thumbnail_icon);
        deleteImage = (ImageView)v.findViewById(R.id.attached_file_delete);
    }
}
