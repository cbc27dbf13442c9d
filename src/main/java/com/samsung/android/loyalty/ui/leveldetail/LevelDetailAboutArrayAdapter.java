/*
 * Feeds a list view with level description rows, keeping its own list of LevelDescVO items that
 * getCount and getItem read from. getView picks one of three row layouts by matching each item's
 * description type against cached strings. It then sets titles, colours and backgrounds from the
 * level name, and loads images through Picasso with a transformation that widens narrow images to
 * 320 dp. The static helpers convert between pixels and dp using the application context's display
 * density, and decodeString fills a slot of a shared string cache the first time it is read.
 */
package com.samsung.android.loyalty.ui.leveldetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.loyalty.R;
import com.samsung.android.loyalty.network.model.membership.LevelDescVO;
import com.samsung.android.voc.beta.common.util.CommonData;
import com.samsung.android.voc.beta.common.util.Log;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays level descriptions as text, image or end text rows.
 */
public class LevelDetailAboutArrayAdapter extends ArrayAdapter<LevelDescVO> {

    /**
     * Cache filled on demand and read by getView. Slots 0, 7 and 8 are matched against the
     * description type, slot 1 names the system service used for inflating, and slots 2 to 6 and 9
     * feed log messages.
     */
    public static final String[] decodedStrings = new String[10];

    // Decoded string cache used by the image scaling transformation
    private static final String[] transformationStrings = new String[6];

    /**
     * Backing list that getCount and getItem read. add keeps it in step with the superclass's own
     * storage.
     */
    private final List<LevelDescVO> mLevelAboutList = new ArrayList<LevelDescVO>();
    private Context mContext;

    public LevelDetailAboutArrayAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        mContext = context;
    }


    private void clearAll() {
        mLevelAboutList.clear();
        notifyDataSetChanged();
    }

    @Override
    public void add(LevelDescVO object) {
        mLevelAboutList.add(object);
        // The item also goes to the superclass so both stores receive it.
        super.add(object);
    }

    public void add(List<LevelDescVO> desc) {
        // Replaces rather than appends: the list is cleared first, then each item goes through
        // add(LevelDescVO). An empty list leaves the adapter with nothing to show.
        clearAll();
        for (LevelDescVO obj : desc) {
            add(obj);
        }
    }

    public Bitmap decodeToBitmap(byte[] decodedByte) {
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    @Override
    public int getCount() {
        return this.mLevelAboutList.size();
    }

    @Override
    public LevelDescVO getItem(int index) {
        return this.mLevelAboutList.get(index);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        int type;
        LevelDescVO levelDesc;
        LayoutInflater inflater;
        levelDesc = getItem(position);

        // Maps the description type to 1 (text row), 2 (image row) or 3 (end text row) by
        // comparing it with cache slots 0, 7 and 8 in turn. Any other value gives -1 and a blank
        // row.
        type = levelDesc.getDescriptionType().equals(decodeString(decodedStrings, 0, "", new char[]{})) ? 1 : (levelDesc.getDescriptionType().equals(decodeString(decodedStrings, 7, "", new char[]{})) ? 2 : (levelDesc.getDescriptionType().equals(decodeString(decodedStrings, 8, "", new char[]{})) ? 3 : -1));


        if (type == 1) {
            // Text description field
            inflater = (LayoutInflater) this.mContext.getSystemService(decodeString(decodedStrings, 1, "", new char[]{}));
            // A new row is inflated on every call because convertView is never reused. Passing
            // parent with false takes layout params from it without attaching the row.
            row = inflater.inflate(R.layout.level_detail_about_row_text, parent, false);

            // Returning true consumes every touch, so the row shows no press or click feedback.
            row.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            TextView title = (TextView) row.findViewById(R.id.levelAboutLevelTitle);
            TextView text = (TextView) row.findViewById(R.id.levelAboutLevelText);
            LinearLayout descContainer = (LinearLayout) row.findViewById(R.id.levelAboutDescContainer);
            LinearLayout descRoot = (LinearLayout) row.findViewById(R.id.levelAboutRowTextRoot);
            descRoot.setBackgroundResource(R.drawable.level_table_bg);
            String levelName = levelDesc.getLevelName();
            Log.debug(decodeString(decodedStrings, 2, "", new char[]{}) + levelName);
            title.setText(levelName);

            // The level name is compared with localized strings to pick the title colour and
            // container background. A name matching none of the three keeps the layout defaults
            // and is logged as an error.
            if (levelName.equals(mContext.getString(R.string.levelAmbassador))) {
                title.setTextColor(ContextCompat.getColor(mContext, R.color.levelAboutTitleAmba));
                descContainer.setBackgroundResource(R.drawable.level_table_ambassador_bg);
                Log.debug(decodeString(decodedStrings, 3, "", new char[]{}));
            }
            else if (levelName.equals(mContext.getString(R.string.levelPremium))) {
                title.setTextColor(ContextCompat.getColor(mContext, R.color.levelAboutTitlePrem));
                descContainer.setBackgroundResource(R.drawable.level_table_premium_bg);
                Log.debug(decodeString(decodedStrings, 4, "", new char[]{}));
            }
            else if (levelName.equals(mContext.getString(R.string.levelNormal))) {
                title.setTextColor(ContextCompat.getColor(mContext, R.color.levelAboutTitleNorm));
                descContainer.setBackgroundResource(R.drawable.level_table_normal_bg);
                Log.debug(decodeString(decodedStrings, 5, "", new char[]{}));
            }
            else {
                Log.error(decodeString(decodedStrings, 6, "", new char[]{}));
            }

            text.setText(levelDesc.getDescription());

        } else if (type == 2) {
            // Image Description Field
            inflater = (LayoutInflater) this.mContext.getSystemService(decodeString(decodedStrings, 1, "", new char[]{}));
            row = inflater.inflate(R.layout.level_detail_about_row_image, parent, false);

            row.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            TextView title = (TextView) row.findViewById(R.id.levelAboutLevelTitle);
            ImageView image = (ImageView) row.findViewById(R.id.levelAboutLevelImage);
            // Widens narrow images to a 320 dp width while keeping their aspect ratio. Images
            // already 320 dp or wider pass through unchanged.
            Transformation transformation = new Transformation() {
                @Override
                public Bitmap transform(Bitmap source) {
                    Log.debug("" + pixelsToDp((float) source.getWidth()));
                    if (pixelsToDp((float) source.getWidth()) >= 320.0f) {
                        return source;
                    }

                    // Example at densityDpi 480 (scale 3): a 600 by 400 pixel image is 200 dp
                    // wide, so aspectRatio is 0.667, the target width is 960 px and targetHeight
                    // is 640.
                    double aspectRatio = (double) source.getHeight() / source.getWidth();
                    Log.debug(decodeString(transformationStrings, 0, "", new char[]{}) + source.getHeight() +
                            decodeString(transformationStrings, 1, "", new char[]{}) + source.getWidth());
                    Log.debug(decodeString(transformationStrings, 2, "", new char[]{}) + aspectRatio);
                    Log.debug(decodeString(transformationStrings, 3, "", new char[]{}) + dpToPixel(320.0f));
                    int targetHeight = (int) (dpToPixel(320.0f) * aspectRatio);
                    Bitmap result = Bitmap.createScaledBitmap(source, (int) dpToPixel(320.0f), targetHeight, false);
                    // createScaledBitmap can return the source itself when the size already
                    // matches. The source is recycled only when a new bitmap was made, so the
                    // returned bitmap is never recycled.
                    if (result != source) {
                        Log.debug(decodeString(transformationStrings, 4, "", new char[]{}));
                        source.recycle();
                    }
                    return result;
                }

                @Override
                public String key() {
                    // The key from cache slot 5 identifies this transformation to Picasso.
                    return decodeString(transformationStrings, 5, "", new char[]{});
                }
            };
            // These memory policies stop Picasso from reading this image from its memory cache or
            // writing it there. Each getView call therefore loads and transforms the image again.
            Picasso.with(this.mContext).load(levelDesc.getDescriptionImageUrl()).transform(transformation).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(image);

            LinearLayout descContainer = (LinearLayout) row.findViewById(R.id.levelAboutDescContainer);
            LinearLayout descRoot = (LinearLayout) row.findViewById(R.id.levelAboutRowImgRoot);
            descRoot.setBackgroundResource(R.drawable.level_table_bg);
            String levelName = levelDesc.getLevelName();
            title.setText(levelName);

            if (levelName.equals(mContext.getString(R.string.levelAmbassador))) {
                descContainer.setBackgroundResource(R.drawable.level_table_ambassador_bg);
                title.setTextColor(ContextCompat.getColor(mContext, R.color.levelAboutTitleAmba));
            }
            else if (levelName.equals(mContext.getString(R.string.levelPremium))) {
                descContainer.setBackgroundResource(R.drawable.level_table_premium_bg);
                title.setTextColor(ContextCompat.getColor(mContext, R.color.levelAboutTitlePrem));
            }
            else if (levelName.equals(mContext.getString(R.string.levelNormal))) {
                descContainer.setBackgroundResource(R.drawable.level_table_normal_bg);
                title.setTextColor(ContextCompat.getColor(mContext, R.color.levelAboutTitleNorm));
            }
            else {
                Log.error(decodeString(decodedStrings, 6, "", new char[]{}));
            }

        } else if (type == 3) {
            // End text description field
            inflater = (LayoutInflater) this.mContext.getSystemService(decodeString(decodedStrings, 1, "", new char[]{}));
            row = inflater.inflate(R.layout.level_detail_about_row_end_text, parent, false);

            row.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            // End text rows show only the description, with no title or level styling.
            TextView title = (TextView) row.findViewById(R.id.levelAboutLevelInfo);
            title.setText(levelDesc.getDescription());

        } else {
            Log.error(decodeString(decodedStrings, 9, "", new char[]{}));
            // A blank View is returned so getView never returns null.
            row = new View(mContext); // an empty row for an unknown type
        }
        return row;
    }

    private static float pixelsToDp(float pixels) {
        // Divides by densityDpi/160, the pixels per dp; at 320 dpi, a 640 px width gives 320 dp.
        return pixels / (((float) CommonData.getInstance().getAppContext().getResources().getDisplayMetrics().densityDpi) / 160.0f);
    }

    /**
     * Inverse of pixelsToDp: 320 dp at 480 dpi gives 3 × 320 = 960 px.
     */
    private static float dpToPixel(float dp) {
        return (((float) CommonData.getInstance().getAppContext().getResources().getDisplayMetrics().densityDpi) / 160.0f) * dp;
    }

    // Decodes a string once and caches it in the given slot
    private static String decodeString(String[] cache, int index, String data, char[] key) {
        // Decoding happens only on the first read of a slot. Later calls return the stored
        // interned string, whatever data and key they pass.
        if (cache[index] == null) {
            cache[index] = new String(xorDecode(data.toCharArray(), key)).intern();
        }
        return cache[index];
    }

    /**
     * XORs each character with the key, cycling through the key. It overwrites data in place and
     * returns that same array.
     */
    static char[] xorDecode(char[] data, char[] key) {
        int i = 0;
        for (int i2 = 0; i2 < data.length; i2++) {
            data[i2] = (char) (data[i2] ^ key[i]);
            i++;
            // Wraps the key index so a key shorter than the data repeats; for example, a key of
            // length 2 uses indices 0, 1, 0, 1.
            if (i >= key.length) {
                i = 0;
            }
        }
        return data;
    }
}
