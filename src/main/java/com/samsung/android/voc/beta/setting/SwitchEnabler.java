/*
 * Handles taps on switch-style rows by logging the tap and passing it on to the EnableManager.
 */
package com.samsung.android.voc.beta.setting;

import android.content.Context;
import android.util.Log;

class SwitchEnabler extends SettingEnabler {
    SwitchEnabler(Context context, EnableManager presenter) {
        super(context, presenter);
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
    void onStateClicked(SettingManager.SettingType type, boolean hasChanged, boolean isChecked, boolean isTileCeiled){
        // The message joins the prefix, type, hasChanged and isChecked with no separators, so NFC
        // with true and false ends in NFCtruefalse.
        Log.d(decodedStrings[0] == null? decodedStrings[0] = new String(xorDecode("".toCharArray(), new char[] {})).intern()
                 : decodedStrings[0], (decodedStrings[1] == null? decodedStrings[1] = new String(xorDecode("".toCharArray(), new char[] {})).intern()
                 : decodedStrings[1]) + type + hasChanged + isChecked);
        // The presenter receives hasChanged as the enable flag, not isChecked.
        mPresenter.setSettingEnable(type, hasChanged);
    }
    /**
     * Holds the log tag and message prefix, built on the first tap and reused afterwards.
     */
    public static final String[] decodedStrings = new String[2];
}
