/*
 * Presenter callbacks keyed by SettingType: apply an on/off value, refresh its UI, and report its
 * State.
 */
package com.samsung.android.voc.beta.setting;

interface EnableManager {
    void setSettingEnable(SettingManager.SettingType item, boolean enable);
    void updateUI(SettingManager.SettingType item, boolean state);
    State getCurrentState(SettingManager.SettingType item);
}
