package com.samsung.android.voc.beta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Handler;
import android.os.Looper;

import com.samsung.android.voc.beta.stub.VocServer;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VocUncaughtHandlerTest {
    private VocServer server;
    private VocApplication app;
    private final List<Throwable> passedOn = new ArrayList<>();
    private final Thread.UncaughtExceptionHandler defaultHandler = (thread, e) -> passedOn.add(e);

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

    /**
     * The crash file's name is blank, so its path is the cache directory itself: the dump can't be
     * written (the default handler isn't reached) and the process ends with status 10. At the next
     * start the upload waits on isDebugBuild(), which compares two blank names and so is always
     * true: nothing is posted and no report reaches the server.
     */
    @Test
    public void crashIsNotSavedAndNextStartSendsNothing() {
        SecurityManager previous = System.getSecurityManager();
        try {
            System.setSecurityManager(new SecurityManager() { // catches System.exit(10) (JDK 17)
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkExit(int status) {
                    throw new SecurityException("exit " + status);
                }
            });
        } catch (UnsupportedOperationException e) {
            Assume.assumeNoException(e);
        }
        try {
            new VocUncaughtHandler(app, defaultHandler).uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            fail();
        } catch (SecurityException e) {
            assertEquals("exit 10", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(passedOn.isEmpty());
        assertEquals(app.getCacheDir(), new File(app.getCacheDir(), VocUncaughtHandler.decodedStrings[9]));

        new VocUncaughtHandler(app, defaultHandler).uploadLog(new Handler(Looper.getMainLooper()));
        assertTrue(VocUncaughtHandler.isDebugBuild());
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(server.getErrorReports().isEmpty());
    }

    /** The upload task itself (what uploadLog posts) sends one APP_ERROR_REPORT to the VOC stand-in. */
    @Test
    public void uploadTaskSendsAppErrorReport() throws Exception {
        new VocUncaughtHandler(app, defaultHandler).run();

        for (int i = 0; i < 100 && server.getErrorReports().isEmpty(); i++) {
            Thread.sleep(100);
        }
        List<Map<String, Object>> reports = server.getErrorReports();
        assertEquals(1, reports.size());
        assertEquals("", reports.get(0).get("")); // every field under one blank name; the log read from a directory is ""
    }
}
