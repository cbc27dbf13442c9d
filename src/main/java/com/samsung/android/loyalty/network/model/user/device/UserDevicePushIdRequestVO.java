package com.samsung.android.loyalty.network.model.user.device;

/** Body of the request that stores the device's push ids (GCM, SPP). */
public class UserDevicePushIdRequestVO {
    private String gcmId;
    private String sppId;

    public UserDevicePushIdRequestVO(String gcmId, String sppId) {
        this.gcmId = gcmId;
        this.sppId = sppId;
    }
}
