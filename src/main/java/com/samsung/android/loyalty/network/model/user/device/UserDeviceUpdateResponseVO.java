/*
 * Holds one boolean result and renders it in toString as a cached prefix label, then the value,
 * then a closing brace.
 */
package com.samsung.android.loyalty.network.model.user.device;

public class UserDeviceUpdateResponseVO {

    private boolean booleanCode;

    // Lazily decoded string fragment used by toString()
    public static final String[] updateResponseLabels = new String[1];

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (updateResponseLabels[0] == null) {
            // Computed only on the first call, then reused by every instance through the static
            // array.
            updateResponseLabels[0] = new String(xorUpdateChars("".toCharArray(), new char[]{})).intern();
        }
        return builder.append(updateResponseLabels[0]).append(booleanCode).append('}').toString();
    }

    // XORs the characters in place with a repeating key
    static char[] xorUpdateChars(char[] chars, char[] key) {
        // Each char is XORed with the key char at keyIndex, which wraps to zero, and the same
        // array is changed in place and returned.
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
