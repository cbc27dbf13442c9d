/*
 * Describes one membership level. There is no constructor, so fields stay null, or 0 for order,
 * unless set through reflection or the two setters. Only description and descriptionType can be
 * replaced after creation.
 */
package com.samsung.android.loyalty.network.model.membership;

public class LevelDescVO {
    private String description;
    private String descriptionImageUrl;
    private String descriptionType;
    private String levelId;
    private String levelName;
    private int order;

    public int getOrder() {
        return this.order;
    }

    public String getLevelId() {
        return this.levelId;
    }

    public String getLevelName() {
        return this.levelName;
    }

    public String getDescription() {
        return this.description;
    }

    public String getDescriptionImageUrl() {
        return this.descriptionImageUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescriptionType() {
        return this.descriptionType;
    }

    public void setDescriptionType(String descriptionType) {
        this.descriptionType = descriptionType;
    }
}
