/*
 * Holds three integer launch-type codes and five string keys. The string keys are built once, when
 * the class is first loaded, by the static block: it XOR-decodes a char array, interns the result
 * and keeps it in a slot of a shared array.
 */
package com.samsung.android.community.constant;

public class LaunchType {

    public static final int COMMUNITY_MAIN = 0;
    public static final int COMMUNITY_DETAIL_PAGE = 1;
    public static final int COMMUNITY_APP_FREEBOARD = 2;

    /**
     * Slot order is 0 post id, 1 country code, 2 OS beta mode, 3 package name, 4 bundle launch
     * type, and the static block fills them in that order.
     */
    public static final String[] cachedExtraNames = new String[5];

    /**
     * Decodes in place. Each data char is XORed with the key char at a rolling index that wraps to
     * 0 after the last key char, so a 3-char key is applied as k0, k1, k2, k0, and so on; the same
     * array is returned.
     */
    static char[] xorDecode(char[] data, char[] key) {
        int keyLength = key.length;
        int keyIndex = 0;

        for (int i = 0; i < data.length; i++) {
            data[i] = (char)(key[keyIndex] ^ data[i]);
            if (++keyIndex >= keyLength) {
                keyIndex = 0;
            }
        }

        return data;
    }
    
    public static final String COMMUNITY_BUNDLE_LAUNCH_TYPE;

    public static final String EXTRA_POST_ID;
    public static final String EXTRA_COUNTRY_CODE;
    public static final String EXTRA_OS_BETA_MODE;
    public static final String EXTRA_PACKAGE_NAME;
    
    static {
        String cached = cachedExtraNames[0];
        if (cached == null) {
            char[] original = xorDecode("".toCharArray(),
                    new char[]{});
            // intern() returns the pooled instance of an equal string, so this key is the same
            // object as any equal string literal.
            cached = new String(original).intern();
            cachedExtraNames[0] = cached;
        }
        EXTRA_POST_ID = cached;

        cached = cachedExtraNames[1];
        if (cached == null) {
            char[] original = xorDecode("".toCharArray(),
                    new char[]{});
            cached = new String(original).intern();
            cachedExtraNames[1] = cached;
        }
        EXTRA_COUNTRY_CODE = cached;

        cached = cachedExtraNames[2];
        if (cached == null) {
            char[] original = xorDecode("".toCharArray(),
                    new char[]{});
            cached = new String(original).intern();
            cachedExtraNames[2] = cached;
        }
        EXTRA_OS_BETA_MODE = cached;

        cached = cachedExtraNames[3];
        if (cached == null) {
            char[] original = xorDecode("".toCharArray(),
                    new char[]{});
            cached = new String(original).intern();
            cachedExtraNames[3] = cached;
        }
        EXTRA_PACKAGE_NAME = cached;

        cached = cachedExtraNames[4];
        if (cached == null) {
            char[] original = xorDecode("".toCharArray(),
                    new char[]{});
            cached = new String(original).intern();
            cachedExtraNames[4] = cached;
        }
        COMMUNITY_BUNDLE_LAUNCH_TYPE = cached;
    }
}
