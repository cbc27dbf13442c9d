/*
 * Gates turning the Wi-Fi hotspot on and restores Wi-Fi afterwards. onStateClicked refuses with a
 * dialog when no SIM is present. When Wi-Fi is on or turning on and sharing is unsupported, it
 * asks the user to turn Wi-Fi off first. Accepting that dialog switches Wi-Fi off, requests the
 * hotspot and sets mWifiRestore. A later user-initiated off sets mUserClicked, and onStateReceived
 * then re-enables Wi-Fi once both flags are set. Log tags and messages are decoded on first use
 * and kept in STRING_CACHE.
 */
package com.samsung.android.voc.beta.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.samsung.android.voc.beta.R;

class WifiAPEnabler extends SettingEnabler {
    // Lazily decoded string constants
    public static final String[] STRING_CACHE = new String[4];
    /**
     * Set only by the turn-off-Wi-Fi dialog's OK, marking that Wi-Fi should be turned back on
     * after the hotspot goes off.
     */
    private boolean mWifiRestore = false;
    /**
     * Set when the user switches the hotspot off; a disable that is not by the user clears both
     * flags, so a system-driven off never restores Wi-Fi.
     */
    private boolean mUserClicked = false;
    
    WifiAPEnabler(Context context, EnableManager enableManager) {
        super(context, enableManager);
    }
    
    /**
     * Returns false after showing a notice when the telephony service reports SIM_STATE_ABSENT,
     * first forcing the switch off unless a listener already did. Any other SIM state, including
     * unknown, counts as inserted.
     */
    private boolean isSimInserted(boolean isListenerCalled) {
        // The service name is decoded once into cache slot 0 and reused on later calls.
        String serviceName = STRING_CACHE[0];
        if (serviceName == null) {
            char[] decoded = xorDecode("".toCharArray(),
                    new char[]{});
            serviceName = new String(decoded).intern();
            STRING_CACHE[0] = serviceName;
        }
        if (((TelephonyManager) this.mContext.getSystemService(serviceName)).getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
            if (!isListenerCalled) {
                this.mPresenter.updateUI(SettingManager.SettingType.WIFI_AP, false);
            }
            new AlertDialog.Builder(this.mContext)
                    .setTitle(R.string.wifi_ap)
                    .setMessage(R.string.wifiap_insert_sim_dlg_message)
                    .setPositiveButton(R.string.ok, null)
                    .create().show();
            return false;
        }
        return true;
    }

    private void showTurnOffWifiDialog() {
        new AlertDialog.Builder(this.mContext)
                .setMessage(R.string.wifiap_turnoff_wifi_dlg_message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Wi-Fi is turned off before the hotspot is requested; the flag is set
                        // only on OK, so Cancel leaves both radios and mWifiRestore unchanged.
                        WifiAPEnabler.this.mPresenter.setSettingEnable(SettingManager.SettingType.WIFI, false);
                        WifiAPEnabler.this.mPresenter.setSettingEnable(SettingManager.SettingType.WIFI_AP, true);
                        WifiAPEnabler.this.mWifiRestore = true;
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }
    
    @Override
    public void onStateClicked(SettingManager.SettingType type, boolean enable, boolean isListenerCalled, boolean isByUser) {
        // Slots 1 and 2 hold the log tag and prefix, each decoded on first need; onStateReceived
        // shares slot 1.
        String tag = STRING_CACHE[1];
        if (tag == null) {
            char[] decoded = xorDecode(""
                    .toCharArray(),
                    new char[]{});
            tag = new String(decoded).intern();
            STRING_CACHE[1] = tag;
        }
        String prefix = STRING_CACHE[2];
        if (prefix == null) {
            char[] decoded = xorDecode(""
                    .toCharArray(),
                    new char[]{});
            prefix = new String(decoded).intern();
            STRING_CACHE[2] = prefix;
        }
        Log.d(tag, prefix + type + enable + isListenerCalled);
        // Enabling reaches setSettingEnable only with a SIM present and either Wi-Fi not ON or
        // TURNING_ON, or sharing supported; the other paths return after showing a dialog.
        if (enable) {
            if (isSimInserted(isListenerCalled)) {
                State state = this.mPresenter.getCurrentState(SettingManager.SettingType.WIFI);
                if (state == State.ON || state == State.TURNING_ON) {
                    if (!WifiSetting.isWifiSharingEnabled(this.mContext)) {
                        if (!isListenerCalled) {
                            // The switch is held off while the dialog is open, because that
                            // dialog's OK issues the hotspot request itself.
                            this.mPresenter.updateUI(SettingManager.SettingType.WIFI_AP, false);
                        }
                        showTurnOffWifiDialog();
                        return;
                    }
                }
            } else {
                return;
            }
        } else if (isByUser) {
            this.mUserClicked = true;
        } else {
            this.mWifiRestore = false;
            this.mUserClicked = false;
        }
        this.mPresenter.setSettingEnable(type, enable);
    }

    @Override
    void onStateReceived(SettingManager.SettingType type, boolean settingEnable) {
        super.onStateReceived(type, settingEnable);
        // Runs on any received state once both flags are set, which follows a dialog-started
        // hotspot being switched off by the user. Clearing the flags makes the restore happen
        // once.
        if (this.mWifiRestore && this.mUserClicked) {
            this.mPresenter.setSettingEnable(SettingManager.SettingType.WIFI, true);
            this.mWifiRestore = false;
            this.mUserClicked = false;
        }
        // Slot 1 is the same tag as in onStateClicked; slot 3 holds this method's message.
        String tag = STRING_CACHE[1];
        if (tag == null) {
            char[] decoded = xorDecode(""
                    .toCharArray(),
                    new char[]{});
            tag = new String(decoded).intern();
            STRING_CACHE[1] = tag;
        }
        String message = STRING_CACHE[3];
        if (message == null) {
            char[] decoded = xorDecode(""
                    .toCharArray(),
                    new char[]{});
            message = new String(decoded).intern();
            STRING_CACHE[3] = message;
        }
        Log.d(tag, message);
    }

    // XORs each char in place with the key, cycling through the key
    static char[] xorDecode(char[] data, char[] key) {
        // Modifies the passed array in place and returns it, so each caller passes a fresh
        // toCharArray copy. Example: data {97,98,99} with key {1,2} gives 97^1=96, 98^2=96,
        // 99^1=98, and the key index wraps after two chars.
        char[] output = data;
        int keyLength = key.length;
        int keyIndex = 0;
        for (int i = 0; i < output.length; i = i + 1) {
            output[i] = (char) (output[i] ^ key[keyIndex]);
            keyIndex = keyIndex + 1;
            if (keyIndex >= keyLength) {
                keyIndex = 0;
            }
        }
        return data;
    }
}
