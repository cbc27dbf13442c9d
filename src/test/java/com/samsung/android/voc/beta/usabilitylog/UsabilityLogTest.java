package com.samsung.android.voc.beta.usabilitylog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.analytics.Tracker;
import com.samsung.android.voc.beta.VocApplication;
import com.samsung.android.voc.beta.common.util.UserEventLog;
import com.samsung.android.voc.beta.stub.VocServer;
import com.samsung.android.voc.beta.usabilitylog.stack.StackControl;
import com.samsung.android.voc.beta.usabilitylog.transfer.TransferControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UsabilityLogTest {
    private VocServer server;
    private VocApplication app;

    @Before
    public void setUp() throws Exception {
        server = new VocServer(new File(VocServer.DEFAULT_DATA));
        server.start();
        app = (VocApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The tracker the usage log sends to: its manager is made once per process, with the first application of the test run. */
    public static Tracker trackerInUse(VocApplication app) throws Exception {
        Field vocApp = UsabilityLogManager2.class.getDeclaredField("_vocApp");
        vocApp.setAccessible(true);
        return ((VocApplication) vocApp.get(UsabilityLogManager2.getInstance(app, ""))).getDefaultTracker();
    }

    /**
     * Logged events reach analytics (as screen views: the screen-open test looks for a blank type
     * name, which every type contains). The minute's flush stops in TransferControl: the service it
     * asks for by a blank name is none, so nothing goes to the VOC server.
     */
    @Test
    public void eventsReachAnalyticsAndTheFlushStopsWithoutConnectivityService() throws Exception {
        int before = trackerInUse(app).getSentHits().size();
        UserEventLog.getInstance().addUserEventLog(UserEventLog.ScreenID.COMM_BOARD_FRAGMENT,
                UserEventLog.InteractionObjectID.COMM_BOARD_FRAGMENT_SEARCH, "{\"q\":\"wifi\"}");
        app.addLog("SettingFragment", 3, null);

        List<Map<String, String>> hits = trackerInUse(app).getSentHits();
        assertEquals(before + 2, hits.size());
        assertEquals("BoardFragment", hits.get(before).get("screenName"));
        assertEquals("screenview", hits.get(before + 1).get("hitType"));

        final List<Map<String, Object>> handedOn = new ArrayList<>();
        final int[] completed = {0};
        TransferControl transfer = new TransferControl(app, new TransferControl.ITransferControl() {
            public void requestComplete() {
                completed[0]++;
            }

            public void onLogTransferException() {
            }

            public void requestLogTransfer(Map<String, Object> logMapData) {
                handedOn.add(logMapData);
            }

            public void onLogTransferServerResponse() {
            }
        });
        List<Map<String, Object>> stack = new ArrayList<>();
        stack.add(new LogSet().getLogSetMap());
        transfer.requestLogTransfer(stack);

        assertEquals("", TransferControl.cachedStrings[0]);
        assertEquals(1, completed[0]);
        assertTrue(handedOn.isEmpty());
        assertTrue(server.getUsageLogs().isEmpty());
    }

    @Test
    public void logsThatFailedToGoAreSentAgainWithTheNewOnes() {
        StackControl stack = new StackControl(app, () -> { });
        stack.logTransferFailed(new ArrayList<>(Collections.singletonList(Collections.<String, Object>singletonMap("", "failed"))));
        stack.stackUp(new LogSet());

        assertEquals(2, stack.getLogData().size());
    }

    /** From the manager on, a log transfer is one USABILITY_LOG2 request that the VOC stand-in keeps. */
    @Test
    public void logTransferIsOneUsabilityLog2Request() throws Exception {
        // what TransferControl would build for one event on BoardFragment: every key is the same blank name
        Map<String, Object> logs = new HashMap<>();
        logs.put("", Collections.singletonList(Collections.singletonMap("", "BoardFragment")));

        UsabilityLogManager2.getInstance(app, "").requestLogTransfer(logs);

        for (int i = 0; i < 100 && server.getUsageLogs().isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals(Collections.singletonList(logs), server.getUsageLogs());
    }
}
