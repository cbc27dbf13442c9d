package com.samsung.android.voc.beta.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.samsung.android.voc.beta.R;
import com.samsung.android.voc.beta.VocApplication;
import com.samsung.android.voc.beta.common.util.CommonData;
import com.samsung.android.voc.beta.common.util.SamsungAccount;
import com.samsung.android.voc.beta.engine.VocEngine;
import com.samsung.android.voc.beta.stub.VocServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * A sent question's detail: opening, rating and deleting it through HistoryDetailDataProvider.
 * Its request keys are hidden (blank), so the stand-in gets no id: the detail lists all of the
 * account's feedback, the rating finds no feedback (4016), the removal removes nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VocApplication.class)
public class HistoryDetailFlowTest {
    private VocServer server;
    /**
     * Written by the listeners and polled through runUntil; loaded is reset to null before the
     * second detail request so that the wait sees the new answer.
     */
    private List<Map<String, Object>> loaded;
    private String exception;
    private boolean created, deleted;

    @Before
    public void setUp() throws Exception {
        // A new server per test starts with empty in-memory feedback; start binds the port taken
        // from BaseUrl.SERVER, so the previous test's server must have been stopped first.
        server = new VocServer(new File(VocServer.DEFAULT_DATA));
        server.start();
        CommonData.getInstance().setSaToken("tester");
    }

    @After
    public void tearDown() {
        // stop(0) closes the listener without delay, which frees the port for the next test's
        // server.
        server.stop();
        // undo what the app's onCreate enabled, for the tests that run after these
        SamsungAccount.getInstance().disable();
    }

    /**
     * Polls the condition every 20 ms for up to 10 seconds and idles Robolectric's main looper
     * between polls. Without the idling, callbacks posted to the main thread would never run and
     * the condition would never turn true. A timeout fails the test through the assertion instead
     * of hanging.
     */
    private void runUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void openRateAndDeleteReachTheServerWithoutTheQuestionsId() throws Exception {
        VocApplication app = (VocApplication) VocApplication.getContext();
        Map<String, Object> question = new HashMap<>();
        question.put("body", "Why does the screen flicker?");
        question.put("type", 3);
        // Any server answer marks the question as filed; onException does nothing here, so a
        // failed filing shows up as the 10-second timeout.
        app.request(new VocEngine.IListener() {
            public void onDownloadProgress(int id, long soFar, long total) {
            }

            public void onUploadProgress(int id, long soFar, long total) {
            }

            public void onException(int id, VocEngine.RequestType type, int status, int error, String message) {
            }

            public void onServerResponse(int id, VocEngine.RequestType type, int status, List<Map<String, Object>> list) {
                created = true;
            }
        }, VocEngine.RequestType.QNA_OPEN, question);
        runUntil(() -> created);

        HistoryDetailDataProvider provider = new HistoryDetailDataProvider(new HistoryDetailDataProvider.IHistoryDetailListener() {
            public void onDeleted() {
                deleted = true;
            }

            public void onDetailLoaded(List<Map<String, Object>> list) {
                loaded = list;
            }

            public void onException(String message) {
                exception = message;
            }
        }, 3, 0, 1);

        provider.requestDetail();
        runUntil(() -> loaded != null);
        assertEquals("Why does the screen flicker?", loaded.get(0).get("body"));

        // The rating has to end in onException carrying the app's empty_question string, not in a
        // response.
        provider.requestEvaluation(5, "clear answer");
        runUntil(() -> exception != null);
        assertEquals(app.getString(R.string.empty_question), exception);

        provider.requestDelete();
        runUntil(() -> deleted);
        // Without clearing it, runUntil would return at once on the earlier detail.
        loaded = null;
        provider.requestDetail();
        runUntil(() -> loaded != null);
        // Still exactly one entry and no evaluation key: neither the rating nor the removal
        // changed the stored question.
        assertEquals(1, loaded.size());
        assertEquals(null, loaded.get(0).get("evaluation"));
    }
}
