/*
 * Immutable description of one promotion group, with its name, detail text and start and end
 * dates. The dates stay as Strings as supplied.
 */
package com.samsung.android.loyalty.network.model.membership;

public class PromotionGroupVO {
    private String detail;
    private String endDate;
    private String promotionGroupId;
    private String promotionGroupName;
    private String startDate;

    /**
     * Arguments follow alphabetical field order: detail, end date, id, name, start date. The id is
     * third and the end date comes before the start date, so positional calls must follow this
     * order.
     */
    public PromotionGroupVO(String detail, String endDate, String promotionGroupId, String promotionGroupName, String startDate) {
        this.detail = detail;
        this.endDate = endDate;
        this.promotionGroupId = promotionGroupId;
        this.promotionGroupName = promotionGroupName;
        this.startDate = startDate;
    }

    public String getDetail() {
        return this.detail;
    }

    public String getEndDate() {
        return this.endDate;
    }

    public String getPromotionGroupId() {
        return this.promotionGroupId;
    }

    public String getPromotionGroupName() {
        return this.promotionGroupName;
    }

    public String getStartDate() {
        return this.startDate;
    }
}
