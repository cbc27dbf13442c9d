package com.samsung.android.community;

public final class BuildConfig {

    public static final String APPLICATION_ID;
    public static final String BUILD_TYPE;
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";
    public static final boolean DEBUG = false;

    public static final String[] cachedBuildValues = new String[2];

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
    
    static {
        String cached = cachedBuildValues[0];
        if (cached == null) {
            char[] original = xorDecode("".toCharArray(),
                    new char[]{});
            cached = new String(original).intern();
            cachedBuildValues[0] = cached;
        }
        BUILD_TYPE = cached;

        cached = cachedBuildValues[1];
        if (cached == null) {
            char[] original = xorDecode("".toCharArray(),
                    new char[]{});
            cached = new String(original).intern();
            cachedBuildValues[1] = cached;
        }
        APPLICATION_ID = cached;
    }
}
