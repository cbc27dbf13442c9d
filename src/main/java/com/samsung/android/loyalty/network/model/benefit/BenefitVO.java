/*
 * Serializable model of a single benefit offer, filled through its public fields. Flags ending in
 * Yn are held as ints rather than booleans.
 */
package com.samsung.android.loyalty.network.model.benefit;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BenefitVO implements Serializable {
    public int couponUserDownloadedYn;
    public String detailContentType;
    public String detailContentUrl;
    public String eventPageUrl;
    public String listImageUrl;
    public String mainContentType;
    public String mainImageUrl;
    public String mainText;
    public String offerId;
    public String offerType;
    public int recommendationYn;
    public String title;
    /**
     * Gson reads and writes this field under the JSON key couponId, so the Java name differs from
     * the wire name.
     */
    @SerializedName("couponId")
    public String voucherId;
}
