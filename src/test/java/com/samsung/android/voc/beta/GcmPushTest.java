package com.samsung.android.voc.beta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GcmPushTest {

    /**
     * The receiver hands the push to GcmIntentService; the service stops at its message-type test:
     * the three type names it compares with are blank, so a GCM message ("gcm") matches none and
     * no notification, broadcast or badge follows.
     */
    @Test
    public void gcmMessageReachesTheServiceAndStopsAtTheBlankMessageType() {
        VocApplication app = (VocApplication) RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.putExtra("type", "qna");
        push.putExtra("id", "7");

        new GcmBroadcastReceiver().onReceive(app, push);
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService(); // the account service started at start-up comes first
        } while (started != null && !GcmIntentService.class.getName().equals(started.getComponent().getClassName()));
        assertEquals("qna", started.getStringExtra("type"));

        GcmIntentService service = Robolectric.buildService(GcmIntentService.class, started).create().get();
        service.onHandleIntent(started);

        assertEquals("", GcmIntentService.STRINGS[5]); // the message type compared last
        assertNull(GcmIntentService.STRINGS[6]);       // the message's extras were never read
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getAll().isEmpty());
    }
}
