/*
 * Describes one category by id, name, parent id and meta text. The constructor sets both strings
 * to empty values so they start non-null. toString prints all four fields after labels from a
 * static cache that is filled lazily through xorChars.
 */
package com.samsung.android.community.network.model.community;

public class CategoryVO {

    /**
     * The int fields are not set here and keep their default of 0.
     */
    public CategoryVO() {
        name = "";
        meta = "";
    }

    public int id;

    public String name;

    /**
     * Not set by the constructor, so a new instance has parentId 0 until it is assigned.
     */
    public int parentId;
    public String meta;


    /**
     * Sentinel id equal to Integer.MAX_VALUE (2147483647); nothing in this class assigns it or
     * checks for it.
     */
    public static final int NONE_CATEGORY_ID = Integer.MAX_VALUE;

    // Decoded toString labels, filled on first use.
    public static final String[] stringCache = new String[4];

    // XORs the chars in place with the repeating key.
    static char[] xorChars(char[] chars, char[] key) {
        // The key index wraps to 0 at key.length, so a 2-char key over 5 chars uses indices
        // 0,1,0,1,0.
        for(int i=0, j=0; i<chars.length; i++, j++) {
            if(j >= key.length) {
                j = 0;
            }
            chars[i] = (char)(chars[i]^key[j]);
        }
        return chars;
    }

    @Override
    public String toString() {
        String str = "";
        StringBuilder appender = new StringBuilder();
        // Each label slot is built once, interned, and reused by every instance afterwards.
        if (stringCache[0] == null) {
            char[] chars = xorChars(str.toCharArray(), new char[0]);
            String s = new String(chars);
            stringCache[0] = s.intern();
        }
        appender.append(stringCache[0]).append(id);
        if (stringCache[1] == null) {
            char[] chars = xorChars(str.toCharArray(), new char[0]);
            String s = new String(chars);
            stringCache[1] = s.intern();
        }
        // The name value is followed by a single quote before the next label.
        appender.append(stringCache[1]).append(name).append('\'');
        if (stringCache[2] == null) {
            char[] chars = xorChars(str.toCharArray(), new char[0]);
            String s = new String(chars);
            stringCache[2] = s.intern();
        }
        appender.append(stringCache[2]).append(parentId);
        if (stringCache[3] == null) {
            char[] chars = xorChars(str.toCharArray(), new char[0]);
            String s = new String(chars);
            stringCache[3] = s.intern();
        }
        // meta comes last and is followed by the closing brace.
        appender.append(stringCache[3]).append(meta).append('}');

        return appender.toString();
    }
}
