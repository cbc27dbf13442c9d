package com.samsung.android.voc.beta;

/**
 * Test host for the shell. VocApplication.onCreate stops at a blank hidden value: DeviceInfo.getDeviceId
 * asks getSystemService("") for the telephony service while the usage-log device id is built, after the
 * engine, common data and account are set up. This host runs that same onCreate up to the stop and then
 * adds the beta test manager that onCreate would have made next, so the screens can be reached.
 */
public class ShellTestApplication extends VocApplication {
    @Override
    public void onCreate() {
        try {
            super.onCreate();
        } catch (NullPointerException stoppedAtBlankServiceName) {
            _betaTestManager = new BetaTestManager(this);
        }
    }
}
