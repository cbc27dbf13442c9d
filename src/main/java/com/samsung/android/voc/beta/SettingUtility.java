/*
 * Maps each setting kind to a system settings intent action and launches that settings screen from
 * the given context.
 */
package com.samsung.android.voc.beta;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/** Opens a screen of the device settings, e.g. Wi-Fi when a page needs the network. */
public class SettingUtility {

    public enum SettingType {
        WIFI(Settings.ACTION_WIFI_SETTINGS);

        private final String mAction;

        SettingType(String action) {
            mAction = action;
        }

        public String getAction() {
            return mAction;
        }
    }

    private final Context mContext;

    public SettingUtility(Context context) {
        mContext = context;
    }

    public void openSetting(SettingType type) {
        Intent intent = new Intent(type.getAction());
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(mContext instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            mContext.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            android.util.Log.w(SettingUtility.class.getSimpleName(), e);
        }
    }
}
