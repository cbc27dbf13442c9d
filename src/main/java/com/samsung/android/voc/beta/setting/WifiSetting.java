/*
 * Exposes the device Wi-Fi radio as an ISystemSetting: it reads the WifiManager state, maps it to
 * State and keeps the last result in mCachedState, which getState and setEnable refresh. The
 * WifiManager comes from a system service named by STRINGS[0], which is decoded once and shared
 * with the static sharing check. STRINGS[1] names the connectivity service used by connected().
 */
package com.samsung.android.voc.beta.setting;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.annotation.NonNull;

public class WifiSetting
        implements ISystemSetting {
    // Lazily decoded string constants
    public static final String[] STRINGS = new String[2];

    // XORs the data in place with the repeating key
    static char[] xorDecode(char[] data, char[] key) {
        int i = 0;
        for (int j = 0; j < data.length; j++) {
            data[j] = ((char) (key[i] ^ data[j]));
            if (++i >= key.length) {
                i = 0;
            }
        }
        return data;
    }

    private Context mContext;
    private WifiManager mWifiManager;

    WifiSetting(Context context) {
        this.mContext = context;
        String str = STRINGS[0];
        if (str == null) {
            char[] arrayOfChar1 = "".toCharArray();
            char[] arrayOfChar2 = new char[0];
            arrayOfChar1 = xorDecode(arrayOfChar1, arrayOfChar2);
            str = new String(arrayOfChar1).intern();
            STRINGS[0] = str;
        }
        // Fetched once here; setEnable and updateState rely on this instance.
        this.mWifiManager = ((WifiManager) this.mContext.getSystemService(str));
    }

    static boolean isWifiSharingEnabled(Context context) {
        boolean result = false;
        try { // Samsung-only field and method, by reflection; absent elsewhere, as below SDL 2301
        // The static field is read with getInt(null); on a device lacking it, NoSuchFieldException
        // is thrown and caught below.
        if (Build.VERSION.class.getField("SDL_INT").getInt(null) >= 2301) {
            String serviceName = STRINGS[0];
            if (serviceName == null) {
                char[] decoded = "".toCharArray();
                char[] arrayOfChar2 = new char[0];
                decoded = xorDecode(decoded, arrayOfChar2);
                serviceName = new String(decoded).intern();
                STRINGS[0] = serviceName;
            }
            // The reflected method is called on the service object, and its boxed Boolean result
            // is unboxed.
            result = (Boolean) WifiManager.class.getMethod("isWifiSharingEnabled").invoke(context.getSystemService(serviceName));
        }
        } catch (ReflectiveOperationException e) {
            // Any reflective failure counts as sharing off, so WifiEnabler then offers to turn the
            // hotspot off.
            result = false;
        }
        return result;
    }

    @Override
    public State getState() {
        // Refreshes from the system first, so the cached value returned is current.
        updateState();

        return this.mCachedState;
    }

    @Override
    @NonNull
    public State toState(int wifiState) {
        State result = null;

        // Example: WIFI_STATE_ENABLING gives TURNING_ON; any other code, such as
        // WIFI_STATE_UNKNOWN, gives UNKNOWN, so the result is never null.
        switch (wifiState) {
            case WifiManager.WIFI_STATE_DISABLING:
                result = State.TURNING_OFF;
                break;
            case WifiManager.WIFI_STATE_DISABLED:
                result = State.OFF;
                break;
            case WifiManager.WIFI_STATE_ENABLING:
                result = State.TURNING_ON;
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                result = State.ON;
                break;
            default:
                result = State.UNKNOWN;
                break;
        }

        return result;
    }

    boolean connected() {
        String str = STRINGS[1];
        if (str == null) {
            char[] arrayOfChar1 = "".toCharArray();
            char[] arrayOfChar2 = new char[0];
            arrayOfChar1 = xorDecode(arrayOfChar1, arrayOfChar2);
            str = new String(arrayOfChar1).intern();
            STRINGS[1] = str;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) this.mContext.getSystemService(str);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active; getClass then throws and
        // the method answers false.
        try {
            networkInfo.getClass();
        } catch (NullPointerException e) {
            return false;
        }
        // True only for a Wi-Fi connection that is up or coming up; an active mobile connection
        // gives false.
        return (networkInfo.isConnectedOrConnecting())
                && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
    }

    @Override
    public void setEnable(boolean shouldEnable) {
        this.mWifiManager.setWifiEnabled(shouldEnable);
        // Re-reads the state after the request, and it can still be a transitional one such as
        // TURNING_ON.
        updateState();
    }

    @Override
    @NonNull
    public State updateState() {
        int wifiState = this.mWifiManager.getWifiState();

        this.mCachedState = toState(wifiState);

        return this.mCachedState;
    }

    /**
     * OFF until the first updateState call.
     */
    private State mCachedState = State.OFF;
}
