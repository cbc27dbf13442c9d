package com.samsung.android.voc.beta.engine;

public final class BuildConfig {

    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID;
    public static final String BUILD_TYPE;
    public static final String FLAVOR;
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME;
    // Cache of decoded strings, filled on first use
    public static final String[] decodedStrings = new String[3];

    static {
        String str = decodedStrings[0];
        if (str == null) {
            str = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            decodedStrings[0] = str;
        }
        VERSION_NAME = str;

        FLAVOR = "";

        str = decodedStrings[1];
        if (str == null) {
            str = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            decodedStrings[1] = str;
        }
        BUILD_TYPE = str;

        str = decodedStrings[2];
        if (str == null) {
            str = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            decodedStrings[2] = str;
        }
        APPLICATION_ID = str;
    }

    static char[] xorDecode(char[] encodedString, char[] decodeKeys) {
        int keyIndex = 0;
        for (int encodedIndex = 0; encodedIndex < encodedString.length; encodedIndex++) {
            encodedString[encodedIndex] = (char)(decodeKeys[keyIndex] ^ encodedString[encodedIndex]);
            keyIndex++;
            if (keyIndex >= decodeKeys.length) {
                keyIndex = 0;
            }
        }
        return encodedString;
    }

}
