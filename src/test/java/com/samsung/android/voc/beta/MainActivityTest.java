/*
 * Robolectric tests of LauncherActivity and MainActivity navigation, with a VocServer started from
 * default data before each test and stopped after it. They cover first-run routing to the terms
 * screen, launcher forwarding, and home entries pushing and popping fragments in the container.
 * They also cover requests made through VocApplication reaching listeners on the main thread,
 * handling of a crash-report intent, and the terms-acceptance flow. top() reads whichever fragment
 * occupies the container, and background answers are awaited with SelfHelpTest.waitFor.
 */
package com.samsung.android.voc.beta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.samsung.android.voc.beta.composer.AskAndReportFragment;
import com.samsung.android.voc.beta.engine.VocEngine;
import com.samsung.android.voc.beta.stub.VocServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private VocServer server;

    @Before
    public void setUp() throws Exception {
        server = new VocServer(new File(VocServer.DEFAULT_DATA));
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Screens replace one another inside R.id.container, so the fragment found there is the one on
     * screen.
     */
    private static Fragment top(MainActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void launcherOpensFirstRunTerms() {
        // The launcher starts MainActivity rather than showing UI itself; its started intent is
        // then reused to build MainActivity with the same extras.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        // This test stores no intro_checked flag, so MainActivity opens on the terms screen.
        assertTrue(top(activity) instanceof DisclaimerFragment);
        assertNotNull(activity.findViewById(R.id.eulaAcceptanceLayout));
        assertNotNull(activity.findViewById(R.id.quickGuideLayout));
    }

    /**
     * Passes as long as the application's onException call returns without throwing.
     */
    @Test
    public void aCountryChangeWhileNoHomeIsOpenIsNoCrash() {
        // the engine tells the application; with no home screen there is no dialog to show
        ((VocApplication) RuntimeEnvironment.getApplication()).onException(1, VocEngine.RequestType.SETUP_INFO,
                VocEngine.STATUS_BAD_STATUS, 4036, "country changed");
    }

    @Test
    public void theLauncherLeadsAnotherAppOnlyToActivitiesItMayStart() {
        // the class-name extra stands under a blank hidden key; the in-app browser is not exported
        Intent intent = new Intent().putExtra("", "com.samsung.android.voc.beta.web.WebActivity");
        // Even with another class named in the extras, the launcher forwards only to MainActivity.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeEntriesOpenTheirScreens() {
        // With the intro marked as checked, MainActivity opens on the home icons instead of the
        // terms screen.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("intro_checked", true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(top(activity) instanceof MainIconFragment);

        activity.findViewById(R.id.supportEntry).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(top(activity) instanceof SupportTabFragment);
        assertNotNull(activity.findViewById(R.id.service_center_card));

        // The back press pops to the home icons synchronously, so no looper idle is needed before
        // the check.
        activity.onBackPressed();
        assertTrue(top(activity) instanceof MainIconFragment);

        activity.findViewById(R.id.historyEntry).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.write_fab).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(top(activity) instanceof AskAndReportFragment);
        // The first back press leaves the composer and the second leaves the history screen,
        // returning home before the search entry is clicked.
        activity.onBackPressed();
        activity.onBackPressed();

        activity.findViewById(R.id.searchEntry).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(top(activity) instanceof SearchFragment);
        activity.onBackPressed();

        activity.findViewById(R.id.betaEntry).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(top(activity) instanceof BetaSignUpFragment);
    }

    @Test
    public void setupInfoThroughTheAppReachesItsListenerOnTheMainThread() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Stores the response list only when it was delivered on the main thread, otherwise the
        // marker "off main". An error stores its status instead. In either of those cases the cast
        // to List below fails, so the test fails too.
        final List<Object> answers = new java.util.ArrayList<>();
        ((VocApplication) activity.getApplication()).request(new VocEngine.IListener() {
            public void onServerResponse(int id, VocEngine.RequestType type, int status, List<Map<String, Object>> list) {
                answers.add(Thread.currentThread() == android.os.Looper.getMainLooper().getThread() ? list : "off main");
            }

            public void onException(int id, VocEngine.RequestType type, int status, int error, String message) {
                answers.add(status);
            }

            public void onDownloadProgress(int id, long soFar, long total) {
            }

            public void onUploadProgress(int id, long soFar, long total) {
            }
        }, VocEngine.RequestType.SETUP_INFO, new HashMap<String, Object>());
        // Polls until the listener has recorded anything, success or error.
        SelfHelpTest.waitFor(() -> !answers.isEmpty());

        List<?> list = (List<?>) answers.get(0);
        // The server's default data answers setup info with a first entry whose countryCode is
        // "GB".
        assertEquals("GB", ((Map<?, ?>) list.get(0)).get("countryCode"));
    }

    @Test
    public void aCrashReportFromTheSystemBecomesAnErrorReportLink() {
        // A crash-type report naming an exception class, as the system passes along with
        // ACTION_APP_ERROR.
        android.app.ApplicationErrorReport report = new android.app.ApplicationErrorReport();
        report.type = android.app.ApplicationErrorReport.TYPE_CRASH;
        report.crashInfo = new android.app.ApplicationErrorReport.CrashInfo();
        report.crashInfo.exceptionClassName = "java.lang.IllegalStateException";
        // the report's extra key is a hidden value, blank at run time
        Intent intent = new Intent(Intent.ACTION_APP_ERROR).putExtra("", report);

        // The report intent is given at build time, so it is the activity's own intent while it
        // starts.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        // the error-report link is hidden too: blank, so it opens nothing
        assertEquals(android.net.Uri.parse(""), activity.getIntent().getData());
        // Nothing is launched from the crash report.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void acceptingTheTermsStopsAtTheBlankTermsAddress() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final DisclaimerFragment disclaimer = (DisclaimerFragment) top(activity);
        SelfHelpTest.waitFor(() -> disclaimer._nextLayout.isEnabled()); // the stand-in's setup info has arrived

        // Clicking the acceptance row starts the terms step; idling runs what it posts.
        activity.findViewById(R.id.eulaAcceptanceLayout).performClick();
        ShadowLooper.idleMainLooper();

        // the setup info's terms address is read under a blank hidden key: there are no terms to accept
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // With no terms address, a dialog says there are no terms, and the terms screen stays on
        // top.
        assertEquals(activity.getString(R.string.no_terms_and_conditions),
                shadowOf(dialog).getMessage().toString());
        assertTrue(top(activity) instanceof DisclaimerFragment);
    }

    @Test
    public void acceptingTheTermsShowsThePrivacyPolicyRowWhenTheServerNamesOne() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final DisclaimerFragment disclaimer = (DisclaimerFragment) top(activity);
        // Waits until the setup-info request has succeeded, then sets the terms, agreement and
        // privacy addresses directly on the activity.
        SelfHelpTest.waitFor(() -> disclaimer._isSetupInfoSuccess);
        // the addresses the setup info would give, were their keys not hidden
        activity.setEulaURL("http://127.0.0.1/terms");
        activity.setPrivacyPolicyAgreementURL("http://127.0.0.1/agreement");
        activity.setPrivacyPolicyURL("http://127.0.0.1/privacy");

        activity.findViewById(R.id.eulaAcceptanceLayout).performClick();
        // idleFor advances the main looper's clock by one second, so work posted with a delay
        // inside that span runs too.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Both rows appear because an agreement address and a privacy address are now set.
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.agreementLayout).getVisibility());
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.privacyPolicyLayout).getVisibility());
    }
}
