package com.samsung.android.loyalty.network.model.user.device;

/** One registered device of the user, as listed by the devices request. */
public class UserDeviceGetResponseVO extends UserDeviceVO {
    private String deviceGroupName;

    public String getDeviceGroupName() {
        return this.deviceGroupName;
    }
}
