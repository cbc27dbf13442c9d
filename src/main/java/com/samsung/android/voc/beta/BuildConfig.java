package com.samsung.android.voc.beta;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID;
    public static final String BUILD_TYPE;
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME;
    // cache of decoded strings
    public static final String[] buildConfigStrings = new String[3];

    static {
        String versionName = buildConfigStrings[0];
        if (versionName == null) {
            versionName = new String(xorDecodeChars("".toCharArray(), new char[]{})).intern();
            buildConfigStrings[0] = versionName;
        }
        VERSION_NAME = versionName;
        String buildType = buildConfigStrings[1];
        if (buildType == null) {
            buildType = new String(xorDecodeChars("".toCharArray(), new char[]{})).intern();
            buildConfigStrings[1] = buildType;
        }
        BUILD_TYPE = buildType;
        String applicationId = buildConfigStrings[2];
        if (applicationId == null) {
            applicationId = new String(xorDecodeChars("".toCharArray(), new char[]{})).intern();
            buildConfigStrings[2] = applicationId;
        }
        APPLICATION_ID = applicationId;
    }

    static char[] xorDecodeChars (char[] input, char[] key) {
        int key_ix = 0;
        char[] out = input;
        for (int in_ix = 0; in_ix < input.length; ++in_ix) {
            out[in_ix] ^= key[key_ix++];
            if (key_ix >= key.length) key_ix = 0;
        }
        return out;
    }
}
