/*
 * Stores loyalty sign-in state in one private SharedPreferences file, reached through a lazily
 * created singleton: device id, registration and cancellation flags, user names, level, URL and a
 * maintenance window. Each getter and setter first takes its preference key from a slot of
 * stringCache, refilling that slot from the matching constant if it has become null. It then reads
 * with a default, or writes through an updateSharedPref overload that commits synchronously. The
 * static initializer decodes the keys once, before any instance exists. Maintenance status
 * combines the stored start and end times with an in-memory flag that is never saved.
 */
package com.samsung.android.loyalty.signin;

import android.content.SharedPreferences;

import com.samsung.android.voc.beta.common.util.CommonData;

class LoyaltyData {
    private static final String LOYALTY_USER_DATA_PREFERENCE;
    private static final String SHARED_PREF_DEVICE_ID;
    private static final String SHARED_PREF_DEVICE_REGISTERED;
    private static final String SHARED_PREF_HAS_USER_CANCELLED;
    private static final String SHARED_PREF_LEVEL_TAB;
    private static final String SHARED_PREF_LOYALTY_LEVEL_NAME;
    private static final String SHARED_PREF_LOYALTY_URL;
    private static final String SHARED_PREF_LOYALTY_USER_FIRST_NAME;
    private static final String SHARED_PREF_LOYALTY_USER_LAST_NAME;
    private static final String SHARED_PREF_LOYALTY_USER_NAME;
    private static final String SHARED_PREF_MAINT_END_TIME;
    private static final String SHARED_PREF_MAINT_MESSAGE;
    private static final String SHARED_PREF_MAINT_START_TIME;
    private static final String SHARED_PREF_USER_REGISTERED;
    /**
     * Public and indexed by slot: 0 is the preference file name, 1 device id, 2 user registered, 3
     * device registered, 4 level name, 5 user name, 6 first name, 7 last name, 8 URL, 9
     * maintenance start, 10 maintenance end, 11 maintenance message, 12 level tab, 13 cancelled
     * flag. Outside code can overwrite a slot, so every accessor checks its slot for null and
     * restores it from the constant before use.
     */
    public static final String[] stringCache;
    /**
     * Volatile, so a thread that reads this outside the lock sees a fully constructed object once
     * another thread has published it.
     */
    private static volatile LoyaltyData instance;
    /**
     * Held only in memory and never written to preferences, so it starts false in every new
     * instance and is lost with the process.
     */
    private boolean mIsMaintenance;
    private SharedPreferences mSharedPreferences;

