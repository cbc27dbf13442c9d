package com.samsung.android.voc.beta;

import com.samsung.android.voc.beta.common.util.CommonData;
import com.samsung.android.voc.beta.common.util.SamsungAccount;
import com.samsung.android.voc.beta.engine.VocEngine;

/**
 * Test host for the shell. VocApplication.onCreate stops at a blank hidden value (DeviceInfo.getDeviceId
 * asks getSystemService("") for the telephony service while it builds the usage-log device id), so no
 * screen can be reached under it. This host builds the parts the shell's screens use (engine, common
 * data, account, beta test manager) the way onCreate does, without the usage log.
 */
public class ShellTestApplication extends VocApplication {
    @Override
    public void onCreate() {
        _engine = new VocEngine(this, CLIENT_ID, this);
        CommonData.getInstance().init(getApplicationContext());
        SamsungAccount.getInstance().enable();
        _betaTestManager = new BetaTestManager(this);
    }
}
