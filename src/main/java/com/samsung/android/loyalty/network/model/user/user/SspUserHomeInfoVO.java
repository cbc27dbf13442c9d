/*
 * Read-only holder of a user summary: level names, coupon count, device details and several yes/no
 * flags. No setter or constructor here assigns the fields, so each getter returns Java's default
 * (null, 0 or false) unless the field is filled from outside the class.
 */
package com.samsung.android.loyalty.network.model.user.user;

public class SspUserHomeInfoVO {
    private String adminEmail;
    private String changedLevelName;
    private int couponCount;
    private String deviceId;
    /**
     * Flags ending in Yn are plain booleans and read false until set.
     */
    private boolean deviceRegisterYn;
    private String downgradeLevelName;
    private String eventType;
    private String levelName;
    private boolean levelTabDisplayYn;
    private boolean loyaltyUserYn;
    private String userName;

    public String getAdminEmail() {
        return this.adminEmail;
    }

    public String getChangedLevelName() {
        return this.changedLevelName;
    }

    public int getCouponCount() {
        return this.couponCount;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getDowngradeLevelName() {
        return this.downgradeLevelName;
    }

    public String getEventType() {
        return this.eventType;
    }

    public boolean isDeviceRegisterYn() {
        return this.deviceRegisterYn;
    }

    public boolean isLevelTabDisplayYn() {
        return this.levelTabDisplayYn;
    }

    public boolean isLoyaltyUserYn() {
        return this.loyaltyUserYn;
    }

    public String getLevelName() {
        return this.levelName;
    }

    /**
     * Reads the userName field, though the getter's name differs from the field's.
     */
    public String getLoyaltyUserName() {
        return this.userName;
    }
}
