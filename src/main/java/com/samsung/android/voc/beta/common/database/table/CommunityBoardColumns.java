/*
 * Supplies nine column-name constants, each derived once during class initialization. For every
 * name, the static block checks its cachedStrings slot, decodes a char array with a key only when
 * the slot is null, interns the result, stores it back and assigns the final field. Slot order is
 * fixed: 0 REMOVED_WEB_FILES, 1 ATTACHED_FILES, 2 TIME, 3 IS_EDIT, 4 BODY, 5 SUBJECT, 6
 * CATEGORY_ID, 7 TOPIC_ID, 8 ID. Adding a column means growing the array, using a new index and
 * keeping that mapping unique.
 */
package com.samsung.android.voc.beta.common.database.table;

public class CommunityBoardColumns {
    /**
     * The size must match the number of slots used below; index 8 is the highest, so fewer than
     * nine entries would throw during class initialization.
     */
    public static final String[] cachedStrings = new String[9];
    public static final String REMOVED_WEB_FILES;
    public static final String ATTACHED_FILES;
    public static final String TIME;
    public static final String IS_EDIT;
    public static final String BODY;
    public static final String SUBJECT;
    public static final String CATEGORY_ID;
    public static final String TOPIC_ID;
    public static final String ID;

    // Column names are stored XOR-encoded and decoded once, caching each result.
    static {
        // Fields are final, so each must be assigned exactly once in this block, whether its slot
        // is reused or freshly decoded.
        String removedWebFiles = cachedStrings[0];
        if (removedWebFiles == null) {
            char[] chars = decode("".toCharArray(), new char[]{});
            removedWebFiles = new String(chars).intern();
            cachedStrings[0] = removedWebFiles;
        }
        REMOVED_WEB_FILES = removedWebFiles;
        String attachedFiles = cachedStrings[1];
        if (attachedFiles == null) {
            char[] chars = decode("".toCharArray(), new char[]{});
            attachedFiles = new String(chars).intern();
            cachedStrings[1] = attachedFiles;
        }
        ATTACHED_FILES = attachedFiles;
        String time = cachedStrings[2];
        if (time == null) {
            char[] chars = decode("".toCharArray(), new char[]{});
            time = new String(chars).intern();
            cachedStrings[2] = time;
        }
        TIME = time;
        String isEdit = cachedStrings[3];
        if (isEdit == null) {
            char[] chars = decode("".toCharArray(), new char[]{});
            isEdit = new String(chars).intern();
            cachedStrings[3] = isEdit;
        }
        IS_EDIT = isEdit;
        String body = cachedStrings[4];
        if (body == null) {
            char[] chars = decode("".toCharArray(), new char[]{});
            body = new String(chars).intern();
            cachedStrings[4] = body;
        }
        BODY = body;
        String subject = cachedStrings[5];
        if (subject == null) {
            char[] chars = decode("".toCharArray(), new char[]{});
            subject = new String(chars).intern();
            cachedStrings[5] = subject;
        }
        SUBJECT = subject;
        String categoryId = cachedStrings[6];
        if (categoryId == null) {
            char[] chars = decode("".toCharArray(), new char[]{});
            categoryId = new String(chars).intern();
            cachedStrings[6] = categoryId;
        }
        CATEGORY_ID = categoryId;
        String topicId = cachedStrings[7];
        if (topicId == null) {
            char[] chars = decode("".toCharArray(), new char[]{});
            topicId = new String(chars).intern();
            cachedStrings[7] = topicId;
        }
        TOPIC_ID = topicId;
        String id = cachedStrings[8];
        if (id == null) {
            char[] chars = decode("".toCharArray(), new char[]{});
            id = new String(chars).intern();
            cachedStrings[8] = id;
        }
        ID = id;
    }

    /**
     * Works the same way as the decode in ColumnInfo. Each data char is XORed with key[y], and y
     * wraps to 0 at key.length, so the key repeats. The input array is overwritten and returned,
     * not copied.
     */
    static char[] decode(char[] data, char[] key) {
        int y = 0;

        for (int x = 0; x < data.length; ++x) {
            data[x] = (char) (key[y] ^ data[x]);
            ++y;
            // For data of length 5 and a key of length 2, key indexes run 0, 1, 0, 1, 0.
            if (y >= key.length) {
                y = 0;
            }
        }

        return data;
    }
}
