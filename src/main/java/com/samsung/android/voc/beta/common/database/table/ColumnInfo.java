/*
 * Supplies five shared string constants, each built once when the class initializes. The static
 * block runs a char array and key through decode, interns the resulting string, stores it in a
 * cachedStrings slot and assigns the matching constant. Slots 0 to 4 map in order to
 * KEY_AUTO_INCREMENT, BOOLEAN, TEXT, INTEGER and DELIMITER.
 */
package com.samsung.android.voc.beta.common.database.table;

public class ColumnInfo {
    /**
     * Public and mutable, so code outside this class can read or overwrite a slot after
     * initialization without changing the final constants.
     */
    public static final String[] cachedStrings = new String[5];
    static final String KEY_AUTO_INCREMENT;
    static final String BOOLEAN;
    static final String TEXT;
    static final String INTEGER;
    static final String DELIMITER;

    // Constants are stored XOR-encoded and decoded once, caching each result.
    static {
        // Each slot is decoded only if still null, so a string already present in the array is
        // reused as is.
        String keyAutoIncrement = cachedStrings[0];
        if (keyAutoIncrement == null) {
            char[] chars = decode("".toCharArray(), new char[]{});
            // Interning lets equal strings from other sources share one instance with this
            // constant.
            keyAutoIncrement = new String(chars).intern();
            cachedStrings[0] = keyAutoIncrement;
        }
        KEY_AUTO_INCREMENT = keyAutoIncrement;
        String booleanType = cachedStrings[1];
        if (booleanType == null) {
            char[] chars = decode("".toCharArray(), new char[]{});
            booleanType = new String(chars).intern();
            cachedStrings[1] = booleanType;
        }
        BOOLEAN = booleanType;
        String textType = cachedStrings[2];
        if (textType == null) {
            char[] chars = decode("".toCharArray(), new char[]{});
            textType = new String(chars).intern();
            cachedStrings[2] = textType;
        }
        TEXT = textType;
        String integerType = cachedStrings[3];
        if (integerType == null) {
            char[] chars = decode("".toCharArray(), new char[]{});
            integerType = new String(chars).intern();
            cachedStrings[3] = integerType;
        }
        INTEGER = integerType;
        String delimiter = cachedStrings[4];
        if (delimiter == null) {
            char[] chars = decode("".toCharArray(), new char[]{});
            delimiter = new String(chars).intern();
            cachedStrings[4] = delimiter;
        }
        DELIMITER = delimiter;
    }

    /**
     * XORs data in place with key, cycling through the key, and returns the same array. For
     * example, chars 0x61, 0x62, 0x63 with key 0x01, 0x02 become 0x60, 0x60, 0x62.
     */
    static char[] decode(char[] data, char[] key) {
        int y = 0;

        for (int x = 0; x < data.length; ++x) {
            data[x] = (char) (key[y] ^ data[x]);
            ++y;
            // Wrapping y lets a short key repeat over longer data; a non-empty data array with an
            // empty key fails on key[0] with ArrayIndexOutOfBoundsException.
            if (y >= key.length) {
                y = 0;
            }
        }

        return data;
    }
}
