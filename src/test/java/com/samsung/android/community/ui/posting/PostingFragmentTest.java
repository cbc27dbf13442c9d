/*
 * Tests the posting screen fragment. It is hosted in a BaseActivity with an AppCompat theme and
 * added through the activity's own fragment manager helper. It follows a draft save into the
 * database set-up. It feeds the private PostingHandler upload and result messages, checking the
 * progress text, the error dialog, the success toast and the return. It also shows that attaching
 * an image fails at the media query, and that a selected item is not kept when its compression
 * thread fails. A last test turns a posted file record into an attached file.
 */
package com.samsung.android.community.ui.posting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore.Images.Media;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.android.community.R;
import com.samsung.android.voc.beta.common.ui.BaseActivity;
import com.samsung.android.voc.beta.common.ui.attach.AttachmentItemsPopup;
import com.samsung.android.voc.beta.common.util.CommonData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PostingFragmentTest {
    private BaseActivity mActivity;
    private PostingFragment mFragment;

    @Before
    public void setUp() {
        CommonData.getInstance().init(RuntimeEnvironment.getApplication());
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class);
        // The theme is set on the activity before setup, so the create step already has the
        // AppCompat attributes when it inflates its views.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        mActivity = controller.setup().get();
        mFragment = new PostingFragment();
        mActivity.getBaseActivityManager().replaceFragment(android.R.id.content, mFragment);
        // executePendingTransactions runs the replace at once, so mFragment.getView() is already
        // non-null for each test.
        mActivity.getSupportFragmentManager().executePendingTransactions();
    }

    @Test
    public void aDraftWrittenHereStopsWhereMembersDatabaseNamesItsFile() {
        ((EditText) mFragment.getView().findViewById(R.id.posting_title)).setText("title");
        ((EditText) mFragment.getView().findViewById(R.id.posting_body)).setText("body");
        // the database's file name is a hidden string, blank at run time
        Throwable t = assertThrows(StringIndexOutOfBoundsException.class,
                () -> mFragment.getView().findViewById(R.id.posting_save_draft_button).performClick());
        StringBuilder frames = new StringBuilder();
        for (StackTraceElement e : t.getStackTrace()) {
            frames.append(e.getClassName()).append('.').append(e.getMethodName()).append('\n');
        }
        // The two frames must be adjacent, with MembersDatabase.getInstance called directly from
        // saveTemporaryBoard. This places the throw on the draft path.
        assertTrue(frames.toString(), frames.indexOf("MembersDatabase.getInstance\n"
                + PostingFragment.class.getName() + ".saveTemporaryBoard\n") >= 0);
    }

    @Test
    public void postingMessagesShowProgressThenTheErrorOrTheSuccess() throws Exception {
        TextView info = new TextView(mActivity);
        AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        dialog.show();
        // PostingHandler is private, so it is built by reflection. Its constructor takes the
        // fragment, the text view to update, the total number of files (2 here) and the dialog to
        // close.
        Constructor<?> constructor = Class.forName(PostingFragment.class.getName() + "$PostingHandler")
                .getDeclaredConstructor(PostingFragment.class, TextView.class, int.class, AlertDialog.class);
        constructor.setAccessible(true);
        Handler handler = (Handler) constructor.newInstance(mFragment, info, 2, dialog);

        handler.handleMessage(Message.obtain(handler, PostingThread.MESSAGE_UPLOAD));
        handler.handleMessage(Message.obtain(handler, PostingThread.MESSAGE_UPLOAD_SUCCESS));
        // One UPLOAD followed by one UPLOAD_SUCCESS leaves the progress text at 1 of 2, both
        // counts formatted into the upload string.
        assertEquals(mActivity.getString(R.string.community_posting_progress_upload, 1, 2), info.getText().toString());

        mFragment.isPosting = true;
        // arg1 carries the kind of failure. With POSTING_FAIL_NETWORK, the handler clears
        // isPosting, dismisses the progress dialog and opens the network error dialog.
        handler.handleMessage(Message.obtain(handler, PostingThread.MESSAGE_POSTING_FAIL, PostingThread.POSTING_FAIL_NETWORK, 0));
        assertFalse(mFragment.isPosting);
        assertFalse(dialog.isShowing());
        assertEquals(mActivity.getString(R.string.community_network_error_detail),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        handler.handleMessage(Message.obtain(handler, PostingThread.MESSAGE_POSTING_SUCCESS));
        // Idling runs the queued work, so the toast and the back navigation have happened before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mFragment.isPostingSucceed());
        assertEquals(mActivity.getString(R.string.community_posting_completed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, mActivity.getSupportFragmentManager().getBackStackEntryCount()); // went back
    }

    @Test
    public void attachStopsAtTheImageBarsMediaQueryAndAnItemItHandsOnAtTheCompressionsColumns() throws Exception {
        // the grid's columns, volume and order are hidden strings, blank at run time: the media store cannot run the query
        Throwable t = assertThrows(SQLiteException.class,
                () -> mFragment.getView().findViewById(R.id.posting_attach_button).performClick());
        // The expected SQL pins which query failed: the image grid's query over the files table,
        // ordered by column 8.
        assertTrue(t.getMessage(), t.getMessage().contains("SELECT , , , , ,  FROM files ORDER BY 8"));
        // Two frames above getMediaList must belong to AttachmentItemsPopup, which ties the query
        // to the popup's set-up.
        assertEquals(AttachmentItemsPopup.class.getName(), t.getStackTrace()[stackIndexOf(t, "getMediaList") + 2].getClassName());
        assertNull(mFragment.mAttachmentItemsPopup); // the image bar is not shown

        // an item the bar hands on is compressed on the posting executor, until the blank column names stop it
        final Throwable[] failure = new Throwable[1];
        // The compression runs on another thread, whose exception would not reach this test, so
        // the default handler is swapped to catch it. The finally block puts the previous handler
        // back.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failure[0] = e);
        try {
            CheckBox checkBox = new CheckBox(mActivity);
            checkBox.setChecked(true);
            mFragment.mSelectionListener.onItemsSelected(checkBox, Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("7").build(), "/sdcard/DCIM/large.jpg");
            // Polls at most 100 times with 50 ms sleeps, about 5 seconds in all, and stops as soon
            // as the worker has reported a failure.
            for (int i = 0; i < 100 && failure[0] == null; i++) {
                Thread.sleep(50);
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        // the row's columns are blank too: the same media store cannot run the compression's query either
        assertTrue(String.valueOf(failure[0]), failure[0] instanceof SQLiteException
                && failure[0].getMessage().contains("SELECT , ,  FROM files WHERE (_id=7)"));
        // The failure must come from ImageFileCompressionThread.run, and afterwards no file is
        // left in the attached list.
        assertEquals(ImageFileCompressionThread.class.getName(), failure[0].getStackTrace()[stackIndexOf(failure[0], "run")].getClassName());
        assertEquals(0, mFragment.mAttachedFileList.size());
    }

    @Test
    public void aPostedFileWithoutAMimeTypeIsStillAttached() {
        com.samsung.android.community.network.model.community.WebFileVO file =
                new com.samsung.android.community.network.model.community.WebFileVO();
        file.url = "http://127.0.0.1/files/";
        file.hashedName = "a1";
        // With no MIME type set, toAttachedFile still carries the hashed name over to
        // hashedFileName.
        assertEquals("a1", file.toAttachedFile().hashedFileName);
    }

    /**
     * Returns the index of the first frame whose method has this name, or -1 when no frame
     * matches.
     */
    private static int stackIndexOf(Throwable t, String method) {
        StackTraceElement[] frames = t.getStackTrace();
        for (int i = 0; i < frames.length; i++) {
            if (frames[i].getMethodName().equals(method)) {
                return i;
            }
        }
        return -1;
    }
}
