// Stand-in for the Samsung account service of the device (the system app that holds the
// signed-in Samsung account and its access token). Signed out until a run signs a test account
// in with signIn(); sign-in and sign-out are announced by broadcast like the device service does.
package com.samsung.android.account;

import android.content.Context;
import android.content.Intent;

public final class SamsungAccountService {
    public static final String ACTION_SIGNIN_COMPLETED = "com.samsung.account.SAMSUNGACCOUNT_SIGNIN_COMPLETED";
    public static final String ACTION_SIGNOUT_COMPLETED = "com.samsung.account.SAMSUNGACCOUNT_SIGNOUT_COMPLETED";

    private static volatile String sUserId;
    private static volatile String sLoginId;
    private static volatile String sAccessToken;
    private static volatile String sApiServerUrl;
    private static volatile String sCountryCode;

    private SamsungAccountService() {
    }

    public static void signIn(Context context, String userId, String loginId, String accessToken,
                              String apiServerUrl, String countryCode) {
        synchronized (SamsungAccountService.class) {
            sLoginId = loginId;
            sAccessToken = accessToken;
            sApiServerUrl = apiServerUrl;
            sCountryCode = countryCode;
            sUserId = userId;
        }
        context.sendBroadcast(new Intent(ACTION_SIGNIN_COMPLETED));
    }

    public static void signOut(Context context) {
        synchronized (SamsungAccountService.class) {
            sUserId = sLoginId = sAccessToken = sApiServerUrl = sCountryCode = null;
        }
        context.sendBroadcast(new Intent(ACTION_SIGNOUT_COMPLETED));
    }

    public static boolean isSignedIn() {
        return sUserId != null;
    }

    public static String getUserId() {
        return sUserId;
    }

    public static String getLoginId() {
        return sLoginId;
    }

    public static String getAccessToken() {
        return sAccessToken;
    }

    public static String getApiServerUrl() {
        return sApiServerUrl;
    }

    public static String getCountryCode() {
        return sCountryCode;
    }
}
