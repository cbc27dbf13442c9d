/*
 * Converts values into strings: zzB formats any value from depth 0, and zzH formats a map from
 * depth 1, both through one recursive private zza. Zero numbers, false, empty strings and null
 * become empty. Lists are joined with a separator, and maps are sorted by key and written as
 * key=value pairs with empty values dropped. Nested lists and maps get enclosing strings, and
 * anything nested more than ten levels deep is replaced by one fixed string; all such strings come
 * from a shared static cache filled lazily through xorDecode.
 */
package com.google.android.gms.measurement;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class zze<T extends zze> {
    public static final String[] decodedStrings;

    /**
     * Xors each char with the key, wrapping the key index back to 0 at its end, and overwrites the
     * given array in place; a non-empty chars array needs a non-empty key.
     */
    static char[] xorDecode(final char[] chars, final char[] key) {
        for (int i = 0, j = 0; i < chars.length; ++i) {
            chars[i] = (char)(key[j++] ^ chars[i]);
            if (j >= key.length) {
                j = 0;
            }
        }
        return chars;
    }

    public abstract void zza(final T p0);

    public static String zzB(final Object o) {
        return zza(o, 0);
    }

    public static String zzH(final Map o) {
        return zza(o, 1);
    }

    private static String zza(final Object o, final int n) {
        // array[0]: low half is the nesting depth, high half a marker/offset; array[1]: low half a buffer offset.
        // Non-zero slots are stored xor-masked with 0x71158f6cd860fed6L.
        final long[] array = {0L, 0L, 3L};
        String s = "";
        // Keeps the high half of array[0] and puts n in the low half as the current depth.
        array[0] = (array[0] != 0L ? array[0] ^ 0x71158f6cd860fed6L : array[0]) >>> 32 << 32 ^ (long)n << 32 >>> 32 ^ 0x71158f6cd860fed6L;
        // A value reached at depth 11 or more, such as the 12th nested list under zzB, is not
        // examined and yields the cached string from slot 0.
        if ((int) ((array[0] != 0L ? array[0] ^ 0x71158f6cd860fed6L : array[0]) << 32 >> 32) > 10) {
            if (zze.decodedStrings[0] == null) {
                zze.decodedStrings[0] = new String(xorDecode("".toCharArray(), new char[] {})).intern();
            }
            return zze.decodedStrings[0];
        }
        try {
            // getClass throws NullPointerException on null, so a null value formats as an empty
            // string.
            o.getClass();
        }
        catch (NullPointerException ex) {
            return s;
        }
        if (o instanceof String) {
            s = (TextUtils.isEmpty((String)o) ? "" : o.toString());
        }
        else if (o instanceof Integer) {
            s = ((((int)o == 0) ? "" : o.toString()));
        }
        else if (o instanceof Long) {
            s = (((long)o == 0L) ? "" : o.toString());
        }
        else if (o instanceof Double) {
            s = ((((double)o == 0.0) ? "" : o.toString()));
        }
        else if (o instanceof Boolean) {
            s = ((!(boolean)o) ? "" : o.toString());
        }
        else if (o instanceof List) {
            final StringBuffer sb = new StringBuffer();
            if ((int) ((array[0] != 0L ? array[0] ^ 0x71158f6cd860fed6L : array[0]) << 32 >> 32) > 0) {
                if (zze.decodedStrings[1] == null) {
                    zze.decodedStrings[1] = new String(xorDecode("".toCharArray(), new char[] {})).intern();
                }
                sb.append(zze.decodedStrings[1]);
            }
            // Records the buffer length after any opener in the high half, so a separator is added
            // only once an element has actually produced text.
            array[0] = ((long)sb.length() << 32 ^ (array[0] != 0L ? array[0] ^ 0x71158f6cd860fed6L : array[0]) << 32 >>> 32 ^ 0x71158f6cd860fed6L);
            for (Object obj : (List)o) {
                if (sb.length() > (int) ((array[0] != 0L ? array[0] ^ 0x71158f6cd860fed6L : array[0]) >> 32)) {
                    if (zze.decodedStrings[2] == null) {
                        zze.decodedStrings[2] = new String(xorDecode("".toCharArray(), new char[] {})).intern();
                    }
                    sb.append(zze.decodedStrings[2]);
                }
                // Elements are appended even when they format as empty; for [0, 7] at depth 0 the
                // first adds nothing, the length stays at the recorded offset, and the result is
                // just 7 with no separator.
                sb.append(zza(obj, (int) ((array[0] != 0L ? array[0] ^ 0x71158f6cd860fed6L : array[0]) << 32 >> 32) + 1));
            }
            if ((int) ((array[0] != 0L ? array[0] ^ 0x71158f6cd860fed6L : array[0]) << 32 >> 32) > 0) {
                if (zze.decodedStrings[3] == null) {
                    zze.decodedStrings[3] = new String(xorDecode("".toCharArray(), new char[] {})).intern();
                }
                sb.append(zze.decodedStrings[3]);
            }
            s = sb.toString();
        }
        else if (o instanceof Map) {
            final StringBuffer sb2 = new StringBuffer();
            // Copying into a TreeMap orders entries by natural key order, so the output does not
            // depend on the input map's iteration order.
            final TreeMap<String, Object> treeMap = new TreeMap<String, Object>((Map<? extends String, ?>)o);
            // A high half of 0 means no opener has been written for this map yet; the next step
            // clears the offset kept in array[1].
            array[0] = ((array[0] != 0L ? array[0] ^ 0x71158f6cd860fed6L : array[0]) << 32 >>> 32 ^ (long)0 << 32 ^ 0x71158f6cd860fed6L);
            array[1] = ((array[1] != 0L ? array[1] ^ 0x71158f6cd860fed6L : array[1]) >>> 32 << 32 ^ (long)0 << 32 >>> 32 ^ 0x71158f6cd860fed6L);
            for (Map.Entry<String, Object> entry : treeMap.entrySet()) {
                final String formatValue = zza(entry.getValue(), (int) ((array[0] != 0L ? array[0] ^ 0x71158f6cd860fed6L : array[0]) << 32 >> 32) + 1);
                // Entries whose value formats as empty, such as 0, false or null, are left out
                // entirely.
                if (!TextUtils.isEmpty(formatValue)) {
                    // Only a nested map (depth above 0) gets an opener, written once before its
                    // first kept entry; the flag and the offset set below keep that first entry
                    // from getting a separator.
                    if ((int) ((array[0] != 0L ? array[0] ^ 0x71158f6cd860fed6L : array[0]) << 32 >> 32) > 0 && (int) ((array[0] != 0L ? array[0] ^ 0x71158f6cd860fed6L : array[0]) >> 32) == 0) {
                        if (zze.decodedStrings[4] == null) {
                            zze.decodedStrings[4] = new String(xorDecode("".toCharArray(), new char[] {})).intern();
                        }
                        sb2.append(zze.decodedStrings[4]);
                        array[0] = (((long)1 << 32) ^ (array[0] != 0L ? array[0] ^ 0x71158f6cd860fed6L : array[0]) << 32 >>> 32 ^ 0x71158f6cd860fed6L);
                        array[1] = ((array[1] != 0L ? array[1] ^ 0x71158f6cd860fed6L : array[1]) >>> 32 << 32 ^ ((long)sb2.length() << 32 >>> 32) ^ 0x71158f6cd860fed6L);
                    }
                    // At depth 0 the offset stays 0, so every kept entry after the first is
                    // preceded by the separator.
                    if (sb2.length() > (int) ((array[1] != 0L ? array[1] ^ 0x71158f6cd860fed6L : array[1]) << 32 >> 32)) {
                        if (zze.decodedStrings[2] == null) {
                            zze.decodedStrings[2] = new String(xorDecode("".toCharArray(), new char[] {})).intern();
                        }
                        sb2.append(zze.decodedStrings[2]);
                    }
                    sb2.append(entry.getKey());
                    sb2.append('=');
                    sb2.append(formatValue);
                }
            }
            // A closer is added only when an opener was, so a nested map with no kept entries
            // formats as empty. For example, zzH on {b=0, a=5} visits a, then b, and writes the
            // opener, a=5, and the closer, skipping b.
            if ((int) ((array[0] != 0L ? array[0] ^ 0x71158f6cd860fed6L : array[0]) >> 32) != 0) {
                if (zze.decodedStrings[5] == null) {
                    zze.decodedStrings[5] = new String(xorDecode("".toCharArray(), new char[] {})).intern();
                }
                sb2.append(zze.decodedStrings[5]);
            }
            s = sb2.toString();
        }
        else {
            // Any other type falls back to its own toString.
            s = o.toString();
        }
        return s;
    }

    static {
        // One slot per cached string, indices 0 to 5, each filled on first use.
        decodedStrings = new String[6];
    }
}
