/*
 * Keeps a per-process SQLite cache of strings keyed by integer id, each row stamped with the
 * minute it was written. getInstance hands out one shared instance, and open() must run before the
 * read and write methods because it loads the writable connection into mDatabase and, on that
 * first open only, deletes rows older than FLUSH_PERIOD minutes. updateNetworkCache inserts or
 * replaces a row, queryNetworkCache reads its data back, and deleteNetworkCache removes it.
 * close() drops the connection, so the next open() reconnects and flushes again.
 */
package com.samsung.android.voc.beta.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.samsung.android.voc.beta.common.database.table.NetworkCacheTable;
import com.samsung.android.voc.beta.common.util.Log;

public class NetworkCacheDatabase {
   // age in minutes after which cached entries are removed on open
   private static final long FLUSH_PERIOD = 43200L;
   private static NetworkCacheDatabase mNetworkCacheDatabase;
   /**
    * Slot cache shared by all methods, each slot built on first use and then reused: slot 1 is the
    * log suffix of both deletes, slot 2 the id clause of delete and query, slot 6 the data column
    * of query and update, slot 7 the id column and the insert's nullColumnHack.
    */
   public static final String[] lookupStrings = new String[9];
   private SQLiteDatabase mDatabase;
   private NetworkCacheSQLiteHelper mNetworkCacheSQLiteHelper;

   private NetworkCacheDatabase(Context context) {
      this.mNetworkCacheSQLiteHelper = new NetworkCacheSQLiteHelper(context);
   }

   private void flushOldData() {
      // timestamps are stored in minutes
      long threshold = System.currentTimeMillis() / 60000L - FLUSH_PERIOD;
      String tableName = NetworkCacheTable.NETWORK_CACHE.getTableName();
      String whereClause = lookupStrings[0];
      if (whereClause == null) {
         char[] chars = xorChars("".toCharArray(), new char[0]);
         whereClause = (new String(chars)).intern();
         lookupStrings[0] = whereClause;
      }

      // delete returns the number of rows removed, and that count is logged below.
      int deletedCount = this.mDatabase.delete(tableName, whereClause, new String[]{"" + threshold});

      String suffix = lookupStrings[1];
      if (suffix == null) {
         char[] chars = xorChars("".toCharArray(), new char[0]);
         suffix = (new String(chars)).intern();
         lookupStrings[1] = suffix;
      }

      Log.info((new StringBuilder()).append("").append(deletedCount).append(suffix).toString());
   }

   public static NetworkCacheDatabase getInstance(Context context) {
      // Locking on the class keeps two first callers from each building an instance; only the
      // application context is passed on, so the singleton does not hold the caller's own context.
      synchronized (NetworkCacheDatabase.class) {
         if (mNetworkCacheDatabase == null) {
            mNetworkCacheDatabase = new NetworkCacheDatabase(context.getApplicationContext());
         }
         return mNetworkCacheDatabase;
      }
   }

   /**
    * XORs each char of data in place with the key, cycling through the key. Example: data of
    * length 3 with a key of length 2 uses key indices 0, 1, 0. The same array is returned. A
    * non-empty data array needs a non-empty key, or key[0] throws.
    */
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

   public synchronized void close() {
      if (this.mDatabase == null) {
         return;
      }

      if (this.mDatabase.isOpen()) {
         this.mDatabase.close();
      }

      // Clearing the field makes the next open() fetch a new connection and run flushOldData
      // again.
      this.mDatabase = null;
   }

   public void deleteNetworkCache(int id) {
      String tableName = NetworkCacheTable.NETWORK_CACHE.getTableName();
      String whereClause = lookupStrings[2];
      if (whereClause == null) {
         char[] chars = xorChars("".toCharArray(), new char[0]);
         whereClause = (new String(chars)).intern();
         lookupStrings[2] = whereClause;
      }

      // mDatabase is not checked here, so open() must have succeeded first.
      int deletedCount = this.mDatabase.delete(tableName, whereClause, new String[]{"" + id});

      String suffix = lookupStrings[1];
      if (suffix == null) {
         char[] chars = xorChars("".toCharArray(), new char[0]);
         suffix = (new String(chars)).intern();
         lookupStrings[1] = suffix;
      }

      Log.info((new StringBuilder()).append("").append(deletedCount).append(suffix).toString());
   }

