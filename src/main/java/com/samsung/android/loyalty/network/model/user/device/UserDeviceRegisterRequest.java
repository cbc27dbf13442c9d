/*
 * Holds the values a caller sets to register a device: identifiers, model, color, carrier sales
 * code, first-call and registration date strings, language and country codes, and a marketing
 * consent flag. Each setter stores its argument unchanged with no validation, so null and empty
 * values are kept as given. Only the model name can be read back through a method, and
 * UserDeviceVO inherits these setters and that getter.
 */
package com.samsung.android.loyalty.network.model.user.device;

public class UserDeviceRegisterRequest {

    private String carrierSalesCode;
    private String deviceColorCode;
    /**
     * Dates are kept as strings, so their format is whatever the caller passes; nothing here
     * parses them.
     */
    private String deviceFirstCallDate;
    private String deviceImei;
    private String deviceModelName;
    private String deviceSecondImei;
    private String deviceSerialNo;
    private String languageCode;
    private String mobileCountryCode;
    /**
     * Being primitive, this defaults to false until its setter is called and can never hold null.
     */
    private boolean receiveMarketingInformationYn;
    private String registerDatetime;

    public String getDeviceModelName() {
        return this.deviceModelName;
    }

    public void setCarrierSalesCode(String carrierSalesCode) {
        this.carrierSalesCode = carrierSalesCode;
    }

    public void setDeviceColorCode(String deviceColorCode) {
        this.deviceColorCode = deviceColorCode;
    }

    public void setDeviceFirstCallDate(String deviceFirstCallDate) {
        this.deviceFirstCallDate = deviceFirstCallDate;
    }

    public void setDeviceImei(String deviceImei) {
        this.deviceImei = deviceImei;
    }

    public void setDeviceModelName(String deviceModelName) {
        this.deviceModelName = deviceModelName;
    }

    public void setDeviceSecondImei(String deviceSecondImei) {
        this.deviceSecondImei = deviceSecondImei;
    }

    public void setDeviceSerialNo(String deviceSerialNo) {
        this.deviceSerialNo = deviceSerialNo;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setMobileCountryCode(String mobileCountryCode) {
        this.mobileCountryCode = mobileCountryCode;
    }

    public void setReceiveMarketingInformationYn(boolean receiveMarketingInformationYn) {
        this.receiveMarketingInformationYn = receiveMarketingInformationYn;
    }

    public void setRegisterDatetime(String registerDatetime) {
        this.registerDatetime = registerDatetime;
    }
}
