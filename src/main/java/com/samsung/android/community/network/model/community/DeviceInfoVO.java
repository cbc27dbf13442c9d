/*
 * Describes the current device for requests. The Context constructor fills all five fields from
 * DeviceUtil, while the no-argument one leaves them null. toString places the fields between six
 * labels, each built on its first use by XORing a char array with a repeating key and then kept in
 * a static cache shared by every instance.
 */
package com.samsung.android.community.network.model.community;

import android.content.Context;

import com.samsung.android.voc.beta.common.util.DeviceUtil;

public class DeviceInfoVO {


    public String buildId;
    public String androidVersion;
    public String model;
    public String name;
    public String networkOperator;

    public DeviceInfoVO() {
    }

    /**
     * The context is passed only to the group-name and network-operator lookups; the other three
     * values come from calls that take no arguments.
     */
    public DeviceInfoVO(Context context) {
        this.buildId = DeviceUtil.getBuildId();
        this.name = DeviceUtil.getDeviceGroupNameFromServer(context);
        this.model = DeviceUtil.getDeviceModelId();
        this.networkOperator = DeviceUtil.getNetworkOperatorName(context);
        this.androidVersion = DeviceUtil.getAndroidVersion();
    }


    @Override
    public String toString() {
        // The sixth label, index 5, closes the string after androidVersion, so six slots are
        // needed although there are five fields.
        return cachedString(0, "", new char[]{})+ buildId +
                cachedString(1, "", new char[]{})+ name +
                cachedString(2, "", new char[]{})+ model +
                cachedString(3, "", new char[]{})+ networkOperator +
                cachedString(4, "", new char[]{})+ androidVersion +
                cachedString(5, "", new char[]{});
    }

    /**
     * Indices 0 to 5 match the six calls in toString; each slot is filled once and then reused.
     */
    public static final String[] deviceStringCache = new String[6];

    // Decodes the string on first use and keeps it in the cache.
    private static String cachedString(int index, String encoded, char[] key) {
        String value = deviceStringCache[index];
        if (value == null) {
            value = new String(xorDecryptChars(encoded.toCharArray(), key)).intern();
            deviceStringCache[index] = value;
        }
        return value;
    }


    // XORs the chars in place with the repeating key.
    static char[] xorDecryptChars(char[] chars, char[] key) {
        char[] result = chars;
        int length = chars.length;
        int keyIndex = 0;

        for(int i = 0; i < length; ++i) {
            // The key index wraps with the modulo, so a key shorter than the input repeats from
            // its start.
            result[i] = (char)(key[keyIndex] ^ result[i]);
            keyIndex = (keyIndex+1) % key.length;
        }

        return result;
    }
}
