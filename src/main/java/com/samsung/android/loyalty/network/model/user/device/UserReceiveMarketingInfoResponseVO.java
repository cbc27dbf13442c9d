/*
 * Holds a public boolean result that callers can set directly, and renders it in toString as a
 * cached prefix label, then the value, then a closing brace.
 */
package com.samsung.android.loyalty.network.model.user.device;

public class UserReceiveMarketingInfoResponseVO {

    public boolean booleanCode;

    // Lazily decoded string fragment used by toString()
    public static final String[] marketingInfoLabels = new String[1];

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (marketingInfoLabels[0] == null) {
            // Filled on the first toString call and then shared by all instances, so later calls
            // skip the XOR step.
            marketingInfoLabels[0] = new String(xorMarketingChars("".toCharArray(), new char[]{})).intern();
        }
        return builder.append(marketingInfoLabels[0]).append(booleanCode).append('}').toString();
    }

    // XORs the characters in place with a repeating key
    static char[] xorMarketingChars(char[] chars, char[] key) {
        // keyIndex goes back to zero once it reaches key.length, so the key repeats across chars,
        // and the array is changed in place.
        int keyIndex = 0;
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[keyIndex]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return chars;
    }
}
