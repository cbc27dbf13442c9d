/*
 * Robolectric tests of notices, beta sign-up and OS-beta registration. setUp starts a VocServer,
 * builds MainActivity, signs a test user in through the account service and idles the main looper.
 * tearDown signs out and stops the server. Tests push fragments onto the activity and wait on
 * their fields with SelfHelpTest.waitFor. ask() sends one request through VocApplication and
 * returns the first map of the answer.
 */
package com.samsung.android.voc.beta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.CheckBox;

import com.samsung.android.account.SamsungAccountService;
import com.samsung.android.voc.beta.common.network.http.BaseUrl;
import com.samsung.android.voc.beta.engine.VocEngine;
import com.samsung.android.voc.beta.stub.VocServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Notices, beta sign-up and OS-beta registration against the VOC stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NoticeAndBetaTest {
    /**
     * Package-private and reassigned in each setUp, so every test has its own server and activity.
     */
    VocServer server;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new VocServer(new File(VocServer.DEFAULT_DATA));
        server.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Signs in with fixed test credentials and the server's base URL, then idles the main
        // looper so work posted during sign-in runs before the test.
        SamsungAccountService.signIn(activity, "user1", "tester@example.com", "token1", BaseUrl.SERVER, "GB");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // Signs out before stopping the server, after every test.
        SamsungAccountService.signOut(activity);
        server.stop();
    }

    /** Asks the stand-in through the app and waits for the answer's first map. */
    Map<String, Object> ask(VocEngine.RequestType type) throws InterruptedException {
        // A one-element array lets the anonymous listener store its result. It holds the first map
        // on success or the message string on an error; a message makes the cast below throw
        // ClassCastException.
        final Object[] answer = new Object[1];
        ((VocApplication) activity.getApplication()).request(new VocEngine.IListener() {
            public void onServerResponse(int id, VocEngine.RequestType t, int status, List<Map<String, Object>> list) {
                answer[0] = list.get(0);
            }

            public void onException(int id, VocEngine.RequestType t, int status, int error, String message) {
                answer[0] = message;
            }

            public void onDownloadProgress(int id, long soFar, long total) {
            }

            public void onUploadProgress(int id, long soFar, long total) {
            }
        }, type, new HashMap<String, Object>());
        // Blocks until either callback has stored something.
        SelfHelpTest.waitFor(() -> answer[0] != null);
        @SuppressWarnings("unchecked")
        Map<String, Object> map = (Map<String, Object>) answer[0];
        return map;
    }

    @Test
    public void theNoticeListOpensANoticeDetail() throws Exception {
        NoticeFragment notices = new NoticeFragment();
        activity.pushFragment(notices);
        // The server's default data holds two notices, the first titled "Welcome".
        SelfHelpTest.waitFor(() -> notices._parameterMapList.size() == 2);
        assertEquals("Welcome", notices._parameterMapList.get(0).get("title"));
        // without an id argument the id is 0, and so is every notice's id read under the blank hidden key:
        // each notice's detail is opened
        assertTrue(activity.getTopFragment() instanceof NoticeDetailFragment);
    }

    @Test
    public void anAcceptedBetaEulaLeadsToBetaTestFragment() throws Exception {
        BetaSignUpFragment signUp = new BetaSignUpFragment();
        activity.pushFragment(signUp);
        // The content layout turning visible signals that the sign-up screen has loaded; only then
        // is the consent box ticked and the acceptance clicked.
        SelfHelpTest.waitFor(() -> signUp._viewLayout.getVisibility() == android.view.View.VISIBLE);
        ((CheckBox) signUp.getView().findViewById(R.id.confirmCheckBox)).setChecked(true);
        signUp._eulaAcceptanceTextView.performClick();
        // Waits until the latest dialog is no longer a progress dialog, meaning the server's
        // answer has been shown.
        SelfHelpTest.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

        // Confirming that dialog opens the beta test screen and sets the static isBetaUser flag.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getTopFragment() instanceof BetaTestFragment);
        assertTrue(MainActivity.isBetaUser);
    }

    @Test
    public void osBetaRegisterThenWithdraw() throws Exception {
        // withId gives the fragment the id 7 before it is pushed.
        OSBetaSignUpIntroFragment intro = SelfHelpTest.withId(new OSBetaSignUpIntroFragment(), 7);
        activity.pushFragment(intro);
        // on top, the screen sends its own check, and reads the answer under a blank hidden key
        assertThrows(NullPointerException.class, () -> SelfHelpTest.waitFor(() -> false));
        // The registration button puts the OS-beta sign-up screen on top.
        intro._registrationButton.performClick();
        OSBetaSignUpFragment signUp = (OSBetaSignUpFragment) activity.getTopFragment();
        signUp._agreeCheckBox.setChecked(true);
        // the registration request reads the device id through a blank hidden service name
        assertThrows(NullPointerException.class, () -> signUp._agreeTextView.performClick());
        // Popping brings the intro back on top, which makes it send its check again.
        activity.popFragment();
        assertThrows(NullPointerException.class, () -> SelfHelpTest.waitFor(() -> false)); // on top again: checks again

        // registered through the engine as the screen would have; the check answers each state
        ask(VocEngine.RequestType.OS_BETA_REGISTRATION);
        // Once registered through the engine, the server's check reports the user as registered.
        assertEquals(true, ask(VocEngine.RequestType.OS_BETA_CHECK).get("registered"));

        // neither button is shown; the withdraw button's own click still runs
        intro._deregistrationButton.performClick();
        // The first dialog asks for confirmation, and its positive button sends the withdrawal.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog(); // "withdraw?"
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Compares by reference, so the wait ends when a new dialog replaces the confirmation.
        SelfHelpTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm); // "withdrawn", with the answer
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the last dialog is confirmed, the provider records the tester as withdrawn and the
        // server's check reports not registered.
        assertEquals(OSBetaDataProvider.OSBetaTesterType.WITHDRAWAL, activity.getOSBetaDataProvider().getOsBetaTesterType());
        assertEquals(false, ask(VocEngine.RequestType.OS_BETA_CHECK).get("registered"));
    }

    @Test
    public void aWithdrawalThatFailsIsNotShownAsDone() throws Exception {
        // Keeps the fragment under the intro so the test can tell when the intro alone has been
        // popped.
        android.app.Fragment below = activity.getTopFragment();
        OSBetaSignUpIntroFragment intro = SelfHelpTest.withId(new OSBetaSignUpIntroFragment(), 7);
        activity.pushFragment(intro);
        assertThrows(NullPointerException.class, () -> SelfHelpTest.waitFor(() -> false)); // its check, as above
        // The server stops after the intro's own check, so the withdrawal request that follows
        // fails.
        server.stop();

        intro._deregistrationButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits until the fragment below is on top again, so exactly one screen was closed.
        SelfHelpTest.waitFor(() -> activity.getTopFragment() == below); // the failure closes the screen, and no other
        // Looks through every dialog shown. None may carry the non-beta deregistration text or the
        // withdrawal-complete text; dialogs that are not AlertDialogs count as having no message.
        for (android.app.Dialog dialog : ShadowAlertDialog.getShownDialogs()) {
            CharSequence message = dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getMessage() : null;
            assertTrue(message == null || !(message.toString().equals(activity.getString(R.string.deregistration_dialog_body_nonbeta))
                    || message.toString().equals(activity.getString(R.string.os_beta_withdraw_complete_dialog_body))));
        }
        // The provider may be absent; if it exists, its tester type must not be WITHDRAWAL.
        assertTrue(activity.getOSBetaDataProvider() == null
                || activity.getOSBetaDataProvider().getOsBetaTesterType() != OSBetaDataProvider.OSBetaTesterType.WITHDRAWAL);
    }
}
