/*
 * Turns a list of membership level descriptions into list rows. Each item's description type
 * string picks one of three layouts: a title with text, a title with a remotely loaded image, or a
 * single closing text line. Any other type gets an empty view. Items are kept in a private list
 * that getCount and getItem read, and add also passes each item to the base adapter. Image rows
 * are fetched through Picasso with a transformation that scales images narrower than 320 dp up to
 * that width, keeping their aspect ratio. Strings are decoded on first use and cached in static
 * arrays shared by all instances.
 */
package com.samsung.android.loyalty.ui.mypage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.loyalty.R;
import com.samsung.android.loyalty.network.model.membership.LevelDescVO;
import com.samsung.android.voc.beta.common.util.CommonData;
import com.samsung.android.voc.beta.common.util.Log;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

public class MyPageMembershipLevelsArrayAdapter extends ArrayAdapter<LevelDescVO> {
    // Lazily decoded strings used by the adapter
    public static final String[] STRINGS = new String[7];
    // Lazily decoded strings used by the image transformation
    public static final String[] TRANSFORMATION_STRINGS = new String[7];

    /**
     * Private list behind getCount and getItem, so the rows shown are only those added through add
     * since the last addAll.
     */
    private final List<LevelDescVO> items = new ArrayList<LevelDescVO>();
    /**
     * Scales by the screen density relative to the 160 dpi baseline: 320 dp at 480 dpi gives 320 ×
     * 3 = 960 px.
     */
    private static float dpToPixel(float dp) {
        float density = CommonData.getInstance().getAppContext().getResources().getDisplayMetrics().densityDpi;
        return dp * (density/160f);
    }

    /**
     * Inverse of dpToPixel: 960 px at 480 dpi gives 960 / 3 = 320 dp.
     */
    private static float pixelsToDp(float px) {
        float density = CommonData.getInstance().getAppContext().getResources().getDisplayMetrics().densityDpi;
        return px / (density / 160f);
    }

    /**
     * XORs data in place, cycling the key index back to 0 when it reaches key.length, so a 2-char
     * key over 5 chars uses positions 0,1,0,1,0. It returns the same array it was given.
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
     * Decodes and interns only on the first call for an index. Later calls return the cached value
     * and ignore their arguments, so each index has to keep the same encoded text and key.
     */
    private static String decodeString(int index, String encoded, char[] key) {
        String s = STRINGS[index];
        if (s == null) {
            char[] cs = xorChars(encoded.toCharArray(), key);
            s = new String(cs).intern();
            STRINGS[index] = s;
        }
        return s;
    }

    private Context context;

    /**
     * The int resource goes to ArrayAdapter only; getView inflates its own fixed layouts.
     */
    public MyPageMembershipLevelsArrayAdapter(Context context, int i) {
        super(context, i);
        this.context = context;
    }

    @Override
    public void add(LevelDescVO object) {
        items.add(object);
        super.add(object);
    }

