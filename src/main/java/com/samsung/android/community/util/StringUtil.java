/*
 * Hashing and text helpers. encodingSHA256 digests a string and renders the digest as lowercase
 * hex, toHex renders arbitrary bytes two hex digits each, and getStackTrace flattens a throwable
 * chain into one string. The digest algorithm name, the charset name and the string placed before
 * single-digit bytes are each built on first use through xorDecryptChars, interned and kept in
 * their own slot of hashStringCache (1, 2 and 0) so later calls skip that work.
 */
package com.samsung.android.community.util;

import com.samsung.android.voc.beta.common.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class StringUtil {
    public static final String[] hashStringCache = new String[3];

    /**
     * Returns null instead of throwing when the cached algorithm or charset name is unavailable,
     * logging the exception first.
     */
    public static String encodingSHA256(String sourceText) {
        try {
            String[] arrstring = hashStringCache;
            String string = arrstring[1];
            if (string == null) {
                string = new String(StringUtil.xorDecryptChars("".toCharArray(), new char[0])).intern();
                arrstring[1] = string;
            }
            MessageDigest digest = MessageDigest.getInstance(string);
            String[] arrstring2 = hashStringCache;
            String string2 = arrstring2[2];
            if (string2 == null) {
                string2 = new String(StringUtil.xorDecryptChars("".toCharArray(), new char[0])).intern();
                arrstring2[2] = string2;
            }
            digest.update(sourceText.getBytes(string2));
            byte[] hash = digest.digest();
            StringBuffer hexString = new StringBuffer();
            int i = 0;
            while (i < hash.length) {
                // Adding 256 forces a three-digit base-16 string so substring(1) keeps exactly two
                // digits: byte 0x0A gives 266, "10a", then "0a"; byte -1 masks to 255, gives 511,
                // "1ff", then "ff".
                hexString.append(Integer.toString(256 + (255 & hash[i]), 16).substring(1));
                ++i;
            }

            return hexString.toString();
        }
        catch (UnsupportedEncodingException unsupportedEncodingException) {
            Log.error(unsupportedEncodingException);
            return null;
        }
        catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            Log.error(noSuchAlgorithmException);
            return null;
        }
    }

    public static String getStackTrace(Throwable throwable) {
        StringWriter result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        Throwable t = throwable;
        // Each throwable in the cause chain is printed in turn, outermost first; a null throwable
        // yields an empty string.
        while (t != null) {
            t.printStackTrace(printWriter);
            t = t.getCause();
        }
        String trace = result.toString();
        printWriter.close();
        return trace;
    }

    // XORs the characters in place with the repeating key.
    static char[] xorDecryptChars(char[] chars, char[] key) {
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

    public static String toHex(byte[] buf) {
        try {
            // A null buffer makes getClass throw, so toHex returns null.
            buf.getClass();
        }
        catch (NullPointerException nullPointerException) {
            return null;
        }
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; ++i) {
            // Integer.toHexString sign-extends bytes: 10 gives "a", a single digit, so the slot-0
            // string is appended before it; -1 gives "ffffffff", of which only the last two
            // characters are kept.
            String intString = Integer.toHexString(buf[i]);
            if (intString.length() == 1) {
                String[] arrstring = hashStringCache;
                String string = arrstring[0];
                if (string == null) {
                    string = new String(StringUtil.xorDecryptChars("".toCharArray(), new char[0])).intern();
                    arrstring[0] = string;
                }
                result.append(string);
            } else if (intString.length() == 8) {
                intString = intString.substring(6);
            }
            result.append(intString);
        }
        return result.toString().toLowerCase(Locale.US);
    }
}
