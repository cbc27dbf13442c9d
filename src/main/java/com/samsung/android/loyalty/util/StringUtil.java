/*
 * Provides string helpers: a hex digest of a string, the text of a throwable and its causes, and
 * lower-case hex of a byte array. Fixed names are built on first use through xorChars and kept in
 * cachedStrings, whose three slots hold the hex padding, the digest algorithm and the charset.
 */
package com.samsung.android.loyalty.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class StringUtil {
    /**
     * Returns null when the algorithm or charset is unavailable, since those exceptions are only
     * printed.
     */
    public static String encodingSHA256(String value) {
        String resultValue = null;
        try{
            MessageDigest messageDesc = MessageDigest.getInstance(cachedStrings[1] == null ? (cachedStrings[1] = new String( xorChars("".toCharArray(), new char[]{}  )).intern()) : cachedStrings[1]);
            messageDesc.update(value.getBytes(cachedStrings[2] == null ? (cachedStrings[2] = new String( xorChars("".toCharArray(), new char[]{}  )).intern()) : cachedStrings[2]));
            byte[] byteData = messageDesc.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < byteData.length; i++) {
                // Adding 0x100 forces three hex digits so substring(1) keeps exactly two: byte
                // 0x0a gives 266, "10a", then "0a"; byte -1 gives 511, "1ff", then "ff".
                sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
            }
            resultValue = sb.toString();
        }catch (UnsupportedEncodingException enEx){
            enEx.printStackTrace();
        }catch (NoSuchAlgorithmException nsaeEx){
            nsaeEx.printStackTrace();
        }
        return  resultValue;
    }

    /**
     * Gets a stack trace.
     *
     * @param throwable the throwable
     * @return the stack trace
     */
    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // Prints the throwable and then each cause in turn into one writer, stopping when getCause
        // returns null.
        while (throwable != null) {
            throwable.printStackTrace(printWriter);
            throwable = throwable.getCause();
        }
        String result = writer.toString();
        printWriter.close();
        return result;
    }

    /**
     * @param bytes the bytes
     * @return lower-case hex string, or null if bytes is null
     */
    public static String toHex(byte bytes[]) {
        StringBuffer buffer = null;
        try {
            buffer = new StringBuffer(bytes.length * 2);
            for (int i = 0; i < bytes.length; i++) {
                // toHexString sign-extends the byte, so 5 gives "5", 0x1f gives "1f" and -128
                // gives "ffffff80", which substring(6) cuts to "80"; a one-digit result is
                // preceded by the padding in cachedStrings[0].
                String hex = Integer.toHexString(bytes[i]);
                if (hex.length() == 1) {
                    buffer.append(cachedStrings[0] == null ? (cachedStrings[0] = new String( xorChars("".toCharArray(), new char[]{}  )).intern()) : cachedStrings[0]);
                } else if (hex.length() == 8) {
                    hex = hex.substring(6);
                }
                buffer.append(hex);
            }
        } catch(NullPointerException e)
        {
            buffer = null;
        }
        return (buffer != null) ? buffer.toString().toLowerCase(Locale.US) : null;
    }

    static char[] xorChars( char[] original, char[] key ) {
        int n = original.length;
        int m = key.length;
        int j =0;

        for ( int i = 0; i < n; i++, j++ )
        {
            if ( j == m ) {
                j = 0;
            }
            original[i] = (char)(original[i] ^ key[j]);
        }
        return original;
    }

    public static final String[] cachedStrings = new String[3];
}
