package com.samsung.android.voc.beta.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.samsung.android.voc.beta.common.network.http.BaseUrl;
import com.samsung.android.voc.beta.common.util.CommonData;
import com.samsung.android.voc.beta.stub.VocServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VocEngineTest {
    /** Remembers the last answer or failure and lets the test wait for it. */
    static class Recorder implements VocEngine.IListener {
        CountDownLatch done = new CountDownLatch(1);
        int transactionId, statusCode, errorCode = -1;
        List<Map<String, Object>> result;

        public void onDownloadProgress(int id, long soFar, long total) {
        }

        public void onUploadProgress(int id, long soFar, long total) {
        }

        public void onException(int id, VocEngine.RequestType type, int status, int error, String message) {
            transactionId = id;
            statusCode = status;
            errorCode = error;
            done.countDown();
        }

        public void onServerResponse(int id, VocEngine.RequestType type, int status, List<Map<String, Object>> list) {
            transactionId = id;
            statusCode = status;
            result = list;
            done.countDown();
        }

        Recorder await() throws InterruptedException {
            assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    private VocServer server;
    private Recorder recorder;
    private VocEngine engine;

    @Before
    public void setUp() throws Exception {
        server = new VocServer(new File(VocServer.DEFAULT_DATA));
        server.start();
        recorder = new Recorder();
        engine = new VocEngine(RuntimeEnvironment.getApplication(), "test-client", recorder);
        CommonData.getInstance().setSaToken("tester");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Recorder send(VocEngine.RequestType type, Map<String, Object> params) throws InterruptedException {
        recorder.done = new CountDownLatch(1);
        int id = engine.request(type, params);
        recorder.await();
        assertEquals(id, recorder.transactionId);
        return recorder;
    }

    @Test
    public void setupInfoComesBackFromTheServerAndBringsTheCategories() throws Exception {
        Recorder answer = send(VocEngine.RequestType.SETUP_INFO, null);

        assertEquals(200, answer.statusCode);
        assertEquals(BaseUrl.SERVER, answer.result.get(0).get("hostBase"));
        assertEquals("Battery", engine.getCategoryList().get(0).getTitle());
        assertEquals("Battery drains fast", engine.getCategoryDocument(2).getTitle());
        assertEquals("Beta: camera", engine.getBetaCategoryDocument(601).getCategoryName());

        send(VocEngine.RequestType.SETUP_INFO, null);
        assertEquals(1, engine.getCategoryList().size());
    }

    @Test
    public void sentFeedbackIsListedAfterwards() throws Exception {
        Map<String, Object> feedback = new HashMap<>();
        feedback.put("title", "Camera");
        feedback.put("body", "The camera app closes.");
        int id = (Integer) send(VocEngine.RequestType.QNA_OPEN, feedback).result.get(0).get("id");

        List<Map<String, Object>> list = send(VocEngine.RequestType.QNA_OPEN, new HashMap<String, Object>()).result;

        assertEquals(1, list.size());
        assertEquals(id, list.get(0).get("id"));
        assertEquals("The camera app closes.", list.get(0).get("body"));
    }

    @Test
    public void unreachableServerGivesStatus12() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        engine.setHostBase("http://127.0.0.1:" + port);

        Recorder answer = send(VocEngine.RequestType.SETUP_INFO, null);

        assertEquals(VocEngine.STATUS_NO_NETWORK, answer.statusCode);
        assertNull(answer.result);
    }

    @Test
    public void cardDocumentsAreFoundByIdAndType() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("id", 12);
        engine.addDocuments(send(VocEngine.RequestType.CARD, params).result);

        assertEquals(VocEngine.DocumentType.STEP_BY_STEP, engine.getDocumentType(12));
        assertEquals(VocEngine.DocumentType.STEP, engine.getDocumentType(121));
        assertEquals("Yes", ((StepDocument) engine.getDocument(121)).getAnswerList().get(0).getActionTitle());
        assertNull(engine.getDocumentType(11));
    }

    @Test
    public void requestWithoutTokenWaitsForItAndAnswersUnderItsFirstId() throws Exception {
        CommonData.getInstance().setSaToken(""); // signed out
        recorder.done = new CountDownLatch(1);
        int id = engine.request(VocEngine.RequestType.OS_BETA_CHECK, null);
        assertTrue(!recorder.done.await(300, TimeUnit.MILLISECONDS));

        CommonData.getInstance().setSaToken("tester");

        recorder.await();
        assertEquals(id, recorder.transactionId);
        assertEquals(false, recorder.result.get(0).get("registered"));
    }

    @Test
    public void aRetryGoesOutWhenTheSessionWasRenewedBeforeItWaits() throws Exception {
        recorder.done = new CountDownLatch(1);
        TokenWaitRetryTask retry = new TokenWaitRetryTask(engine, VocEngine.RequestType.OS_BETA_CHECK, null, 77);
        CommonData.getInstance().setSaToken("renewed"); // told before the retry reaches its wait
        new Thread(retry).start();

        recorder.await();
        assertEquals(77, recorder.transactionId);
        assertEquals(200, recorder.statusCode);
    }

    @Test
    public void imageIsDownloadedToItsLocalPath() throws Exception {
        String url = BaseUrl.SERVER + "files/category.png";
        String path = engine.getLocalResourcePathFromUrl(url, true);
        recorder.done = new CountDownLatch(1);

        engine.requestDownload(engine.getNextTransactionId(), VocEngine.RequestType.IMAGE_DOWNLOAD, url, path, false);

        assertEquals(200, recorder.await().statusCode);
        assertEquals(new File(VocServer.DEFAULT_DATA).getParentFile().toPath().resolve("files/category.png").toFile().length(),
                new File(path).length());
    }

    @Test
    public void missingFeedbackGivesServerCode4016() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("parentId", 999);

        Recorder answer = send(VocEngine.RequestType.FEEDBACKS_DETAIL, params);

        assertEquals(VocEngine.STATUS_BAD_STATUS, answer.statusCode);
        assertEquals(4016, answer.errorCode);
    }
}
