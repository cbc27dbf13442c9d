/*
 * Treats screen brightness as a setting that can only be switched off. A brightness above 134
 * reads as ON, 134 or below reads as OFF, and a missing entry reads as UNKNOWN. Switching off
 * writes 0 to a second key and resets brightness to 134, so the next read gives OFF. Both keys are
 * decoded on first use and cached in a static two-slot array.
 */
package com.samsung.android.voc.beta.setting;

import android.content.Context;
import android.provider.Settings;
import android.support.annotation.NonNull;

public class BrightnessSetting implements ISystemSetting {
    /**
     * Slot 0 holds the brightness key and slot 1 the automatic-brightness key, and each is filled
     * by its getter below.
     */
    public static final String[] brightnessSettingKeys = new String[2];
    private static final int DEFAULT_BRIGHNESS = 134;
    private Context _context;
    private State mCachedState = State.OFF;

    BrightnessSetting(Context context) {
        _context = context;
    }

    // XORs the data in place with the repeating key
    static char[] decode(char[] data, char[] key) {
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
    public void setEnable(boolean enable) {
        // Passing true does nothing. Passing false acts only when the value currently reads ON: a
        // stored 200 is rewritten to 134 and becomes OFF, while a stored 100 is left untouched.
        if (!enable && updateState() == State.ON) {
            Settings.System.putInt(_context.getContentResolver(), getAutoBrightnessSettingKey(), 0);
            // set default brightness
            Settings.System.putInt(_context.getContentResolver(), getBrighnessSettingKey(), DEFAULT_BRIGHNESS);
            updateState();
        }
    }

    private static String getAutoBrightnessSettingKey() {
        String key = brightnessSettingKeys[1];
        if (key == null) {
            key = new String(decode(""
                    .toCharArray(),
                    new char[]{})).intern();
            brightnessSettingKeys[1] = key;
        }
        return key;
    }

    private static String getBrighnessSettingKey() {
        String key = brightnessSettingKeys[0];
        if (key == null) {
            key = new String(decode(""
                    .toCharArray(),
                    new char[]{})).intern();
            brightnessSettingKeys[0] = key;
        }
        return key;
    }

    @NonNull
    @Override
    public State getState() {
        updateState();
        return mCachedState;
    }

    @NonNull
    @Override
    public State updateState() {
        int brightness = 0;
        try {
            // Because getInt is called without a default, it throws SettingNotFoundException for
            // an absent entry, and that exception is what yields UNKNOWN.
            brightness = Settings.System.getInt(_context.getContentResolver(), getBrighnessSettingKey());
            // The comparison is strict, so exactly 134 (the value setEnable writes) reads as OFF.
            if (brightness > DEFAULT_BRIGHNESS) mCachedState = State.ON;
            else mCachedState = State.OFF;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            mCachedState = State.UNKNOWN;
        } finally {
            // Returning from finally hands back the state set in either branch, and it also ends
            // any other exception raised in the try block.
            return mCachedState;
        }
    }

    @NonNull
    @Override
    public State toState(int status) {
        return IntState.toState(status);
    }
}
