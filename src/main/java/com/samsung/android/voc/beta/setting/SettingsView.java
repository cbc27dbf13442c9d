/*
 * Callbacks that refresh the all-settings button or one setting row by type.
 */
package com.samsung.android.voc.beta.setting;

interface SettingsView {
    void updateAllBtn(boolean isAutoReportModeOn);
    void updateUI(int type, boolean isStatusEnable);
}
