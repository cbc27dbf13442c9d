/*
 * Collects three device fields for an update; each setter stores its argument and returns this, so
 * calls chain, as in new UserDeviceUpdateRequest().setDeviceColorCode(c).setDeviceSerialNo(s), and
 * unset fields stay null.
 */
package com.samsung.android.loyalty.network.model.user.device;

public class UserDeviceUpdateRequest {

    private String deviceColorCode;
    private String deviceFirstCallDate;
    private String deviceSerialNo;

    public UserDeviceUpdateRequest setDeviceColorCode(String deviceColorCode) {
        this.deviceColorCode = deviceColorCode;
        return this;
    }

    public UserDeviceUpdateRequest setDeviceFirstCallDate(String deviceFirstCallDate) {
        this.deviceFirstCallDate = deviceFirstCallDate;
        return this;
    }

    public UserDeviceUpdateRequest setDeviceSerialNo(String deviceSerialNo) {
        this.deviceSerialNo = deviceSerialNo;
        return this;
    }
}
