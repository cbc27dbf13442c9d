/*
 * Holds a user name and two nested value objects exposed through getters, and builds a text form
 * by reflecting over its own declared fields.
 */
package com.samsung.android.loyalty.network.model.user.user;

import java.lang.reflect.Field;

public class SspUserGetResponseVO {
    private String userName;
    /**
     * Both nested objects start as empty instances, so their getters return non-null unless
     * something overwrites these fields.
     */
    private SspUserHomeInfoVO sspUserHomeInfoVO = new SspUserHomeInfoVO();
    private UserOptionalVO userOptionalVO = new UserOptionalVO();

    public String getSaUserName() {
        return this.userName;
    }

    public SspUserHomeInfoVO getSspUserHomeInfoVO() {
        return this.sspUserHomeInfoVO;
    }

    public UserOptionalVO getUserOptionalVO() {
        return this.userOptionalVO;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        Field[] fields = getClass().getDeclaredFields();

        buffer.append("");
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            try {
                Object value = field.get(this);
                // fields holding null are skipped
                try {
                    value.getClass();
                } catch (NullPointerException n) {
                    continue;
                }
                // Name and value are joined with no separator, so userName "abc" gives
                // userNameabc; nested objects print through their own toString.
                buffer.append(field.getName() + "" + field.get(this) + "");
            } catch (IllegalAccessException e2) {
                e2.printStackTrace();
            }
        }
        buffer.append("");
        return buffer.toString();
    }
}
