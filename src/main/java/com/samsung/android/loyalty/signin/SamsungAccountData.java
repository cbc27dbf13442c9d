/*
 * Keeps the account user name in a SharedPreferences file, opened once through CommonData's
 * application context. getInstance hands out one lazily created instance. setUserName writes the
 * name synchronously, and getUserName reads it back or gives null when nothing was stored. The
 * file name and key are built in static initializers through xorChars and cached in
 * decodedStrings.
 */
package com.samsung.android.loyalty.signin;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.voc.beta.common.util.CommonData;

class SamsungAccountData {

    private static volatile SamsungAccountData instance = null;

    private SamsungAccountData() {
        // Mode 0 is Context.MODE_PRIVATE. CommonData's application context must already be set
        // when getInstance first runs, or this line throws.
        this.mSharedPreferences = CommonData.getInstance().getAppContext().getSharedPreferences(SA_USER_DATA_PREFERENCE, 0);
    }

    /**
     * getClass on a null instance throws, so each catch acts as a null test, and the locked second
     * test keeps the instance single.
     */
    public static SamsungAccountData getInstance() {
        try {
            instance.getClass();
        } catch (NullPointerException ex0) {
            synchronized (SamsungAccountData.class) {
                try {
                    instance.getClass();
                } catch (NullPointerException ex1) {
                    instance = new SamsungAccountData();
                }
            }
        }
        return instance;
    }

    private void updateSharedPref(String key, String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(key, value);
        // commit writes to disk before returning, and the boolean result is ignored.
        editor.commit();
    }

    public String getUserName() {
        return mSharedPreferences.getString(SHARED_PREF_SA_USER_NAME, null);
    }

    public void setUserName(String value) {
        updateSharedPref(SHARED_PREF_SA_USER_NAME, value);
    }

    private SharedPreferences mSharedPreferences;

    /**
     * Declared before the static blocks so that it is already allocated when they run in textual
     * order. Moving it below them would make them read a null array.
     */
    public static final String[] decodedStrings = new String[2];

    private static final String SA_USER_DATA_PREFERENCE;
    static {
        String decryptedString = decodedStrings[0];
        if(decryptedString == null) {
            char[] result = xorChars("".toCharArray(), new char[]{
            });
            decryptedString = new String(result).intern();
            decodedStrings[0] = decryptedString;
        }
        SA_USER_DATA_PREFERENCE = decryptedString;
    }
    private static final String SHARED_PREF_SA_USER_NAME;
    static {
        String decryptedString = decodedStrings[1];
        if(decryptedString == null) {
            char[] result = xorChars("".toCharArray(), new char[]{
            });
            decryptedString = new String(result).intern();
            decodedStrings[1] = decryptedString;
        }
        SHARED_PREF_SA_USER_NAME = decryptedString;
    }

    // XORs the chars in place with a repeating key
    static char[] xorChars(char[] encryptedChars, char[] keyChars)
    {
        int i = 0;
        int j = 0;
        int keyLength = keyChars.length;
        int length = encryptedChars.length;
        // The key index wraps to 0 after the last key char. A non-empty input with an empty key
        // would throw at keyChars[0].
        while( i < length ) {
            encryptedChars[i] = (char) (encryptedChars[i] ^ keyChars[j]);
            j++;
            if(j >= keyLength) j = 0;
            i++;
        }
        return encryptedChars;
    }

}
