/*
 * Collects device facts for callers: pixel and dp conversions, screen size, OS and build strings,
 * locale codes, a stored group name, the model id and telephony values. Preference keys, the
 * demo-data key and the system service name come from keyCache, which is filled lazily through
 * xorChars. Most accessors return null when their source is missing.
 */
package com.samsung.android.voc.beta.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.TypedValue;

import java.util.Locale;

public class DeviceUtil {
    // Lazily decoded strings, filled on first use
    public static final String[] keyCache = new String[3];

    // XORs each char in place with the key, repeating the key as needed
    static char[] xorChars(char[] chars, char[] key) {
        int keyIndex = 0;
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (key[keyIndex] ^ chars[i]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return chars;
    }

    /**
     * The result is cut to an int, so 10 dp at density 2.75 gives 27.5, which becomes 27.
     */
    public static int dp2px(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Uses the system display density, not a Context, so the answer does not depend on any app
     * resource override.
     */
    public static float dpFromPx(float px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBuildId() {
        return Build.DISPLAY;
    }

    public static String getDefaultCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static String getDefaultLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Returns null when the default shared preferences have no value under the slot 0 key.
     */
    public static String getDeviceGroupNameFromServer(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String str = keyCache[0];
        if (str == null) {
            char[] cArray = xorChars("".toCharArray(), new char[]{});
            str = new String(cArray).intern();
            keyCache[0] = str;
        }
        return preferences.getString(str, null);
    }

    /**
     * Demo data stored in CommonData under the slot 1 key takes priority. If none is stored, the
     * getClass null check throws and Build.MODEL is returned instead.
     */
    public static String getDeviceModelId() {
        CommonData dataStore = CommonData.getInstance();
        String KEY_DEMO_DATA_DEVICE_MODEL = keyCache[1];
        if (KEY_DEMO_DATA_DEVICE_MODEL == null) {
            char[] cArray = xorChars("".toCharArray(), new char[]{});
            KEY_DEMO_DATA_DEVICE_MODEL = new String(cArray).intern();
            keyCache[1] = KEY_DEMO_DATA_DEVICE_MODEL;
        }
        String model = dataStore.getDemoData(KEY_DEMO_DATA_DEVICE_MODEL);
        try {
            model.getClass();
            return model;
        } catch (NullPointerException e) {
            return Build.MODEL;
        }
    }

    /**
     * Returns null if the service lookup gives no TelephonyManager. Otherwise it returns whatever
     * getNetworkOperatorName reports.
     */
    public static String getNetworkOperatorName(Context context) {
        String SERVICE = keyCache[2];
        if (SERVICE == null) {
            char[] cArray = xorChars("".toCharArray(), new char[]{});
            SERVICE = new String(cArray).intern();
            keyCache[2] = SERVICE;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(SERVICE);
        String carrierName = null;
        try {
            telephonyManager.getClass();
        } catch (NullPointerException e) {
            return carrierName;
        }
        carrierName = telephonyManager.getNetworkOperatorName();
        return carrierName;
    }

    /**
     * Uses the same slot 2 service and null handling as getNetworkOperatorName, but returns
     * getLine1Number, which itself may be null or empty.
     */
    public static String getPhoneNumber(Context context) {
        String SERVICE = keyCache[2];
        if (SERVICE == null) {
            char[] cArray = xorChars("".toCharArray(), new char[]{});
            SERVICE = new String(cArray).intern();
            keyCache[2] = SERVICE;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(SERVICE);
        String phoneNumber = null;
        try {
            telephonyManager.getClass();
        } catch (NullPointerException e) {
            return phoneNumber;
        }
        phoneNumber = telephonyManager.getLine1Number();
        return phoneNumber;
    }

    /**
     * Reads system-wide display metrics, so the values are in raw pixels of the default display.
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static float pxFromDp(float dp) {
        return Resources.getSystem().getDisplayMetrics().density * dp;
    }
}
