/*
 * Handles a user's toggle of the Wi-Fi setting. A turn-on request is held back when the Wi-Fi
 * hotspot is on or turning on and Wi-Fi sharing is not enabled. In that case the switch is reset
 * and a dialog asks to switch the hotspot off and Wi-Fi on. Other requests go straight to the
 * presenter, and the log strings are decoded once and cached in STRINGS.
 */
package com.samsung.android.voc.beta.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.samsung.android.voc.beta.R;

class WifiEnabler extends SettingEnabler {
    // Lazily decoded string constants
    public static final String[] STRINGS = new String[2];

    // XORs the data in place with the repeating key
    static char[] xorDecode(char[] data, char[] key) {
        // The key index restarts at zero after the last key char, so a three-char key is applied
        // as 0,1,2,0,1,2 along the data.
        int i = 0;
        for (int j = 0; j < data.length; j++) {
            data[j] = ((char) (key[i] ^ data[j]));
            if (++i >= key.length) {
                i = 0;
            }
        }
        return data;
    }

    WifiEnabler(Context context, EnableManager presenter) {
        super(context, presenter);
    }

    private void showTurnOffWifiAPDialog() {
        new AlertDialog.Builder(this.mContext).setMessage(R.string.wifi_turn_on_warn_dlg_message).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The hotspot is turned off before Wi-Fi is turned on; this runs only on OK, and
                // Cancel leaves Wi-Fi off.
                WifiEnabler.this.mPresenter.setSettingEnable(SettingManager.SettingType.WIFI_AP, false);
                WifiEnabler.this.mPresenter.setSettingEnable(SettingManager.SettingType.WIFI, true);
            }
        }).create().show();
    }

    @Override
    public void onStateClicked(SettingManager.SettingType settingType, boolean turnOn, boolean fire, boolean skipUpdate) {
        String tag = STRINGS[0];
        if (tag == null) {
            char[] decoded = xorDecode("".toCharArray(), new char[]{});
            tag = new String(decoded).intern();
            STRINGS[0] = tag;
        }
        String messagePrefix = STRINGS[1];
        if (messagePrefix == null) {
            char[] decoded = xorDecode("".toCharArray(), new char[]{});
            messagePrefix = new String(decoded).intern();
            STRINGS[1] = messagePrefix;
        }
        Log.d(tag, messagePrefix + settingType + turnOn + fire);
        if (turnOn) {
            State wifiApState = this.mPresenter.getCurrentState(SettingManager.SettingType.WIFI_AP);
            // TURNING_ON counts too, so a hotspot that is still starting also blocks the request.
            boolean isWifiAPTurningOn = wifiApState == State.ON || wifiApState == State.TURNING_ON;
            if (isWifiAPTurningOn && !WifiSetting.isWifiSharingEnabled(this.mContext)) {
                // When not fired, the Wi-Fi switch is redrawn as off while the dialog waits.
                if (!fire) {
                    this.mPresenter.updateUI(SettingManager.SettingType.WIFI, false);
                }
                showTurnOffWifiAPDialog();
                return;
            }
        }
        this.mPresenter.setSettingEnable(settingType, turnOn);
    }
}
