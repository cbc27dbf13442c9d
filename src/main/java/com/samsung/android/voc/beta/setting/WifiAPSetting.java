/*
 * Reads and drives the Wi-Fi hotspot through WifiManager. getState and setEnable both refresh
 * mCachedStatus via updateState, which maps the numeric hotspot state through toState. Switching
 * goes through a reflective setWifiApEnabled call with a null configuration, and a failure is only
 * logged before the state is refreshed. The public name constants, the service name, a file path
 * and match strings are decoded on first use into STRING_CACHE. isUsed scans a text file for a
 * line whose fourth field matches a pattern.
 */
package com.samsung.android.voc.beta.setting;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;

public class WifiAPSetting implements ISystemSetting {
    // Lazily decoded string constants
    public static final String[] STRING_CACHE = new String[6];
    /**
     * Both names are filled by the static block from cache slots 4 and 5, so they are set before
     * any instance exists.
     */
    public static final String WIFI_AP_STATE;
    static final String WIFI_AP_STATE_CHANGED;
    /**
     * Numeric hotspot states from getWifiApState; toState maps 10 to 13, and anything else,
     * including 14 (failed), becomes UNKNOWN.
     */
    public static final int WIFI_AP_STATE_DISABLED = 11;
    public static final int WIFI_AP_STATE_DISABLING = 10;
    public static final int WIFI_AP_STATE_ENABLED = 13;
    public static final int WIFI_AP_STATE_ENABLING = 12;
    public static final int WIFI_AP_STATE_FAILED = 14;
    private static final String _TAG;
    /**
     * Starts as OFF and is overwritten by each updateState, and getState refreshes it before
     * returning it.
     */
    private State mCachedStatus = State.OFF;
    private WifiManager mWifiManager;

    static {
        String apState = STRING_CACHE[4];
        if (apState == null) {
            char[] decoded = xorDecode("".toCharArray(),
                    new char[]{});
            apState = new String(decoded).intern();
            STRING_CACHE[4] = apState;
        }
        WIFI_AP_STATE = apState;
        String apStateChanged = STRING_CACHE[5];
        if (apStateChanged == null) {
            char[] decoded = xorDecode(""
                    .toCharArray(),
                    new char[]{});
            apStateChanged = new String(decoded).intern();
            STRING_CACHE[5] = apStateChanged;
        }
        WIFI_AP_STATE_CHANGED = apStateChanged;
        // The tag is taken from the class name, so it needs no decoding.
        _TAG = WifiAPSetting.class.getName();
    }

    WifiAPSetting(Context context) {
        // Slot 0 holds the service name given to getSystemService, whose result is cast to
        // WifiManager.
        String serviceName = STRING_CACHE[0];
        if (serviceName == null) {
            char[] decoded = xorDecode("".toCharArray(),
                    new char[]{});
            serviceName = new String(decoded).intern();
            STRING_CACHE[0] = serviceName;
        }
        this.mWifiManager = (WifiManager) context.getSystemService(serviceName);
    }

    @Override
    public State getState() {
        updateState();
        return this.mCachedStatus;
    }

    @Override
    public void setEnable(boolean enable) {
        try { // hidden call, gone from the platform since API 26: by reflection
            WifiManager.class.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class).invoke(this.mWifiManager, null, enable);
        } catch (ReflectiveOperationException e) {
            Log.e(_TAG, e.getMessage(), e);
        }
        // updateState runs even after a reflection failure, so the cached state shows what the
        // manager reports, which can differ from the request.
        updateState();
    }

    @Override
    @NonNull
    public State toState(int stateInt) {
        // Example: 12 gives TURNING_ON, while 14 has no case and gives UNKNOWN, so the result is
        // never null, as @NonNull declares.
        switch (stateInt) {
            case WIFI_AP_STATE_DISABLING:
                return State.TURNING_OFF;
            case WIFI_AP_STATE_DISABLED:
                return State.OFF;
            case WIFI_AP_STATE_ENABLING:
                return State.TURNING_ON;
            case WIFI_AP_STATE_ENABLED:
                return State.ON;
            default:
                return State.UNKNOWN;
        }
    }

    @Override
    public State updateState() {
        // Queries the manager on every call; only the last result is kept.
        this.mCachedStatus = toState(this.mWifiManager.getWifiApState());
        return this.mCachedStatus;
    }
    
    /**
     * Returns true when at least one line of the file at the decoded path has a fourth field
     * matching the decoded pattern as a whole string. Any exception, such as a missing file or a
     * line with fewer than four fields, is logged and ends the scan, keeping the count reached so
     * far.
     */
    private boolean isUsed() {
        int matchCount = 0;
        try {
            String path = STRING_CACHE[1];
            if (path == null) {
                char[] decoded = xorDecode(""
                        .toCharArray(),
                        new char[]{});
                path = new String(decoded).intern();
                STRING_CACHE[1] = path;
            }
            FileReader fileReader = new FileReader(path);
            // Closing the BufferedReader also closes the wrapped FileReader.
            try (BufferedReader bufferedReader = new BufferedReader(fileReader)) {
                String readLine;
                while ((readLine = bufferedReader.readLine()) != null) {
                    // Separator and pattern are decoded on the first line read and reused from
                    // slots 2 and 3 afterwards.
                    String separator = STRING_CACHE[2];
                    if (separator == null) {
                        char[] decoded = xorDecode("".toCharArray(),
                                new char[]{});
                        separator = new String(decoded).intern();
                        STRING_CACHE[2] = separator;
                    }
                    // split treats the separator as a regular expression, and index 3 selects the
                    // fourth field.
                    String column = readLine.split(separator)[3];
                    String pattern = STRING_CACHE[3];
                    if (pattern == null) {
                        char[] decoded = xorDecode(""
                                .toCharArray(),
                                new char[]{});
                        pattern = new String(decoded).intern();
                        STRING_CACHE[3] = pattern;
                    }
                    if (column.matches(pattern)) {
                        matchCount++;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(_TAG, e.getMessage(), e);
        }
        return matchCount > 0;
    }

    // XORs each char in place with the key, cycling through the key
    static char[] xorDecode(char[] data, char[] key) {
        // Same in-place cycling XOR as in WifiAPEnabler; the returned array is the one passed in.
        char[] output = data;
        int keyLength = key.length;
        int keyIndex = 0;
        for (int i = 0; i < output.length; i = i + 1) {
            output[i] = (char) (output[i] ^ key[keyIndex]);
            keyIndex = keyIndex + 1;
            if (keyIndex >= keyLength) {
                keyIndex = 0;
            }
        }
        return data;
    }
}
