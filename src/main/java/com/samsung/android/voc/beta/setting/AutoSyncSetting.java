/*
 * Wraps ContentResolver's global automatic-sync switch. setEnable writes the switch and refreshes
 * the cache, and getState reads it afresh on every call.
 */
package com.samsung.android.voc.beta.setting;

import android.content.ContentResolver;
import android.content.Context;
import android.support.annotation.NonNull;

public class AutoSyncSetting implements ISystemSetting {
    private State mCachedState = State.OFF;
    private Context _context;

    AutoSyncSetting(Context context) {
        _context = context;
    }

    @Override
    public void setEnable(boolean enable) {
        ContentResolver.setMasterSyncAutomatically(enable);
        updateState();
    }

    @NonNull
    @Override
    public State getState() {
        updateState();
        return mCachedState;
    }

    @NonNull
    @Override
    public State updateState() {
        mCachedState = State.toStatus(ContentResolver.getMasterSyncAutomatically());
        return mCachedState;
    }

    @NonNull
    @Override
    public State toState(int status) {
        // Through IntState, 1 maps to ON and any other int maps to OFF.
        return IntState.toState(status);
    }
}
