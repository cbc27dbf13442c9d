/*
 * Stores temporarily saved community board drafts in one SQLite table, through a single shared
 * instance per process that wraps a MembersSQLiteHelper. Callers get the instance with
 * getInstance, call open to obtain a writable database, then insert, update, delete or query rows,
 * and call close when done. Every data method returns quietly, or returns null from the query,
 * while no database is held. Inserts and updates both build their values with
 * makeCommunityPostingContent, which stamps the current time, and both write with
 * replace-on-conflict. Column names, selections and log texts come from decodedStrings, and each
 * slot is built on first use by xorChars.
 */
package com.samsung.android.voc.beta.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.samsung.android.voc.beta.common.database.model.TemporarySaveBoard;
import com.samsung.android.voc.beta.common.database.model.TemporarySaveBoardRow;
import com.samsung.android.voc.beta.common.database.table.MembersTable;
import com.samsung.android.voc.beta.common.util.Log;

import java.util.Calendar;

public class MembersDatabase {
    /**
     * The shared instance, created only by getInstance and never cleared.
     */
    private static MembersDatabase mMembersDatabase = null;
    // Lazily decoded string constants, filled on first use
    public static final String[] decodedStrings = new String[19];
    /**
     * Null until open succeeds and null again after close; every data method tests this reference
     * first.
     */
    private SQLiteDatabase mDatabase = null;
    private MembersSQLiteHelper mMembersSQLiteHelper;

    /**
     * Private, so getInstance is the only way an instance is made.
     */
    private MembersDatabase(Context context) {
        this.mMembersSQLiteHelper = new MembersSQLiteHelper(context);
    }

    /**
     * Calling getClass on a null reference throws NullPointerException, so each catch branch is
     * the not-yet-created case. The check runs again inside the lock so two threads that both pass
     * the first check still create only one instance. The helper gets the application context
     * rather than c, so a short-lived context such as an Activity is not tied to the process-wide
     * object.
     */
    public static MembersDatabase getInstance(Context c){
        try {
            mMembersDatabase.getClass();
        } catch (NullPointerException e) {
            synchronized (MembersDatabase.class) {
                try {
                    mMembersDatabase.getClass();
                } catch (NullPointerException e2) {
                    mMembersDatabase = new MembersDatabase(c.getApplicationContext());
                }
            }
        }
        return mMembersDatabase;
    }

    /**
     * Returns true at once when a database is already held, so repeated calls do not reopen it.
     * Otherwise it asks the helper for a writable database, which can throw SQLException, and
     * returns false only if the helper hands back null. It is synchronized with close so the two
     * cannot interleave.
     */
    public synchronized boolean open() throws SQLException {
        try {
            this.mDatabase.getClass();
            return true;
        } catch (NullPointerException e) {
            this.mDatabase = this.mMembersSQLiteHelper.getWritableDatabase();
            try {
                this.mDatabase.getClass();
                return true;
            } catch (NullPointerException e2) {
                return false;
            }
        }
    }

    /**
     * Does nothing when no database is held. Clearing the field afterwards makes the next open
     * fetch a fresh database instead of reusing a closed one.
     */
    public synchronized void close() {
        try {
            this.mDatabase.getClass();
        } catch (NullPointerException e) {
            return;
        }
        if (this.mDatabase.isOpen()) {
            this.mDatabase.close();
        }
        this.mDatabase = null;
    }

    public void insertTemporarySaveBoard(TemporarySaveBoard temporarySaveBoard) {
        if (decodedStrings[3] == null) {
            char[] charArray = "".toCharArray();
            char[] charsArr = xorChars(charArray, new char[]{});
            decodedStrings[3] = new String(charsArr).intern();
        }
        Log.debug(this, decodedStrings[3]);
        // With no open database the insert is skipped without any warning, so open must be called
        // before this method.
        try {
            this.mDatabase.getClass();
        } catch (NullPointerException e) {
            return;
        }
        String tableName = MembersTable.COMMUNITY_BOARD.getTableName();
        ContentValues values = makeCommunityPostingContent(temporarySaveBoard);
        SQLiteDatabase database = this.mDatabase;
        if (decodedStrings[1] == null) {
            char[] charArray2 = "".toCharArray();
            char[] charsArr2 = xorChars(charArray2, new char[]{});
            decodedStrings[1] = new String(charsArr2).intern();
        }
        // With CONFLICT_REPLACE, a row that clashes with an existing one on a unique key replaces
        // it. The call returns the new row id, or -1 on error, and only -1 is logged. The second
        // argument is the column SQLite fills with null when the values are empty.
        if (database.insertWithOnConflict(tableName, decodedStrings[1], values, SQLiteDatabase.CONFLICT_REPLACE) == -1) {
            if (decodedStrings[4] == null) {
                char[] charArray3 = "".toCharArray();
                char[] charsArr3 = xorChars(charArray3, new char[]{});
                decodedStrings[4] = new String(charsArr3).intern();
            }
            Log.warning(this, decodedStrings[4]);
        }
    }

