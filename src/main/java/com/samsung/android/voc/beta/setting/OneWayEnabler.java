/*
 * An enabler that, whatever state a click reports, logs the call and then has mPresenter switch
 * the setting off and show it as off. The log tag and message prefix are decoded on first use and
 * cached in logTags.
 */
package com.samsung.android.voc.beta.setting;

import android.content.Context;
import android.util.Log;

class OneWayEnabler extends SettingEnabler {
    /**
     * Slot 0 holds the log tag and slot 1 the message prefix.
     */
    public static final String[] logTags = new String[2];

    OneWayEnabler(Context context, EnableManager presenter) {
        super(context, presenter);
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
    public void onStateClicked(SettingManager.SettingType item, boolean changedState, boolean clicked, boolean forced) {
        // The parts are concatenated with no separators, so the item name runs straight into the
        // two booleans, as in "...ITEMtruefalse". The forced flag is not logged.
        Log.d(getLogTag(), getLogMessagePrefix() + item + changedState + clicked);
        // The setting is always forced off before the UI is updated, so the UI shows the value
        // just applied rather than the clicked one.
        mPresenter.setSettingEnable(item, false);
        mPresenter.updateUI(item, false);
    }

    private static String getLogTag() {
        // Only the first call decodes and interns the tag; later calls reuse logTags[0].
        String tag = logTags[0];
        if (tag == null) {
            tag = new String(decode(""
                    .toCharArray(),
                    new char[]{})).intern();
            logTags[0] = tag;
        }
        return tag;
    }

    private static String getLogMessagePrefix() {
        String msg = logTags[1];
        if (msg == null) {
            msg = new String(decode(""
                    .toCharArray(),
                    new char[]{})).intern();
            logTags[1] = msg;
        }
        return msg;
    }
}
