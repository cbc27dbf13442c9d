package com.samsung.android.loyalty.network.model.voucher;

/** Body of the request that issues a benefit's voucher to the user's device. */
public class IssuingVoucherVO {
    public String deviceId;
    public String userId;
}
