/*
 * Describes one row of the settings list: its type, its title and summary string resources,
 * whether it is a plain toggle, and the enabler that handles taps. The static create method maps
 * each SettingType to a Builder chain, and Builder.create decides the toggle flag from whether a
 * summary was supplied. Rows with a summary become non-toggles; rows without one get the default
 * summary and become toggles.
 */
package com.samsung.android.voc.beta.setting;

import android.content.Context;
import android.support.annotation.StringRes;

import com.samsung.android.voc.beta.R;

final class SettingItem {
    final SettingManager.SettingType mType;
    final int mTitle;
    final int mSummary;
    final boolean mToggle;
    final SettingEnabler mEnabler;

    private SettingItem(SettingManager.SettingType type, @StringRes int title, SettingEnabler enabler){
        this.mType = type;
        this.mTitle = title;
        this.mSummary = R.string.default_setting;
        this.mToggle = true;
        this.mEnabler = enabler;
    }

    private SettingItem(SettingManager.SettingType type, @StringRes int title, @StringRes int summary, SettingEnabler enabler){
        this.mType = type;
        this.mTitle = title;
        this.mSummary = summary;
        this.mToggle = false;
        this.mEnabler = enabler;
    }

    static class Builder{
        private SettingManager.SettingType mType;
        private int mTitle;
        private int mSummary;
        private SettingEnabler mEnabler;

        /**
         * Starts with the default summary and no enabler, so create() yields an item with a null
         * enabler if enabler() was never called.
         */
        Builder(SettingManager.SettingType type, @StringRes int title){
            this.mSummary = R.string.default_setting;
            this.mEnabler = null;
            this.mType = type;
            this.mTitle = title;
        }

        SettingItem create(){
            // The default summary doubles as the no-summary marker, so calling
            // summary(R.string.default_setting) still yields a toggle row.
            if (this.mSummary == R.string.default_setting) {
                return new SettingItem(this.mType, this.mTitle, this.mEnabler);
            }else{
                return new SettingItem(this.mType, this.mTitle, this.mSummary, this.mEnabler);
            }
        }


        Builder enabler(SettingEnabler enabler){
            this.mEnabler = enabler;
            return this;
        }

        Builder summary(@StringRes int summary){
            this.mSummary = summary;
            return this;
        }
    }

    static SettingItem create(Context context, EnableManager presenter, SettingManager.SettingType type){
        SettingItem item;
        switch (type){
            // Brightness and screen timeout carry a summary, so they become non-toggle rows, and
            // both share the cached one-way enabler.
            case BRIGHTNESS:
                item = new Builder(SettingManager.SettingType.BRIGHTNESS, R.string.brightness_optimization)
                        .summary(R.string.screen_brightness_summary).enabler(SettingEnabler.getOneWayEnabler(context, presenter)).create();
                break;
            case SCREEN_TIMEOUT:
                item = new Builder(SettingManager.SettingType.SCREEN_TIMEOUT, R.string.screen_timeout_title)
                        .summary(R.string.screen_timeout_summary).enabler(SettingEnabler.getOneWayEnabler(context, presenter)).create();
                break;
            // Bluetooth, smart stay, NFC and auto rotate share the one cached switch enabler,
            // while WiFi, hotspot and auto sync get a new enabler on every call.
            case BLUETOOTH:
                item = new Builder(SettingManager.SettingType.BLUETOOTH, R.string.bluetooth)
                        .enabler(SettingEnabler.getSwitchEnabler(context, presenter)).create();
                break;
            case WIFI:
                item = new Builder(SettingManager.SettingType.WIFI, R.string.wifi).enabler(new WifiEnabler(context, presenter)).create();
                break;
            case WIFI_AP:
                item = new Builder(SettingManager.SettingType.WIFI_AP, R.string.wifi_ap).enabler(new WifiAPEnabler(context, presenter)).create();
                break;
            case SMART_STAY:
                item = new Builder(SettingManager.SettingType.SMART_STAY, R.string.smart_stay)
                        .enabler(SettingEnabler.getSwitchEnabler(context, presenter)).create();
                break;
            case NFC:
                item = new Builder(SettingManager.SettingType.NFC, R.string.nfc).enabler(SettingEnabler.getSwitchEnabler(context, presenter)).create();
                break;
            case AUTO_SYNC:
                item = new Builder(SettingManager.SettingType.AUTO_SYNC, R.string.auto_sync_title).enabler(new SyncEnabler(context, presenter)).create();
                break;
            case AUTO_ROTATE:
                item = new Builder(SettingManager.SettingType.AUTO_ROTATE, R.string.auto_rotate_title)
                        .enabler(SettingEnabler.getSwitchEnabler(context, presenter)).create();
                break;
            default:
                // Any other type fails with a message made of the cached prefix string followed by
                // the type name.
                throw new UnsupportedOperationException((decodedStrings[0] == null?
                        decodedStrings[0] = new String(xorDecode("".toCharArray(), new char[] {})).intern()
                        :decodedStrings[0]) + type);
        }
        return item;
    }

    // XORs the chars in place with a repeating key
    static char[] xorDecode(char[] data, char[] key) {
        int keyIndex = 0;
        // Returns the same array it was given; an empty key with non-empty data throws
        // ArrayIndexOutOfBoundsException on the first character.
        for (int i = 0; i < data.length; i++) {
            data[i] = (char) (key[keyIndex] ^ data[i]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return data;
    }

    /**
     * Cache for the exception message prefix, filled the first time an unsupported type is seen.
     */
    public static final String[] decodedStrings = new String[1];
}
