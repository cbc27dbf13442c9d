/*
 * Builds and transforms preview bitmaps: video frames and embedded audio artwork through
 * MediaMetadataRetriever, RenderScript blur, decoding from a content URI or file path, and
 * rotation. Six lazily decoded strings share one static array: slots 0 to 4 are the extensions
 * getBitmapFromFilePath compares against, and slot 5 is the tag rotate logs with. The four loaders
 * return null on failure rather than throwing, so callers must check the result.
 */
package com.samsung.android.voc.beta.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class BitmapUtil {


    /**
     * Each slot is filled on first use and reused afterwards; getBitmapFromFilePath fills only the
     * slots its comparison chain reaches.
     */
    public static final String[] supportedExtensions = new String[6];

    public BitmapUtil() {
    }

    public static Bitmap createVideoThumbnail(String filePath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            // setDataSource rejects bad paths with IllegalArgumentException; that and any other
            // runtime failure are swallowed, leaving bitmap null.
            retriever.setDataSource(filePath, new HashMap());
            // A negative time lets the retriever return any frame it considers representative, not
            // one at a set position.
            bitmap = retriever.getFrameAtTime(-1L);
        } catch (IllegalArgumentException e) {
            ;
        } catch (RuntimeException e) {
            ;
        } finally {
            try {
                // Runs on every path to free the native retriever; failures while releasing are
                // ignored.
                retriever.release();
            } catch (RuntimeException | java.io.IOException e) {
                ;
            }

        }

        return bitmap;
    }

    public static Bitmap createMp3Thumbnail(String filePath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            retriever.setDataSource(filePath, new HashMap());
            byte[] data = retriever.getEmbeddedPicture();
            try {
                // Files without embedded artwork give null data; the early return still runs the
                // finally block, so the retriever is released and null comes back.
                data.getClass();
            }catch (NullPointerException e){
                return bitmap;
            }
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IllegalArgumentException e) {
            ;
        } catch (RuntimeException e) {
            ;
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException | java.io.IOException e) {
                ;
            }

        }

        return bitmap;
    }

    public static Bitmap blur(Context context, Bitmap src, int radius) {

        // The output is a mutable copy of src, so the input bitmap stays unblurred; a null src
        // throws here.
        Bitmap dst = src.copy(src.getConfig(), true);
        RenderScript rs = RenderScript.create(context);
        Allocation allocIn = Allocation.createFromBitmap(rs, src, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        Allocation allocOut = Allocation.createTyped(rs, allocIn.getType());
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        // ScriptIntrinsicBlur accepts radii above 0 and up to 25; setRadius throws for values
        // outside that range.
        blurScript.setRadius(radius);
        blurScript.setInput(allocIn);
        blurScript.forEach(allocOut);
        // forEach must run before copyTo so that dst receives the blurred pixels.
        allocOut.copyTo(dst);
        blurScript.destroy();
        allocIn.destroy();
        allocOut.destroy();
        rs.destroy();
        return dst;
    }

    public static Bitmap blur(Context context, int resId, int radius) {
        Resources resources = context.getResources();
        Bitmap src = BitmapFactory.decodeResource(resources, resId);
        return blur(context, src, radius);
    }

    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        Bitmap bitmap = null;
        try {
            // Dereferences context so that a null context returns null before any resolver lookup.
            context.getClass();
        }catch (NullPointerException e){
            return bitmap;
        }
        ContentResolver cr = context.getContentResolver();

        try {
            // Every failure, including a missing file, is printed and leaves bitmap null.
            bitmap = MediaStore.Images.Media.getBitmap(cr, uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public static Bitmap getBitmapFromFilePath(Context context, String filePath) {
        Bitmap bitmap = null;
        String extension = FileUtil.getFileExtension(filePath);
        String candidate = supportedExtensions[0];
        if (candidate==null){
            char[] param = "".toCharArray();
            char[] key = new char[]{};
            candidate= new String(xorDecode(param, key)).intern();
            supportedExtensions[0] = candidate;
        }
        // An extension matching slot 0 gets a full-screen video thumbnail instead of an image
        // decode.
        if (candidate.equalsIgnoreCase(extension)) {
            bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
        } else {
            candidate = supportedExtensions[1];
            if (candidate==null){
                char[] param =  "".toCharArray();
                char[] key = new char[]{};
                candidate = new String(xorDecode(param, key)).intern();
                supportedExtensions[1] = candidate;
            }
            // Slots 1 to 4 are tried in turn; a slot is decoded only if all earlier ones missed,
            // and no match at all returns null.
            if (!candidate.equalsIgnoreCase(extension)) {
                candidate = supportedExtensions[2];
                if (candidate==null){
                    char[] param =  "".toCharArray();
                    char[] key = new char[]{};
                    candidate = new String(xorDecode(param, key)).intern();
                    supportedExtensions[2] = candidate;
                }
                if (!candidate.equalsIgnoreCase(extension)) {
                    candidate = supportedExtensions[3];
                    if (candidate==null){
                        char[] param = "".toCharArray();
                        char[] key =new char[]{};
                        candidate= new String(xorDecode(param, key)).intern();
                        supportedExtensions[3] = candidate;

                    }
                    if (!candidate.equalsIgnoreCase(extension)) {
                        candidate = supportedExtensions[4];
                        if (candidate==null){
                            char[] param = "".toCharArray();
                            char[] key = new char[]{};
                            candidate = new String(xorDecode(param, key)).intern();
                            supportedExtensions[4] = candidate;
                        }

                        if (!candidate.equalsIgnoreCase(extension)){
                            return null;
                        }
                    }
                }
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at one eighth of each dimension, so a 4000x3000 image becomes 500x375 and
            // needs about 1/64 of the memory.
            options.inSampleSize = 8;
            bitmap = BitmapFactory.decodeFile(filePath, options);
            if (bitmap != null) {
                // Rescales to the outWidth and outHeight set by the decode; a failed decode skips
                // this and returns null.
                bitmap = Bitmap.createScaledBitmap(bitmap, options.outWidth, options.outHeight, true);
            }
        }

        return bitmap;
    }

    // XORs the buffer in place with the repeating key
    static char[] xorDecode(char[] buf, char[] key) {
        int pos = 0;
        for (int i = 0; i < buf.length; i++) {
            buf[i] ^= key[pos++];
            if (pos >= key.length) {
                pos = 0;
            }
        }
        return buf;
    }

    public static Bitmap rotate(Bitmap source, int degree) {
        // A degree of 0 returns source untouched, with no null check and no allocation.
        if (degree != 0) {
            try {
                // A null source with a non-zero degree returns null here.
                source.getClass();
            }catch (NullPointerException e){
                return source;
            }
            Matrix mat = new Matrix();
            // Rotating about the centre keeps the image centred; createBitmap sizes the result to
            // the rotated bounds, so 90 degrees on 400x300 gives 300x400.
            mat.setRotate(degree, (float) source.getWidth() / 2.0F, (float) source.getHeight() / 2.0F);

            try {
                Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), mat, true);
                // createBitmap can hand back source itself; only a distinct new bitmap causes
                // recycling, after which the caller's old reference can no longer be drawn.
                if (source != rotatedBitmap) {
                    source.recycle();
                    source = rotatedBitmap;
                }
            } catch (OutOfMemoryError e) {
                // On OutOfMemoryError the warning is logged under the slot-5 tag and the unrotated
                // source is returned.
                String tag = supportedExtensions[5];
                if (tag==null){
                    char[] param = "".toCharArray();
                    char[] key = new char[]{};
                    tag = new String(xorDecode(param, key)).intern();
                    supportedExtensions[5] = tag;
                }
                Log.warning(tag, e);
            }
        }

        return source;
    }
}