    // Decodes the preference keys once and caches them by slot.
    static {
        // The array is new here and each of the 14 slots is assigned exactly once below, so every
        // null check in this block takes the decode branch. intern() gives each key one canonical
        // String instance.
        stringCache = new String[14];
        String str = stringCache[0];
        if (str == null) {
            str = new String(decodeChars("".toCharArray(), new char[]{})).intern();
            stringCache[0] = str;
        }
        LOYALTY_USER_DATA_PREFERENCE = str;
        String str2 = stringCache[13];
        if (str2 == null) {
            str2 = new String(decodeChars("".toCharArray(), new char[]{})).intern();
            stringCache[13] = str2;
        }
        SHARED_PREF_HAS_USER_CANCELLED = str2;
        String str3 = stringCache[11];
        if (str3 == null) {
            str3 = new String(decodeChars("".toCharArray(), new char[]{})).intern();
            stringCache[11] = str3;
        }
        SHARED_PREF_MAINT_MESSAGE = str3;
        String str4 = stringCache[10];
        if (str4 == null) {
            str4 = new String(decodeChars("".toCharArray(), new char[]{})).intern();
            stringCache[10] = str4;
        }
        SHARED_PREF_MAINT_END_TIME = str4;
        String str5 = stringCache[9];
        if (str5 == null) {
            str5 = new String(decodeChars("".toCharArray(), new char[]{})).intern();
            stringCache[9] = str5;
        }
        SHARED_PREF_MAINT_START_TIME = str5;
        String str6 = stringCache[8];
        if (str6 == null) {
            str6 = new String(decodeChars("".toCharArray(), new char[]{})).intern();
            stringCache[8] = str6;
        }
        SHARED_PREF_LOYALTY_URL = str6;
        String str7 = stringCache[12];
        if (str7 == null) {
            str7 = new String(decodeChars("".toCharArray(), new char[]{})).intern();
            stringCache[12] = str7;
        }
        SHARED_PREF_LEVEL_TAB = str7;
        String str8 = stringCache[4];
        if (str8 == null) {
            str8 = new String(decodeChars("".toCharArray(), new char[]{})).intern();
            stringCache[4] = str8;
        }
        SHARED_PREF_LOYALTY_LEVEL_NAME = str8;
        String str9 = stringCache[7];
        if (str9 == null) {
            str9 = new String(decodeChars("".toCharArray(), new char[]{})).intern();
            stringCache[7] = str9;
        }
        SHARED_PREF_LOYALTY_USER_LAST_NAME = str9;
        String str10 = stringCache[6];
        if (str10 == null) {
            str10 = new String(decodeChars("".toCharArray(), new char[]{})).intern();
            stringCache[6] = str10;
        }
        SHARED_PREF_LOYALTY_USER_FIRST_NAME = str10;
        String str11 = stringCache[5];
        if (str11 == null) {
            str11 = new String(decodeChars("".toCharArray(), new char[]{})).intern();
            stringCache[5] = str11;
        }
        SHARED_PREF_LOYALTY_USER_NAME = str11;
        String str12 = stringCache[3];
        if (str12 == null) {
            str12 = new String(decodeChars("".toCharArray(), new char[]{})).intern();
            stringCache[3] = str12;
        }
        SHARED_PREF_DEVICE_REGISTERED = str12;
        String str13 = stringCache[2];
        if (str13 == null) {
            str13 = new String(decodeChars("".toCharArray(), new char[]{})).intern();
            stringCache[2] = str13;
        }
        SHARED_PREF_USER_REGISTERED = str13;
        String str14 = stringCache[1];
        if (str14 == null) {
            str14 = new String(decodeChars("".toCharArray(), new char[]{})).intern();
            stringCache[1] = str14;
        }
        SHARED_PREF_DEVICE_ID = str14;
    }

    private LoyaltyData() {
        this.mIsMaintenance = false;
        // Mode 0 is Context.MODE_PRIVATE. CommonData must already hold the application context
        // when the first getInstance call runs this constructor.
        this.mSharedPreferences = CommonData.getInstance().getAppContext().getSharedPreferences(stringCache[0] != null ? stringCache[0] : (stringCache[0] = LOYALTY_USER_DATA_PREFERENCE), 0);
    }

    public static LoyaltyData getInstance() {
        LoyaltyData loyaltyData = instance;
        try {
            // Calling getClass on a null reference throws NullPointerException, which serves as
            // the not-yet-created test. Once the instance exists, this path returns without taking
            // the lock.
            loyaltyData.getClass();
        } catch (NullPointerException unused) {
            synchronized (LoyaltyData.class) {
                LoyaltyData loyaltyData2 = instance;
                try {
                    // Re-checked under the class lock, so two threads that both saw null here
                    // still build only one instance.
                    loyaltyData2.getClass();
                } catch (NullPointerException unused2) {
                    instance = new LoyaltyData();
                }
            }
        }
        return instance;
    }

    // XORs the first array in place with the repeating key.
    static char[] decodeChars(char[] chars, char[] key) {
        int keyIndex = 0;
        // The key index wraps independently of i. For example, with five chars and a two-char key,
        // positions 0 to 4 use key indices 0,1,0,1,0. An empty chars array skips the loop and is
        // returned untouched.
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[keyIndex]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return chars;
    }

    private void updateSharedPref(String key, long value) {
        SharedPreferences.Editor edit = this.mSharedPreferences.edit();
        edit.putLong(key, value);
        // commit writes synchronously on the calling thread and returns a success flag that is
        // discarded here, so a failed write goes unreported. The same holds for the two overloads
        // below.
        edit.commit();
    }

    private void updateSharedPref(String key, String value) {
        SharedPreferences.Editor edit = this.mSharedPreferences.edit();
        edit.putString(key, value);
        // SharedPreferences treats a null value passed to putString as a removal of the key.
        edit.commit();
    }

