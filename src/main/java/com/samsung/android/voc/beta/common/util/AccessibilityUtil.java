/*
 * Sets a drawable background on a view when a system button-shape setting is on.
 * setAccessibilityView asks isShowButtonShapesOptionEnabled, which builds the setting key once
 * with xorDecode and keeps it for later calls.
 */
package com.samsung.android.voc.beta.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.samsung.android.voc.beta.common.R;

public class AccessibilityUtil {
    /**
     * One-slot cache for the decoded settings key, null until the first
     * isShowButtonShapesOptionEnabled call fills it.
     */
    public static final String[] buttonShapeSettingKey = new String[1];

    private static Drawable getButtonShapeDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.accessibility_shape);
    }

    public static boolean isShowButtonShapesOptionEnabled(Context context) {
        ContentResolver cr = context.getContentResolver();
        String[] keys = buttonShapeSettingKey;
        String settingKey = keys[0];
        // Decode the setting key once and cache it
        if (settingKey==null){
            char[] param = "".toCharArray();
            char[] key = new char[]{};
            settingKey = new String(AccessibilityUtil.xorDecode(param, key)).intern();
            keys[0]=settingKey;
        }

        // Reads the value for user handle 0 with default 0, so a missing setting counts as off and
        // any positive value as on.
        return Settings.System.getIntForUser(cr, settingKey, 0, 0) > 0;

    }

    public static void setAccessibilityView(Context context, View v) {
        try {
            // Dereferences v so that a null view hits the catch and the method returns before
            // reading the setting.
            v.getClass();
        }catch (NullPointerException e){
            return;
        }
        if (isShowButtonShapesOptionEnabled(context)) {
            v.setBackground(getButtonShapeDrawable(context));
        }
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
}
