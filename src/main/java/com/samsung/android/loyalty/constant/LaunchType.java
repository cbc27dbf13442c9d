/*
 * Holds integer codes that pick which loyalty page to open, plus a string KEY that the static
 * block decodes once through xorDecode and stores in STRING_CACHE slot 0.
 */
package com.samsung.android.loyalty.constant;

public class LaunchType {
    public static final int BENEFIT_MAIN_PAGE = 2;
    public static final int DEFAULT_MAIN_PAGE = 1;
    public static final String[] STRING_CACHE = new String[1];
    public static final String KEY;
    /**
     * Shares the value 1 with DEFAULT_MAIN_PAGE, so code comparing against these codes cannot tell
     * the two apart.
     */
    public static final int LEVEL_MAIN_PAGE = 1;
    public static final int MEMBER_INFO_DETAIL_PAGE = 4;
    public static final int VOUCHER_MAIN_PAGE = 3;

    static {
        String key = STRING_CACHE[0];
        // A null slot means the string has not been decoded yet.
        if (key == null) {
            char[] decoded = xorDecode("".toCharArray(), new char[]{});
            key = new String(decoded).intern();
            STRING_CACHE[0] = key;
        }
        KEY = key;
    }

    // XORs the input in place with the repeating key.
    static char[] xorDecode(char[] input, char[] encodingKey)
    {
        int keyPos = 0;

        for(int i = 0; i < input.length; i++)
        {
            input[i] = (char)(encodingKey[keyPos] ^ input[i]);

            keyPos++;
            // Wraps the key index so a short key repeats over a longer input.
            if(keyPos >= encodingKey.length)
                keyPos = 0;
        }
        return input;
    }
}
