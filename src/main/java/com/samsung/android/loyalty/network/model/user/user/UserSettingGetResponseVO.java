/*
 * Carries profile field settings: a Use flag and a Required flag for each field, such as name,
 * address parts, birth date, gender, occupation, phone number, postal code, previously used device
 * model and preference. Every flag starts as Boolean false and is only read through getters, since
 * the class declares no setters. toString uses reflection to list each declared field whose
 * current value is non-null.
 */
package com.samsung.android.loyalty.network.model.user.user;

import java.lang.reflect.Field;

public class UserSettingGetResponseVO {

    /**
     * The false initializers mean a getter returns false, not null, unless something writes null
     * over the field. Callers that unbox a result depend on that.
     */
    private Boolean addressCityRequiredYn = false;
    private Boolean addressCityUseYn = false;
    private Boolean addressDetailRequiredYn = false;
    private Boolean addressDetailUseYn = false;
    private Boolean addressStateRequiredYn = false;
    private Boolean addressStateUseYn = false;
    private Boolean addressTypeRequiredYn = false;
    private Boolean addressTypeUseYn = false;
    private Boolean birthDateMmddRequiredYn = false;
    private Boolean birthDateMmddUseYn = false;
    private Boolean birthDateYearRequiredYn = false;
    private Boolean birthDateYearUseYn = false;
    private Boolean genderTypeRequiredYn = false;
    private Boolean genderTypeUseYn = false;
    private Boolean nameRequiredYn = false;
    private Boolean nameUseYn = false;
    private Boolean occupationTypeRequiredYn = false;
    private Boolean occupationTypeUseYn = false;
    private Boolean phoneNumberRequiredYn = false;
    private Boolean phoneNumberUseYn = false;
    private Boolean postalCodeRequiredYn = false;
    private Boolean postalCodeUseYn = false;
    private Boolean preUsedDeviceModelNameRequiredYn = false;
    private Boolean preUsedDeviceModelNameUseYn = false;
    private Boolean preferenceTypeRequiredYn = false;
    private Boolean preferenceTypeUseYn = false;

    /**
     * Getters return the stored wrapper Boolean itself, so a field set to null comes back as null.
     */
    public Boolean getAddressCityRequiredYn() {
        return addressCityRequiredYn;
    }

    public Boolean getAddressCityUseYn() {
        return addressCityUseYn;
    }

    public Boolean getAddressDetailRequiredYn() {
        return addressDetailRequiredYn;
    }

    public Boolean getAddressDetailUseYn() {
        return addressDetailUseYn;
    }

    public Boolean getAddressStateRequiredYn() {
        return addressStateRequiredYn;
    }

    public Boolean getAddressStateUseYn() {
        return addressStateUseYn;
    }

    public Boolean getAddressTypeRequiredYn() {
        return addressTypeRequiredYn;
    }

    public Boolean getAddressTypeUseYn() {
        return addressTypeUseYn;
    }

    public Boolean getBirthDateMmddRequiredYn() {
        return birthDateMmddRequiredYn;
    }

    public Boolean getBirthDateMmddUseYn() {
        return birthDateMmddUseYn;
    }

    public Boolean getBirthDateYearRequiredYn() {
        return birthDateYearRequiredYn;
    }

    public Boolean getBirthDateYearUseYn() {
        return birthDateYearUseYn;
    }

    public Boolean getGenderTypeRequiredYn() {
        return genderTypeRequiredYn;
    }

    public Boolean getGenderTypeUseYn() {
        return genderTypeUseYn;
    }

    public Boolean getNameRequiredYn() {
        return nameRequiredYn;
    }

    public Boolean getNameUseYn() {
        return nameUseYn;
    }

    public Boolean getOccupationTypeRequiredYn() {
        return occupationTypeRequiredYn;
    }

    public Boolean getOccupationTypeUseYn() {
        return occupationTypeUseYn;
    }

    public Boolean getPhoneNumberRequiredYn() {
        return phoneNumberRequiredYn;
    }

    public Boolean getPhoneNumberUseYn() {
        return phoneNumberUseYn;
    }

    public Boolean getPostalCodeRequiredYn() {
        return postalCodeRequiredYn;
    }

    public Boolean getPostalCodeUseYn() {
        return postalCodeUseYn;
    }

    public Boolean getPreUsedDeviceModelNameRequiredYn() {
        return preUsedDeviceModelNameRequiredYn;
    }

    public Boolean getPreUsedDeviceModelNameUseYn() {
        return preUsedDeviceModelNameUseYn;
    }

    public Boolean getPreferenceTypeRequiredYn() {
        return preferenceTypeRequiredYn;
    }

    public Boolean getPreferenceTypeUseYn() {
        return preferenceTypeUseYn;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // getDeclaredFields returns only this class's own fields, private ones included, in no
        // order the language guarantees, so entries may appear in any order.
        Field[] fields = getClass().getDeclaredFields();
        sb.append("");

        // Lists every declared field that currently holds a non-null value
        for(int i = 0; i < fields.length; i++) {

            try {
                // Reading a private field through its Field from inside the declaring class passes
                // the access check. If an IllegalAccessException did occur, it is printed below
                // and that field is left out.
                Object o = fields[i].get(this);

                // Calling getClass on a null value throws NullPointerException, and the catch
                // turns that into a skip, so fields holding null never reach the output.
                try {
                    o.getClass();
                } catch(NullPointerException e) {
                    continue;
                }

                // Each entry is the field name followed by its value as append renders an Object
                // through String.valueOf, for example true for a set flag.
                sb.append("").append(fields[i].getName()).append("").append(fields[i].get(this)).append("");
            } catch(IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        sb.append("");

        return sb.toString();
    }

}
