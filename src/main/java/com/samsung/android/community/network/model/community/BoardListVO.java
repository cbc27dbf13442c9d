/*
 * Holds one board list entry as public fields: ids, name, subject, counters, flags and creation
 * time. Its toString dumps all seventeen fields in a fixed order that differs from the declaration
 * order. Each value is put after a label taken from the shared static stringCache. A slot in that
 * cache is filled through xorChars the first time it is found null. Some values get a trailing
 * quote, and the last one gets a closing brace.
 */
package com.samsung.android.community.network.model.community;

public class BoardListVO {
    /**
     * Kept apart from id and held as a long; toString prints it last.
     */
    public long dbId;

    public int id;

    public String name;

    public int readFlag;

    public int goodFlag;

    public int likeCount;

    public int disLikeCount;

    public int newCommentFlag;

    public int attachFlag;

    /**
     * Stored as a raw long and appended as a plain number, with no date formatting.
     */
    public long created;

    public int readCount;

    public int commentCount;

    public int categoryId;

    public String subject;

    public int noticeTypeCode;

    public int hotFlag;

    public int deleteCode;

    // Decoded toString labels, filled on first use.
    public static final String[] stringCache = new String[17];

    // XORs the chars in place with the repeating key.
    static char[] xorChars(char[] chars, char[] key) {
        // j walks the key and wraps to 0 at key.length, so a 3-char key over 7 chars uses key
        // indices 0,1,2,0,1,2,0. The input array is changed in place and returned, which is why
        // callers pass a fresh toCharArray copy.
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
        // A null slot means that label is not built yet; once it is set, later calls go straight
        // to the append. Two threads hitting an empty slot together both compute the same interned
        // string, so the cache ends up with the same value.
        if (stringCache[0] == null) {
            char[] chars = xorChars(str.toCharArray(), new char[0]);
            String s = new String(chars);
            // Interning makes every BoardListVO instance share one String object per label slot.
            stringCache[0] = s.intern();
        }
        appender.append(stringCache[0]).append(attachFlag);
        if (stringCache[1] == null) {
            char[] chars = xorChars(str.toCharArray(), new char[0]);
            String s = new String(chars);
            stringCache[1] = s.intern();
        }
        appender.append(stringCache[1]).append(disLikeCount);
        if (stringCache[2] == null) {
            char[] chars = xorChars(str.toCharArray(), new char[0]);
            String s = new String(chars);
            stringCache[2] = s.intern();
        }
        appender.append(stringCache[2]).append(categoryId);
        if (stringCache[3] == null) {
            char[] chars = xorChars(str.toCharArray(), new char[0]);
            String s = new String(chars);
            stringCache[3] = s.intern();
        }
        appender.append(stringCache[3]).append(commentCount);
        if (stringCache[4] == null) {
            char[] chars = xorChars(str.toCharArray(), new char[0]);
            String s = new String(chars);
            stringCache[4] = s.intern();
        }
        appender.append(stringCache[4]).append(deleteCode);
        if (stringCache[5] == null) {
            char[] chars = xorChars(str.toCharArray(), new char[0]);
            String s = new String(chars);
            stringCache[5] = s.intern();
        }
        appender.append(stringCache[5]).append(likeCount);
        if (stringCache[6] == null) {
            char[] chars = xorChars(str.toCharArray(), new char[0]);
            String s = new String(chars);
            stringCache[6] = s.intern();
        }
        // From goodFlag through readFlag, each value is followed by a single quote character.
        appender.append(stringCache[6]).append(goodFlag).append('\'');
        if (stringCache[7] == null) {
            char[] chars = xorChars(str.toCharArray(), new char[0]);
            String s = new String(chars);
            stringCache[7] = s.intern();
        }
        appender.append(stringCache[7]).append(hotFlag).append('\'');
        if (stringCache[8] == null) {
            char[] chars = xorChars(str.toCharArray(), new char[0]);
            String s = new String(chars);
            stringCache[8] = s.intern();
        }
        appender.append(stringCache[8]).append(newCommentFlag).append('\'');
        if (stringCache[9] == null) {
            char[] chars = xorChars(str.toCharArray(), new char[0]);
            String s = new String(chars);
            stringCache[9] = s.intern();
        }
        appender.append(stringCache[9]).append(noticeTypeCode).append('\'');
        if (stringCache[10] == null) {
            char[] chars = xorChars(str.toCharArray(), new char[0]);
            String s = new String(chars);
            stringCache[10] = s.intern();
        }
        appender.append(stringCache[10]).append(readFlag).append('\'');
        if (stringCache[11] == null) {
            char[] chars = xorChars(str.toCharArray(), new char[0]);
            String s = new String(chars);
            stringCache[11] = s.intern();
        }
        appender.append(stringCache[11]).append(id);
        if (stringCache[12] == null) {
            char[] chars = xorChars(str.toCharArray(), new char[0]);
            String s = new String(chars);
            stringCache[12] = s.intern();
        }
        // A null name is appended as the text null by StringBuilder, with the quote still added
        // after it.
        appender.append(stringCache[12]).append(name).append('\'');
        if (stringCache[13] == null) {
            char[] chars = xorChars(str.toCharArray(), new char[0]);
            String s = new String(chars);
            stringCache[13] = s.intern();
        }
        appender.append(stringCache[13]).append(created);
        if (stringCache[14] == null) {
            char[] chars = xorChars(str.toCharArray(), new char[0]);
            String s = new String(chars);
            stringCache[14] = s.intern();
        }
        appender.append(stringCache[14]).append(readCount);
        if (stringCache[15] == null) {
            char[] chars = xorChars(str.toCharArray(), new char[0]);
            String s = new String(chars);
            stringCache[15] = s.intern();
        }
        // As with name, a null subject prints as null followed by the quote.
        appender.append(stringCache[15]).append(subject).append('\'');
        if (stringCache[16] == null) {
            char[] chars = xorChars(str.toCharArray(), new char[0]);
            String s = new String(chars);
            stringCache[16] = s.intern();
        }
        // dbId is the final field, so the closing brace ends the dump here.
        appender.append(stringCache[16]).append(dbId).append('}');

        return appender.toString();
    }
}
