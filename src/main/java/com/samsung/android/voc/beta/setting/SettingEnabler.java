/*
 * Base for handlers that react to taps on setting rows, holding the context and the EnableManager
 * they forward to. The static factories hand out one shared one-way instance and one shared switch
 * instance.
 */
package com.samsung.android.voc.beta.setting;

import android.content.Context;

abstract class SettingEnabler {
    static private OneWayEnabler cachedOnewayEnabler = null;
    static private SwitchEnabler cachedSwitchEnabler = null;

    protected Context mContext;
    protected EnableManager mPresenter;
    SettingEnabler (Context context, EnableManager presenter){
        mContext = context;
        mPresenter = presenter;
    }

    abstract void onStateClicked(SettingManager.SettingType type, boolean hasChanged, boolean isChecked, boolean isOnOffToggle);
    void onStateReceived(SettingManager.SettingType type, boolean isLoading){};

    static SettingEnabler getOneWayEnabler(Context context, EnableManager presenter) {
        try{
            // getClass() throws NullPointerException while the cache is empty, which triggers
            // creation; afterwards the first caller's context and presenter are kept and later
            // arguments are ignored.
            cachedOnewayEnabler.getClass();
        } catch (NullPointerException e){
            cachedOnewayEnabler = new OneWayEnabler(context, presenter);
        }
        return cachedOnewayEnabler;
    }

    static SettingEnabler getSwitchEnabler(Context context, EnableManager presenter) {
        try{
            cachedSwitchEnabler.getClass();
        } catch (NullPointerException e){
            cachedSwitchEnabler = new SwitchEnabler(context, presenter);
        }
        return cachedSwitchEnabler;
    }

}
