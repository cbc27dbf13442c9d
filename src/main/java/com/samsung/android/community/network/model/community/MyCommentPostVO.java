/*
 * Holds one post's category, id, name, subject, flag, delete-code, creation and read-count values
 * as public fields and renders them in toString. Each label that toString puts before a field
 * comes from decoded, which XORs a char array through xor once per slot and keeps the interned
 * result in STRINGS, so later calls reuse the cached label.
 */
package com.samsung.android.community.network.model.community;

public class MyCommentPostVO {
    /**
     * One cache slot per label in toString, indexes 0 to 9; a slot stays null until decoded first
     * fills it.
     */
    public static final String[] STRINGS = new String[10];
    public int categoryId;
    public int id;
    public String name;
    public String subject;
    public int noticeTypeCode;
    public int attachFlag;
    public int ownerFlag;
    public int deleteCode;
    public int created;
    public int readCount;

    // XORs data in place with the key, repeating the key as needed
    static char[] xor(char[] data, char[] key) {
        int keyIndex = 0;
        for (int i = 0; i < data.length; i++) {
            // Each char is XORed with the current key char, and the key index wraps to 0 at
            // key.length, so a 3-char key over 7 chars uses key positions 0,1,2,0,1,2,0; non-empty
            // data needs a non-empty key, since key[0] is read first.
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
        // The check and store are not synchronized, so two threads may both decode a slot, but
        // intern makes them store the same instance.
        if (s == null) {
            s = new String(xor(encoded.toCharArray(), key)).intern();
            STRINGS[index] = s;
        }
        return s;
    }

    @Override
    public String toString() {
        // A null name or subject prints as null through string concatenation.
        return decoded(0, "", new char[]{}) + categoryId +
                decoded(1, "", new char[]{}) + id +
                decoded(2, "", new char[]{}) + name + '\'' +
                decoded(3, "", new char[]{}) + subject + '\'' +
                decoded(4, "", new char[]{}) + noticeTypeCode +
                decoded(5, "", new char[]{}) + attachFlag +
                decoded(6, "", new char[]{}) + ownerFlag +
                decoded(7, "", new char[]{}) + deleteCode +
                decoded(8, "", new char[]{}) + created +
                decoded(9, "", new char[]{}) + readCount +
                '}';
    }
}
