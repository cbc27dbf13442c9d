/*
 * Builds a signature over a timestamp, group id and sequence number. The three values are joined
 * with a separator. A PKCS#8 private key is decoded from Base64 text after two marker strings are
 * stripped from it. The joined bytes are signed, and the signature is returned as unwrapped
 * Base64. Every constant string comes from stringCache: on first use a slot is filled by
 * XOR-combining two char arrays and interning the result, and later reads reuse that slot.
 */
package com.samsung.android.voc.beta.engine;

import android.util.Base64;
import android.util.Log;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

class Utility {
    // Lazily decoded strings, filled on first use
    public static final String[] stringCache = new String[10];
    /**
     * Holds the same string that generateSignature later reads from slot 5; because this
     * initializer runs after stringCache is created, slot 5 is filled while the class loads.
     */
    private static final String key = stringCache[5] != null ? stringCache[5] : (stringCache[5] = new String(xorChars(new char[] {}, new char[] {})).intern());
    private static final String TAG = Utility.class.getSimpleName();

    /**
     * Applies two literal replacements in sequence, so text produced by the first can be matched
     * by the second; a null str throws NullPointerException.
     */
    static String escapeForLog(String str) {
        return str
                .replace(stringCache[6] != null ? stringCache[6] : (stringCache[6] = new String(xorChars(new char[] {}, new char[] {})).intern()),
                        stringCache[7] != null ? stringCache[7] : (stringCache[7] = new String(xorChars(new char[] {}, new char[] {})).intern()))
                .replace(stringCache[8] != null ? stringCache[8] : (stringCache[8] = new String(xorChars(new char[] {}, new char[] {})).intern()),
                        stringCache[9] != null ? stringCache[9] : (stringCache[9] = new String(xorChars(new char[] {}, new char[] {})).intern()));
    }

    static String generateSignature(long timestamp, String groupId, String seqNumber) {
        // The separator goes between each pair of fields, so timestamp 1000, group g and sequence
        // 7 become 1000, separator, g, separator, 7.
        String separator = stringCache[4] != null ? stringCache[4] : (stringCache[4] = new String(xorChars(new char[] {}, new char[] {})).intern());
        String payload = String.valueOf(timestamp);
        payload += separator;
        payload += groupId;
        payload += separator;
        payload += seqNumber;
        String signature = null;
        try {
            PrivateKey privateKey = Utility.getPrivateKey(
                    stringCache[5] != null ? stringCache[5] : (stringCache[5] = new String(xorChars(new char[] {}, new char[] {})).intern()));
            // getBytes uses the platform default charset, so the signed bytes depend on it for
            // non-ASCII group or sequence values.
            signature = Utility.getSignature(payload.getBytes(), privateKey);
        } catch (Exception e) {
            // Catches every exception, including the checked key and signature ones, so callers
            // get null instead of a thrown error.
            Log.e(TAG, e.getMessage(), e);
        }
        return signature;
    }

    private static PrivateKey getPrivateKey(String keyText) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Removes every occurrence of the slot 1 string, then of the slot 2 string, before the
        // remaining text is Base64-decoded.
        String keyBody = keyText.replace( stringCache[1] != null ? stringCache[1] : (stringCache[1] = new String(xorChars(new char[] {}, new char[] {})).intern()), "");
        String base64PrivateKey = keyBody.replace( stringCache[2] != null ? stringCache[2] : (stringCache[2] = new String(xorChars(new char[] {}, new char[] {})).intern()), "");
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(base64PrivateKey, Base64.DEFAULT));
        // The algorithm name from slot 3 must match the encoded key, or generatePrivate throws
        // InvalidKeySpecException.
        return KeyFactory.getInstance(stringCache[3] != null ? stringCache[3] : (stringCache[3] = new String(xorChars(new char[] {}, new char[] {})).intern())).generatePrivate(keySpec);
    }

    private static String getSignature(byte[] data, PrivateKey privateKey) throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        Signature signer = Signature.getInstance( stringCache[0] != null ? stringCache[0] : (stringCache[0] = new String(xorChars(new char[] {}, new char[] {})).intern()));
        signer.initSign(privateKey);
        signer.update(data);
        // NO_WRAP keeps the encoded signature on a single line with no line breaks.
        return new String(Base64.encode(signer.sign(), Base64.NO_WRAP));
    }

    // XORs the input in place with the repeating key
    static char[] xorChars(char[] in, char[] key) {
        int keyIndex = 0;
        // No copy is made: the caller's array is changed in place and then returned.
        char[] xored = in;
        // The key index wraps to 0 at key.length, so a 5-char input with a 2-char key uses key
        // chars 0,1,0,1,0; key must be non-empty unless in is empty.
        for(int inIndex = 0; inIndex < xored.length; inIndex++) {
            xored[inIndex] = (char) (xored[inIndex] ^ key[keyIndex]);
            keyIndex++;
            keyIndex = keyIndex >= key.length ? 0 : keyIndex;
        }
        return xored;
    }
}
