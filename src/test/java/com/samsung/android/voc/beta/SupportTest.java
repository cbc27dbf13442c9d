/*
 * Opens the support-related entries of the home screen on a MainActivity backed by a local
 * VocServer, with "intro_checked" set beforehand. open clicks an entry and runs what the click
 * posted; stopIn names the app method where a throwable arose, so tests can pin down where an
 * entry's setup throws while still checking the screen it left behind. The browser tests build
 * WebActivity from the intent performActionLink starts and call its WebViewClient by hand, since
 * the host WebView loads nothing.
 */
package com.samsung.android.voc.beta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.samsung.android.loyalty.signin.SignIn;
import com.samsung.android.voc.beta.stub.VocServer;
import com.samsung.android.voc.beta.web.WebActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Support, app information, the in-app browser and the membership entry, as they run from the home. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {
    VocServer server;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new VocServer(new File(VocServer.DEFAULT_DATA));
        server.start();
        // Written with commit, not apply, so the value is on disk before the activity reads it at
        // creation.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("intro_checked", true).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs what the activity posted while being created before any test clicks.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open(int entryId) {
        // Looks up the entry in the activity's current views, so the entry must be on screen when
        // called.
        activity.findViewById(entryId).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The app's own method where the throwable arose. */
    private static String stopIn(Throwable thrown) {
        // Stack frames run from the innermost call outward, so the first com.samsung frame is the
        // app method closest to the throw; with no such frame the result is null.
        for (StackTraceElement frame : thrown.getStackTrace()) {
            if (frame.getClassName().startsWith("com.samsung.")) {
                // Keeps only the simple class name: a frame of
                // com.samsung.android.voc.beta.DeviceInfo in getMCC gives "DeviceInfo.getMCC".
                return frame.getClassName().substring(frame.getClassName().lastIndexOf('.') + 1) + "." + frame.getMethodName();
            }
        }
        return null;
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void theSupportScreenOffersSmartTutorWhoseDownloadStopsAtTheBlankServiceName() {
        open(R.id.supportEntry);
        // SETUP_INFO's support addresses and call-centre list are read under blank hidden keys: no such card
        for (int card : new int[]{R.id.service_center_card, R.id.live_chat_card, R.id.cyber_service_card,
                R.id.customer_call_center_card}) {
            // Each of the four cards is expected to stay GONE.
            assertEquals(View.GONE, visibility(card));
        }
        // Smart Tutor's package name is hidden (blank): not installed, so it offers the download
        assertEquals(activity.getString(R.string.beta_test_download),
                ((TextView) activity.findViewById(R.id.smart_tutor_link_text)).getText().toString());
        // the download's network check asks getSystemService for a blank hidden name: null
        assertEquals("AfterSalesServiceFragment.createNetworkResources", stopIn(assertThrows(NullPointerException.class,
                () -> activity.findViewById(R.id.smart_tutor_link).performClick())));
    }

    @Test
    public void appInfoShowsTheVersionAndItsUpdateCheckStopsAtTheBlankServiceName() {
        // the store check reads the MCC from getSystemService(blank hidden name): null, no result comes
        assertEquals("DeviceInfo.getMCC", stopIn(assertThrows(NullPointerException.class, () -> open(R.id.versionEntry))));
        assertTrue(activity.getTopFragment() instanceof VersionFragment);
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.versionTextView)).getText().toString());
        // No check result ever arrives, so the progress bar stays up and the check text stays
        // hidden.
        assertEquals(View.VISIBLE, visibility(R.id.progressBar));
        assertEquals(View.GONE, visibility(R.id.versionCheckTextView));

        // terms: SETUP_INFO's address is read under a blank hidden key; licence: its link is hidden (blank)
        activity.findViewById(R.id.termsAndConditionsTextView).performClick();
        activity.findViewById(R.id.openSourceLicenseTextView).performClick();
        // Neither link click may start an activity or replace the top fragment.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.getTopFragment() instanceof VersionFragment);
    }

    @Test
    public void appInfoOffersThePrivacyPolicyTheServerNames() throws Exception {
        // the setup info's answer sets the address again (to none): wait until it has come
        SelfHelpTest.waitFor(() -> org.robolectric.shadows.ShadowLog.getLogsForTag(MainActivity._TAG).stream()
                .anyMatch(log -> log.msg.startsWith("SETUP_INFO")));
        activity.setPrivacyPolicyURL("http://127.0.0.1/privacy"); // as the setup info would, were its key not hidden
        assertThrows(NullPointerException.class, () -> open(R.id.versionEntry)); // the check's stop, as above
        // With a non-null address the privacy policy link is shown.
        assertEquals(View.VISIBLE, visibility(R.id.privacyPolicyTextView));
    }

    @Test
    public void anAvailableUpdateSendsTheUserToTheStore() {
        assertThrows(NullPointerException.class, () -> open(R.id.versionEntry)); // the check's stop, as above
        VersionFragment version = (VersionFragment) activity.getTopFragment();
        // Delivers the update-check response directly, as the store check would; with these values
        // the fragment shows update_available.
        version.onStubResponse(0, SamsungAppsStubProcess.RequestType.UPDATE_CHECK, 200, 2);
        assertEquals(activity.getString(R.string.update_available),
                ((TextView) activity.findViewById(R.id.versionCheckTextView)).getText().toString());

        activity.findViewById(R.id.updateButton).performClick();
        // The update button opens the store page for this app's own package name.
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aLinkOpensTheAppsBrowserOnTheLocalPage() throws Exception {
        // Port 0 lets the system pick a free port, read back below through getAddress.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/help.html", exchange -> {
            byte[] page = "<html><head><title>Help</title></head><body>Help</body></html>".getBytes(StandardCharsets.UTF_8);
            // The length sent is the exact byte count of the UTF-8 page, which the body then
            // writes in full.
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        http.start();
        try {
            String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/help.html";
            // Starts WebActivity for the URL; the intent is taken from the shadow and built by
            // hand.
            activity.performActionLink(url);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
            WebView view = (WebView) ((ViewGroup) web.findViewById(R.id.webViewContainer)).getChildAt(0);
            assertEquals(url, shadowOf(view).getLastLoadedUrl());
            // The browser's WebView must never mix plain-HTTP content into its pages.
            assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());

            // the host's WebView fetches nothing: the test reads the address it was given
            HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(view).getLastLoadedUrl()).openConnection();
            try (InputStream in = connection.getInputStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>Help</title>"));
            }
            // Invoked by hand as a finished load would; it hides the progress bar.
            shadowOf(view).getWebViewClient().onPageFinished(view, url);
            assertEquals(View.GONE, web.findViewById(R.id.progressBar).getVisibility());
        } finally {
            // Zero means stop at once without waiting for open exchanges.
            http.stop(0);
        }
    }

    @Test
    public void anUnreachableHostShowsTheNetworkSettingsLink() {
        // Port 1 on the loopback address is used as a host nothing answers; the failure is
        // delivered by hand below.
        activity.performActionLink("http://127.0.0.1:1/none.html");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        WebView view = (WebView) ((ViewGroup) web.findViewById(R.id.webViewContainer)).getChildAt(0);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // After a host-lookup error the WebView is hidden and the link to the Wi-Fi settings is
        // shown instead.
        client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "unreachable", "http://127.0.0.1:1/none.html");
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(View.VISIBLE, web.findViewById(R.id.openWifiConfigTextView).getVisibility());
    }

    @Test
    public void theBrowserOpensItsPageAgainWhenItIsRecreated() {
        activity.performActionLink("http://127.0.0.1:1/none.html");
        // recreate destroys and rebuilds the activity; the container must then hold exactly one
        // WebView, loaded with the same address.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(activity).getNextStartedActivity()).setup().recreate().get();
        ViewGroup container = web.findViewById(R.id.webViewContainer);
        assertEquals(1, container.getChildCount());
        assertEquals("http://127.0.0.1:1/none.html", shadowOf((WebView) container.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void theMembershipAsksASignedOutUserToSignIn() {
        // the panel finds the account signed out, then its config request opens the network cache
        // under a blank hidden database name, before the entry's startLoyalty runs
        assertEquals("NetworkCacheSQLiteHelper.<init>",
                stopIn(assertThrows(StringIndexOutOfBoundsException.class, () -> open(R.id.membershipEntry))));
        assertEquals(SignIn.STATE.NOT_SIGNED_IN, SignIn.getInstance().getState());
        // Called directly because the throw in open comes before the entry reaches startLoyalty.
        activity.startLoyalty(1, null);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A signed-out user is asked by an alert dialog to sign in with the Samsung account.
        assertEquals(activity.getString(R.string.banner_samsung_account), shadowOf(dialog).getMessage().toString());

        // the sign-in link is hidden (blank): nothing opens
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The sign-in button starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
