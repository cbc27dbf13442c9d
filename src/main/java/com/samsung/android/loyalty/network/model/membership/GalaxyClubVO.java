/*
 * Immutable holder for club membership details shown to a user. All seven values, dates included,
 * are kept as Strings exactly as supplied, and there are getters but no setters.
 */
package com.samsung.android.loyalty.network.model.membership;

public class GalaxyClubVO {
    private String clubDeviceModelName;
    private String clubStartDate;
    private String clubTitle;
    private String clubUpgradeDate;
    private String contactInfo;
    private String insuranceContents;
    private String insuranceType;

    /**
     * Takes seven String arguments by position. Swapping any two still compiles, so callers must
     * match this order exactly: model name, start date, title, upgrade date, contact, insurance
     * contents, insurance type.
     */
    public GalaxyClubVO(String clubDeviceModelName, String clubStartDate, String clubTitle, String clubUpgradeDate, String contactInfo, String insuranceContents, String insuranceType) {
        this.clubDeviceModelName = clubDeviceModelName;
        this.clubStartDate = clubStartDate;
        this.clubTitle = clubTitle;
        this.clubUpgradeDate = clubUpgradeDate;
        this.contactInfo = contactInfo;
        this.insuranceContents = insuranceContents;
        this.insuranceType = insuranceType;
    }

    public String getClubDeviceModelName() {
        return this.clubDeviceModelName;
    }

    public String getClubStartDate() {
        return this.clubStartDate;
    }

    public String getInsuranceType() {
        return this.insuranceType;
    }

    public String getInsuranceContents() {
        return this.insuranceContents;
    }

    public String getClubTitle() {
        return this.clubTitle;
    }

    public String getClubUpgradeDate() {
        return this.clubUpgradeDate;
    }

    public String getContactInfo() {
        return this.contactInfo;
    }
}
