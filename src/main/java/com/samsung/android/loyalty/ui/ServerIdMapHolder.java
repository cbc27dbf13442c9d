/*
 * Keeps a two-way map between integer ids and string keys. A caller can turn an id into its key
 * with get, a key back into its id with getR, or a key straight into an entry of a caller-supplied
 * array with getS. The constructor fills both maps once: ids 0 to 8 get the decimal strings "1" to
 * "9", and ids 9 to 14 get strings decoded into a static cache shared by every instance.
 */
package com.samsung.android.loyalty.ui;

import java.util.HashMap;

public class ServerIdMapHolder {
    HashMap<Integer, String> mIdMap;
    HashMap<String, Integer> mReverseIdMap;
    /**
     * Filled lazily by createIdMap, one slot per id from 9 to 14, so slot n holds the string for
     * id n+9; a slot once set is reused by later instances instead of being decoded again.
     */
    public static final String[] cachedStrings = new String[6];

    public ServerIdMapHolder() {
        createIdMap();
    }

    // XORs each char with a repeating key, in place.
    static char[] xorChars(char[] chars, char[] keys) {
        // k walks the key and wraps back to 0 at its end, so a three-char key is applied at
        // positions 0,1,2,0,1 and so on; a non-empty chars with an empty keys array throws on
        // keys[0].
        int k = 0;
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (keys[k] ^ chars[i]);
            k++;
            if (k >= keys.length) {
                k = 0;
            }
        }
        return chars;
    }

    private void createIdMap() {
        this.mIdMap = new HashMap();
        this.mReverseIdMap = new HashMap();
        byte i = (byte) 0;
        // The byte counter runs from 0 to 8, and each id maps to the string of id+1, so id 4 maps
        // to "5" and the reverse map turns "5" back into 4.
        while (i < (byte) 9) {
            String mappedstr = Byte.toString((byte) (i + 1));
            this.mIdMap.put(Integer.valueOf(i), mappedstr);
            this.mReverseIdMap.put(mappedstr, Integer.valueOf(i));
            i = (byte) (i + 1);
        }
        // Both maps must receive the same string for each id so that getR inverts get; if two
        // decoded strings were equal, the later put would leave the reverse map pointing at the
        // higher id.
        if (cachedStrings[0] == null) {
            cachedStrings[0] = new String(xorChars("".toCharArray(), new char[]{})).intern();
        }
        this.mIdMap.put(Integer.valueOf(9), cachedStrings[0]);
        HashMap hashMap = this.mReverseIdMap;
        if (cachedStrings[0] == null) {
            cachedStrings[0] = new String(xorChars("".toCharArray(), new char[]{})).intern();
        }
        hashMap.put(cachedStrings[0], Integer.valueOf(9));
        if (cachedStrings[1] == null) {
            cachedStrings[1] = new String(xorChars("".toCharArray(), new char[]{})).intern();
        }
        this.mIdMap.put(Integer.valueOf(10), cachedStrings[1]);
        hashMap = this.mReverseIdMap;
        if (cachedStrings[1] == null) {
            cachedStrings[1] = new String(xorChars("".toCharArray(), new char[]{})).intern();
        }
        hashMap.put(cachedStrings[1], Integer.valueOf(10));
        if (cachedStrings[2] == null) {
            cachedStrings[2] = new String(xorChars("".toCharArray(), new char[]{})).intern();
        }
        this.mIdMap.put(Integer.valueOf(11), cachedStrings[2]);
        hashMap = this.mReverseIdMap;
        if (cachedStrings[2] == null) {
            cachedStrings[2] = new String(xorChars("".toCharArray(), new char[]{})).intern();
        }
        hashMap.put(cachedStrings[2], Integer.valueOf(11));
        if (cachedStrings[3] == null) {
            cachedStrings[3] = new String(xorChars("".toCharArray(), new char[]{})).intern();
        }
        this.mIdMap.put(Integer.valueOf(12), cachedStrings[3]);
        hashMap = this.mReverseIdMap;
        if (cachedStrings[3] == null) {
            cachedStrings[3] = new String(xorChars("".toCharArray(), new char[]{})).intern();
        }
        hashMap.put(cachedStrings[3], Integer.valueOf(12));
        if (cachedStrings[4] == null) {
            cachedStrings[4] = new String(xorChars("".toCharArray(), new char[]{})).intern();
        }
        this.mIdMap.put(Integer.valueOf(13), cachedStrings[4]);
        hashMap = this.mReverseIdMap;
        if (cachedStrings[4] == null) {
            cachedStrings[4] = new String(xorChars("".toCharArray(), new char[]{})).intern();
        }
        hashMap.put(cachedStrings[4], Integer.valueOf(13));
        if (cachedStrings[5] == null) {
            cachedStrings[5] = new String(xorChars("".toCharArray(), new char[]{})).intern();
        }
        this.mIdMap.put(Integer.valueOf(14), cachedStrings[5]);
        hashMap = this.mReverseIdMap;
        if (cachedStrings[5] == null) {
            cachedStrings[5] = new String(xorChars("".toCharArray(), new char[]{})).intern();
        }
        hashMap.put(cachedStrings[5], Integer.valueOf(14));
    }

    /**
     * Returns null for any id outside 0 to 14.
     */
    public String get(int id) {
        if (this.mIdMap.containsKey(Integer.valueOf(id))) {
            return (String) this.mIdMap.get(Integer.valueOf(id));
        }
        return null;
    }

    /**
     * A return of -1 marks an unknown key, including null, and getS relies on it being negative.
     */
    public int getR(String itemStr) {
        if (this.mReverseIdMap.containsKey(itemStr)) {
            return ((Integer) this.mReverseIdMap.get(itemStr)).intValue();
        }
        return -1;
    }

    public String getS(String itemStr, String[] messages) {
        // Given "3", getR yields 2 and messages[2] is returned; messages must be long enough for
        // every index getR can yield, up to 14, or the lookup throws.
        int index = getR(itemStr);
        if (index >= 0) {
            return messages[index];
        }
        return null;
    }
}