    private void updateSharedPref(String key, boolean value) {
        SharedPreferences.Editor edit = this.mSharedPreferences.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    String getDeviceId() {
        SharedPreferences sharedPreferences = this.mSharedPreferences;
        String str = stringCache[1] != null ? stringCache[1] : (stringCache[1] = SHARED_PREF_DEVICE_ID);
        // Returns null if the id was never stored or was removed by reset.
        return sharedPreferences.getString(str, null);
    }

    public String getLevelName() {
        SharedPreferences sharedPreferences = this.mSharedPreferences;
        String str = stringCache[4] != null ? stringCache[4] : (stringCache[4] = SHARED_PREF_LOYALTY_LEVEL_NAME);
        return sharedPreferences.getString(str, null);
    }

    boolean getLevelTab() {
        SharedPreferences sharedPreferences = this.mSharedPreferences;
        String str = stringCache[12] != null ? stringCache[12] : (stringCache[12] = SHARED_PREF_LEVEL_TAB);
        // Defaults to false when the key is absent, as do the other boolean getters.
        return sharedPreferences.getBoolean(str, false);
    }

    long getMaintenanceEndTime() {
        SharedPreferences sharedPreferences = this.mSharedPreferences;
        String str = stringCache[10] != null ? stringCache[10] : (stringCache[10] = SHARED_PREF_MAINT_END_TIME);
        // Returns 0 when no end time is stored. With both times at 0, isMaintenance can only
        // report the in-memory flag.
        return sharedPreferences.getLong(str, 0);
    }

    String getMaintenanceMessage() {
        SharedPreferences sharedPreferences = this.mSharedPreferences;
        String str = stringCache[11] != null ? stringCache[11] : (stringCache[11] = SHARED_PREF_MAINT_MESSAGE);
        // Returns null when no message is stored, as do the other string getters.
        return sharedPreferences.getString(str, null);
    }

    long getMaintenanceStartTime() {
        SharedPreferences sharedPreferences = this.mSharedPreferences;
        String str = stringCache[9] != null ? stringCache[9] : (stringCache[9] = SHARED_PREF_MAINT_START_TIME);
        return sharedPreferences.getLong(str, 0);
    }

    public String getUrl() {
        SharedPreferences sharedPreferences = this.mSharedPreferences;
        String str = stringCache[8] != null ? stringCache[8] : (stringCache[8] = SHARED_PREF_LOYALTY_URL);
        return sharedPreferences.getString(str, null);
    }

    public String getUserFirstName() {
        SharedPreferences sharedPreferences = this.mSharedPreferences;
        String str = stringCache[6] != null ? stringCache[6] : (stringCache[6] = SHARED_PREF_LOYALTY_USER_FIRST_NAME);
        return sharedPreferences.getString(str, null);
    }

    public String getUserLastName() {
        SharedPreferences sharedPreferences = this.mSharedPreferences;
        String str = stringCache[7] != null ? stringCache[7] : (stringCache[7] = SHARED_PREF_LOYALTY_USER_LAST_NAME);
        return sharedPreferences.getString(str, null);
    }

    public String getUserName() {
        SharedPreferences sharedPreferences = this.mSharedPreferences;
        String str = stringCache[5] != null ? stringCache[5] : (stringCache[5] = SHARED_PREF_LOYALTY_USER_NAME);
        return sharedPreferences.getString(str, null);
    }

    boolean hasUserCancelledMembeship() {
        SharedPreferences sharedPreferences = this.mSharedPreferences;
        String str = stringCache[13] != null ? stringCache[13] : (stringCache[13] = SHARED_PREF_HAS_USER_CANCELLED);
        return sharedPreferences.getBoolean(str, false);
    }

    boolean isDeviceRegistered() {
        SharedPreferences sharedPreferences = this.mSharedPreferences;
        String str = stringCache[3] != null ? stringCache[3] : (stringCache[3] = SHARED_PREF_DEVICE_REGISTERED);
        return sharedPreferences.getBoolean(str, false);
    }

    public boolean isMaintenance() {
        // The stored times are compared with this value, so they must be milliseconds since the
        // epoch.
        long currentTimeMillis = System.currentTimeMillis();
        // Returns true only when now lies strictly between start and end; otherwise it returns
        // mIsMaintenance. For example, with start 1000 and end 2000, now 1500 gives true. Now 1000
        // or 2000 falls back to the flag.
        return (currentTimeMillis <= getMaintenanceStartTime() || currentTimeMillis >= getMaintenanceEndTime()) ? this.mIsMaintenance : true;
    }

    boolean isUserRegistered() {
        SharedPreferences sharedPreferences = this.mSharedPreferences;
        String str = stringCache[2] != null ? stringCache[2] : (stringCache[2] = SHARED_PREF_USER_REGISTERED);
        return sharedPreferences.getBoolean(str, false);
    }

    /**
     * Clears only the two registration flags and the device id. Names, level, URL, level tab,
     * cancellation and maintenance data stay stored.
     */
    void reset() {
        setUserRegistration(false);
        // A null id reaches putString, which removes the key, so getDeviceId then returns its
        // default of null.
        setDeviceId(null);
        setDeviceRegistration(false);
    }

    void setDeviceId(String str) {
        String str2 = stringCache[1] != null ? stringCache[1] : (stringCache[1] = SHARED_PREF_DEVICE_ID);
        updateSharedPref(str2, str);
    }

    void setDeviceRegistration(boolean z) {
        String str = stringCache[3] != null ? stringCache[3] : (stringCache[3] = SHARED_PREF_DEVICE_REGISTERED);
        updateSharedPref(str, z);
    }

    public void setLevelName(String str) {
        String str2 = stringCache[4] != null ? stringCache[4] : (stringCache[4] = SHARED_PREF_LOYALTY_LEVEL_NAME);
        updateSharedPref(str2, str);
    }

    void setLevelTab(boolean z) {
        String str = stringCache[12] != null ? stringCache[12] : (stringCache[12] = SHARED_PREF_LEVEL_TAB);
        updateSharedPref(str, z);
    }

    void setMaintenance(boolean z) {
        // Affects only this instance. It is consulted only when the current time is outside the
        // stored window.
        this.mIsMaintenance = z;
    }

    void setMaintenanceEndTime(long j) {
        String str = stringCache[10] != null ? stringCache[10] : (stringCache[10] = SHARED_PREF_MAINT_END_TIME);
        // Takes effect immediately in isMaintenance, which reads the stored value on each call.
        updateSharedPref(str, j);
    }

    void setMaintenanceMessage(String str) {
        String str2 = stringCache[11] != null ? stringCache[11] : (stringCache[11] = SHARED_PREF_MAINT_MESSAGE);
        updateSharedPref(str2, str);
    }

    void setMaintenanceStartTime(long j) {
        String str = stringCache[9] != null ? stringCache[9] : (stringCache[9] = SHARED_PREF_MAINT_START_TIME);
        updateSharedPref(str, j);
    }

    public void setUrl(String str) {
        String str2 = stringCache[8] != null ? stringCache[8] : (stringCache[8] = SHARED_PREF_LOYALTY_URL);
        updateSharedPref(str2, str);
    }

    void setUserCancelledMembership(boolean z) {
        // Stored separately from the registration flags, so reset does not clear it.
        String str = stringCache[13] != null ? stringCache[13] : (stringCache[13] = SHARED_PREF_HAS_USER_CANCELLED);
        updateSharedPref(str, z);
    }

    public void setUserFirstName(String str) {
        String str2 = stringCache[6] != null ? stringCache[6] : (stringCache[6] = SHARED_PREF_LOYALTY_USER_FIRST_NAME);
        updateSharedPref(str2, str);
    }

    public void setUserLastName(String str) {
        String str2 = stringCache[7] != null ? stringCache[7] : (stringCache[7] = SHARED_PREF_LOYALTY_USER_LAST_NAME);
        updateSharedPref(str2, str);
    }

    public void setUserName(String str) {
        String str2 = stringCache[5] != null ? stringCache[5] : (stringCache[5] = SHARED_PREF_LOYALTY_USER_NAME);
        updateSharedPref(str2, str);
    }

    void setUserRegistration(boolean z) {
        String str = stringCache[2] != null ? stringCache[2] : (stringCache[2] = SHARED_PREF_USER_REGISTERED);
        updateSharedPref(str, z);
    }
}
