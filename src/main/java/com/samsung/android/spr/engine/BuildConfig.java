package com.samsung.android.spr.engine;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 1;
    // Lazily filled cache of decoded string values
    public static final String[] STRING_CACHE = new String[2];
    public static final String VERSION_NAME;
    public static final String FLAVOR;
    public static final String BUILD_TYPE;
    public static final String APPLICATION_ID;

    static {
        VERSION_NAME = "";
        FLAVOR = "";
        String buildType = STRING_CACHE[0];
        if (buildType == null) {
            char[] decoded = xorDecode("".toCharArray(),
                    new char[]{});
            buildType = new String(decoded).intern();
            STRING_CACHE[0] = buildType;
        }
        BUILD_TYPE = buildType;
        String applicationId = STRING_CACHE[1];
        if (applicationId == null) {
            char[] decoded = xorDecode(""
                    .toCharArray(),
                    new char[]{});
            applicationId = new String(decoded).intern();
            STRING_CACHE[1] = applicationId;
        }
        APPLICATION_ID = applicationId;
    }

    /** XORs each char of data in place with the repeating key and returns data. */
    static char[] xorDecode(char[] data, char[] key) {
        int index = 0;
        for (int i = 0; i < data.length; i++) {
            data[i] = (char) (key[index] ^ data[i]);
            index++;
            if (index >= key.length) {
                index = 0;
            }
        }
        return data;
    }
}
