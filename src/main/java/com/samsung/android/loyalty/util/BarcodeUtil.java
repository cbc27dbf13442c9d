/*
 * Turns a text payload into an Android bitmap of a one-dimensional barcode using ZXing.
 * convertToEnum maps a format name to a BarcodeFormat, and the string overload of encodeAsBitmap
 * passes that result to the enum overload. The enum overload chooses an optional character-set
 * hint, asks MultiFormatWriter for a BitMatrix, and paints each set module black on a transparent
 * ARGB_8888 bitmap. Strings used for format names, the hint and error text come from cachedString,
 * which fills the shared stringCache array the first time each index is requested.
 */
package com.samsung.android.loyalty.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public class BarcodeUtil {
    /**
     * Opaque black as a signed ARGB int, with full alpha and zero red, green and blue
     * (0xFF000000).
     */
    private static final int BLACK = -16777216;
    /**
     * Fully transparent pixel; the code below also uses it as a plain 0 for indices and offsets.
     */
    private static final int TRANSPARENT = 0;
    // Cache of lazily decoded strings
    public static final String[] stringCache = new String[13];

    /**
     * Works in two steps: the hash code of the name selects a case and equals confirms it against
     * that case's cached string, which guards against hash collisions; the small code c then picks
     * the enum. A name that matches nothing returns null, and a null name throws
     * NullPointerException from hashCode.
     */
    public static BarcodeFormat convertToEnum(String format) {
        BarcodeFormat barcodeFormat = null;
        // 65535 lies outside codes 0 to 7, so if no case confirms a match the second switch
        // reaches default.
        char c = 65535;
        switch (format.hashCode()) {
            case -2125333323:
                if (format.equals(cachedString(6, "", new char[]{}))) {
                    c = (char) 6;
                    break;
                }
                break;
            case -1688587926:
                if (format.equals(cachedString(0, "", new char[]{}))) {
                    c = TRANSPARENT;
                    break;
                }
                break;
            case -1688473128:
                if (format.equals(cachedString(1, "", new char[]{}))) {
                    c = (char) 1;
                    break;
                }
                break;
            case -803061499:
                if (format.equals(cachedString(2, "", new char[]{}))) {
                    c = (char) 2;
                    break;
                }
                break;
            case 72827:
                if (format.equals(cachedString(5, "", new char[]{}))) {
                    c = (char) 5;
                    break;
                }
                break;
            case 65735773:
                if (format.equals(cachedString(3, "", new char[]{}))) {
                    c = (char) 3;
                    break;
                }
                break;
            case 80948412:
                if (format.equals(cachedString(7, "", new char[]{}))) {
                    c = (char) 7;
                    break;
                }
                break;
            case 2037808797:
                if (format.equals(cachedString(4, "", new char[]{}))) {
                    c = (char) 4;
                    break;
                }
                break;
        }
        // Codes 5 and 6 both return ITF.
        switch (c) {
            case TRANSPARENT /*0*/:
                return BarcodeFormat.CODABAR;
            case 1:
                return BarcodeFormat.CODE_39;
            case 2:
                return BarcodeFormat.CODE_128;
            case 3:
                return BarcodeFormat.EAN_8;
            case 4:
                return BarcodeFormat.EAN_13;
            case 5:
                return BarcodeFormat.ITF;
            case 6:
                return BarcodeFormat.ITF;
            case 7:
                return BarcodeFormat.UPC_A;
            default:
                return barcodeFormat;
        }
    }

    /**
     * A null src or outFormat throws NullPointerException before anything is encoded.
     */
    public static Bitmap encodeAsBitmap(String src, BarcodeFormat outFormat, int width, int height) throws WriterException, IllegalArgumentException, NullPointerException {
        Map hints = null;
        String encoding;
        if (null == src) {
            throw new NullPointerException();
        } else if (null == outFormat) {
            throw new NullPointerException();
        } else {
            // A non-null result means the text has a character above 255, so the writer is given a
            // character-set hint; otherwise hints stays null.
            encoding = guessAppropriateEncoding(src);
            if (null != encoding) {
                hints = new EnumMap(EncodeHintType.class);
                hints.put(EncodeHintType.CHARACTER_SET, encoding);
            }
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix result;
            try {
                // width and height are only the requested size, so the loops below use the
                // matrix's own dimensions.
                result = writer.encode(src, outFormat, width, height, hints);
            } catch (IllegalArgumentException e) {
                // Rethrows with the source, format, width and height appended to the message;
                // WriterException is not caught and passes through unchanged.
                throw new IllegalArgumentException(new StringBuilder().append(e).append(cachedString(9, "", new char[]{})).append(src).append(cachedString(10, "", new char[]{})).append(outFormat.toString()).append(cachedString(11, "", new char[]{})).append(width).append(cachedString(12, "", new char[]{})).append(height).toString());
            }
            int width2 = result.getWidth();
            int height2 = result.getHeight();
            // Row-major layout: pixel (x, y) is at y * width2 + x, so with width2 = 100, pixel (3,
            // 2) lands at index 203.
            int[] pixels = new int[(width2 * height2)];
            for (int y = 0; y < height2; y++) {
                int offset = y * width2;
                for (int x = 0; x < width2; x++) {
                    pixels[offset + x] = result.get(x, y) ? -16777216 : TRANSPARENT;
                }
            }
            Bitmap inArgbBitmap = Bitmap.createBitmap(width2, height2, Bitmap.Config.ARGB_8888);
            // Copies the whole array from offset 0 with a row stride of width2 into the bitmap,
            // starting at (0, 0).
            inArgbBitmap.setPixels(pixels, TRANSPARENT, width2, TRANSPARENT, TRANSPARENT, width2, height2);
            return inArgbBitmap;
        }
    }

    /**
     * An unknown format name gives a null enum, which the enum overload rejects with
     * NullPointerException.
     */
    public static Bitmap encodeAsBitmap(String src, String format, int width, int height) throws WriterException, IllegalArgumentException {
        return encodeAsBitmap(src, convertToEnum(format), width, height);
    }

    /**
     * Returns at the first character above 255; if every character is in 0 to 255 it returns null
     * and no hint is set.
     */
    private static String guessAppropriateEncoding(CharSequence contents) {
        for (int i = TRANSPARENT; i < contents.length(); i++) {
            if (contents.charAt(i) > 255) {
                return cachedString(8, "", new char[]{});
            }
        }
        return null;
    }

    // Returns the cached string at the index, decoding and storing it on first use
    private static String cachedString(int index, String encoded, char[] key) {
        String value = stringCache[index];
        if (value == null) {
            // toCharArray gives a fresh array, so decoding in place leaves the argument string
            // unchanged, and intern returns the canonical instance.
            value = new String(decryptChars(encoded.toCharArray(), key)).intern();
            stringCache[index] = value;
        }
        return value;
    }

    /**
     * XORs each character in place with the key, cycling through the key: with a two-character
     * key, characters 0, 1 and 2 use key entries 0, 1 and 0. The same array is returned.
     */
    static char[] decryptChars(char[] data, char[] key) {
        int keyIndex = 0;
        for (int i = 0; i < data.length; i++) {
            data[i] = (char) (key[keyIndex] ^ data[i]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return data;
    }
}