    /**
     * Java picks this overload for an int argument and the long one for a long argument. The two
     * match on different selections ([8] here, [6] there), so the argument's type decides which
     * column is compared.
     */
    public void deleteTemporarySaveBoardRaw(int internal_updated_id) {
        if (decodedStrings[5] == null) {
            char[] charArray = "".toCharArray();
            char[] charsArr = xorChars(charArray, new char[]{});
            decodedStrings[5] = new String(charsArr).intern();
        }
        Log.debug(this, decodedStrings[5]);
        try {
            this.mDatabase.getClass();
        } catch (NullPointerException e) {
            return;
        }
        String tableName = MembersTable.COMMUNITY_BOARD.getTableName();
        SQLiteDatabase database = this.mDatabase;
        if (decodedStrings[8] == null) {
            char[] charArray2 = "".toCharArray();
            char[] charsArr2 = xorChars(charArray2, new char[]{});
            decodedStrings[8] = new String(charsArr2).intern();
        }
        // delete returns the number of rows removed, so 0 means nothing matched. The id is passed
        // as a bound selection argument rather than spliced into the SQL, and it is appended to
        // the warning.
        if (((long) database.delete(tableName, decodedStrings[8], new String[]{"" + internal_updated_id})) == 0) {
            StringBuilder message = new StringBuilder();
            if (decodedStrings[9] == null) {
                char[] charArray3 = "".toCharArray();
                char[] charsArr3 = xorChars(charArray3, new char[]{});
                decodedStrings[9] = new String(charsArr3).intern();
            }
            message.append(decodedStrings[9]);
            Log.warning(this, message.append(internal_updated_id).toString());
        }
    }

    public void deleteTemporarySaveBoardRaw(long rowId) {
        if (decodedStrings[5] == null) {
            char[] charArray = "".toCharArray();
            char[] charsArr = xorChars(charArray, new char[]{});
            decodedStrings[5] = new String(charsArr).intern();
        }
        Log.debug(this, decodedStrings[5]);
        try {
            this.mDatabase.getClass();
        } catch (NullPointerException e) {
            return;
        }
        String tableName = MembersTable.COMMUNITY_BOARD.getTableName();
        SQLiteDatabase database = this.mDatabase;
        if (decodedStrings[6] == null) {
            char[] charArray2 = "".toCharArray();
            char[] charsArr2 = xorChars(charArray2, new char[]{});
            decodedStrings[6] = new String(charsArr2).intern();
        }
        // As in the int overload, a count of 0 only logs a warning; this message does not include
        // the id.
        if (((long) database.delete(tableName, decodedStrings[6], new String[]{rowId + ""})) == 0) {
            if (decodedStrings[7] == null) {
                char[] charArray3 = "".toCharArray();
                char[] charsArr3 = xorChars(charArray3, new char[]{});
                decodedStrings[7] = new String(charsArr3).intern();
            }
            Log.warning(this, decodedStrings[7]);
        }
    }

    /**
     * The row's id is put into the values, so the replace-on-conflict insert overwrites the stored
     * row with that id instead of adding a new one. Because REPLACE removes the old row before
     * inserting, a column left out of the values, such as a null attachment list, is not carried
     * over from the old row.
     */
    public void updateTemporarySaveBoard(TemporarySaveBoardRow temporarySaveBoardRow) {
        if (decodedStrings[0] == null) {
            char[] charArray = "".toCharArray();
            char[] charsArr = xorChars(charArray, new char[]{});
            decodedStrings[0] = new String(charsArr).intern();
        }
        Log.debug(this, decodedStrings[0]);
        try {
            this.mDatabase.getClass();
        } catch (NullPointerException e) {
            return;
        }
        String tableName = MembersTable.COMMUNITY_BOARD.getTableName();
        // A TemporarySaveBoardRow is accepted where a TemporarySaveBoard is expected, so it shares
        // the same field mapping.
        ContentValues values = makeCommunityPostingContent(temporarySaveBoardRow);
        if (decodedStrings[1] == null) {
            char[] charArray2 = "".toCharArray();
            char[] charsArr2 = xorChars(charArray2, new char[]{});
            decodedStrings[1] = new String(charsArr2).intern();
        }
        values.put(decodedStrings[1], Long.valueOf(temporarySaveBoardRow.id));
        SQLiteDatabase database = this.mDatabase;
        if (decodedStrings[1] == null) {
            char[] charArray3 = "".toCharArray();
            char[] charsArr3 = xorChars(charArray3, new char[]{});
            decodedStrings[1] = new String(charsArr3).intern();
        }
        if (database.insertWithOnConflict(tableName, decodedStrings[1], values, SQLiteDatabase.CONFLICT_REPLACE) == -1) {
            if (decodedStrings[2] == null) {
                char[] charArray4 = "".toCharArray();
                char[] charsArr4 = xorChars(charArray4, new char[]{});
                decodedStrings[2] = new String(charsArr4).intern();
            }
            Log.warning(this, decodedStrings[2]);
        }
    }

