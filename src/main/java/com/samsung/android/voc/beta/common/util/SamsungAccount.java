package com.samsung.android.voc.beta.common.util;

/**
 * PLACEHOLDER of the engine branch so that CommonData (and with it the engine) compiles alone: the
 * common line writes the real SamsungAccount. On merge, take the common line's file.
 */
public class SamsungAccount {
    private static final SamsungAccount instance = new SamsungAccount();

    public static SamsungAccount getInstance() {
        return instance;
    }

    public boolean isSignedIn() {
        return false;
    }

    public boolean isSettingsEnabled() {
        return false;
    }
}
