/*
 * Read-only summary of a user's post, comment, new-comment and favorite counts plus a nickname,
 * exposed through getters. With no setters or constructor, the private fields change only by
 * reflection, as a JSON mapper does; otherwise they stay at 0 and null. toString labels each value
 * with a string cached in STRINGS by decoded.
 */
package com.samsung.android.community.network.model.community;

public class MyPageInfoGetResponseVO {
    /**
     * Five label slots, indexes 0 to 4, one for each decoded call in toString.
     */
    public static final String[] STRINGS = new String[5];
    private int commentCount;
    private int favoriteCount;
    private int newCommentCount;
    private String nickName;
    private int postCount;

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
            // intern returns the JVM's shared instance, so equal labels from any class end up as
            // the same object.
            s = new String(xor(encoded.toCharArray(), key)).intern();
            STRINGS[index] = s;
        }
        return s;
    }

    public int getCommentCount() {
        return this.commentCount;
    }

    public int getFavoriteCount() {
        return this.favoriteCount;
    }

    public int getNewCommentCount() {
        return this.newCommentCount;
    }

    public String getNickName() {
        return this.nickName;
    }

    public int getPostCount() {
        return this.postCount;
    }

    @Override
    public String toString() {
        // Values print in the order posts, comments, favorites, nickname, new comments, which
        // differs from declaration order.
        return decoded(0, "", new char[]{}) + this.postCount +
                decoded(1, "", new char[]{}) + this.commentCount +
                decoded(2, "", new char[]{}) + this.favoriteCount +
                decoded(3, "", new char[]{}) + this.nickName + '\'' +
                decoded(4, "", new char[]{}) + this.newCommentCount + '\'' +
                '}';
    }
}
