/*
 * Provides a lazily created singleton plus static helpers that turn a seed string into a 256-bit
 * key and use it to encrypt or decrypt Base64 text, build a UUID from device identifiers, read a
 * feature flag from default preferences, and show a dialog that opens another app's settings
 * screen. Cipher names, preference keys and component names all come from decodeString, which
 * caches each result in decodedStrings by index. encrypt and decrypt both derive their key through
 * getRawKey, so text must be decrypted with the seed it was encrypted with. Several methods read
 * the application context from CommonData, which must be ready before they are called.
 */
package com.samsung.android.voc.beta.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.samsung.android.voc.beta.common.R;

import java.security.SecureRandom;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public class CommonService {
    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed object.
     */
    private static volatile CommonService instance;
    /**
     * Slot per decoded string, indexes 0 to 11; once a slot is non-null decodeString returns it
     * without decoding again.
     */
    public static final String decodedStrings[] = new String[12];
    /**
     * Filled during class initialisation, so slots 11 and 0 are cached before any method runs.
     */
    private static final String VOC_MAIN_ACTIVITY = decodeString(null,
        "".toCharArray(),
        new char[]{}, 11);
    private static final String VOC_PACKAGE = decodeString(null,
        "".toCharArray(),
        new char[]{}, 0);

    /**
     * XORs each char with the key, restarting the key when it runs out: with a 3-char key, s[3]
     * uses k[0]. The input array is changed in place and returned.
     */
    static char[] xorDecode(char[] s, char[] k) {
        for (int i = 0, j = 0; i < s.length; i++, j++) {
            if (j >= k.length) j = 0;
            s[i] = (char) (s[i] ^ k[j]);
        }
        return s;
    }

    // Decodes an obfuscated string once and caches it under the given index.
    private static String decodeString (String s,
                                        char[] sa, char[] k, int index) {
        // A non-null s argument is returned as is and never stored; only a null s consults and
        // fills the cache.
        if (s == null) s = decodedStrings[index];
        if (s != null) return s;
        char[] sd = xorDecode(sa, k);
        // Interned so that repeated lookups share one String instance.
        s = new String(sd).intern();
        decodedStrings[index] = s;
        return s;
    }
    /**
     * Seed bytes become the key, the text is Base64-decoded with default flags and then decrypted;
     * a null argument, a null key or any exception gives null.
     */
    public static String decrypt(String paramSeed, String paramText) {
        if (paramSeed != null && paramText != null) {
            try {
                byte[] rawKey = getRawKey(paramSeed.getBytes());
                byte[] paramBytes = decrypt(rawKey, Base64.decode(paramText.getBytes(), 0));
                if (paramBytes != null) {
                    return new String(paramBytes);
                }
            } catch (Exception e) {
                Log.error(e.getMessage(), e);
            }
        }
        return null;
    }

    private static byte[] decrypt(byte[] rawKey, byte[] paramBytes) {
        if (rawKey != null && paramBytes != null) {
            try {
                SecretKeySpec secretKeySpec = new SecretKeySpec(rawKey,
                    decodeString(null, "".toCharArray(), new char[] {}, 5));
                Cipher cipher = Cipher.getInstance(decodeString(null, "".toCharArray(), new char[] {}, 5));
                // Mode 2 is Cipher.DECRYPT_MODE; the encrypt helper passes 1, Cipher.ENCRYPT_MODE.
                cipher.init('\002', secretKeySpec);
                return cipher.doFinal(paramBytes);
            } catch (Exception e) {
                Log.error(e.getMessage(), e);
            }
        }
        return null;
    }


    public static String encrypt(String paramSeed, String paramText) {
        if (paramSeed != null && paramText != null) {
            try {
                byte[] rawKey = getRawKey(paramSeed.getBytes());
                // Base64 with default flags may insert line breaks into long output, which the
                // default-flag decode in decrypt accepts.
                byte[] paramBytes = Base64.encode(encrypt(rawKey, paramText.getBytes()), 0);
                if (paramBytes != null) {
                    return new String(paramBytes);
                }
            } catch (Exception e) {
                Log.error(e);
            }
        }
        return null;
    }

    private static byte[] encrypt(byte[] rawKey, byte[] paramBytes) {
        // Returns null rather than throwing, as getRawKey yields null when key creation fails.
        if (rawKey == null || paramBytes == null) {
            return null;
        }
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(rawKey,
                decodeString(null, "".toCharArray(), new char[]{}, 5));
            Cipher cipher = Cipher.getInstance(decodeString(null, "".toCharArray(), new char[]{}, 5));
            cipher.init('\001', secretKeySpec);
            return cipher.doFinal(paramBytes);
        } catch (Exception e) {
            Log.error(e);
            return null;
        }
    }

    /**
     * Private so that the only instance is the one getInstance creates.
     */
    private CommonService() {

    }

    public static CommonService getInstance() {
        // The first check skips locking once created; the second, inside the lock, stops two
        // racing threads from each creating an instance.
        if (null == instance) {
            synchronized (CommonService.class) {
                if (null == instance) {
                    instance = new CommonService();
                }
            }
        }
        return instance;
    }

    /**
     * Feeds the seed to a SecureRandom from the named provider and lets a 256-bit key generator
     * draw from it; any failure is logged and gives null.
     */
    private static byte[] getRawKey(byte[] paramSeed) {
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(decodeString(null, "".toCharArray(),
                new char[]{}, 5));
            SecureRandom secureRandom = SecureRandom.getInstance(decodeString(null, "".toCharArray(),
                new char[]{}, 6), decodeString(null, "".toCharArray(),
                new char[]{}, 7));
            secureRandom.setSeed(paramSeed);
            keyGenerator.init(256, secureRandom);
            return keyGenerator.generateKey().getEncoded();
        } catch (Exception e) {
            Log.error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Each identifier's hashCode fills half of a 64-bit word: in (long) a << 32 | (long) b &
     * 0x7FFFFFFF, shift and mask bind before OR. The mask keeps a negative b from sign-extending:
     * b = -1 would otherwise set all 64 bits and erase a's hash, but masked it contributes only
     * 0x7FFFFFFF.
     */
    public String getUUID() {
        TelephonyManager tm = (TelephonyManager) CommonData.getInstance().getAppContext().getSystemService(decodeString(null, "".toCharArray(), new char[]{}, 3));
        String deviceId = tm.getDeviceId();
        String simSerialNumber = tm.getSimSerialNumber();
        String androidId = Settings.Secure.getString(CommonData.getInstance().getAppContext().getContentResolver(), decodeString(null, "".toCharArray(), new char[]{}, 4));
        String serialNumber = Build.SERIAL;

        try {
            // Calling a method on null throws NullPointerException, caught below to substitute "",
            // whose hashCode is 0, so the later hashing never meets null.
            if (deviceId == null) deviceId.getClass();
        } catch (NullPointerException e) {
            deviceId = "";
        }

        try {
            if (simSerialNumber == null) simSerialNumber.getClass();
        } catch (NullPointerException e) {
            simSerialNumber = "";
        }

        try {
            if (androidId == null) androidId.getClass();
        } catch (NullPointerException e) {
            androidId = "";
        }

        try {
            if (serialNumber == null) serialNumber.getClass();
        } catch (NullPointerException e) {
            serialNumber = "";
        }

        return new UUID((long) androidId.hashCode() << 32 |
            (long) serialNumber.hashCode() & 0x7FFFFFFF,
            (long) deviceId.hashCode() << 32 | (long) simSerialNumber.hashCode() & 0x7FFFFFFF).toString();
    }

    public boolean isLoyaltySupported() {
        // Stays false unless the string set exists and contains the expected entry; then the
        // stored boolean decides, defaulting to true when absent.
        boolean isSupported = false;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(CommonData.getInstance().getAppContext());

        if (sharedPreferences != null) {
            Set<String> strings = sharedPreferences.getStringSet(
                decodeString(null, "".toCharArray(),
                    new char[]{}, 8), null);
            if (strings != null && strings.contains(
                decodeString(null, "".toCharArray(),
                    new char[]{}, 9))) {
                isSupported = sharedPreferences.getBoolean(
                    decodeString(null, "".toCharArray(),
                        new char[]{}, 10), true);
            }
        }
        return isSupported;
    }

    public void lanunchMainSettings(final Activity fromActivity) {
        Intent intent = new Intent();
        // Explicit component built from cached slots 0 and 1, with a data URI from slot 2.
        intent.setComponent(new ComponentName(
            decodeString(null, "".toCharArray(), new char[]{}, 0),
            decodeString(null, "".toCharArray(), new char[]{}, 1)));
        intent.setData(Uri.parse(decodeString(null,
            "".toCharArray(), new char[]{}, 2)));

        // startActivity throws ActivityNotFoundException when the target component is not
        // installed.
        fromActivity.startActivity(intent);
    }

    public void showSamsungAccountRegisterDialog(Context cx, final Activity fromActivity) {
        try {
            // A null argument triggers NullPointerException here, which is logged and ends the
            // method without showing a dialog.
            if (cx == null) cx.getClass();
            if (fromActivity == null) fromActivity.getClass();
        } catch (NullPointerException e) {
            Log.error("");
            return;
        }

        // Not cancelable, so the user must pick a button: positive opens the settings screen
        // through the singleton, negative just dismisses.
        new AlertDialog.Builder(cx)
            .setMessage(R.string.sa_register_request_message)
            .setPositiveButton(R.string.register_device_dialog_positive_button,
                new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getInstance().lanunchMainSettings(fromActivity);
                    }})
            .setNegativeButton(R.string.dialog_cancel, null)
            .setCancelable(false)
            .create().show();
    }
}
