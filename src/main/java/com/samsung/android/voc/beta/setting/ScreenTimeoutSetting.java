/*
 * Tracks the screen timeout system setting as an on/off state, ON meaning a timeout longer than
 * 30000 ms. getState and setEnable re-read the setting through updateState, which refreshes the
 * cached state.
 */
package com.samsung.android.voc.beta.setting;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.support.annotation.NonNull;

public class ScreenTimeoutSetting implements ISystemSetting {
    /**
     * Holds the settings key name, built on first use and shared by every instance.
     */
    public static final String[] decodedStrings = new String[1];

    private Context _context;
    private final static int INT_ON  = 1;
    private final static int INT_OFF = 0;

    private State mCachedState = State.OFF;
    private static final int DEFAULT_VALUE = 30000;

    ScreenTimeoutSetting(Context context){
        _context = context;
    }

    // XORs the chars in place with a repeating key
    static char[] xorDecode(char[] data, char[] key) {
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
    public State getState() {
        updateState();

        return mCachedState;
    }

    @Override
    public void setEnable(boolean enable) {
        if(!enable && updateState() == State.ON){
            // Only the ON-to-OFF direction writes; setEnable(true) changes nothing. Example: 60000
            // ms reads ON, disabling stores 30000, which is not above the threshold and reads back
            // OFF.
            Settings.System.putInt(_context.getContentResolver(), decodedStrings[0] == null?
                    decodedStrings[0] = new String(xorDecode("".toCharArray(), new char[] {})).intern()
                    :decodedStrings[0], DEFAULT_VALUE);
            updateState();
        }
    }

    @Override
    @NonNull
    public State toState(int timeoutMillis) {
        // Uses the IntState mapping, not the 30000 ms threshold that updateState applies.
        return IntState.toState(timeoutMillis);
    }

    @Override
    public State updateState() {
        // A missing setting reads as 0 and so reports OFF.
        final int timeoutMillis = Settings.System.getInt(_context.getContentResolver(), decodedStrings[0] == null?
                decodedStrings[0] = new String(xorDecode("".toCharArray(), new char[] {})).intern()
                :decodedStrings[0], 0);
        mCachedState = timeoutMillis > DEFAULT_VALUE? State.ON: State.OFF;

        return mCachedState;
    }

}
