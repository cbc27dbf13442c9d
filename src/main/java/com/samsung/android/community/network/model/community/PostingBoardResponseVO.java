package com.samsung.android.community.network.model.community;

public class PostingBoardResponseVO {
    public static final String[] STRINGS = new String[1];
    public int postId;

    // XORs data in place with the key, repeating the key as needed
    static char[] xor(char[] data, char[] key) {
        int keyIndex = 0;
        for (int i = 0; i < data.length; i++) {
            data[i] = (char) (key[keyIndex] ^ data[i]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return data;
    }

    // Decodes the string once and caches it in STRINGS
    private static String decoded(int index, String encoded, char[] key) {
        String s = STRINGS[index];
        if (s == null) {
            s = new String(xor(encoded.toCharArray(), key)).intern();
            STRINGS[index] = s;
        }
        return s;
    }

    @Override
    public String toString() {
        return decoded(0, "", new char[]{}) + postId +
                '}';
    }
}
