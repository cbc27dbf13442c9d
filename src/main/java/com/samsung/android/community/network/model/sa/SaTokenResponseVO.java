/*
 * Holds an sso_token and userId from a token response and renders both in toString.
 */
package com.samsung.android.community.network.model.sa;

public class SaTokenResponseVO {

    public String sso_token;
    public String userId;

    /**
     * Filled lazily by toString: each slot is decoded once, interned and reused by every later
     * call.
     */
    public static final String[] decodedStrings = new String[2];

    // XORs each char with the key, repeating the key as needed
    static char[] xorDecode(char[] encryptedString, char[] cryptic) {
        // Same in-place XOR as in the other model classes: it overwrites and returns the input,
        // cycling the key index back to 0 at the key's length.
        int byteIndx = 0;
        for (int i = 0; i < encryptedString.length; i++) {
            encryptedString[i] = (char) (cryptic[byteIndx] ^ encryptedString[i]);
            byteIndx++;
            if (byteIndx >= cryptic.length) {
                byteIndx = 0;
            }
        }

        return encryptedString;
    }

    @Override
    public String toString() {
        // Appends cached piece 0, sso_token, a quote, cached piece 1, userId, a quote and a
        // closing brace; a null field appends the text null.
        StringBuilder sb = new StringBuilder();
        String string = decodedStrings[0];
        if (string == null) {
            char[] enc_string = "".toCharArray();
            char[] xor_string = "".toCharArray();
            char[] decodedString = xorDecode(enc_string, xor_string);
            string = new String(decodedString);
            string = string.intern();
            decodedStrings[0] = string;
        }
        sb.append(string)
            .append(sso_token).append('\'');
        String string1 = decodedStrings[1];
        if (string1 == null) {
            char[] enc_string1 = "".toCharArray();
            char[] xor_string1 = "".toCharArray();
            char[] decodedString1 = xorDecode(enc_string1, xor_string1);
            string1 = new String(decodedString1);
            string1 = string1.intern();
            decodedStrings[1] = string1;
        }
        sb.append(string1)
            .append(userId).append('\'')
            .append('}');
        return sb.toString();
    }
}
