/*
 * Read-only record of one level change for the history list. It has getters only.
 */
package com.samsung.android.loyalty.network.model.membership;

public class LevelHistoryVO {
    private String causeType;
    private String date;
    private String detail;
    private String levelId;
    private String levelName;

    /**
     * Sets only three of the five fields. Objects built this way return null from getLevelId and
     * getCauseType.
     */
    public LevelHistoryVO(String levelName, String detail, String date) {
        this.levelName = levelName;
        this.detail = detail;
        this.date = date;
    }

    public String getLevelId() {
        return this.levelId;
    }

    public String getLevelName() {
        return this.levelName;
    }

    public String getDetail() {
        return this.detail;
    }

    public String getCauseType() {
        return this.causeType;
    }

    public String getDate() {
        return this.date;
    }
}
