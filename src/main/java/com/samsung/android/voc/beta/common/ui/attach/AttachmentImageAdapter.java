/*
 * Binds rows of a MediaStore file query to attachment grid items, each with a thumbnail, a
 * selection check box and a preview button. getMediaList produces the cursor, newView inflates one
 * row layout, and bindView fills it from the current cursor row. Thumbnails come from the shared
 * ImageCache or, on a miss, from a background thread that posts the result back to the UI thread.
 * Tapping a row whose file exists toggles its check box and reports the item to the selection
 * listener, while the check state on each bind mirrors membership in the attached file list.
 */
package com.samsung.android.voc.beta.common.ui.attach;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.android.voc.beta.common.R;
import com.samsung.android.voc.beta.common.image.cache.ImageCache;
import com.samsung.android.voc.beta.common.util.BitmapUtil;
import com.samsung.android.voc.beta.common.util.Log;

import java.io.File;

public class AttachmentImageAdapter extends CursorAdapter {
    /**
     * Shared lazy cache for slots 0 to 12, filled by decodedString or the constructor; it must be
     * declared before MEDIA_PROJECTION because static initializers run in source order.
     */
    public static final String[] decodedStrings = new String[13];
    // Lazily decoded strings of the preview click listener
    private static final String[] previewStrings = new String[3];
    // Lazily decoded strings of the item selection click listener
    private static final String[] selectStrings = new String[2];
    /**
     * Passed as the thumbnail kind argument to getThumbnail.
     */
    private static final int TYPE_IMAGE = 1;
    /**
     * Used as both the switch subject and its only case, so getMediaList always runs that query.
     */
    private static final int MEDIA_TYPE = 1;

    private final LayoutInflater mInflater;
    /**
     * Slots 1 to 4 name the columns bindView reads; if the projection lacks one, getColumnIndex
     * returns -1 and the read fails.
     */
    private static final String[] MEDIA_PROJECTION = new String[]{
            decodedString(decodedStrings, 1, "", new char[]{}), decodedString(decodedStrings, 2, "", new char[]{}),
            decodedString(decodedStrings, 3, "", new char[]{}), decodedString(decodedStrings, 11, "", new char[]{}),
            decodedString(decodedStrings, 12, "", new char[]{}),
            decodedString(decodedStrings, 4, "", new char[]{})
    };
    Activity mActivity;
    /**
     * Only consulted through contains(path) to restore each row's checked state.
     */
    private AttachmentFileList mAttachedFileList;
    private AttachmentItemsPopup.SelectionListener mSelectionListener;

    public AttachmentImageAdapter(Activity activity, AttachmentFileList imageFileList, AttachmentItemsPopup.SelectionListener selectionListener) {
        // Starts with no cursor and no auto-requery; the caller must supply one, for example from
        // getMediaList, through the CursorAdapter cursor methods.
        super(activity, null, false);

        this.mActivity = activity;
        mAttachedFileList = imageFileList;
        mSelectionListener = selectionListener;

        // Slot 0 is decoded inline here with the same effect as decodedString, and the result
        // names the system service that supplies the inflater.
        if (AttachmentImageAdapter.decodedStrings[0] == null) {
            char[] chars = "".toCharArray();
            chars = AttachmentImageAdapter.decode(chars, new char[]{});
            AttachmentImageAdapter.decodedStrings[0] = new String(chars).intern();
        }
        mInflater = ((LayoutInflater) activity.getSystemService(decodedStrings[0]));
    }

    // XOR-decodes the characters with the repeating key
    static char[] decode(char[] enc, char[] key) {
        final int ENC_LEN = enc.length;
        final int KEY_LEN = key.length;

        for (int k = 0; k < ENC_LEN; k++) {
            enc[k] ^= key[k % KEY_LEN];
        }
        return enc;
    }

    // Returns the cached string at the index, decoding it on first use
    static String decodedString(String[] cache, int index, String encoded, char[] key) {
        if (cache[index] == null) {
            cache[index] = new String(decode(encoded.toCharArray(), key)).intern();
        }
        return cache[index];
    }

    /**
     * orderSuffix is appended as text to the sort-order string, e.g. 50 adds "50"; the caller owns
     * and must close the returned cursor, which may be null.
     */
    Cursor getMediaList(Context context, int orderSuffix) {
        Cursor cursor = null;
        switch (MEDIA_TYPE) {
            case MEDIA_TYPE:
                cursor = context.getContentResolver().query(MediaStore.Files.getContentUri(decodedString(decodedStrings, 8, "", new char[]{})),
                        MEDIA_PROJECTION, decodedString(decodedStrings, 9, "", new char[]{}), null,
                        decodedString(decodedStrings, 10, "", new char[]{}) + orderSuffix);
                break;
        }
        return cursor;
    }

