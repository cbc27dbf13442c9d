/*
 * Per-type access to system settings: read, set, convert a raw value, and refresh state.
 */
package com.samsung.android.voc.beta.setting;

interface SettingsController {
    State getState(SettingManager.SettingType type);
    void setEnable(SettingManager.SettingType type, boolean enable);
    State toState(SettingManager.SettingType type, int value);
    State updateState(SettingManager.SettingType type);
}
