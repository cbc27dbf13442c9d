/*
 * Creates and versions the SQLite file behind the network cache. The file name comes from
 * lookupStrings slot 0, which is set in a static initializer, and the constructor resolves that
 * name to an absolute path. The schema is one table whose create and drop statements come from
 * NetworkCacheTable: onCreate builds it, and onUpgrade drops and rebuilds it, so changing
 * DB_VERSION discards every cached row. getWritableDatabase lets the base class run those
 * callbacks, then returns a separate read-write connection opened by that path.
 */
package com.samsung.android.voc.beta.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.android.voc.beta.common.database.table.NetworkCacheTable;
import com.samsung.android.voc.beta.common.util.Log;

public class NetworkCacheSQLiteHelper extends SQLiteOpenHelper {
   private static final String DB_NAME;
   private static final int DB_VERSION = 3;
   public static final String[] lookupStrings = new String[2];
   private String mDatabasePath;

   static {
      // Slot 0 is filled here before any constructor runs, so the constructor's null check finds
      // it already set.
      String name = lookupStrings[0];
      if (name == null) {
         char[] chars = xorChars("".toCharArray(), new char[0]);
         name = (new String(chars)).intern();
         lookupStrings[0] = name;
      }

      DB_NAME = name;
   }

   NetworkCacheSQLiteHelper(Context context) {
      super(context, DB_NAME, null, DB_VERSION);
      String name = lookupStrings[0];
      if (name == null) {
         char[] chars = xorChars("".toCharArray(), new char[0]);
         name = (new String(chars)).intern();
         lookupStrings[0] = name;
      }

      this.mDatabasePath = context.getDatabasePath(name).getAbsolutePath();
   }

   private void createNetworkCacheTable(SQLiteDatabase database) {
      database.execSQL(NetworkCacheTable.NETWORK_CACHE.createTableSql());
   }

   private void dropNetworkCacheTable(SQLiteDatabase database) {
      database.execSQL(NetworkCacheTable.NETWORK_CACHE.dropTableSql());
   }

   static char[] xorChars(char[] data, char[] key) {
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

   // lets the helper create or upgrade the file, then opens it directly by path
   @Override
   public SQLiteDatabase getWritableDatabase() {
      super.getWritableDatabase();
      // This is a new connection object, distinct from the helper's own, so closing it leaves the
      // helper's connection open.
      return SQLiteDatabase.openDatabase(this.mDatabasePath, null, SQLiteDatabase.OPEN_READWRITE);
   }

   @Override
   public void onCreate(SQLiteDatabase database) {
      String message = lookupStrings[1];
      if (message == null) {
         char[] chars = xorChars("".toCharArray(), new char[0]);
         message = (new String(chars)).intern();
         lookupStrings[1] = message;
      }

      Log.debug(message);
      this.createNetworkCacheTable(database);
   }

   @Override
   public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
      // The old table is dropped before the new one is created, with no rows carried across
      // versions.
      this.dropNetworkCacheTable(database);
      this.createNetworkCacheTable(database);
   }
}
