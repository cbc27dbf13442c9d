/*
 * Defines the network cache table by name and its three columns (key, response text, integer
 * timestamp), and builds its CREATE and DROP SQL from them.
 */
package com.samsung.android.voc.beta.common.database.table;

/** Tables of the network cache database: cached responses by key (columns in NetworkCacheColumn). */
public enum NetworkCacheTable {
    NETWORK_CACHE("network_cache",
            NetworkCacheColumn.KEY + " " + ColumnInfo.KEY_AUTO_INCREMENT + ColumnInfo.DELIMITER
            + NetworkCacheColumn.RESPONSE + " " + ColumnInfo.TEXT + ColumnInfo.DELIMITER
            + NetworkCacheColumn.TIME_STAMP + " " + ColumnInfo.INTEGER);

    private final String mTableName;
    private final String mColumns;

    NetworkCacheTable(String tableName, String columns) {
        mTableName = tableName;
        mColumns = columns;
    }

    public String getTableName() {
        return mTableName;
    }

    public String createTableSql() {
        // An existing table is left as it is, whatever its columns.
        return "CREATE TABLE IF NOT EXISTS " + mTableName + " (" + mColumns + ")";
    }

    public String dropTableSql() {
        return "DROP TABLE IF EXISTS " + mTableName;
    }
}
