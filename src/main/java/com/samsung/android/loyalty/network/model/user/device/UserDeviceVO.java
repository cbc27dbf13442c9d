/*
 * Extends the registration request with fields of a stored device record: ids, receipt image URL,
 * register status, modification time and a used-device flag, exposed through getters. toString
 * uses reflection on this class's declared fields only, so inherited request fields such as the
 * IMEI and model name never appear in it. Null fields are skipped, and each listed field is
 * written as name, separator label, value and trailing label, between an opening and a closing
 * label cached in a static array.
 */
package com.samsung.android.loyalty.network.model.user.device;

import java.lang.reflect.Field;

public class UserDeviceVO extends UserDeviceRegisterRequest {

    private String deviceId;
    private String deviceModelId;
    private String deviceReceiptImageUrl;
    private String deviceRegisterDateFromExternal;
    private String deviceRegisterStatus;
    private String modifiedDatetime;
    /**
     * Field.get boxes this primitive to a non-null Boolean, so toString always lists it.
     */
    private boolean usedDeviceYn;

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getDeviceModelId() {
        return this.deviceModelId;
    }

    public String getDeviceReceiptImageUrl() {
        return this.deviceReceiptImageUrl;
    }

    public String getDeviceRegisterDateFromExternal() {
        return this.deviceRegisterDateFromExternal;
    }

    public String getDeviceRegisterStatus() {
        return this.deviceRegisterStatus;
    }

    public String getModifiedDatetime() {
        return this.modifiedDatetime;
    }

    public boolean isUsedDeviceYn() {
        return this.usedDeviceYn;
    }

    // Lazily decoded string fragments used by toString()
    public static final String[] deviceVoLabels = new String[4];

    @Override
    public String toString() {
        StringBuffer value = new StringBuffer();
        // The static deviceVoLabels array is a declared field too, so it is read and listed like
        // the others once it is non-null.
        Field[] fldSet = getClass().getDeclaredFields();
        if (deviceVoLabels[0] == null) {
            deviceVoLabels[0] = new String(xorDeviceVoChars("".toCharArray(), new char[]{})).intern();
        }
        value.append(deviceVoLabels[0]);

        for (int i = 0; i < fldSet.length; i++) {
            Field fld = fldSet[i];
            try {
                Object obj = fld.get(this);
                try {
                    // A null field value makes this throw NullPointerException, caught below so
                    // that field is left out.
                    obj.getClass();
                    if (deviceVoLabels[1] == null) {
                        deviceVoLabels[1] = new String(xorDeviceVoChars("".toCharArray(), new char[]{})).intern();
                    }
                    StringBuilder builder = new StringBuilder().append(fld.getName()).append(deviceVoLabels[1]).append(fld.get(this));
                    if (deviceVoLabels[2] == null) {
                        deviceVoLabels[2] = new String(xorDeviceVoChars("".toCharArray(), new char[]{})).intern();
                    }
                    value.append(builder.append(deviceVoLabels[2]).toString());
                } catch (NullPointerException e) {
                    // null fields are skipped
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        if (deviceVoLabels[3] == null) {
            deviceVoLabels[3] = new String(xorDeviceVoChars("".toCharArray(), new char[]{})).intern();
        }
        value.append(deviceVoLabels[3]);
        return value.toString();
    }

    // XORs the characters in place with a repeating key
    static char[] xorDeviceVoChars(char[] chars, char[] key) {
        // Each char is XORed with the key char at keyIndex, wrapping to zero; a three-char key
        // over seven chars uses indexes 0, 1, 2, 0, 1, 2, 0.
        int keyIndex = 0;
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[keyIndex]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return chars;
    }
}
