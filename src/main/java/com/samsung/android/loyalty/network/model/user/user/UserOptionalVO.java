/*
 * Mutable holder of a user's optional profile details: address parts, birth date, names, gender,
 * phone, occupation, prior device model, three preference slots and two consent flags. Each field
 * has a getter and a setter that store and return the value unchanged, with no validation,
 * trimming or null checks. Strings start as null, and booleans start as false. The class defines
 * no toString, so the reflective toString methods in SspUserGetResponseVO and UserGetResponseVO
 * print it in Object's default class-name-and-hash form.
 */
package com.samsung.android.loyalty.network.model.user.user;

public class UserOptionalVO {
    private String addressCity;
    private String addressDetail;
    private String addressState;
    private String addressType;
    /**
     * The birth date is split into two independent strings, month-day here and year below; nothing
     * checks their format or that they form a valid date together.
     */
    private String birthDateMmdd;
    private String birthDateYear;
    private String firstName;
    private String genderType;
    private String lastName;
    /**
     * Country code and phone number are separate fields, each set on its own.
     */
    private String mobileCountryCode;
    private String occupationType;
    private String phoneNumber;
    private String postalCode;
    private String preUsedDeviceModelName;
    /**
     * Three numbered preference slots with no ordering or uniqueness rule between them; duplicates
     * are stored as given.
     */
    private String preferenceType1;
    private String preferenceType2;
    private String preferenceType3;
    /**
     * The explicit false matches the default for a boolean field, so both flags start false.
     */
    private boolean personalInformationPublishYn = false;
    private boolean receiveMarketingInformationYn;

    public String getAddressCity() {
        return this.addressCity;
    }

    public String getAddressDetail() {
        return this.addressDetail;
    }

    public String getAddressState() {
        return this.addressState;
    }

    public String getAddressType() {
        return this.addressType;
    }

    public String getBirthDateMmdd() {
        return this.birthDateMmdd;
    }

    public String getBirthDateYear() {
        return this.birthDateYear;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public String getGenderType() {
        return this.genderType;
    }

    public String getLastName() {
        return this.lastName;
    }

    public String getMobileCountryCode() {
        return this.mobileCountryCode;
    }

    public String getOccupationType() {
        return this.occupationType;
    }

    public boolean isPersonalInformationPublishYn() {
        return this.personalInformationPublishYn;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public String getPostalCode() {
        return this.postalCode;
    }

    public String getPreUsedDeviceModelName() {
        return this.preUsedDeviceModelName;
    }

    public String getPreferenceType1() {
        return this.preferenceType1;
    }

    public String getPreferenceType2() {
        return this.preferenceType2;
    }

    public String getPreferenceType3() {
        return this.preferenceType3;
    }

    public boolean isReceiveMarketingInformationYn() {
        return this.receiveMarketingInformationYn;
    }

    /**
     * Setters overwrite the field with whatever is passed, including null or empty strings, so a
     * later getter returns exactly that value.
     */
    public void setAddressCity(String addressCity) {
        this.addressCity = addressCity;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public void setAddressState(String addressState) {
        this.addressState = addressState;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    public void setBirthDateMmdd(String birthDateMmdd) {
        this.birthDateMmdd = birthDateMmdd;
    }

    public void setBirthDateYear(String birthDateYear) {
        this.birthDateYear = birthDateYear;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGenderType(String genderType) {
        this.genderType = genderType;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMobileCountryCode(String mobileCountryCode) {
        this.mobileCountryCode = mobileCountryCode;
    }

    public void setOccupationType(String occupationType) {
        this.occupationType = occupationType;
    }

    /**
     * Overwrites the initial false; a boolean has no unset state, so passing false is the only way
     * back to the starting value.
     */
    public void setPersonalInformationPublishYn(boolean personalInformationPublishYn) {
        this.personalInformationPublishYn = personalInformationPublishYn;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setPreUsedDeviceModelName(String preUsedDeviceModelName) {
        this.preUsedDeviceModelName = preUsedDeviceModelName;
    }

    public void setPreferenceType1(String preferenceType1) {
        this.preferenceType1 = preferenceType1;
    }

    public void setPreferenceType2(String preferenceType2) {
        this.preferenceType2 = preferenceType2;
    }

    public void setPreferenceType3(String preferenceType3) {
        this.preferenceType3 = preferenceType3;
    }

    /**
     * Like the other setters, it changes only this one field and has no other side effects.
     */
    public void setReceiveMarketingInformationYn(boolean receiveMarketingInformationYn) {
        this.receiveMarketingInformationYn = receiveMarketingInformationYn;
    }
}
