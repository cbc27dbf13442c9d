package com.samsung.android.voc.beta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.samsung.android.voc.beta.stub.VocServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private VocServer server;

    @Before
    public void setUp() throws Exception {
        server = new VocServer(new File(VocServer.DEFAULT_DATA));
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Fragment top(MainActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void launcherOpensFirstRunTerms() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(top(activity) instanceof DisclaimerFragment);
        assertNotNull(activity.findViewById(R.id.eulaAcceptanceLayout));
        assertNotNull(activity.findViewById(R.id.quickGuideLayout));
    }

    @Test
    public void homeEntryOpensItsScreen() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("intro_checked", true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(top(activity) instanceof MainIconFragment);

        activity.findViewById(R.id.supportEntry).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(top(activity) instanceof SupportTabFragment);
        assertNotNull(activity.findViewById(R.id.service_center_card));

        activity.onBackPressed();
        assertTrue(top(activity) instanceof MainIconFragment);
    }
}
