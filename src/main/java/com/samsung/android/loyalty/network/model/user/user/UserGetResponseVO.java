/*
 * Holds a user record's identifiers, email, language, level, coupon count and registration
 * details, with getters for all but the public userOptionalVO field. toString lists each non-null
 * declared field by reflection, the same pattern as in SspUserGetResponseVO.
 */
package com.samsung.android.loyalty.network.model.user.user;

import java.lang.reflect.Field;

public class UserGetResponseVO {
    /**
     * This is a long here, while SspUserHomeInfoVO keeps its coupon count as an int.
     */
    private long couponCount;
    private String emailId;
    private String languageCode;
    private String levelName;
    private String membershipId;
    private String userId;
    /**
     * Public, with no getter and no initializer, so it is null until assigned, and until then
     * toString skips it.
     */
    public UserOptionalVO userOptionalVO;
    private String userRegisterDatetime;
    private String userRegisterStatus;

    public long getCouponCount() {
        return this.couponCount;
    }

    public String getEmailId() {
        return this.emailId;
    }

    public String getLanguageCode() {
        return this.languageCode;
    }

    public String getLevelName() {
        return this.levelName;
    }

    public String getMembershipId() {
        return this.membershipId;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getUserRegisterDatetime() {
        return this.userRegisterDatetime;
    }

    public String getUserRegisterStatus() {
        return this.userRegisterStatus;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        Field[] f = getClass().getDeclaredFields();

        buffer.append("");
        for (int i = 0; i < f.length; i++) {
            Field field = f[i];
            try {
                Object value = field.get(this);
                // fields holding null are skipped
                try {
                    value.getClass();
                } catch (NullPointerException n) {
                    continue;
                }
                // The primitive couponCount is boxed by field.get and so is never null; it always
                // prints, e.g. couponCount0 when unset.
                buffer.append(field.getName() + "" + field.get(this) + "");
            } catch (IllegalAccessException e2) {
                e2.printStackTrace();
            }
        }
        buffer.append("");
        return buffer.toString();
    }
}
