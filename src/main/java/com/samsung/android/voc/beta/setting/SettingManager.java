/*
 * Holds one setting object per SettingType, all created in the constructor from the given Context.
 * Every SettingsController call is answered by looking up the object for the type and delegating
 * to it. No state is kept beyond that map.
 */
package com.samsung.android.voc.beta.setting;

import android.content.Context;

import java.util.EnumMap;
import java.util.Map;

/**
 * Reads and changes the recommended system settings, one {@link ISystemSetting} per {@link SettingType}.
 */
class SettingManager implements SettingsController {
    enum SettingType {BRIGHTNESS, SCREEN_TIMEOUT, BLUETOOTH, WIFI, WIFI_AP, SMART_STAY, NFC, AUTO_SYNC, AUTO_ROTATE}

    /**
     * The constructor puts all nine types, so get returns an object for every non-null SettingType
     * and the delegating calls below always find a target.
     */
    private final Map<SettingType, ISystemSetting> _settings = new EnumMap<>(SettingType.class);

    SettingManager(Context context) {
        _settings.put(SettingType.BRIGHTNESS, new BrightnessSetting(context));
        _settings.put(SettingType.SCREEN_TIMEOUT, new ScreenTimeoutSetting(context));
        _settings.put(SettingType.BLUETOOTH, new BluetoothSetting(context));
        _settings.put(SettingType.WIFI, new WifiSetting(context));
        _settings.put(SettingType.WIFI_AP, new WifiAPSetting(context));
        _settings.put(SettingType.SMART_STAY, new SmartStaySetting(context));
        _settings.put(SettingType.NFC, new NfcSetting(context));
        _settings.put(SettingType.AUTO_SYNC, new AutoSyncSetting(context));
        _settings.put(SettingType.AUTO_ROTATE, new AutoRotateSetting(context));
    }

    @Override
    public State getState(SettingType type) {
        return _settings.get(type).getState();
    }

    @Override
    public void setEnable(SettingType type, boolean enable) {
        _settings.get(type).setEnable(enable);
    }

    @Override
    public State toState(SettingType type, int value) {
        return _settings.get(type).toState(value);
    }

    @Override
    public State updateState(SettingType type) {
        return _settings.get(type).updateState();
    }
}
