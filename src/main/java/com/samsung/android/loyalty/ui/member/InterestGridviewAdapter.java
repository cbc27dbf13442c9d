/*
 * Shows a grid of interest checkboxes and tracks which are checked, allowing at most three at
 * once. setItem supplies the labels and sets each to unchecked in an insertion-ordered map.
 * getView binds each checkbox to its label's state and installs a click listener that writes back
 * through setItemCheck, which refreshes the grid. A few label strings are built lazily by XOR-ing
 * a char array with a key and are cached in static arrays. setItem must run before getItem or
 * getView, since mInterests is null until then.
 */
package com.samsung.android.loyalty.ui.member;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Toast;

import com.samsung.android.loyalty.R;

import java.util.LinkedHashMap;

/**
 * Gridview adapter.
 */
public class InterestGridviewAdapter extends BaseAdapter {
    // Encoded strings, decoded once on first use and cached here
    public static final String[] DECODED_STRINGS = new String[1];
    /**
     * Lazily filled log prefixes: slot 0 is used when the limit is hit and slot 1 after an
     * accepted check.
     */
    private static final String[] LOG_LABELS = new String[2];
    private static final String TAG = InterestGridviewAdapter.class.getSimpleName();
    /**
     * Maps each label to its checked state; getmInterestMap returns this same instance, so callers
     * see live changes.
     */
    private LinkedHashMap<String, Boolean> mInterestMap = new LinkedHashMap<String, Boolean>();

    private String[] mInterests;
    private Context mContext = null;

    public InterestGridviewAdapter(Context context) {
        this.mContext = context;
    }

    // XORs data in place with the repeating key
    static char[] xorChars(char[] data, char[] key) {
        // The key index wraps to 0 at the key length, so 5 data chars with a 2-char key use key
        // indices 0,1,0,1,0. The key must be non-empty whenever data is non-empty, and the input
        // array itself is modified and returned.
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

    @Override
    public int getCount() {
        return mInterestMap.size();
    }

    @Override
    public String getItem(int position) {
        return mInterests[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = null;
        try {
            // getClass throws only when convertView is null, so the catch block is the path that
            // inflates a new row, and a recycled view skips it.
            convertView.getClass();
        } catch (NullPointerException e) {
            // Decoded on first need, interned and cached statically, so later rows reuse the same
            // string.
            String serviceName = DECODED_STRINGS[0];
            if (serviceName == null) {
                char[] decoded = xorChars("".toCharArray(), new char[]{});
                serviceName = new String(decoded).intern();
                DECODED_STRINGS[0] = serviceName;
            }
            inflater = (LayoutInflater) mContext
                    .getSystemService(serviceName);
            convertView = inflater.inflate(R.layout.interest_checkbox_item,
                    parent, false);
        }

        final CheckBox checkBox = (CheckBox) convertView
                .findViewById(R.id.interest_checkbox);
        final String interest = mInterests[position];

        checkBox.setText(interest);
        // Unboxing the map value throws if the label is not a key; setItem puts every label of the
        // current array, so those labels are present.
        checkBox.setChecked(mInterestMap.get(interest));
        checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click has already toggled the box, so isChecked is the new state while the
                // map still holds the old one.
                if(checkBox.isChecked()) {
                    // The clicked label is still false in the map, so a count of 3 means three
                    // others are already checked, and this fourth check is undone.
                    int checkCount = 0;
                    for(int i=0; i < mInterests.length; i++) {
                        String item = mInterests[i];
                        if(mInterestMap.get(item)) {
                            ++checkCount;
                        }
                    }
                    if (checkCount >= 3) {
                        String countLabel = LOG_LABELS[0];
                        if (countLabel == null) {
                            char[] decoded = xorChars("".toCharArray(), new char[]{});
                            countLabel = new String(decoded).intern();
                            LOG_LABELS[0] = countLabel;
                        }
                        Log.d(TAG, countLabel + checkCount);
                        checkBox.setChecked(false);
                        // The string resource is formatted with 3, the same limit tested above.
                        Toast.makeText(mContext, mContext.getString(R.string.interest_title, 3), Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        setItemCheck(interest, checkBox.isChecked());
                        String checkedLabel = LOG_LABELS[1];
                        if (checkedLabel == null) {
                            char[] decoded = xorChars("".toCharArray(), new char[]{});
                            checkedLabel = new String(decoded).intern();
                            LOG_LABELS[1] = checkedLabel;
                        }
                        Log.d(TAG, checkedLabel + checkBox.isChecked());
                    }

                } else {
                    // Unchecking is never limited.
                    setItemCheck(interest, false);
                }
            }
        });

        return convertView;
    }

    public LinkedHashMap<String, Boolean> getmInterestMap() {
        return mInterestMap;
    }

    /**
     * Duplicate labels share one key, so getCount can be smaller than the array length. Keys from
     * an earlier array that are missing from the new one stay in the map.
     */
    public void setItem(String[] items) {
        mInterests = items;
        for(String item : mInterests) {
            mInterestMap.put(item, false);
        }
        notifyDataSetChanged();
    }

    public void setItemCheck(int position, boolean isChecked) {
        // -1 is treated as no selection; any other out-of-range position throws from the array
        // access.
        if (position != -1) {
            setItemCheck(getItem(position), isChecked);
        }
    }

    public void setItemCheck(String position, boolean isChecked) {
        // Unknown labels are ignored, and no refresh happens for them.
        if (mInterestMap.containsKey(position)) {
            mInterestMap.put(position, isChecked);
            notifyDataSetChanged();
        }
    }
}
