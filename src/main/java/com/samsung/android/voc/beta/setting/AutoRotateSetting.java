/*
 * Switches and reads an on/off value in the system settings table under a key that is decoded on
 * first use and cached in a static array. setEnable writes 1 or 0 and then refreshes the cached
 * state. getState and updateState read the table again on every call and reduce it to ON or OFF.
 */
package com.samsung.android.voc.beta.setting;

import android.content.Context;
import android.provider.Settings;
import android.support.annotation.NonNull;

public class AutoRotateSetting implements ISystemSetting {
    private static final int INT_ON = 1;
    private static final int INT_OFF = 0;
    /**
     * A lazily filled cache shared by all instances, where slot 0 holds the decoded setting key.
     */
    public static final String[] rotationSettingKeys = new String[1];
    private Context _context;
    private State mCachedState = State.OFF;

    AutoRotateSetting(Context context) {
        _context = context;
    }

    // XORs the data in place with the repeating key
    static char[] decode(char[] data, char[] key) {
        int keyIndex = 0;
        for (int i = 0; i < data.length; i++) {
            data[i] = (char) (key[keyIndex] ^ data[i]);
            keyIndex++;
            // The key index wraps to 0 after the last key char, so a two-char key "ab" over five
            // data chars applies a,b,a,b,a.
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return data;
    }

    @Override
    public void setEnable(boolean enable) {
        Settings.System.putInt(_context.getContentResolver(), getAutoRotationSettingKey(), enable ? INT_ON : INT_OFF);
        updateState();
    }

    private static String getAutoRotationSettingKey() {
        String key = rotationSettingKeys[0];
        // Only the first call decodes and interns the key; later calls return the cached string.
        if (key == null) {
            key = new String(decode(""
                    .toCharArray(),
                    new char[]{})).intern();
            rotationSettingKeys[0] = key;
        }
        return key;
    }

    @Override
    @NonNull
    public State getState() {
        updateState();
        return mCachedState;
    }

    @Override
    @NonNull
    public State updateState() {
        // The INT_OFF default makes an absent entry read as OFF, and any stored value other than 1
        // (for example 2) also reads as OFF.
        mCachedState = (Settings.System.getInt(_context.getContentResolver(), getAutoRotationSettingKey(), INT_OFF) == INT_ON) ? State.ON : State.OFF;
        return mCachedState;
    }

    @NonNull
    @Override
    public State toState(int status) {
        return IntState.toState(status);
    }
}
