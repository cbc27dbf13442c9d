/*
 * Runs off the UI thread to turn a picked image into a post attachment. It queries the content URI
 * for three columns, reads the image's bounds and decodes a subsampled bitmap sized against half
 * the screen, then writes it as a JPEG into the resize directory. It then adds it to the
 * attachment list it shares with the posting fragment, unless a duplicate, total-size or count
 * rule rejects it. Last, it posts the outcome to the UI thread: a message string on error or null
 * on success. It also re-enables the checkbox the caller passed in.
 */
package com.samsung.android.community.ui.posting;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;

import com.samsung.android.community.R;
import com.samsung.android.voc.beta.common.ui.attach.AttachmentFile;
import com.samsung.android.voc.beta.common.ui.attach.AttachmentFileList;
import com.samsung.android.voc.beta.common.util.FileUtil;
import com.samsung.android.voc.beta.common.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFileCompressionThread implements Runnable {
    /**
     * Cache shared by all instances, holding indices 0 to 8; decodeString fills each slot the
     * first time it is asked for.
     */
    public static final String[] DECODED_STRINGS = new String[9];
    Uri mUri;
    private PostingFragment mPostingFragment;
    private CheckBox mCheckBox;
    private AttachmentFileList mAttachedFileList;
    private String mResizeDirectory;

    public ImageFileCompressionThread(PostingFragment postingFragment, CheckBox checkbox,
            AttachmentFileList attachedFileList, String path, Uri uri) {
        this.mPostingFragment = postingFragment;
        this.mCheckBox = checkbox;
        this.mAttachedFileList = attachedFileList;
        this.mResizeDirectory = path;
        this.mUri = uri;
    }

    /**
     * XORs each character in place with the key, cycling through the key from its start again
     * whenever it runs out, and returns the same array it was given.
     */
    static char[] xorChars(char[] text, char[] key) {
        int keyIndex = 0;
        for (int i = 0; i < text.length; i++) {
            text[i] = (char) (key[keyIndex] ^ text[i]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return text;
    }

    // Decodes an obfuscated string once and caches it by index
    private static String decodeString(int index, String encoded, char[] key) {
        String value = DECODED_STRINGS[index];
        if (value == null) {
            value = new String(xorChars(encoded.toCharArray(), key)).intern();
            DECODED_STRINGS[index] = value;
        }
        return value;
    }

    @Override
    public void run() {
        Cursor cursor = null;

        long imageId = 0;
        int orientation = 0;
        String originalFilePath = null;
        String[] projection = new String[] {decodeString(0, "", new char[]{}), decodeString(1, "", new char[]{}),
                decodeString(2, "", new char[]{})};
        // getActivity returns null once the fragment is detached, so the work stops before it
        // touches the content resolver.
        if (this.mPostingFragment.getActivity() == null) {
            return;
        }
        cursor = this.mPostingFragment.getActivity().getContentResolver().query(this.mUri, projection, null, null, null);
        try {
            if (cursor != null) {
                // Only the first row is read; the id is read as a long, the orientation as an int
                // and the file path as a string, by column index.
                cursor.moveToFirst();
                imageId = cursor.getLong(cursor.getColumnIndex(decodeString(0, "", new char[]{})));
                orientation = cursor.getInt(cursor.getColumnIndex(decodeString(1, "", new char[]{})));
                originalFilePath = cursor.getString(cursor.getColumnIndex(decodeString(2, "", new char[]{})));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        Point screenSize = new Point();
        this.mPostingFragment.getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight, without allocating pixels, so the
        // subsampling factor can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(originalFilePath, options);
        int minOriginal = Math.min(options.outWidth, options.outHeight);
        int maxOriginal = Math.max(options.outWidth, options.outHeight);

        Log.debug(this, new StringBuilder().append(decodeString(3, "", new char[]{})).append(minOriginal).toString());
        Log.debug(this, new StringBuilder().append(decodeString(4, "", new char[]{})).append(maxOriginal).toString());
        // Compares the short side with half the screen width and the long side with half the
        // screen height, and keeps the larger ratio. For example, with a 1080x1920 screen and a
        // 3000x4000 image, 3000/540 = 5 and 4000/960 = 4, so scale is 5.
        int scale = Math.max(minOriginal / (screenSize.x / 2), maxOriginal / (screenSize.y / 2));

        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        // Second pass: the decoder skips pixels by the factor chosen above and returns null if the
        // file cannot be decoded.
        Bitmap original = BitmapFactory.decodeFile(originalFilePath, options);
        if (original == null) {
            Log.warning(this, decodeString(5, "", new char[]{}));
        }
        File resizeDirectory = new File(this.mResizeDirectory);
        if ((resizeDirectory != null) && (!resizeDirectory.exists()))
            resizeDirectory.mkdir();
        String resizeFilePath = null;
        String msg = null;
        // A null bitmap leaves the name null, which skips writing and adding and leads to the
        // unsupported-format message below.
        String originalFileName = original == null ? null : FileUtil.getFileName(originalFilePath);
        if (originalFileName != null) {
            // The copy's name is the original file name, then the indexed string, then the image
            // id, then another indexed string, so two images with the same name and different ids
            // get separate copies.
            resizeFilePath = new StringBuilder().append(this.mResizeDirectory).append(originalFileName)
                    .append(decodeString(6, "", new char[]{})).append(imageId)
                    .append(decodeString(7, "", new char[]{})).toString();
            Log.debug(this, new StringBuilder().append(decodeString(8, "", new char[]{})).append(resizeFilePath).toString());
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(resizeFilePath);
                // Writes the bitmap as a JPEG at quality 85; write errors are only logged, and the
                // checks below still run on whatever file exists.
                original.compress(Bitmap.CompressFormat.JPEG, 85, fileOutputStream);
                fileOutputStream.close();
            } catch (FileNotFoundException e) {
                Log.warning(this, e);
            } catch (IOException e) {
                Log.warning(this, e);
            }

            // Checked again because the fragment can detach while the file was being written, and
            // getString below needs it attached.
            if (this.mPostingFragment.getActivity() == null) {
                return;
            }
            File file = new File(resizeFilePath);
            long sizeKB = file.length() / 1024L;
            // The checks run in order, and only the first failing one sets msg. A duplicate path
            // is rejected first. Next comes the total size: 25600 KB, which is 25 MB, so 25000 KB
            // already attached plus a 700 KB copy gives 25700 and is rejected. Last, a list that
            // already holds 10 files is rejected.
            if (this.mAttachedFileList.contains(originalFilePath)) {
                msg = this.mPostingFragment.getString(R.string.community_attachment_error_file_exist);
            } else if (sizeKB + this.mAttachedFileList.fileSize() > 25600L) {
                msg = String.format(this.mPostingFragment.getString(R.string.community_attachment_error_file_size),
                        25, this.mPostingFragment.getString(R.string.unit_mb));
            } else if (this.mAttachedFileList.size() >= 10) {
                msg = String.format(this.mPostingFragment.getString(R.string.community_attachment_error_file_number),
                        10);
            } else {
                AttachmentFile att = new AttachmentFile();
                att.id = imageId;
                att.orientation = orientation;
                att.type = AttachmentFile.TYPE_IMAGE;
                att.path = originalFilePath;
                att.resizePath = resizeFilePath;
                att.width = original.getWidth();
                att.height = original.getHeight();
                // Sizes are stored in whole kilobytes by integer division, so a 1536000-byte file
                // records 1500.
                if (resizeFilePath != null)
                    att.size = (int) new File(resizeFilePath).length() / 1024;
                else
                    att.size = (int) new File(originalFilePath).length() / 1024;
                this.mAttachedFileList.add(att);
            }
        }
        // This runs when decoding failed or no file name was obtained.
        if (originalFileName == null) {
            msg = this.mPostingFragment
                    .getString(R.string.community_attachment_error_file_format_not_supported);
        }
        // Copied into a final local so the anonymous Runnable can capture it.
        final String finalMsg = msg;
        Activity activity = this.mPostingFragment.getActivity();
        if (activity == null) {
            return;
        }
        // The fragment's views and the checkbox are touched only on the UI thread, so the result
        // is handed over through the activity.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageFileCompressionThread.this.mPostingFragment.updateAttachedFileUI(finalMsg);
                if (ImageFileCompressionThread.this.mCheckBox != null) {
                    ImageFileCompressionThread.this.mCheckBox.setEnabled(true);
                    ImageFileCompressionThread.this.mCheckBox.setAlpha(1.0F);
                    // On error the box is unchecked, so the checkbox stays in step with the
                    // attachment list, which did not grow.
                    if (finalMsg != null) {
                        ImageFileCompressionThread.this.mCheckBox.setChecked(false);
                    } else {
                        // Created inside runOnUiThread, this Handler binds to the main looper, so
                        // the scroll to the bottom runs there 100 ms later, after the attachment
                        // list's UI has been updated.
                        new Handler() {
                            @Override
                            public void handleMessage(Message message) {
                                ImageFileCompressionThread.this.mPostingFragment.mScrollView.fullScroll(View.FOCUS_DOWN);
                            }
                        }
                                .sendEmptyMessageDelayed(0, 100L);
                    }
                }
            }
        });
    }
}
