/*
 * Returns device identifiers. getImei returns a demo value from CommonData when one is configured,
 * and otherwise the telephony device ID. getSecondImei returns the device ID of slot 1, but only
 * on Android M or newer and only when the subscription manager reports more than one SIM slot.
 * Both methods reach system services through the application context that CommonData holds. The
 * strings they pass to those services, the demo lookup and the log are built on first use by
 * xorChars and cached in decodedStrings.
 */
package com.samsung.android.loyalty.signin;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.samsung.android.voc.beta.common.util.CommonData;
import com.samsung.android.voc.beta.common.util.Log;

class DeviceData {

    private static volatile DeviceData instance = null;

    private DeviceData() {
    }

    /**
     * Calling getClass on a null instance throws NullPointerException, so each catch acts as a
     * null test. The second test runs inside the class lock, so two threads racing past the first
     * test still create only one instance.
     */
    public static DeviceData getInstance() {
        try {
            instance.getClass();
        } catch (NullPointerException ex0) {
            synchronized (DeviceData.class) {
                try {
                    instance.getClass();
                } catch (NullPointerException ex1) {
                    instance = new DeviceData();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the demo value when CommonData has one stored under the key at decodedStrings[0].
     * Otherwise it returns the device ID from the telephony service, and null on any failure.
     */
    String getImei() {
        CommonData mData = CommonData.getInstance();
        String decryptedString = decodedStrings[0];
        if(decryptedString == null) {
            char[] result = xorChars("".toCharArray(), new char[]{
            });
            decryptedString = new String(result).intern();
            decodedStrings[0] = decryptedString;
        }
        String retDemoTestIMEI = mData.getDemoData(decryptedString);
        // A non-null demo value wins before any system service is touched.
        if (retDemoTestIMEI != null) return retDemoTestIMEI;

        try {
            final Context context = CommonData.getInstance().getAppContext();
            String decryptedString2 = decodedStrings[1];
            if(decryptedString2 == null) {
                char[] result2 = xorChars("".toCharArray(), new char[]{
                });
                decryptedString2 = new String(result2).intern();
                decodedStrings[1] = decryptedString2;
            }
            final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(decryptedString2);
            // An ID shorter than 15 characters is only logged as a warning and is still returned
            // below.
            if (telephonyManager.getDeviceId().length() < 15) {
                String decryptedString3 = decodedStrings[2];
                if(decryptedString3 == null) {
                    char[] result3 = xorChars("".toCharArray(), new char[]{
                    });
                    decryptedString3 = new String(result3).intern();
                    decodedStrings[2] = decryptedString3;
                }
                Log.warning(decryptedString3);
            }

            return telephonyManager.getDeviceId();
        } catch (Exception e) {
            // Any exception is logged and turned into null, such as a null context, a missing
            // service, or a null device ID reaching length().
            Log.error(e);

            return null;
        }
    }

    /**
     * Returns null when either service is missing, when the device runs below Android M, or when
     * fewer than two SIM slots are reported.
     */
    String getSecondImei() {
        long[] json_hash = { 0, 1 };
        String second_sim_imei = null;
        final Context context = CommonData.getInstance().getAppContext();
        String decryptedString = decodedStrings[1];
        if(decryptedString == null) {
            char[] result = xorChars("".toCharArray(), new char[]{
            });
            decryptedString = new String(result).intern();
            decodedStrings[1] = decryptedString;
        }
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(decryptedString);
        final Context context2 = CommonData.getInstance().getAppContext();
        String decryptedString2 = decodedStrings[3];
        if(decryptedString2 == null) {
            char[] result2 = xorChars("".toCharArray(), new char[]{
            });
            decryptedString2 = new String(result2).intern();
            decodedStrings[3] = decryptedString2;
        }
        final SubscriptionManager subscriptionManager = (SubscriptionManager) context2.getSystemService(decryptedString2);
        try {
            // getClass serves as a null check here: if either service lookup gave null, the method
            // returns null before using them.
            telephonyManager.getClass();
            subscriptionManager.getClass();
        } catch (NullPointerException ex) {
            return second_sim_imei;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The shifts keep only the low 32 bits of the widened count. For example, a count of 2
            // stays 2.
            long max_support_sim = (long) subscriptionManager.getActiveSubscriptionInfoCountMax() << 32 >>> 32;
            // The SIM count is kept in the low 32 bits of an xor-masked slot (a zero slot is stored unmasked)
            json_hash[0] = ((json_hash[0] != 0L ? json_hash[0] ^ 0x697d3d12e8036dfbL : json_hash[0]) >>> 32) << 32 ^ max_support_sim ^ 0x697d3d12e8036dfbL;

            // Reading back gives the stored count as an int. For a count of 2 the slot holds 2 ^
            // mask, the nonzero slot is xored again to give 2, and the shift pair sign-extends the
            // low 32 bits. The warning fires only for counts above 2.
            if ((((int) (((json_hash[0] != 0L ? json_hash[0] ^ 0x697d3d12e8036dfbL : json_hash[0]) << 32) >> 32)) > 1) && (((int) (((json_hash[0] != 0L ? json_hash[0] ^ 0x697d3d12e8036dfbL : json_hash[0]) << 32) >> 32)) > 2)) {
                String decryptedString4 = decodedStrings[4];
                if(decryptedString4 == null) {
                    char[] result4 = xorChars("".toCharArray(), new char[]{
                    });
                    decryptedString4 = new String(result4).intern();
                    decodedStrings[4] = decryptedString4;
                }
                Log.warning(decryptedString4 + (int)(((json_hash[0] != 0L ? json_hash[0] ^ 0x697d3d12e8036dfbL : json_hash[0]) << 32) >> 32));
            }
            // Slot index 1 is the second SIM slot, so it is only queried when at least two slots
            // exist.
            if (((int) (((json_hash[0] != 0L ? json_hash[0] ^ 0x697d3d12e8036dfbL : json_hash[0]) << 32) >> 32)) > 1) {
                second_sim_imei = telephonyManager.getDeviceId(1);
            }
        }

        return second_sim_imei;
    }


    /**
     * Caches each built string by index, and getImei and getSecondImei share index 1. Writes are
     * unguarded, but a racing rebuild yields the same interned string.
     */
    public static final String[] decodedStrings = new String[5];

    // XORs the chars in place with a repeating key
    static char[] xorChars(char[] encryptedChars, char[] keyChars)
    {
        int i = 0;
        int j = 0;
        int keyLength = keyChars.length;
        int length = encryptedChars.length;
        // The key index j wraps to 0, so a 3-char key over 5 chars uses key positions 0,1,2,0,1. A
        // non-empty input needs a non-empty key, or keyChars[0] throws.
        while( i < length ) {
            encryptedChars[i] = (char) (encryptedChars[i] ^ keyChars[j]);
            j++;
            if(j >= keyLength) j = 0;
            i++;
        }
        return encryptedChars;
    }

}
