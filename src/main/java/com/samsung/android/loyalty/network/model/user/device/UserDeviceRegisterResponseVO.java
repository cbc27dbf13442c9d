/*
 * Carries a device registration result: ids, model and group names, an admin email, an integer
 * error type and a used-device flag, all read through getters only. toString lists this class's
 * own fields by reflection, writing each non-null one as name, separator label, value and trailing
 * label, between an opening and a closing label. All four labels are computed on first use and
 * cached in a static array shared by every instance.
 */
package com.samsung.android.loyalty.network.model.user.device;

import java.lang.reflect.Field;

public class UserDeviceRegisterResponseVO {

    private String adminEmail;
    private String deviceGroupName;
    private String deviceId;
    private String deviceModelName;
    /**
     * Field.get boxes primitives, so errorType and usedDeviceYn are never null and are always
     * listed by toString.
     */
    private int errorType;
    private boolean usedDeviceYn;

    public String getAdminEmail() {
        return this.adminEmail;
    }

    public String getDeviceGroupName() {
        return this.deviceGroupName;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getDeviceModelName() {
        return this.deviceModelName;
    }

    public int getErrorType() {
        return this.errorType;
    }

    public boolean isUsedDeviceYn() {
        return this.usedDeviceYn;
    }

    // Lazily decoded string fragments used by toString()
    public static final String[] registerResponseLabels = new String[4];

    @Override
    public String toString() {
        StringBuffer value = new StringBuffer();
        // Only fields declared in the runtime class are returned, static ones included, in no
        // order the JVM guarantees.
        Field[] fldSet = getClass().getDeclaredFields();
        if (registerResponseLabels[0] == null) {
            registerResponseLabels[0] = new String(xorRegisterChars("".toCharArray(), new char[]{})).intern();
        }
        value.append(registerResponseLabels[0]);

        for (int i = 0; i < fldSet.length; i++) {
            Field fld = fldSet[i];
            try {
                Object obj = fld.get(this);
                try {
                    // A null value makes getClass throw NullPointerException, which the inner
                    // catch uses to leave that field out.
                    obj.getClass();
                    if (registerResponseLabels[1] == null) {
                        registerResponseLabels[1] = new String(xorRegisterChars("".toCharArray(), new char[]{})).intern();
                    }
                    StringBuilder builder = new StringBuilder().append(fld.getName()).append(registerResponseLabels[1]).append(fld.get(this));
                    if (registerResponseLabels[2] == null) {
                        registerResponseLabels[2] = new String(xorRegisterChars("".toCharArray(), new char[]{})).intern();
                    }
                    value.append(builder.append(registerResponseLabels[2]).toString());
                } catch (NullPointerException e) {
                    // null fields are skipped
                }
            } catch (IllegalAccessException e) {
                // A field that can't be read is reported and skipped while the loop goes on with
                // the next one.
                e.printStackTrace();
            }
        }

        if (registerResponseLabels[3] == null) {
            registerResponseLabels[3] = new String(xorRegisterChars("".toCharArray(), new char[]{})).intern();
        }
        value.append(registerResponseLabels[3]);
        return value.toString();
    }

    // XORs the characters in place with a repeating key
    static char[] xorRegisterChars(char[] chars, char[] key) {
        // keyIndex wraps to zero at key.length, so for five chars and a two-char key the indexes
        // used are 0, 1, 0, 1, 0; the passed array itself is changed and returned.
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
