/*
 * Gives one lazily created, process-wide wrapper around the private "common_pref" preferences, for
 * reading and writing strings.
 */
package com.samsung.android.voc.beta.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's shared preferences for the common parts (e.g. a chosen comment sort order). */
public class Pref {
    private static final String PREF_NAME = "common_pref";
    /**
     * volatile lets the unlocked null check in getInstance see a fully built instance.
     */
    private static volatile Pref instance;
    private final SharedPreferences mPreferences;

    private Pref(Context context) {
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static Pref getInstance(Context context) {
        if (instance == null) {
            synchronized (Pref.class) {
                if (instance == null) {
                    // Only the first caller's application context is used; later callers' contexts
                    // are ignored.
                    instance = new Pref(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public String getString(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply() saves in the background, while getString sees the new value at once.
        mPreferences.edit().putString(key, value).apply();
    }
}
