package com.samsung.android.voc.beta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private VocApplication app;

    @Before
    public void setUp() {
        app = (VocApplication) RuntimeEnvironment.getApplication();
    }

    /** The intent the receiver started for the given service (the account service started at start-up comes first). */
    private Intent startedFor(Class<?> service) {
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !service.getName().equals(started.getComponent().getClassName()));
        return started;
    }

    private void assertNothingShown() {
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getAll().isEmpty()); // no counter, no badge
    }

    /**
     * The receiver hands the push to GcmIntentService; the service stops at its message-type test:
     * the three type names it compares with are blank, so a GCM message ("gcm") matches none.
     */
    @Test
    public void gcmMessageReachesTheServiceAndStopsAtTheBlankMessageType() {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.putExtra("type", "qna");
        push.putExtra("id", "7");

        new GcmBroadcastReceiver().onReceive(app, push);
        Intent started = startedFor(GcmIntentService.class);
        assertEquals("qna", started.getStringExtra("type"));
        Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);

        assertEquals("", GcmIntentService.STRINGS[5]); // the message type, compared last
        assertNull(GcmIntentService.STRINGS[6]);       // the message's extras were never read
        assertNothingShown();
    }

    /** SppIntentService acts only on the two actions it names; both names are blank, so a push's action matches neither. */
    @Test
    public void sppPushReachesTheServiceAndStopsAtTheBlankActionNames() {
        Intent push = new Intent("push.message");
        push.putExtra("msg", "{\"type\":\"qna\",\"id\":\"7\"}");

        new SppBroadcastReceiver().onReceive(app, push);
        Intent started = startedFor(SppIntentService.class);
        Robolectric.buildService(SppIntentService.class, started).create().get().onHandleIntent(started);

        assertEquals("", SppIntentService.decodedStrings[6]); // the message action, compared last
        assertNull(SppIntentService.decodedStrings[15]);      // the message's data was never read
        assertNothingShown();
    }
}
