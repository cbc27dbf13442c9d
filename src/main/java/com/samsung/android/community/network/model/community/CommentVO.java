/*
 * Holds one comment as public fields, plus a selected flag for the UI, and renders them in
 * toString by joining each field with a label fetched through cachedString. Labels are made by
 * XORing a char array with a repeating key, interned, and kept in a static fourteen-slot array
 * shared by all instances, so each label is built only on its first use.
 */
package com.samsung.android.community.network.model.community;

public class CommentVO {


    public boolean selected = false;

    private int adminFlag;
    public String body;
    public int created;
    public int deleteCode;
    public int depth;
    public int disLikeCount;
    public int id;
    public int likeCount;
    public int myDisLikeFlag;
    public int myLikeFlag;
    public String name;
    public int ownerFlag;
    /**
     * Only an adminFlag of exactly 1 counts as admin; 0, 2 or any other value gives false.
     */
    public boolean isAdmin() {
        return adminFlag == 1;
    }
    public int parentId;
    public int postId;

    public CommentVO() {
    }

    @Override
    public String toString() {
        // Indices 0 to 13 each pick one label slot, in the same order the fields are appended, and
        // must stay within the cache's fourteen entries.
        return cachedString(0, "", new char[]{}) + disLikeCount
                + cachedString(1, "", new char[]{}) + body + '\''
                + cachedString(2, "", new char[]{}) + ownerFlag
                + cachedString(3, "", new char[]{}) + deleteCode
                + cachedString(4, "", new char[]{}) + depth + '\''
                + cachedString(5, "", new char[]{}) + likeCount
                + cachedString(6, "", new char[]{}) + id
                + cachedString(7, "", new char[]{}) + adminFlag + '\''
                + cachedString(8, "", new char[]{}) + myDisLikeFlag + '\''
                + cachedString(9, "", new char[]{}) + myLikeFlag + '\''
                + cachedString(10, "", new char[]{}) + parentId
                + cachedString(11, "", new char[]{}) + postId
                + cachedString(12, "", new char[]{}) + name + '\''
                + cachedString(13, "", new char[]{}) + created + '}';
    }

    /**
     * A slot stays null until cachedString first fills it; an index of 14 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[] commentStringCache = new String[14];

    // Decodes the string on first use and keeps it in the cache.
    private static String cachedString(int index, String encoded, char[] key) {
        String value = commentStringCache[index];
        // The null check makes later calls return the stored string without running the XOR again.
        if (value == null) {
            value = new String(xorDecryptChars(encoded.toCharArray(), key)).intern();
            commentStringCache[index] = value;
        }
        return value;
    }

    // XORs the chars in place with the repeating key.
    static char[] xorDecryptChars(char[] chars, char[] key) {
        // result is the same array as chars, so the caller's array is overwritten; with a two-char
        // key, a five-char input uses key indices 0, 1, 0, 1, 0.
        char[] result = chars;
        int length = chars.length;
        int keyIndex = 0;

        for(int i = 0; i < length; ++i) {
            result[i] = (char)(key[keyIndex] ^ result[i]);
            keyIndex = (keyIndex+1) % key.length;
        }

        return result;
    }



}
