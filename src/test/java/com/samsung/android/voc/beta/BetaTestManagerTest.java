/*
 * Exercises the install path of the application's BetaTestManager. The test writes a two-byte file
 * into the cache directory and registers a listener that records "package:code" strings. It calls
 * install and drains the main looper so results posted there are delivered. It expects exactly one
 * callback carrying INSTALL_FAILED_INTERNAL_ERROR and the file deleted afterwards.
 */
package com.samsung.android.voc.beta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BetaTestManagerTest {

    /** The host has no hidden installer: the failure reaches the listeners and the APK is removed. */
    @Test
    public void installResultReachesListeners() throws Exception {
        // The Robolectric application is the app's own VocApplication class, so the cast gives
        // access to its BetaTestManager.
        VocApplication app = (VocApplication) RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), "beta.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{0x50, 0x4b});
        }
        final List<String> results = new ArrayList<>();
        BetaTestManager manager = app.getBetaTestManager();
        manager.registerListener(new BetaTestManager.IBetaTestListener() {
            @Override
            public void onInstallResult(String packageName, int returnCode) {
                results.add(packageName + ":" + returnCode);
            }
        });
        manager.install("com.example.beta", 7, apk.getAbsolutePath());
        // Results reach listeners through the main looper; without idling it, the list would still
        // be empty at the assertion.
        ShadowLooper.idleMainLooper();
        assertEquals(1, results.size());
        assertEquals("com.example.beta:" + BetaTestManager.INSTALL_FAILED_INTERNAL_ERROR, results.get(0));
        // The file at the given path is removed even though the install failed.
        assertFalse(apk.exists());
    }
}
