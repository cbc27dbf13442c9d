/*
 * Reads and switches NFC by calling NfcAdapter methods through reflection, with the method names
 * decoded on first use and cached in a static three-slot array. The static name fields resolve all
 * three names during class initialization, so the cache is filled before any instance exists.
 * setEnable invokes the chosen no-argument method and then rereads the state. Reading invokes the
 * state method and maps its int result, with code 5 counted as ON. A reflection failure while
 * reading is printed and yields OFF.
 */
package com.samsung.android.voc.beta.setting;

import android.content.Context;
import android.nfc.NfcAdapter;
import android.support.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NfcSetting implements ISystemSetting {
    private static final int STATE_CARD_MODE = 5;
    /**
     * Slot 0 holds the state method name, slot 1 the enable name and slot 2 the disable name.
     */
    public static final String[] nfcMethodNames = new String[3];
    /**
     * Static initializers run in textual order, so nfcMethodNames must be declared above these
     * fields or the getters would see a null array.
     */
    private static final String DISABLE_METHOD_NAME = getNfcDisableName();
    private static final String ENABLE_METHOD_NAME = getNfcEnableName();
    private static final String ADAPTERSTATE_METHOD_NAME = getAdapterStateName();
    private NfcAdapter _adapter;
    private Context _context;
    private State mCachedState = State.OFF;

    NfcSetting(Context context) {
        _context = context;
        _adapter = NfcAdapter.getDefaultAdapter(context);
    }

    // XORs the data in place with the repeating key
    static char[] decode(char[] data, char[] key) {
        int keyIndex = 0;
        for (int i = 0; i < data.length; i++) {
            data[i] = (char) (key[keyIndex] ^ data[i]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return data;
    }

    @Override
    public void setEnable(boolean enable) {
        // The name is resolved through the getters rather than the constants, and both return the
        // same interned string.
        String methodName = enable ? getNfcEnableName() : getNfcDisableName();
        try {
            // getDeclaredMethod finds non-public methods declared on NfcAdapter itself, which is
            // why setAccessible is called next.
            Method method = NfcAdapter.class.getDeclaredMethod(methodName);
            method.setAccessible(true);
            ((Boolean) method.invoke(_adapter)).booleanValue();
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            // Failures are only logged, and updateState still runs so the cache matches whatever
            // the adapter now reports.
            e.printStackTrace();
        }
        updateState();
    }

    private static String getNfcDisableName() {
        String key = nfcMethodNames[2];
        if (key == null) {
            key = new String(decode("".toCharArray(),
                    new char[]{})).intern();
            nfcMethodNames[2] = key;
        }
        return key;
    }

    private static String getNfcEnableName() {
        String key = nfcMethodNames[1];
        if (key == null) {
            key = new String(decode("".toCharArray(),
                    new char[]{})).intern();
            nfcMethodNames[1] = key;
        }
        return key;
    }

    @NonNull
    @Override
    public State getState() {
        // This returns updateState's result directly, which has the same effect as reading
        // mCachedState afterwards.
        return updateState();
    }

    @NonNull
    @Override
    public State updateState() {
        mCachedState = getAdapterState();
        return mCachedState;
    }

    private static String getAdapterStateName() {
        String key = nfcMethodNames[0];
        if (key == null) {
            key = new String(decode(""
                    .toCharArray(),
                    new char[]{})).intern();
            nfcMethodNames[0] = key;
        }
        return key;
    }

    private State getAdapterState() {
        State status = State.OFF;
        try {
            Method method = NfcAdapter.class.getDeclaredMethod(getAdapterStateName());
            method.setAccessible(true);
            // invoke returns a boxed result, and the int cast unboxes it before the mapping.
            status = toState((int) method.invoke(_adapter));
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return status;
    }

    @NonNull
    @Override
    public State toState(int status) {
        // For example, a raw 5 maps to ON, and unlisted codes fall back to OFF rather than
        // UNKNOWN.
        switch (status) {
            case NfcAdapter.STATE_ON:
            case STATE_CARD_MODE:
                return State.ON;
            case NfcAdapter.STATE_OFF:
                return State.OFF;
            case NfcAdapter.STATE_TURNING_OFF:
                return State.TURNING_OFF;
            case NfcAdapter.STATE_TURNING_ON:
                return State.TURNING_ON;
            default:
                return State.OFF;
        }
    }
}
