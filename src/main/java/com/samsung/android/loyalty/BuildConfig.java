package com.samsung.android.loyalty;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String[] STRING_CACHE = new String[3];
    public static final String APPLICATION_ID;
    public static final String BUILD_TYPE;
    public static final String FLAVOR;
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME;

    static {
        String versionName = STRING_CACHE[0];
        if (versionName == null) {
            char[] decoded = xorDecode("".toCharArray(), new char[]{});
            versionName = new String(decoded).intern();
            STRING_CACHE[0] = versionName;
        }
        VERSION_NAME = versionName;
        FLAVOR = "";
        String buildType = STRING_CACHE[1];
        if (buildType == null) {
            char[] decoded = xorDecode("".toCharArray(), new char[]{});
            buildType = new String(decoded).intern();
            STRING_CACHE[1] = buildType;
        }
        BUILD_TYPE = buildType;
        String applicationId = STRING_CACHE[2];
        if (applicationId == null) {
            char[] decoded = xorDecode("".toCharArray(), new char[]{});
            applicationId = new String(decoded).intern();
            STRING_CACHE[2] = applicationId;
        }
        APPLICATION_ID = applicationId;
    }

    // XORs the input in place with the repeating key.
    static char[] xorDecode(char[] input, char[] encodingKey)
    {
        int keyPos = 0;

        for(int i = 0; i < input.length; i++)
        {
            input[i] = (char)(encodingKey[keyPos] ^ input[i]);

            keyPos++;
            if(keyPos >= encodingKey.length)
                keyPos = 0;
        }
        return input;
    }

}
