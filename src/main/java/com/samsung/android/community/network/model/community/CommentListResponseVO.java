/*
 * Carries a list of comments and a separate totalCount integer. toString prints both after labels
 * from a static cache that is filled lazily through xorChars, and ends with a closing brace.
 */
package com.samsung.android.community.network.model.community;

import java.util.ArrayList;

public class CommentListResponseVO {


    /**
     * A null list prints as null in toString; a non-null one prints each CommentVO through its own
     * toString.
     */
    public ArrayList<CommentVO> comments;

    /**
     * Stored on its own; nothing here derives it from the comments list or keeps the two in step.
     */
    public int totalCount;

    // Decoded toString labels, filled on first use.
    public static final String[] stringCache = new String[2];

    // XORs the chars in place with the repeating key.
    static char[] xorChars(char[] chars, char[] key) {
        // The key index wraps to 0 at key.length, and the input array itself is changed and
        // returned.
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
        // A slot stays null until its first use, then holds the interned label for all later
        // calls.
        if (stringCache[0] == null) {
            char[] chars = xorChars(str.toCharArray(), new char[0]);
            String s = new String(chars);
            stringCache[0] = s.intern();
        }
        appender.append(stringCache[0]).append(comments);
        if (stringCache[1] == null) {
            char[] chars = xorChars(str.toCharArray(), new char[0]);
            String s = new String(chars);
            stringCache[1] = s.intern();
        }
        appender.append(stringCache[1]).append(totalCount).append('}');

        return appender.toString();
    }
}
