/*
 * The contract each toggle implements: read or refresh its State, map raw ints, and switch on or
 * off.
 */
package com.samsung.android.voc.beta.setting;

import android.support.annotation.NonNull;

interface ISystemSetting {
    @NonNull
    State getState();

    @NonNull
    State updateState();

    @NonNull
    State toState(int status);

    void setEnable(boolean enable);
}
