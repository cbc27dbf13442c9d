/*
 * Supplies three column-name constants for a network cache, TIME_STAMP, RESPONSE and KEY, held in
 * slots 0 to 2. Each is decoded once at class initialization, interned, cached in cachedStrings
 * and assigned to its final field.
 */
package com.samsung.android.voc.beta.common.database.table;

public class NetworkCacheColumn {
    /**
     * Holds exactly three entries, one per constant; a higher index would throw while the class
     * loads.
     */
    public static final String[] cachedStrings = new String[3];
    public static final String TIME_STAMP;
    public static final String RESPONSE;
    public static final String KEY;

    // Column names are stored XOR-encoded and decoded once, caching each result.
    static {
        String timeStamp = cachedStrings[0];
        if (timeStamp == null) {
            char[] chars = decode("".toCharArray(), new char[]{});
            timeStamp = new String(chars).intern();
            cachedStrings[0] = timeStamp;
        }
        TIME_STAMP = timeStamp;
        String response = cachedStrings[1];
        if (response == null) {
            char[] chars = decode("".toCharArray(), new char[]{});
            response = new String(chars).intern();
            cachedStrings[1] = response;
        }
        RESPONSE = response;
        String key = cachedStrings[2];
        if (key == null) {
            char[] chars = decode("".toCharArray(), new char[]{});
            key = new String(chars).intern();
            cachedStrings[2] = key;
        }
        KEY = key;
    }

    /**
     * Modifies data in place, XORing each char with the key char at the same position modulo key
     * length, and returns that same array.
     */
    static char[] decode(char[] data, char[] key) {
        int y = 0;

        for (int x = 0; x < data.length; ++x) {
            data[x] = (char) (key[y] ^ data[x]);
            ++y;
            if (y >= key.length) {
                y = 0;
            }
        }

        return data;
    }
}
