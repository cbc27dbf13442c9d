/*
 * Shows rows from a media content query as grid cells, each with a thumbnail, a checkbox and a
 * preview button. getMediaList builds the cursor, newView inflates a cell, and bindView reads id,
 * path, type and orientation from each row. For image rows bindView ticks the checkbox when the
 * item's path is in the attached list and starts an ImageLoadTask. That task takes a bitmap from
 * the shared LRU cache or decodes a downsampled one via getSampleSize and calculateInSampleSize,
 * rotates it by the row's orientation, and on the main thread shows it, fading it in when it was
 * freshly decoded. Several integer arguments are first stored into, then read back from,
 * XOR-masked long slots before use.
 */
package com.samsung.android.voc.beta.composer;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Interpolator;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.samsung.android.voc.beta.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class AttachmentImageAdapter extends CursorAdapter
{
    private static final String _TAG = AttachmentImageAdapter.class.getSimpleName();
    /**
     * Six projected columns; bindView reads positions 0, 2 and 5 through COL_ID, COL_TYPE and
     * COL_ORIENTATION, so reordering this array changes what those reads return.
     */
    private static final String[] MEDIA_PROJECTION = {new String(decodeChars("".toCharArray(), new char[]{})), new String(decodeChars("".toCharArray(), new char[]{})), new String(decodeChars("".toCharArray(), new char[]{})), new String(decodeChars("".toCharArray(), new char[]{})), new String(decodeChars("".toCharArray(), new char[]{})), new String(decodeChars("".toCharArray(), new char[]{}))

    };
    /**
     * getMediaList switches on this constant, so its MEDIA_TYPE case is the branch that runs.
     */
    private static final int MEDIA_TYPE = 1;
    /**
     * Edge length in pixels used as both requested width and height when choosing the sample size,
     * and as the size of the not-found placeholder.
     */
    private final int CONTENTS_THUMBNAIL_SIZE_PX = 359;
    private static final int COL_ID = 0;
    private static final int COL_TYPE = 2;
    private static final int COL_ORIENTATION = 5;
    private static final int TYPE_IMAGE = 1;
    private final LayoutInflater _inflater;
    /**
     * The caller's list object is stored as given, so paths it adds or removes later are seen on
     * the next bind through isAlreadyAttached.
     */
    private List<String> _attachedFilePathArrayList;
    /**
     * Set at the start of every bindView; isAlreadyAttached, the preview click and ImageLoadTask
     * all read it, so they rely on at least one bind having run.
     */
    private Context _context;
    public static final String[] stringCache = new String[18];
    /**
     * XORs each element of cypher in place with the key repeated cyclically; for a 5-char cypher
     * and a 2-char key the key indices are 0, 1, 0, 1, 0. The same array is returned, now changed.
     */
    static char[] decodeChars(char[] cypher, char[] key) {
    int keyIndex = 0;
    for (int i = 0; i < cypher.length; i ++) {
        cypher[i] = (char)(cypher[i] ^ key[keyIndex]);
        if (++keyIndex >= key.length) keyIndex = 0;
    }
    return cypher;
    }




    /**
     * Starts with a null cursor and no auto-requery, so the adapter shows no rows until a cursor
     * is supplied later.
     */
    public AttachmentImageAdapter(final Context context, final List<String> attachedFilePathArrayList) {
        super(context, null, false);
        this._inflater = (LayoutInflater)context.getSystemService(new String(decodeChars("".toCharArray(), new char[]{})));
        this._attachedFilePathArrayList = attachedFilePathArrayList;
    }

    /**
     * Returns the power-of-two divisor for decoding. It is 1 when the bitmap already fits;
     * otherwise it doubles until half the height or half the width, divided by it, is within the
     * request. Example: 4000 wide by 3000 high with 359 requested: halves are 2000 and 1500; at 1,
     * 2 and 4 neither half fits, and at 8 the height half gives 187, which is at most 359, so 8 is
     * returned and the decode is 500 by 375.
     */
    public static int calculateInSampleSize(final BitmapFactory.Options options, final int reqWidth, final int reqHeight) {
        // Values are packed two per long (low and high 32 bits) and kept XOR-masked in stateLong.
        long[] stateLong = new long[5];
        stateLong[4] = 7;
        // stateLong[0]: low half = requested width, high half = requested height
        long requested = stateLong[0];
        // A zero slot counts as never written and is read as it is; any other value is XORed with
        // the same constant, which undoes the mask applied when it was stored.
        requested = requested==0?requested:(requested^0xf824a20b35bea969L);
        stateLong[0] = ((requested>>>32)<<32)^(((long)reqWidth<<32)>>>32)^0xf824a20b35bea969L;
        requested = stateLong[0];
        requested = requested==0?requested:(requested^0xf824a20b35bea969L);
        stateLong[0] = (((requested<<32)>>>32)^((long)reqHeight << 32)^0xf824a20b35bea969L);
        // stateLong[1]: low half = bitmap height, high half = bitmap width
        long dimensions = stateLong[1];
        dimensions = dimensions==0?dimensions:(dimensions^0xf824a20b35bea969L);
        stateLong[1] = ((((long)options.outHeight<<32)>>>32)^(dimensions>>>32<<32)^0xf824a20b35bea969L);
        dimensions = stateLong[1];
        dimensions = dimensions==0?dimensions:(dimensions^0xf824a20b35bea969L);
        stateLong[1] = (((long)options.outWidth << 32)^(dimensions<<32>>>32)^0xf824a20b35bea969L);
        // stateLong[2]: low half = sample size
        long sample = stateLong[2];
        sample = sample==0?sample:(sample^0xf824a20b35bea969L);
        stateLong[2] = ((sample>>>32)<<32)^(((long)1<<32)>>>32)^0xf824a20b35bea969L;
        dimensions = stateLong[1];
        dimensions = dimensions==0?dimensions:(dimensions^0xf824a20b35bea969L);
        requested = stateLong[0];
        requested = requested==0?requested:(requested^0xf824a20b35bea969L);
        // Fast path: bitmap height is at most the requested height and bitmap width is at most the
        // requested width, so no downsampling is needed.
        if ((int)(dimensions<<32>>32) <= (int)(requested>>32)
                && (int)(dimensions>>32) <= (int)(requested<<32>>32)) {
            sample = stateLong[2];
            sample = sample==0?sample:(sample^0xf824a20b35bea969L);
            return (int)(sample<<32>>32);
        }
        // high half of stateLong[2] = half height, low half of stateLong[3] = half width
        sample = stateLong[2];
        sample = sample==0?sample:(sample^0xf824a20b35bea969L);
        // The low half, which is the current sample, is kept while the height is halved into the
        // high half.
        stateLong[2] = (sample<<32>>>32)^((long)((int)(dimensions<<32>>32) / 2)<<32)^0xf824a20b35bea969L;
        long halves = stateLong[3];
        halves = halves==0?halves:(halves^0xf824a20b35bea969L);
        stateLong[3] = (halves>>>32<<32)^(((long)((int)(dimensions>>32) / 2)<<32)>>>32)^0xf824a20b35bea969L;
        // Ends because each half divided by a growing sample eventually drops to or below the
        // request; either test alone is enough to stop.
        while (true) {
            sample = stateLong[2];
            sample = sample==0?sample:(sample^0xf824a20b35bea969L);
            if ((int)(sample>>32) / (int)(sample<<32>>32) <= (int)(requested>>32)) {
                break;
            }
            halves = stateLong[3];
            halves = halves==0?halves:(halves^0xf824a20b35bea969L);
            if ((int)(halves<<32>>32) / (int)(sample<<32>>32) <= (int)(requested<<32>>32)) {
                break;
            }
            // Doubles only the sample in the low half; the stored half height is left unchanged.
            stateLong[2] = (sample>>>32<<32)^(((long)((int)(sample<<32>>32) * 2)<<32)>>>32)^0xf824a20b35bea969L;
        }
        sample = stateLong[2];
        sample = sample==0?sample:(sample^0xf824a20b35bea969L);
        return (int)(sample<<32>>32);
    }

    /**
     * setFillAfter with fill enabled keeps the view fully opaque after the animation ends instead
     * of snapping back to its earlier alpha.
     */
    public static AlphaAnimation createFadeIn(final long duration, final Interpolator interpolator) {
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setFillEnabled(true);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setInterpolator(interpolator);
        return alphaAnimation;
    }


    /**
     * Returns whatever the resolver returns, possibly null, and the caller owns the cursor. The
     * limit is appended as a number to the end of the sort-order string, so a limit of 50 ends
     * that string with 50.
     */
    public static Cursor getMediaList(final Context context, final int limit) {
        Cursor cursor = null;
        switch (MEDIA_TYPE) {
            default: {

                break;
            }
            case MEDIA_TYPE: {
                final Uri contentUri = MediaStore.Files.getContentUri(new String(decodeChars("".toCharArray(), new char[]{})));
                final String selection = new String(decodeChars("".toCharArray(), new char[]{}));
                final ContentResolver contentResolver = context.getContentResolver();
                final String[] projection = MEDIA_PROJECTION;
                final StringBuilder sortOrder = new StringBuilder().append(new String(decodeChars("".toCharArray(), new char[]{})));
                long[] stateLong = new long[2];
                stateLong[1] = 1;
                long packed = stateLong[0];
                packed = packed==0?packed:(packed^0x5cfb2390325282c5L);
                stateLong[0] = ((packed>>>32)<<32)^(((long)limit<<32)>>>32)^0x5cfb2390325282c5L;
                packed = stateLong[0];
                packed = packed==0?packed:(packed^0x5cfb2390325282c5L);
                cursor = contentResolver.query(contentUri, projection, selection, null, sortOrder.append((int)(packed<<32>>32)).toString());
            }
        }
        return cursor;
    }

    /**
     * Reads only the image header to size the decode, and closes its stream in finally on every
     * path. A missing file gives 1, meaning full size.
     */
    private int getSampleSize(final Context context, final Uri uri) {
        long[] stateLong = new long[2];
        stateLong[1] = 1;
        InputStream openInputStream = null;
        try {
            openInputStream = context.getContentResolver().openInputStream(uri);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth and outHeight without allocating pixels, and
            // decodeStream returns null here.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(openInputStream, null, options);
            // The long result is masked and unmasked through the low 32 bits, then returned as an
            // int.
            long sampleSize = AttachmentImageAdapter.calculateInSampleSize(options, CONTENTS_THUMBNAIL_SIZE_PX, CONTENTS_THUMBNAIL_SIZE_PX);
            long packed = stateLong[0];
            packed = packed==0?packed:(packed^0x804037b0507d4cffL);
            stateLong[0] = (((sampleSize<<32)>>>32)^0x804037b0507d4cffL)^(packed>>>32<<32);
            packed = stateLong[0];
            packed = packed==0?packed:(packed^0x804037b0507d4cffL);
            return (int)(packed<<32>>32);
        } catch (FileNotFoundException e) {
            Log.e(_TAG, e.getMessage(), e);
            return 1;
        }
        finally {
            if (openInputStream != null) {
                try {
                    openInputStream.close();
                } catch (IOException e2) {
                    Log.e(_TAG, e2.getMessage(), e2);
                }
            }
        }
    }

    /**
     * Cache hits skip both stream reads. The cached bitmap is the unrotated decode, because
     * rotation is applied later in ImageLoadTask, so each bind rotates again using its own
     * orientation.
     */
    private Bitmap loadThumbnailBitmap(final Context context, final Uri uri) {
        Bitmap bitmap = BitmapCache.get(uri);
        if (bitmap != null) {
            Log.d(_TAG, new String(decodeChars("".toCharArray(), new char[]{})));
            return bitmap;
        }

       Log.d(_TAG, new String(decodeChars("".toCharArray(), new char[]{})));
        InputStream openInputStream = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Runs before the main stream is opened, so the header pass uses its own stream, which
            // it closes.
            options.inSampleSize = this.getSampleSize(context, uri);
            // A fresh stream is needed because the header pass consumed and closed the first one.
            openInputStream = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(openInputStream, null, options);
            // Null decodes are not cached, so a failing URI is retried on every bind.
            if (bitmap != null) {
                BitmapCache.put(uri, bitmap);
            }
        } catch (FileNotFoundException e) {
            Log.e(_TAG, e.getMessage(), e);
            // A missing file makes the result null, which ImageLoadTask turns into the placeholder
            // image.
            bitmap = null;
        }
        finally {

            if (openInputStream != null) {
                try {
                    openInputStream.close();
                }catch (IOException e3){
                    Log.e(_TAG, e3.getMessage(), e3);
                }
            }
        }

        return bitmap;
    }

    /**
     * Rotates about the bitmap's centre with filtering. A zero angle or a null bitmap gives the
     * input back unchanged, and an OutOfMemoryError during creation also falls back to the input.
     */
    public static Bitmap rotate(final Bitmap bitmap , int degrees) {
        long[] stateLong = new long[2];
        stateLong[1] = 1;
        long packed = stateLong[0];
        packed = packed==0?packed:(packed^0xb67d7ab1fed70c2L);
        stateLong[0] = (((packed>>>32)<<32)^(((long)degrees<<32)>>>32)^0xb67d7ab1fed70c2L);
        packed = stateLong[0];
        packed = packed==0?packed:(packed^0xb67d7ab1fed70c2L);
        degrees = (int)(packed<<32>>32);
           if (degrees == 0 ){
            return bitmap;
        }
        try {
            // Calling getClass on null throws NullPointerException, which acts as the null check
            // here.
            bitmap.getClass();
        }
        catch (NullPointerException e3)
        {
            return bitmap;
        }
        final Matrix matrix = new Matrix();
        packed = stateLong[0];
        packed = packed==0?packed:(packed^0xb67d7ab1fed70c2L);
        matrix.setRotate((int)(packed<<32>>32),bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);

        Bitmap rotatedBitmap;
        try {
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap may hand back the same instance when the matrix changes nothing; both
            // branches end up returning rotatedBitmap.
            if (bitmap != rotatedBitmap) {
                return rotatedBitmap;
            }
        } catch (OutOfMemoryError e) {
            rotatedBitmap = bitmap;
            Log.e(_TAG, e.getMessage(), e);
        }
        return rotatedBitmap;
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        long[] stateLong = new long[2];
        stateLong[1] = 1;
        this._context = context;
        try {
            // Any other view type raises an AssertionError that the outer catch logs, so that cell
            // is left unbound.
            if (!(view instanceof FrameLayout)) {
                throw new AssertionError(new StringBuilder().append(new String(decodeChars("".toCharArray(), new char[]{}))).append(view).toString());
            }
            final FrameLayout frameLayout = (FrameLayout)view;
            final CheckBox checkBox = (CheckBox)view.findViewById(R.id.attach_check_box);
            final ImageButton imageButton = (ImageButton)view.findViewById(R.id.attach_preview);
            final ImageView imageView = (ImageView)frameLayout.findViewById(R.id.attach_image_item);
            final long id = cursor.getLong(COL_ID);
            // The path is looked up by column name rather than by a fixed index and is captured by
            // the click listener below.
            final String filePath = cursor.getString(cursor.getColumnIndex(new String(decodeChars("".toCharArray(), new char[]{}))));
            // Re-reads the type through getItem at this cursor's own position, so the cursor stays
            // on the same row.
            final String mimeType = this.getMimeType(cursor.getPosition());
            // low half of stateLong[0] holds the orientation column
            long orientation = (((long)cursor.getInt(COL_ORIENTATION))<<32)>>>32;
            long packed = stateLong[0];
            packed = packed==0?packed:(packed^0xcb2a8f5376b0bb95L);
            stateLong[0] = ((packed>>>32<<32)^orientation^0xcb2a8f5376b0bb95L);
            Log.d(_TAG, new StringBuilder().append(new String(decodeChars("".toCharArray(), new char[]{}))).append(cursor.getPosition()).append(new String(decodeChars("".toCharArray(), new char[]{}))).append(id).append(new String(decodeChars("".toCharArray(), new char[]{}))).append(mimeType).toString());
            imageView.setFocusable(true);
            // Each bind installs a new listener that captures this row's path, so a recycled cell
            // never opens the previous row's file.
            imageButton.setOnClickListener(new View.OnClickListener() {

                        public static final String[] viewStringCache = new String[3];


                        static char[] decodeChars(char[] cypher, char[] key) {
                        int keyIndex = 0;
                        for (int i = 0; i < cypher.length; i ++) {
                            cypher[i] = (char)(cypher[i] ^ key[keyIndex]);
                            if (++keyIndex >= key.length) keyIndex = 0;
                        }
                        return cypher;
                        }

                @Override
                public void onClick(final View view) {
                    // An empty or null path makes the click do nothing; otherwise the path is
                    // prefixed into a URI and opened through an intent with a fixed type.
                    if (!TextUtils.isEmpty(filePath)) {
                        final Uri uri = Uri.parse(new StringBuilder().append(new String(decodeChars("".toCharArray(), new char[]{}))).append(filePath).toString());
                        final Intent intent = new Intent(new String(decodeChars("".toCharArray(), new char[]{})));
                        final String s2 = new String(decodeChars("".toCharArray(), new char[]{}));
                        intent.setDataAndType(uri, s2);
                        AttachmentImageAdapter.this._context.startActivity(intent);
                    }

                }
            });
            // A null type returns after the listener is set, leaving the checkbox and image as the
            // recycled view had them.
            try {
                mimeType.getClass();
            }
            catch (NullPointerException e){
                return;
            }
            // Rows whose type does not start with this prefix are not loaded, and their checkbox
            // is not updated.
            if (!TextUtils.isEmpty(mimeType) && mimeType.startsWith(new String(decodeChars("".toCharArray(), new char[]{})))) {
                // Built from the row id under external image content, not from the file path; this
                // same URI is the cache key and the view tag.
                final Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                checkBox.setChecked(this.isAlreadyAttached(imageUri));
                packed = stateLong[0];
                packed = packed==0?packed:(packed^0xcb2a8f5376b0bb95L);
                // The isGetCache argument is false, and the orientation is read back from the
                // masked slot.
                new ImageLoadTask(imageView, false, frameLayout, (int)(packed<<32>>32)).execute(new Uri[] { imageUri });
            }
        } catch (AssertionError e2) {
            Log.e(_TAG, e2.getMessage(), e2);
        }
    }


    /**
     * CursorAdapter.getItem moves the cursor to the position and returns it, or null when there is
     * no cursor; null is returned in that case.
     */
    public String getMimeType(final int position) {
        long[] stateLong = new long[2];
        stateLong[1] = 1;
        long packed = stateLong[0];
        packed = packed==0?packed:(packed^0x60d43f8ba27fa2f8L);
        stateLong[0] = (((packed>>>32)<<32)^(((long)position<<32)>>>32)^0x60d43f8ba27fa2f8L);
        packed = stateLong[0];
        packed = packed==0?packed:(packed^0x60d43f8ba27fa2f8L);
        Object item = getItem((int)(packed<<32>>32));
        String mimeType = null;
        try {
            item.getClass();
        }
        catch (NullPointerException e) {
            return mimeType;
        }
        packed = stateLong[0];
        packed = packed==0?packed:(packed^0x60d43f8ba27fa2f8L);
        // Calls getItem again with the same position and reads the type column from that row.
        mimeType = ((Cursor)getItem((int)(packed<<32>>32))).getString(COL_TYPE);
        return mimeType;
    }



    /**
     * Answers true only when the URI has the expected scheme, the query yields a row, and that
     * row's first column equals an entry of the attached list, compared with equals. Every other
     * case gives false.
     */
    public boolean isAlreadyAttached(final Uri uri) {
        try {
            uri.getClass();
        }
        catch (NullPointerException e){
            return false;
        }
        String s = new String(decodeChars("".toCharArray(), new char[]{}));
        if (s.equals(uri.getScheme())) {
            final ContentResolver contentResolver = this._context.getContentResolver();
            final String[] projection = new String[1];
            final String s2 = new String(decodeChars("".toCharArray(), new char[]{}));
            projection[0] = s2;
            // Only one column is projected, so cursor.getString(0) below reads that column.
            Cursor cursor = contentResolver.query(uri, projection, (String)null, null, (String)null);
            try {
                 cursor.getClass();
            }
            catch (NullPointerException e){
                return false;
            }
            // The cursor is closed on both the empty and the found path before returning.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return false;
            }
            final String filePath = cursor.getString(0);
            cursor.close();
            return this._attachedFilePathArrayList.contains(filePath);
        }

        return false;
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup viewGroup) {
        // Passing the parent without attaching lets the inflated root take layout params from the
        // grid while the adapter controls attachment.
        final FrameLayout frameLayout = (FrameLayout) this._inflater.inflate(R.layout.attachment_image, viewGroup, false);
        ((ImageView)frameLayout.findViewById(R.id.attach_image_item)).setScaleType(ImageView.ScaleType.CENTER);
        return frameLayout;
    }

    /**
     * Static, so every adapter instance shares these entries. LruCache's default size counts each
     * entry as 1, so at most 10 bitmaps are kept and the least recently used is evicted first.
     */
    private static class BitmapCache
    {
        static final LruCache<Uri, Bitmap> cache;
        static {cache = new LruCache<>(10);}

        public static void clearCache()
        {
            cache.evictAll();
        }

        public static Bitmap get(final Uri uri) {
            return BitmapCache.cache.get(uri);
        }

        public static void put(final Uri uri, final Bitmap bitmap) {
            BitmapCache.cache.put(uri, bitmap);
        }
    }

    /**
     * Decodes one URI off the main thread and then fills the given cell's image view. The cell's
     * tag is set to the URI only when a real bitmap was found, not for the placeholder.
     */
    private class ImageLoadTask extends AsyncTask<Uri, Void, Bitmap>
    {
        final Handler _handler;
        final ImageView _imageView;
        final FrameLayout _itemView;
        boolean _isGetCache;
        final int _orientation;

        public ImageLoadTask(final ImageView imageView, final boolean isGetCache, final FrameLayout frameLayout, final int orientation) {
            long[] stateLong = new long[2];
            stateLong[1] = 1;
            // Bound to the main looper so that setTag, posted from the background thread, runs on
            // the UI thread.
            this._handler = new Handler(Looper.getMainLooper());
            this._isGetCache = false;
            long packed = stateLong[0];
            packed = packed==0?packed:(packed^0xcd620fc23ab5b712L);
            stateLong[0] = (((packed>>>32)<<32)^(((long)orientation<<32)>>>32)^0xcd620fc23ab5b712L);
            this._imageView = imageView;
            this._itemView = frameLayout;
            packed = stateLong[0];
            packed = packed==0?packed:(packed^0xcd620fc23ab5b712L);
            this._orientation = (int)(packed<<32>>32);
        }

        @Override
        protected Bitmap doInBackground(final Uri... uriarray) {
            final Uri mediaUri = uriarray[0];
            Bitmap bitmap = BitmapCache.get(mediaUri);
            if (bitmap != null) {
                Log.d(_TAG, "");
                this._isGetCache = true;
                bitmap = AttachmentImageAdapter.rotate(bitmap, this._orientation);
                this._handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoadTask.this._itemView.setTag(mediaUri);
                    }
                });
            }
            else {
                Log.d(_TAG, "");
                bitmap = AttachmentImageAdapter.rotate(AttachmentImageAdapter.this.loadThumbnailBitmap(AttachmentImageAdapter.this._context, mediaUri), this._orientation);
                if (bitmap == null) {
                    // Used when the decode fails or the file is missing; the placeholder is scaled
                    // to the thumbnail square without filtering, and the tag is left unset.
                    bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(AttachmentImageAdapter.this._context.getResources(), R.drawable.image_not_found), CONTENTS_THUMBNAIL_SIZE_PX, CONTENTS_THUMBNAIL_SIZE_PX, false);
                    Log.d(_TAG, "");
                }
                else {
                    this._handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ImageLoadTask.this._itemView.setTag(mediaUri);
                        }
                    });
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(final Bitmap bitmap) {
            super.onPostExecute(bitmap);
            this._imageView.setImageBitmap(bitmap);
            this._imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (this._isGetCache == false) {
                this._imageView.startAnimation(AttachmentImageAdapter.createFadeIn(300L, new AccelerateDecelerateInterpolator()));
            }
            this._imageView.setFocusable(false);
        }
    }
}