    /**
     * Replaces rather than appends: the private list is cleared and observers notified before each
     * entry goes through add, so an empty list leaves no rows.
     */
    public void addAll(List<LevelDescVO> list) {
        items.clear();
        notifyDataSetChanged();
        for(LevelDescVO l : list) {
            add(l);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public LevelDescVO getItem(int position) {
        // Reads the private list, so a position outside it throws IndexOutOfBoundsException.
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every branch below assigns row, so the method never returns null.
        View row = null;

        LevelDescVO item = getItem(position);
        Log.debug(decodeString(0, "", new char[]{}) + position + decodeString(1, "", new char[]{}) + item.getDescriptionType());
        // equals is called on the item's value, so a null description type throws here.
        if(item.getDescriptionType().equals(decodeString(2, "", new char[]{}))) {
            //layout.xml과 연결
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(decodeString(3, "", new char[]{}));
            row = inflater.inflate(R.layout.my_page_membership_levels_item_text, parent, false);
            // Returning true consumes each touch, so the row never shows press feedback or passes
            // clicks on.
            row.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // ignore touches
                    return true;
                }
            });
            //layout.xml의 각 View 참조
            TextView levelName = (TextView) row.findViewById(R.id.my_page_membership_level_title);
            TextView desc = (TextView) row.findViewById(R.id.my_page_membership_level_desc);

            //Data 연결
            levelName.setText(item.getLevelName());
            desc.setText(item.getDescription());
        } else if (item.getDescriptionType().equals(decodeString(4, "", new char[]{}))) {
            //layout.xml과 연결
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(decodeString(3, "", new char[]{}));
            row = inflater.inflate(R.layout.my_page_membership_levels_item_image, parent, false);
            row.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // ignore touches
                    return true;
                }
            });
            //layout.xml의 각 View 참조
            TextView levelName = (TextView) row.findViewById(R.id.my_page_membership_level_title);
            ImageView image = (ImageView) row.findViewById(R.id.my_page_membership_level_image);

            //Data 연결
            levelName.setText(item.getLevelName());

            // Picasso runs this on the downloaded bitmap before it is shown.
            Transformation transformation1 = new Transformation() {

                private char[] xorTransformationChars(char[] data, char[] key) {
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

                private String transformationString(int index, String encoded, char[] key) {
                    // Same lazy decode-and-cache as decodeString, but in its own static array, so
                    // its indexes do not clash with the adapter's.
                    String s = TRANSFORMATION_STRINGS[index];
                    if (s == null) {
                        char[] cs = xorTransformationChars(encoded.toCharArray(), key);
                        s = new String(cs).intern();
                        TRANSFORMATION_STRINGS[index] = s;
                    }
                    return s;
                }

                @Override
                public Bitmap transform(Bitmap source) {
                    Log.debug(transformationString(0, "", new char[]{}));
                    int maxwidth = 320;
                    Log.debug("" + pixelsToDp(source.getWidth()));
                    // Images 320 dp wide or wider are returned untouched; only narrower ones are
                    // scaled up.
                    if(pixelsToDp(source.getWidth()) >= maxwidth) {
                        return source;
                    }
                    double aspectratio = (double) source.getHeight() / (double) source.getWidth();
                    Log.debug(transformationString(1, "", new char[]{}) + source.getHeight() + transformationString(2, "", new char[]{}) + source.getWidth());
                    Log.debug(transformationString(3, "", new char[]{}) + aspectratio);
                    Log.debug(transformationString(4, "", new char[]{}) + dpToPixel(maxwidth));

                    // A 200×100 px source at 320 dpi is 100 dp wide, so it becomes 640 px wide and
                    // 640 × 0.5 = 320 px high.
                    int newheight = (int)(dpToPixel(maxwidth) * aspectratio);
                    int newwidth = (int)dpToPixel(maxwidth);
                    // false turns off bilinear filtering when scaling.
                    Bitmap result = Bitmap.createScaledBitmap(source, newwidth, newheight, false);
                    if (result != source) {
                        // Same bitmap is returned if sizes are the same
                        Log.debug(transformationString(5, "", new char[]{}));
                        // Picasso expects a transformation that returns a new bitmap to recycle
                        // the source. When createScaledBitmap returns the same object, it must
                        // stay alive.
                        source.recycle();
                    }

                    return result;
                }

                @Override
                public String key() {
                    // Picasso uses this key to cache transformed results, so it must differ from
                    // the keys of other transformations on the same URL.
                    return transformationString(6, "", new char[]{});
                }
            };

            // Loads the URL asynchronously and sets the scaled result on the row's image view once
            // it arrives.
            Picasso.with(context)
                    .load(item.getDescriptionImageUrl())
                    .transform(transformation1)
                    .into(image);
        } else if (item.getDescriptionType().equals(decodeString(5, "", new char[]{}))) {
            //layout.xml과 연결
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(decodeString(3, "", new char[]{}));
            row = inflater.inflate(R.layout.my_page_membership_levels_item_end_text, parent, false);
            row.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // ignore touches
                    return true;
                }
            });
            //layout.xml의 각 View 참조
            TextView info = (TextView) row.findViewById(R.id.my_page_membership_level_info);

            //Data 연결
            info.setText(item.getDescription());
        } else {
            // Unknown types are logged and given a blank view, so the list still receives a row
            // for that position.
            Log.error(decodeString(6, "", new char[]{}));
            row = new View(context); // an empty row for an unknown type
        }



        return row;
    }
}
