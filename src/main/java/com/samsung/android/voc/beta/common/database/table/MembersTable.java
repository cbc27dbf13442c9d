/*
 * Defines each table of the members database by name and column list, and builds its CREATE and
 * DROP SQL. The column strings join names from CommunityBoardColumns with types from ColumnInfo.
 */
package com.samsung.android.voc.beta.common.database.table;

/** Tables of the members database: the community drafts (columns in CommunityBoardColumns). */
public enum MembersTable {
    /**
     * Column definitions are joined with ColumnInfo.DELIMITER, and their order here is the column
     * order of the created table.
     */
    COMMUNITY_BOARD("community_board",
            CommunityBoardColumns.ID + " " + ColumnInfo.KEY_AUTO_INCREMENT + ColumnInfo.DELIMITER
            + CommunityBoardColumns.TOPIC_ID + " " + ColumnInfo.INTEGER + ColumnInfo.DELIMITER
            + CommunityBoardColumns.CATEGORY_ID + " " + ColumnInfo.INTEGER + ColumnInfo.DELIMITER
            + CommunityBoardColumns.SUBJECT + " " + ColumnInfo.TEXT + ColumnInfo.DELIMITER
            + CommunityBoardColumns.BODY + " " + ColumnInfo.TEXT + ColumnInfo.DELIMITER
            + CommunityBoardColumns.IS_EDIT + " " + ColumnInfo.BOOLEAN + ColumnInfo.DELIMITER
            + CommunityBoardColumns.TIME + " " + ColumnInfo.TEXT + ColumnInfo.DELIMITER
            + CommunityBoardColumns.ATTACHED_FILES + " " + ColumnInfo.TEXT + ColumnInfo.DELIMITER
            + CommunityBoardColumns.REMOVED_WEB_FILES + " " + ColumnInfo.TEXT);

    private final String mTableName;
    private final String mColumns;

    MembersTable(String tableName, String columns) {
        mTableName = tableName;
        mColumns = columns;
    }

    public String getTableName() {
        return mTableName;
    }

    public String createTableSql() {
        // IF NOT EXISTS lets this run against an existing table without error, but an existing
        // table keeps its old columns.
        return "CREATE TABLE IF NOT EXISTS " + mTableName + " (" + mColumns + ")";
    }

    public String dropTableSql() {
        // IF EXISTS makes dropping a missing table no error.
        return "DROP TABLE IF EXISTS " + mTableName;
    }
}
