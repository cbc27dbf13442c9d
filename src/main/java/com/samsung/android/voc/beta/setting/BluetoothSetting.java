/*
 * Reports and switches the default Bluetooth adapter, which is fetched once in the constructor.
 * Every read maps the adapter's power code to a State: the four power states map one to one, and
 * any other code maps to UNKNOWN.
 */
package com.samsung.android.voc.beta.setting;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.support.annotation.NonNull;

public class BluetoothSetting implements ISystemSetting {
    private BluetoothAdapter _adapter;
    private Context _context;
    private State mCachedState = State.OFF;

    BluetoothSetting(Context context) {
        _context = context;
        _adapter = BluetoothAdapter.getDefaultAdapter();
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
        mCachedState = toState(_adapter.getState());
        return mCachedState;
    }

    @NonNull
    @Override
    public State toState(int status) {
        // For example, BluetoothAdapter.STATE_TURNING_OFF becomes TURNING_OFF, while an unlisted
        // code such as -1 becomes UNKNOWN.
        switch (status) {
            case BluetoothAdapter.STATE_TURNING_ON:
                return State.TURNING_ON;
            case BluetoothAdapter.STATE_ON:
                return State.ON;
            case BluetoothAdapter.STATE_TURNING_OFF:
                return State.TURNING_OFF;
            case BluetoothAdapter.STATE_OFF:
                return State.OFF;
            default:
                return State.UNKNOWN;
        }

    }

    @Override
    public void setEnable(boolean enable) {
        // enable() and disable() start an asynchronous change, so the updateState that follows may
        // record TURNING_ON or TURNING_OFF rather than the final state.
        if (enable) _adapter.enable();
        else _adapter.disable();
        updateState();
    }
}
