/*
 * Maps the smart stay system setting to an on/off state using the IntState values. setEnable
 * writes IntState.ON or IntState.OFF and then re-reads, so the cached state reflects what was
 * stored; getState also re-reads before answering.
 */
package com.samsung.android.voc.beta.setting;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.support.annotation.NonNull;

public class SmartStaySetting implements ISystemSetting {
    /**
     * Cache for the settings key, filled while the class initialises because SMART_STAY_NAME reads
     * it.
     */
    public static final String[] decodedKeys = new String[1];
    public static final String SMART_STAY_NAME = decodedKeys[0] == null?
            decodedKeys[0] = new String(xorDecode("".toCharArray(), new char[] {})).intern()
            :decodedKeys[0];

    private Context _context;
    private State mCachedState = State.OFF;

    SmartStaySetting(Context context){
        _context = context;
    }

    // XORs the chars in place with a repeating key
    static char[] xorDecode(char[] data, char[] key) {
        int keyIndex = 0;
        // Returns the input array itself; a key of length zero throws as soon as data has a
        // character.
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
    public State getState() {
        updateState();

        return mCachedState;
    }

    @Override
    public void setEnable(boolean enable){
        Settings.System.putInt(_context.getContentResolver(), decodedKeys[0] == null? decodedKeys[0] = new String(
                xorDecode("".toCharArray(), new char[] {})).intern():decodedKeys[0], enable? IntState.ON: IntState.OFF);
        updateState();
    }

    @Override
    @NonNull
    public State toState(int status) {
        return IntState.toState(status);
    }

    @Override
    public State updateState() {
        try {
            // getInt without a default throws SettingNotFoundException when the setting is absent,
            // which maps to UNKNOWN below.
            int value = Settings.System.getInt(_context.getContentResolver(), decodedKeys[0] == null?
                    decodedKeys[0] = new String(xorDecode("".toCharArray(), new char[] {})).intern()
                    :decodedKeys[0]);
            // Any stored value other than IntState.ON, including unexpected ones, reads as OFF.
            mCachedState = value == IntState.ON? State.ON: State.OFF;
        }
        catch(Settings.SettingNotFoundException e){
            e.printStackTrace();
            mCachedState = State.UNKNOWN;
        }

        return mCachedState;
    }
}
