package com.samsung.android.loyalty.network.model.voucher;

/** Body of the request that redeems an issued voucher with its PIN. */
public class UpdatingVoucherRequestVO {
    private String couponPassword;
    private String deviceId;
    private String saId;

    public UpdatingVoucherRequestVO(String couponPassword, String deviceId, String saId) {
        this.couponPassword = couponPassword;
        this.deviceId = deviceId;
        this.saId = saId;
    }
}
