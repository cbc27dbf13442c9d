package com.samsung.android.voc.beta.composer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.samsung.android.voc.beta.MainActivity;
import com.samsung.android.voc.beta.R;
import com.samsung.android.voc.beta.VocApplication;
import com.samsung.android.voc.beta.common.util.CommonData;
import com.samsung.android.voc.beta.common.util.SamsungAccount;
import com.samsung.android.voc.beta.history.HistoryAdapter;
import com.samsung.android.voc.beta.history.HistoryFragment;
import com.samsung.android.voc.beta.stub.VocServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** A question with one picture goes to the VOC stand-in and comes back in the history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VocApplication.class)
public class FeedbackFlowTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private VocServer server;
    private MainActivity activity;
    private boolean sent;

    @Before
    public void setUp() throws Exception {
        server = new VocServer(new File(VocServer.DEFAULT_DATA));
        server.start();
        CommonData.getInstance().setSaToken("tester");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        // undo what the app's onCreate enabled, for the tests that run after these
        SamsungAccount.getInstance().disable();
    }

    /** Runs the main looper until the condition holds (the engine answers from its own threads). */
    private void runUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void twoPickedItemsWithTheSameNameAreBothAttached() {
        AskAndReportFragment composer = new AskAndReportFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putInt(AskAndReportFragment.KEY_OPEN_TYPE, MainActivity.ComposerFragmentOpenType.ASK.ordinal());
        composer.setArguments(args);
        activity.pushFragment(composer, false);
        for (String source : new String[]{"content://gallery/1/photo.png", "content://files/2/photo.png"}) {
            Uri uri = Uri.parse(source);
            shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(source.getBytes()));
            composer.onActivityResult(AskAndReportFragment.REQUEST_CODE_SELECT_GALLERY, Activity.RESULT_OK, new Intent().setData(uri));
        }
        assertEquals(2, ((ViewGroup) composer.getView().findViewById(R.id.thumbLayout)).getChildCount());
    }

    @Test
    public void questionWithOnePictureIsSentAndListedInTheHistory() throws Exception {
        File picture = folder.newFile("screen.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4});
        }
        final AskAndReportFragment composer = new AskAndReportFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putInt(AskAndReportFragment.KEY_OPEN_TYPE, MainActivity.ComposerFragmentOpenType.ASK.ordinal());
        composer.setArguments(args);
        composer.setSendListener(new AskAndReportFragment.ISendListener() {
            @Override
            public void onSended() {
                sent = true;
            }
        });
        activity.pushFragment(composer, false);
        ((EditText) composer.getView().findViewById(R.id.bodyEditText)).setText("The battery drains overnight");
        composer.addAttachment(picture.getPath());
        composer.send();
        runUntil(() -> sent);
        assertFalse("the composer closes once sent", composer.isAdded());

        final HistoryFragment history = new HistoryFragment();
        activity.pushFragment(history, false);
        final RecyclerView list = (RecyclerView) history.getView().findViewById(R.id.history_view);
        runUntil(() -> ((HistoryAdapter) list.getAdapter()).getHistory(0) != null);
        Map<String, Object> item = ((HistoryAdapter) list.getAdapter()).getHistory(0);
        assertEquals("The battery drains overnight", item.get("body"));
        assertEquals(3, item.get("type"));
        List<?> attachments = (List<?>) item.get("attachments");
        assertEquals(1, attachments.size());
        // the stand-in keeps the picture's bytes under the attachment's address
        try (InputStream in = new URL((String) attachments.get(0)).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }
    }
}
