/*
 * Turns a throwable and its cause chain into one string, hashes a message with MessageDigest into
 * lowercase hex, and converts raw bytes to hex. The digest's algorithm and charset, and the prefix
 * for one-digit hex values, come from xorDecode and are cached in cachedStrings on first use, so
 * later calls skip decoding.
 */
package com.samsung.android.voc.beta.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class StringUtil {
    // Strings decoded on first use.
    public static final String[] cachedStrings = new String[3];

    // XORs the codes in place with the repeating key.
    static char[] xorDecode(char[] codes, char[] keys) {
        // The key index j wraps to 0 at the end of the key, so a 5-char input with a 2-char key
        // uses keys 0,1,0,1,0. The input array itself is changed and returned.
        for (int i = 0, j = 0; i < codes.length; i++, j++) {
            if (j >= keys.length) {
                j = 0;
            }

            codes[i] ^= keys[j];
        }
        return codes;
    }

    public static String getStackTrace(Throwable throwable) {
        StringWriter buffer = new StringWriter();
        PrintWriter out = new PrintWriter(buffer);
        // Each throwable is printed, then the loop moves on to its cause. A null throwable ends
        // the loop, so a null argument yields an empty string.
        while (true) {
            try {
                throwable.getClass();
            } catch (NullPointerException exc) {
                break;
            }

            throwable.printStackTrace(out);
            throwable = throwable.getCause();
        }
        String stackTrace = buffer.toString();
        out.close();
        return stackTrace;
    }

    public static String encodingSHA256(String msg) {
        try {
            String str = cachedStrings[1];
            if (str == null) {
                String temp1 = "";
                char[] temp2 = temp1.toCharArray();
                char[] temp3 = new char[0];
                temp1 = new String(xorDecode(temp2, temp3)).intern();
                cachedStrings[1] = temp1;
                str = temp1;
            }
            MessageDigest mDigest = MessageDigest.getInstance(str);
            String str2 = cachedStrings[2];
            if (str2 == null) {
                String temp4 = "";
                char[] temp5 = temp4.toCharArray();
                char[] temp6 = new char[0];
                temp4 = new String(xorDecode(temp5, temp6)).intern();
                cachedStrings[2] = temp4;
                str2 = temp4;
            }
            mDigest.update(msg.getBytes(str2));

            byte[] result = mDigest.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < result.length; ++i) {
                // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1, so
                // each byte gives exactly two. For example, 0x0a becomes 266, then "10a", then
                // "0a".
                sb.append(Integer.toString((result[i] & 0xff) + 0x100, 16).substring(1));
            }
            return sb.toString();
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String toHex(byte[] bytes) {
        StringBuffer buff = null;
        try {
            bytes.getClass();
        } catch (NullPointerException exc) {
            return null;
        }
        buff = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // The byte is sign-extended, so -1 gives "ffffffff" and the 8-digit case keeps only
            // the last two characters, "ff". Values 0 to 15 give one digit and get the cached
            // prefix first.
            String text = Integer.toHexString((int) bytes[i]);

            if (text.length() == 1) {
                String str = cachedStrings[0];
                if (str == null) {
                    String temp1 = "";
                    char[] temp2 = temp1.toCharArray();
                    char[] temp3 = new char[0];
                    temp1 = new String(xorDecode(temp2, temp3)).intern();
                    cachedStrings[0] = temp1;
                    str = temp1;
                }
                buff.append(str);
            } else if (text.length() == 8) {
                text = text.substring(6);
            }
            buff.append(text);
        }
        try {
            buff.getClass();
        } catch (NullPointerException exc) {
            return null;
        }
        return buff.toString().toLowerCase(Locale.US);
    }
}
