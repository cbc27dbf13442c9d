/*
 * Opens the app's members database through SQLiteOpenHelper and manages one community board table
 * defined by MembersTable. onCreate builds that table, and onUpgrade drops and rebuilds it, so any
 * schema version change clears its rows. getWritableDatabase first lets the helper run those
 * callbacks, then opens its own read-write connection to the file path captured in the
 * constructor. The database name and the log messages come from a shared four-slot cache filled
 * lazily through xorDecode.
 */
package com.samsung.android.voc.beta.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.android.voc.beta.common.database.table.MembersTable;
import com.samsung.android.voc.beta.common.util.Log;

class MembersSQLiteHelper extends SQLiteOpenHelper {

    /**
     * Slot 0 holds the database name, 1 the getWritableDatabase log message, 2 the create message
     * and 3 the drop message; each is computed on first use and then reused.
     */
    public static final String[] decodedStrings = new String[4];
    /**
     * Raising this above an installed file's version makes the helper call onUpgrade, which
     * rebuilds the table.
     */
    private static final int DB_VERSION = 3;
    /**
     * Must stay declared after decodedStrings, since static initialisers run in order and dbName
     * writes into that array.
     */
    private static final String DB_NAME = dbName();
    private String mDatabasePath;

    MembersSQLiteHelper(Context context) {
        super(context, dbName(), null, DB_VERSION);
        // Resolved once here so getWritableDatabase can reopen the same file the helper manages.
        mDatabasePath = context.getDatabasePath(DB_NAME).getAbsolutePath();
    }

    private static String dbName() {
        String str;
        if (decodedStrings[0] != null) {
            str = decodedStrings[0];
        } else {
            str = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            decodedStrings[0] = str;
        }
        return str;
    }

    /**
     * Decodes in place and returns the same array; the key repeats cyclically, so five data chars
     * with a two-char key use key indices 0, 1, 0, 1, 0.
     */
    static char[] xorDecode(char[] data, char[] key) {
        int i = 0;
        int keyIndex = 0;
        while (i < data.length) {
            data[i] ^= key[keyIndex];
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
            i++;
        }
        return data;
    }

    private void createCommunityPostingTable(SQLiteDatabase database) {
        String str;
        if (decodedStrings[2] != null) {
            str = decodedStrings[2];
        } else {
            str = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            decodedStrings[2] = str;
        }
        Log.debug(this, str);
        database.execSQL(MembersTable.COMMUNITY_BOARD.createTableSql());
    }

    private void dropCommunityPostingTable(SQLiteDatabase database) {
        String str;
        if (decodedStrings[3] != null) {
            str = decodedStrings[3];
        } else {
            str = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            decodedStrings[3] = str;
        }
        Log.debug(this, str);
        database.execSQL(MembersTable.COMMUNITY_BOARD.dropTableSql());
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Called for its side effect: it creates or upgrades the schema before the direct open
        // below, and its returned handle is discarded.
        super.getWritableDatabase();
        String str;
        if (decodedStrings[1] != null) {
            str = decodedStrings[1];
        } else {
            str = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            decodedStrings[1] = str;
        }
        Log.debug(this, str);
        // Each call opens a new connection rather than returning the helper's cached one.
        return SQLiteDatabase.openDatabase(this.mDatabasePath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        createCommunityPostingTable(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Packs both versions into one masked long; the result is never read
        long[] versionState = new long[2];
        versionState[1] = 2L;
        long state = versionState[0];
        versionState[0] = (state != 0L ? state ^ 0x8bff971b7a645e88L : state) >>> 32 << 32 ^ (long) oldVersion << 32 >>> 32 ^ 0x8bff971b7a645e88L;
        long packed = versionState[0];
        versionState[0] = (packed != 0L ? packed ^ 0x8bff971b7a645e88L : packed) << 32 >>> 32 ^ (long) newVersion << 32 ^ 0x8bff971b7a645e88L;
        // Drop runs before create so the table is rebuilt from scratch whatever oldVersion was,
        // losing any stored postings.
        dropCommunityPostingTable(database);
        createCommunityPostingTable(database);
    }
}