    /**
     * Arguments go straight to SQLiteDatabase.query with no grouping, and null columns or a null
     * selection mean all columns or all rows. Returns null when no database is open. Otherwise the
     * caller owns the cursor and must close it.
     */
    public Cursor queryTemporarySaveBoards(String[] columns, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        if (decodedStrings[10] == null) {
            char[] charArray = "".toCharArray();
            char[] charsArr = xorChars(charArray, new char[]{});
            decodedStrings[10] = new String(charsArr).intern();
        }
        Log.debug(this, decodedStrings[10]);
        try {
            this.mDatabase.getClass();
        } catch (NullPointerException e) {
            return cursor;
        }
        cursor = this.mDatabase.query(MembersTable.COMMUNITY_BOARD.getTableName(), columns, selection, selectionArgs, null, null, sortOrder);
        return cursor;
    }

    /**
     * Maps one draft to column values: topicId as a long, categoryId as an int, subject and body
     * as given, is_edit as a boolean, plus a save time.
     */
    private ContentValues makeCommunityPostingContent(TemporarySaveBoard temporarySaveBoard) {
        ContentValues values = new ContentValues();
        if (decodedStrings[11] == null) {
            char[] charArray = "".toCharArray();
            char[] charsArr = xorChars(charArray, new char[]{});
            decodedStrings[11] = new String(charsArr).intern();
        }
        values.put(decodedStrings[11], Long.valueOf(temporarySaveBoard.topicId));
        if (decodedStrings[12] == null) {
            char[] charArray2 = "".toCharArray();
            char[] charsArr2 = xorChars(charArray2, new char[]{});
            decodedStrings[12] = new String(charsArr2).intern();
        }
        values.put(decodedStrings[12], Integer.valueOf(temporarySaveBoard.categoryId));
        if (decodedStrings[13] == null) {
            char[] charArray3 = "".toCharArray();
            char[] charsArr3 = xorChars(charArray3, new char[]{});
            decodedStrings[13] = new String(charsArr3).intern();
        }
        values.put(decodedStrings[13], temporarySaveBoard.subject);
        if (decodedStrings[14] == null) {
            char[] charArray4 = "".toCharArray();
            char[] charsArr4 = xorChars(charArray4, new char[]{});
            decodedStrings[14] = new String(charsArr4).intern();
        }
        values.put(decodedStrings[14], temporarySaveBoard.body);
        if (decodedStrings[15] == null) {
            char[] charArray5 = "".toCharArray();
            char[] charsArr5 = xorChars(charArray5, new char[]{});
            decodedStrings[15] = new String(charsArr5).intern();
        }
        values.put(decodedStrings[15], Boolean.valueOf(temporarySaveBoard.is_edit));
        if (decodedStrings[16] == null) {
            char[] charArray6 = "".toCharArray();
            char[] charsArr6 = xorChars(charArray6, new char[]{});
            decodedStrings[16] = new String(charsArr6).intern();
        }
        // The save time is Calendar's current milliseconds, converted to a decimal string, so it
        // is stored as text rather than as an integer.
        values.put(decodedStrings[16], Calendar.getInstance().getTimeInMillis() + "");
        // Each list is written as Gson JSON only when it is non-null; a null list leaves its key
        // out of the values entirely instead of storing null.
        if (temporarySaveBoard.attachedFileList != null) {
            if (decodedStrings[17] == null) {
                char[] charArray7 = "".toCharArray();
                char[] charsArr7 = xorChars(charArray7, new char[]{});
                decodedStrings[17] = new String(charsArr7).intern();
            }
            values.put(decodedStrings[17], new Gson().toJson(temporarySaveBoard.attachedFileList));
        }
        if (temporarySaveBoard.removedWebFileList != null) {
            if (decodedStrings[18] == null) {
                char[] charArray8 = "".toCharArray();
                char[] charsArr8 = xorChars(charArray8, new char[]{});
                decodedStrings[18] = new String(charsArr8).intern();
            }
            values.put(decodedStrings[18], new Gson().toJson(temporarySaveBoard.removedWebFileList));
        }
        return values;
    }

    // XORs text in place with the repeating key
    static char[] xorChars(char[] text, char[] key) {
        // i walks the key cyclically. For example, a 5-char text with a 2-char key uses key
        // indices 0, 1, 0, 1, 0. Applying the same key twice restores the input, since x ^ k ^ k
        // == x. An empty text comes back unchanged without the key being read, but a non-empty
        // text needs a non-empty key, or key[0] throws.
        int i = 0;
        for (int j = 0; j < text.length; j++) {
            text[j] = (char) (text[j] ^ key[i]);
            i++;
            if (i >= key.length) {
                i = 0;
            }
        }
        return text;
    }
}
