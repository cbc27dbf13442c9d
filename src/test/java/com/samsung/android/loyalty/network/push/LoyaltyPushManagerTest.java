package com.samsung.android.loyalty.network.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.samsung.android.voc.beta.VocApplication;
import com.samsung.android.voc.beta.usabilitylog.UsabilityLogTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/**
 * Every field of a loyalty push (id, action, title, ...) is read under the same blank extra name,
 * and so is the "loyalty pushes on" preference: the push carries one value for all of them.
 */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyPushManagerTest {
    private VocApplication app;

    @Before
    public void setUp() {
        app = (VocApplication) RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("", true).commit();
    }

    private static Bundle push(String everyField) {
        Bundle extras = new Bundle();
        extras.putString("", everyField);
        return extras;
    }

    /** A push whose action names a host is no notification; its arrival goes to the usage log and analytics. */
    @Test
    public void pushArrivalIsLoggedWithoutNotification() throws Exception {
        LoyaltyPushManager.getInstance().handlePushForLoyalty(app, push("members://voucher/1"));

        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
        List<Map<String, String>> hits = UsabilityLogTest.trackerInUse(app).getSentHits();
        assertEquals("LoyaltyPushManager", hits.get(hits.size() - 1).get("screenName"));
    }

    /** The host test compares with a blank name: an action without host goes on to the notification,
     *  which stops at Integer.parseInt of the id, the same value as the action. */
    @Test
    public void notificationStopsAtTheIdReadUnderTheBlankName() {
        try {
            LoyaltyPushManager.getInstance().handlePushForLoyalty(app, push("members://"));
            fail();
        } catch (NumberFormatException e) {
            assertEquals("For input string: \"members://\"", e.getMessage());
        }
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }
}