    @Override
    public void bindView(final View view, Context context, Cursor cursor) {
        try {
            // The AssertionError is caught at the end of this method, so a row of another view
            // type is only logged and left unbound.
            if (!(view instanceof RelativeLayout)) {
                throw new AssertionError(decodedString(decodedStrings, 7, "", new char[]{}) + view);
            }

            final long id = cursor.getLong(cursor.getColumnIndex(decodedString(decodedStrings, 1, "", new char[]{})));
            final String path = cursor.getString(cursor.getColumnIndex(decodedString(decodedStrings, 2, "", new char[]{})));
            final String mime = cursor.getString(cursor.getColumnIndex(decodedString(decodedStrings, 3, "", new char[]{})));
            final int orientation = cursor.getInt(cursor.getColumnIndex(decodedString(decodedStrings, 4, "", new char[]{})));

            final ImageView imageView = (ImageView) view.findViewById(R.id.common_attach_image);
            // The tag lets the async thumbnail callback detect that a recycled row now shows a
            // different path.
            imageView.setTag(path); // the image this row shows now
            ImageButton preview = (ImageButton) view.findViewById(R.id.common_attach_preview);
            // The preview intent's data is slot 0 of previewStrings prefixed to the file path,
            // with the action and type from slots 1 and 2.
            preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse(decodedString(previewStrings, 0, "", new char[]{}) + path);
                    Intent intent = new Intent(decodedString(previewStrings, 1, "", new char[]{}));
                    intent.setDataAndType(uri, decodedString(previewStrings, 2, "", new char[]{}));
                    mActivity.startActivity(intent);
                }
            });

            File file = new File(path);
            // The selection listener is attached only when the file exists on disk.
            if (file.exists()) {
                RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.common_attach_item);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox checkBox = (CheckBox) view.findViewById(R.id.common_attach_check);
                        if (mSelectionListener == null) {
                            return;
                        }

                        // A disabled check box makes the tap do nothing; otherwise the item URI is
                        // the images content URI with the row id appended.
                        if (checkBox.isEnabled()) {
                            Uri uri = ContentUris.withAppendedId(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                            String name = "";
                            // The display name stays empty unless the scheme matches, the query
                            // returns at least one row and the read succeeds; the cursor is closed
                            // in every case it was opened.
                            if (uri != null && decodedString(selectStrings, 0, "", new char[]{}).equals(uri.getScheme())) {
                                Cursor cursor = mActivity.getContentResolver().query(uri,
                                        new String[]{decodedString(selectStrings, 1, "", new char[]{})}, null, null, null);
                                if (cursor != null && cursor.getCount() > 0) {
                                    try {
                                        if (cursor.moveToFirst()) {
                                            name = cursor.getString(cursor.getColumnIndex(decodedString(selectStrings, 1, "", new char[]{})));
                                        }
                                    } catch (Exception e) {
                                        Log.error(this, e);
                                    } finally {
                                        cursor.close();
                                    }
                                }
                            }

                            // The box is flipped before the listener is told, so listeners see the
                            // new checked state.
                            if (checkBox.isChecked()) {
                                checkBox.setChecked(false);
                                mSelectionListener.onItemsUnselected(checkBox, uri, name);

                            } else {
                                checkBox.setChecked(true);
                                mSelectionListener.onItemsSelected(checkBox, uri, name);
                            }
                        }
                    }
                });
            }
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.common_attach_check);

            ImageButton preview1 = (ImageButton) view.findViewById(R.id.common_attach_preview);
            // Set on every bind, so recycled rows never keep a previous item's check state.
            checkBox.setChecked(mAttachedFileList.contains(path));

            // No thumbnail is loaded for rows with a null or empty mime type.
            if (mime == null) {
                return;
            }
            if (TextUtils.isEmpty(mime)) {
                return;
            }
            if (mime.startsWith(decodedString(decodedStrings, 5, "", new char[]{}))) {
                // Cache keys are the path plus the slot 6 suffix, so the same path always maps to
                // the same entry.
                String cacheKey = path + decodedString(decodedStrings, 6, "", new char[]{});
                Bitmap bitmap = ImageCache.getInstance(mActivity).getImageFromCache(cacheKey);
                // A cached bitmap is used only while the file still exists; otherwise the
                // thumbnail is reloaded.
                if (bitmap != null && new File(path).exists()) {
                    imageView.setImageBitmap(bitmap);
                    checkBox.setVisibility(View.VISIBLE);
                    preview1.setVisibility(View.VISIBLE);
                } else {
                    final String cacheImageKey = cacheKey;
                    // A new thread per cache miss keeps the blocking thumbnail query off the UI
                    // thread.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(
                                    mActivity.getContentResolver(), id, TYPE_IMAGE, null);
                            // Rotated by the cursor's orientation column before caching, so cache
                            // hits need no further rotation.
                            bitmap = BitmapUtil.rotate(bitmap, orientation);

                            if (bitmap != null) {
                                ImageCache.getInstance(mActivity).addImageToCache(cacheImageKey, bitmap);
                            }

                            final Bitmap rotatedBitmap = bitmap;

                            // View changes must happen on the UI thread; the check box and preview
                            // button become visible only after a thumbnail is set.
                            mActivity.runOnUiThread( new Runnable() {
                                @Override
                                public void run() {
                                    // Drops the result when the row was rebound to another path
                                    // while loading.
                                    if (!path.equals(imageView.getTag())) {
                                        return; // the row shows another image by now
                                    }
                                    if (new File(path).exists()) {
                                        imageView.setImageBitmap(rotatedBitmap);
                                        checkBox.setVisibility(View.VISIBLE);
                                        preview1.setVisibility(View.VISIBLE);
                                    } else {
                                        imageView.setImageResource(R.drawable.image_not_found);
                                    }
                                }
                            });
                        }
                    }.start();

                }
            }
        } catch (AssertionError e) {
            e.printStackTrace();
        }

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false so the adapter view can attach the row itself; the cast requires a
        // RelativeLayout root, which bindView also checks.
        RelativeLayout layout = (RelativeLayout) mInflater.inflate(
                R.layout.common_attachment_image, parent, false);
        return layout;
    }

}
