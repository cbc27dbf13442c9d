package com.samsung.android.voc.beta;

/**
 * The app for the feedback tests. VocApplication.onCreate stops at DeviceInfo.getUUID, whose
 * telephony service name is a blank hidden string (getSystemService("") is null); what onCreate did
 * before that point (context, engine, common data, account) stands, and the tests run on it.
 */
public class FeedbackTestApplication extends VocApplication {
    @Override
    public void onCreate() {
        try {
            super.onCreate();
        } catch (NullPointerException stoppedAtBlankServiceName) {
            // expected: see above
        }
    }
}