   public synchronized boolean open() throws SQLException {
      if (this.mDatabase == null) {
         // The helper creates or upgrades the schema before returning a connection; an
         // SQLException from that step propagates to the caller.
         this.mDatabase = this.mNetworkCacheSQLiteHelper.getWritableDatabase();
         if (this.mDatabase == null) {
            return false;
         }
         // The flush runs only when a new connection was just obtained; later open() calls return
         // true without it.
         this.flushOldData();
      }
      return true;
   }

   public String queryNetworkCache(int id) {
      Cursor cursor = null;
      try {
         if (this.mDatabase == null) {
            String message = lookupStrings[3];
            if (message == null) {
               char[] chars = xorChars("".toCharArray(), new char[0]);
               message = (new String(chars)).intern();
               lookupStrings[3] = message;
            }
            Log.debug(message);
         } else {
            String tableName = NetworkCacheTable.NETWORK_CACHE.getTableName();
            String selection = lookupStrings[2];
            if (selection == null) {
               char[] chars = xorChars("".toCharArray(), new char[0]);
               selection = (new String(chars)).intern();
               lookupStrings[2] = selection;
            }
            // A null column list selects every column; the id is bound as a string argument.
            cursor = this.mDatabase.query(tableName, null, selection, new String[]{"" + id}, null, null, null);
         }

         // When there was no connection, this message is logged after the one above, and null is
         // returned.
         if (cursor == null) {
            String message = lookupStrings[4];
            if (message == null) {
               char[] chars = xorChars("".toCharArray(), new char[0]);
               message = (new String(chars)).intern();
               lookupStrings[4] = message;
            }
            Log.debug(message);
            return null;
         }

         if (!cursor.moveToFirst()) {
            String message = lookupStrings[5];
            if (message == null) {
               char[] chars = xorChars("".toCharArray(), new char[0]);
               message = (new String(chars)).intern();
               lookupStrings[5] = message;
            }
            Log.debug(message);
            return null;
         }

         String column = lookupStrings[6];
         if (column == null) {
            char[] chars = xorChars("".toCharArray(), new char[0]);
            column = (new String(chars)).intern();
            lookupStrings[6] = column;
         }
         // getColumnIndex gives -1 for an absent column; getString then throws, and the catch
         // below turns that into null.
         return cursor.getString(cursor.getColumnIndex(column));
      } catch (Exception e) {
         Log.error(e);
         return null;
      } finally {
         // Runs on every path, including the early null returns and the exception path.
         if (cursor != null) {
            cursor.close();
         }
      }
   }

   public void updateNetworkCache(int id, String data) {
      String tableName = NetworkCacheTable.NETWORK_CACHE.getTableName();
      ContentValues values = new ContentValues();
      String idColumn = lookupStrings[7];
      if (idColumn == null) {
         char[] chars = xorChars("".toCharArray(), new char[0]);
         idColumn = (new String(chars)).intern();
         lookupStrings[7] = idColumn;
      }

      values.put(idColumn, Integer.valueOf(id));
      String dataColumn = lookupStrings[6];
      if (dataColumn == null) {
         char[] chars = xorChars("".toCharArray(), new char[0]);
         dataColumn = (new String(chars)).intern();
         lookupStrings[6] = dataColumn;
      }

      values.put(dataColumn, data);
      // Minutes since the epoch, the same scale flushOldData compares against.
      long now = System.currentTimeMillis() / 60000L;
      String timeColumn = lookupStrings[8];
      if (timeColumn == null) {
         char[] chars = xorChars("".toCharArray(), new char[0]);
         timeColumn = (new String(chars)).intern();
         lookupStrings[8] = timeColumn;
      }

      values.put(timeColumn, Long.valueOf(now));
      // Without an open connection the values are built but the row is silently not written.
      if (this.mDatabase != null) {
         SQLiteDatabase database = this.mDatabase;
         String nullColumnHack = lookupStrings[7];
         if (nullColumnHack == null) {
            char[] chars = xorChars("".toCharArray(), new char[0]);
            nullColumnHack = (new String(chars)).intern();
            lookupStrings[7] = nullColumnHack;
         }

         // With CONFLICT_REPLACE, a row that clashes on a unique constraint is deleted and this
         // one is inserted. The nullColumnHack only matters for an empty ContentValues, and here
         // it always holds three entries.
         database.insertWithOnConflict(tableName, nullColumnHack, values, SQLiteDatabase.CONFLICT_REPLACE);
      }
   }
}
