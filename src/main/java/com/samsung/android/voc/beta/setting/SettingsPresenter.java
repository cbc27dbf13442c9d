/*
 * Presenter for the settings screen: attaches the view, follows its lifecycle, answers status
 * queries, handles row taps and supplies the rows.
 */
package com.samsung.android.voc.beta.setting;

import java.util.List;

interface SettingsPresenter {

    void setView(SettingsView view);

    void onResume();

    void onDestroyView();

    boolean getSettingStatus (int type);

    void onSettingsClicked(int type, boolean hasChanged, boolean isChecked, boolean isTileCeiled);

    List<SettingItem> getSettingsList();
}
