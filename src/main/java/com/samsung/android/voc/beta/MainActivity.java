/*
 * Hosts every screen in one container: first the terms or the home, then pushed fragments whose
 * back stack push, pop and replace manage, with a listener refreshing the new top after each
 * change. Work that needs the home to stand, such as deep links, the community and the membership,
 * goes through waitMainActivityAndRun and is queued until setReady, which initializeFragment calls
 * once the home is shown. Worker threads can block in waitAccountCheck until checkAccount sets a
 * flag under a monitor. Engine callbacks are only logged, and the addresses from SETUP_INFO are
 * kept in plain fields behind getters and setters.
 */
package com.samsung.android.voc.beta;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.samsung.android.loyalty.signin.SignIn;
import com.samsung.android.loyalty.signin.UserData;
import com.samsung.android.loyalty.ui.LoyaltyPanelFragment;
import com.samsung.android.voc.beta.common.util.AccessibilityUtil;
import com.samsung.android.voc.beta.common.util.CommonData;
import com.samsung.android.voc.beta.common.util.SamsungAccount;
import com.samsung.android.voc.beta.engine.VocEngine;
import com.samsung.android.voc.beta.web.WebActivity;
import com.samsung.android.voc.beta.web.enumeration.WebFragParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's one screen host. It shows the first-run terms (DisclaimerFragment) until they are
 * accepted, then the home (MainIconFragment); every VOC screen is a platform Fragment (FragmentBase)
 * pushed onto its stack. It opens links, the community and the membership, and keeps what
 * SETUP_INFO tells (support and terms addresses).
 */
public class MainActivity extends AppCompatActivity implements VocEngine.IListener {
    /**
     * Log tag used by this class and its inner runnables.
     */
    static final String _TAG = MainActivity.class.getSimpleName();

    /**
     * Preference key written by setIntroChecked; while false, initializeFragment shows the terms
     * instead of the home.
     */
    private static final String PREF_INTRO_CHECKED = "intro_checked";

    /**
     * Static, so it is shared by every instance; setBetaTesterStatus is what writes it.
     */
    public static boolean isBetaUser = false;

    public interface IReadyListener {
        void setReady();
    }

    /**
     * Ordinals of these values travel as ints in fragment arguments, so reordering or inserting
     * constants changes what a stored value means.
     */
    public enum ComposerFragmentOpenType {
        ASK, REPORT, OPINION, BETA_FEEDBACK, INTERNAL_VOC, RETAIL_VOC, APP_FEEDBACK, APP_ERROR_REPORT,
        OS_BETA_FEEDBACK, VOC_FEEDBACK, DIRECT_FEEDBACK
    }

    public enum BetaTesterStatus {
        NONE, BETA_TESTER
    }

    /**
     * Extras of the latest intent; replaced by onNewIntent and read by LoyaltyRunnable when it
     * builds its launch intent.
     */
    Bundle _receivedArguments;

    /**
     * Bound to the main looper, so runnables posted here run on the UI thread.
     */
    private final Handler _handler = new Handler(Looper.getMainLooper());
    /**
     * Runnables held until setReady posts them in the order they arrived.
     */
    private final List<Runnable> _pendingRunnables = new ArrayList<>();
    /**
     * Monitor guarding _isAccountChecked for checkAccount and waitAccountCheck.
     */
    private final Object _accountCheckLock = new Object();
    /**
     * Monitor that notifyAgreementLock wakes; the arrival flag beside it is volatile so a write is
     * seen by other threads without taking the lock.
     */
    private final Object _agreementLock = new Object();
    private final OSBetaDataProvider _osBetaDataProvider = new OSBetaDataProvider();

    /**
     * Nothing in this class assigns it, so getOsBetaProjectId returns 0.
     */
    private int _osBetaProjectId = 0;
    /**
     * Once true, waitMainActivityAndRun posts at once instead of queueing; nothing here sets it
     * back to false.
     */
    private boolean _isReady = false;
    /**
     * Set only by checkAccount and never reset, so after the first check every waitAccountCheck
     * returns at once.
     */
    private boolean _isAccountChecked = false;
    private volatile boolean _isAgreementResponseArrived = false;

    private String _asUrl;
    private String _chatUrl;
    private String _cyberUrl;
    private String _eulaURL;
    private String _privacyPolicyAgreementURL;
    private String _privacyPolicyURL;

    /**
     * NEW_TASK is required when starting from the application context; REORDER_TO_FRONT brings an
     * existing instance forward instead of creating a second one.
     */
    public static void recallMainActivity(VocApplication vocApplication) {
        Intent intent = new Intent(vocApplication, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        vocApplication.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ((VocApplication) getApplication()).setMainActivity(this);
        _receivedArguments = getIntent().getExtras();
        // Runs after every push or pop: an IVocFragment top refreshes its own action bar and
        // contents, any other top gets the bar shown.
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Fragment top = getTopFragment();
                if (top instanceof IVocFragment) {
                    ((IVocFragment) top).updateActionBar();
                    ((IVocFragment) top).updateContents();
                } else {
                    showActionBar(true);
                }
            }
        });
        // A fresh start builds the first screen; on recreation the fragment manager restores the
        // stack, so only the ready state is restored, and only when the terms were accepted.
        if (savedInstanceState == null) {
            initializeFragment();
        } else if (isIntroChecked()) {
            setReady(); // recreated (e.g. rotated) on the home's stack
        }
        // Runs on both fresh and restored starts; a link then waits in the queue until the home
        // stands.
        openLinkOf(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one.
        setIntent(intent);
        _receivedArguments = intent.getExtras();
        openLinkOf(intent);
    }

    /** A notification's deep link arrives as the intent's data; it is opened once the home stands. */
    private void openLinkOf(Intent intent) {
        if (Intent.ACTION_APP_ERROR.equals(intent.getAction())) {
            ContactUs.buildAppErrorIntent(intent); // the system's "report" of a crash: an error-report link
        }
        final Uri data = intent.getData();
        if (data != null) {
            // data is captured final; with the home not yet ready the link is queued, otherwise it
            // is posted.
            waitMainActivityAndRun(new Runnable() {
                @Override
                public void run() {
                    performActionLink(data.toString());
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // An IVocFragment top decides what back means for itself; any other top is simply popped.
        Fragment top = getTopFragment();
        if (top instanceof IVocFragment) {
            ((IVocFragment) top).onBackPressed();
        } else {
            popFragment();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // ----- fragment stack -----

    protected Fragment getTopFragment() {
        return getFragmentManager().findFragmentById(R.id.container);
    }

    /** Shows the home once the terms were accepted, else the first-run terms; clears the stack. */
    public void initializeFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        // Inclusive pop with a null name clears every entry, so the replace below leaves a single
        // screen with no back entry.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentBase fragment = isIntroChecked() ? new MainIconFragment() : new DisclaimerFragment();
        // commitAllowingStateLoss lets this run even after state was saved;
        // executePendingTransactions attaches the fragment before updateActionBar touches it.
        fragmentManager.beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
        fragment.updateActionBar();
        // Only the home requests SETUP_INFO and releases the queue; on the terms screen queued
        // runnables keep waiting.
        if (fragment instanceof MainIconFragment) {
            requestSetupInfo();
            setReady();
        }
    }

    public void pushFragment(Fragment fragment) {
        pushFragment(fragment, true);
    }

    /** Puts the fragment on top of the stack, with the open transition when animate is true. */
    public void pushFragment(Fragment fragment, boolean animate) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (animate) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
        Fragment top = getTopFragment();
        if (top != null) {
            // The previous top is hidden rather than removed, so it keeps its state and reappears
            // on pop.
            transaction.hide(top);
        }
        // Class name plus hashCode serves as both the fragment tag and the back-stack name, so two
        // screens of one class normally get different tags.
        String tag = fragment.getClass().getSimpleName() + fragment.hashCode();
        transaction.add(R.id.container, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    /** Goes back one screen; leaving the first screen closes the activity. */
    public void popFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        // With no entries only the base screen, which was placed by replace and not added to the
        // stack, remains, so back closes the activity.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
        } else {
            finish();
        }
    }

    public void replaceTopFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        // On a stack the top entry is popped and the new one pushed without animation; the base
        // screen is replaced in place instead.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
            pushFragment(fragment, false);
        } else {
            fragmentManager.beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
    }

    /** Runs the runnable on the main thread once the home stands (at once if it does). */
    public void waitMainActivityAndRun(Runnable runnable) {
        // A link arriving while the terms are shown is queued here and only opens after the home
        // is shown.
        if (_isReady) {
            // Posted rather than run directly, so it executes after the caller returns.
            _handler.post(runnable);
        } else {
            _pendingRunnables.add(runnable);
        }
    }

    private void setReady() {
        _isReady = true;
        Fragment top = getTopFragment();
        // The top fragment is told first, then the queued runnables are posted in arrival order.
        if (top instanceof IReadyListener) {
            ((IReadyListener) top).setReady();
        }
        for (Runnable runnable : _pendingRunnables) {
            _handler.post(runnable);
        }
        // Cleared after posting so each queued runnable runs once.
        _pendingRunnables.clear();
    }

    // ----- first run: terms and account -----

    protected boolean isIntroChecked() {
        // Defaults to false, so a fresh install starts on the terms screen.
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PREF_INTRO_CHECKED, false);
    }

    public void setIntroChecked() {
        // apply() writes asynchronously; the in-memory value is visible to isIntroChecked at once.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                .putBoolean(PREF_INTRO_CHECKED, true).apply();
    }

    public void setIsAgreementResponseArrived(boolean isArrived) {
        _isAgreementResponseArrived = isArrived;
    }

    /**
     * Wakes every thread waiting on _agreementLock; the arrival flag set by the method above is
     * what such a waiter can test.
     */
    public void notifyAgreementLock() {
        synchronized (_agreementLock) {
            _agreementLock.notifyAll();
        }
    }

    /**
     * Reads the device's Samsung account as it stands now (the account service fills CommonData,
     * where the engine takes its token) and releases whoever waits in waitAccountCheck().
     */
    public void checkAccount() {
        SamsungAccount account = SamsungAccount.getInstance();
        Log.d(_TAG, "account enabled " + account.isSettingsEnabled() + ", signed in " + account.isSignedIn());
        // The flag is set under the lock before notifyAll, so a thread that enters
        // waitAccountCheck after the notify still sees it and does not wait.
        synchronized (_accountCheckLock) {
            _isAccountChecked = true;
            _accountCheckLock.notifyAll();
        }
    }

    /** Blocks the calling (non-main) thread until checkAccount() has run. */
    public void waitAccountCheck() {
        synchronized (_accountCheckLock) {
            // The loop re-checks the flag after each wake, so spurious wakeups keep waiting; an
            // interrupt logs and returns, and the caller then continues without the flag set.
            while (!_isAccountChecked) {
                try {
                    _accountCheckLock.wait();
                } catch (InterruptedException e) {
                    Log.e(_TAG, e.getMessage(), e);
                    return;
                }
            }
        }
    }

    /**
     * The server found the session expired (4004). The token comes from the Samsung account, which
     * fills CommonData when it signs in: the account is read again and later requests carry what it holds.
     */
    public void startGetAccessTokenActivity(String expiredToken) {
        // Runs checkAccount on the UI thread; the expired token argument is not read.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                checkAccount();
            }
        });
    }

    public boolean isAccountEnabled() {
        return SamsungAccount.getInstance().isSettingsEnabled();
    }

    public boolean isSignIn() {
        return SamsungAccount.getInstance().isSignedIn();
    }

    /** The app holds the signed-in account's token. */
    public boolean isAccountInterlocked() {
        // The engine may be null, which counts as no token held.
        VocEngine engine = ((VocApplication) getApplication()).getEngine();
        return engine != null && engine.getSamsungAccountAccessToken() != null;
    }

    /** Starts the app anew from its launcher (SETUP_INFO asks for it). */
    public void restartApplication() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainActivity.this, LauncherActivity.class);
                // NEW_TASK with CLEAR_TASK empties the task so the launcher becomes its only
                // activity; finish closes this one too.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * This activity receives the answer through the listener methods below.
     */
    protected void requestSetupInfo() {
        ((VocApplication) getApplication()).request(this, VocEngine.RequestType.SETUP_INFO, null);
    }

    @Override
    public void onServerResponse(int transactionId, VocEngine.RequestType type, int statusCode, List<Map<String, Object>> list) {
        // Answers are only logged; nothing here reads the list.
        Log.d(_TAG, type + " answered " + statusCode);
    }

    @Override
    public void onException(int transactionId, VocEngine.RequestType type, int statusCode, int errorCode, String message) {
        Log.e(_TAG, type + " failed " + statusCode + "/" + errorCode + " " + message);
    }

    @Override
    public void onDownloadProgress(int transactionId, long soFar, long total) {
    }

    @Override
    public void onUploadProgress(int transactionId, long soFar, long total) {
    }

    // ----- addresses from SETUP_INFO -----

    public String getAsUrl() {
        return _asUrl;
    }

    public void setAsUrl(String asUrl) {
        _asUrl = asUrl;
    }

    public String getChatUrl() {
        return _chatUrl;
    }

    public void setChatUrl(String chatUrl) {
        _chatUrl = chatUrl;
    }

    public String getCyberUrl() {
        return _cyberUrl;
    }

    public void setCyberUrl(String cyberUrl) {
        _cyberUrl = cyberUrl;
    }

    public String getEulaURL() {
        return _eulaURL;
    }

    public void setEulaURL(String eulaURL) {
        _eulaURL = eulaURL;
    }

    public String getPrivacyPolicyAgreementURL() {
        return _privacyPolicyAgreementURL;
    }

    public void setPrivacyPolicyAgreementURL(String privacyPolicyAgreementURL) {
        _privacyPolicyAgreementURL = privacyPolicyAgreementURL;
    }

    public String getPrivacyPolicyURL() {
        return _privacyPolicyURL;
    }

    public void setPrivacyPolicyURL(String privacyPolicyURL) {
        _privacyPolicyURL = privacyPolicyURL;
    }

    /** The server names a privacy policy for this country. */
    public boolean isPrivacyPolicySupported() {
        // Either address is enough: e.g. only an agreement URL still counts as supported.
        return _privacyPolicyURL != null || _privacyPolicyAgreementURL != null;
    }

    /**
     * The call centres: the list SETUP_INFO gave, which VocApplication.setCommonData keeps as a
     * string set in the preferences (under its own key, read here from its cache). One number each.
     */
    public List<Pair<String, String>> getCustomerCenters() {
        // Each number is paired with a null second value; the list is empty when the key or the
        // stored set is missing.
        List<Pair<String, String>> centers = new ArrayList<>();
        String key = VocApplication.stringCache[14];
        if (key != null) {
            Set<String> numbers = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getStringSet(key, null);
            if (numbers != null) {
                // Order follows the set's iteration, which a string set from preferences does not
                // fix.
                for (String number : numbers) {
                    centers.add(new Pair<String, String>(number, null));
                }
            }
        }
        return centers;
    }

    // ----- links -----

    public void performActionLink(String link) {
        performActionLink(link, true);
    }

    /**
     * Opens a link: web pages in the app's browser (inApp) or the device's, any other URI with
     * the app that handles it. A blank link opens nothing.
     */
    public void performActionLink(String link, boolean inApp) {
        // Null or empty links return after a debug log and start nothing.
        if (link == null || link.length() == 0) {
            Log.d(_TAG, "no link to open");
            return;
        }
        Uri uri = Uri.parse(link);
        String scheme = uri.getScheme();
        Intent intent;
        if (inApp && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            intent = new Intent(this, WebActivity.class);
            intent.putExtra(WebFragParam.URL.toString(), link);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, uri);
        }
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(_TAG, e.getMessage(), e);
        }
    }

    /** Opens the store page of this app, where its update is. */
    public void deepLinkOpenGalaxyAppsForUpdate() {
        // inApp is false, and the market scheme would go to ACTION_VIEW anyway.
        performActionLink("market://details?id=" + getPackageName(), false);
    }

    public void openSetting(SettingUtility.SettingType settingType) {
        new SettingUtility(this).openSetting(settingType);
    }

    /** Opens the community (topicId 0: its main page). */
    public void startCommunity(int topicId) {
        // Queued like deep links until the home stands.
        waitMainActivityAndRun(new CommunityRunnable(topicId));
    }

    /** Opens the membership (launch type 2/3 with the id of a benefit/voucher). */
    public void startLoyalty(int launchType, String id) {
        waitMainActivityAndRun(new LoyaltyRunnable(launchType, id));
    }

    // ----- OS beta -----

    public boolean isOsBetaMode() {
        return CommonData.getInstance().isOsBetaMode();
    }

    public OSBetaDataProvider getOSBetaDataProvider() {
        return _osBetaDataProvider;
    }

    /**
     * The OS beta project the notices are asked for (BetaNoticeFragment). The code names no source
     * of it besides the intro screen's own argument, so it stays 0 (none) here.
     */
    public int getOsBetaProjectId() {
        return _osBetaProjectId;
    }

    public void setBetaTesterStatus(BetaTesterStatus status) {
        // Any status other than BETA_TESTER clears the static flag.
        isBetaUser = status == BetaTesterStatus.BETA_TESTER;
    }

    // ----- UI helpers -----

    public void showActionBar(boolean show) {
        ActionBar actionBar = getSupportActionBar();
        // The support action bar is null when the theme provides none, so both show and hide are
        // skipped.
        if (actionBar == null) {
            return;
        }
        if (show) {
            actionBar.show();
        } else {
            actionBar.hide();
        }
    }

    public void showDivider(boolean show) {
        findViewById(R.id.actionBarDivider).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** The app runs against the development server. */
    public boolean isPreview() {
        return getResources().getBoolean(R.bool.dev);
    }

    /** A phone keypad is attached (the screen is then shorter). */
    public boolean hasMobileKeyboard() {
        // A 12-key keypad configuration is what counts as a phone keypad here.
        return getResources().getConfiguration().keyboard == Configuration.KEYBOARD_12KEY;
    }

    public void setButtonShape(View view) {
        AccessibilityUtil.setAccessibilityView(this, view);
    }

    public void expandAnimation(ImageView imageView) {
        // The rotation is absolute, so repeating an expand leaves the icon where it is; collapse
        // returns it to 0 over the same 200 ms.
        imageView.animate().rotation(180f).setDuration(200L).start();
    }

    public void collapseAnimation(ImageView imageView) {
        imageView.animate().rotation(0f).setDuration(200L).start();
    }

    public void addLog(String screenId, int eventId, String data) {
        ((VocApplication) getApplication()).addLog(screenId, eventId, data);
    }

    public void showNetworkErrorDialog() {
        // A null listener makes the dialog cancelable and OK simply closes it.
        showMessageDialog(R.string.network_error_dialog_title, R.string.network_error_dialog_body, null);
    }

    public void showServerErrorDialog() {
        showMessageDialog(R.string.server_error_dialog_title, R.string.server_error_dialog_body, null);
    }

    public void showNoTermsAndConditionDialog() {
        showMessageDialog(R.string.server_error_dialog_title, R.string.no_terms_and_conditions, null);
    }

    /** The server says the country changed (4036): the app starts anew for the new country. */
    public void showCountryChangedDialog() {
        // Posted to the UI thread so callers on other threads can use it; with a listener the
        // dialog is not cancelable, so only OK closes it, and that restarts the app.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showMessageDialog(R.string.country_changed_dialog_title, R.string.country_changed_dialog_body,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                restartApplication();
                            }
                        });
            }
        });
    }

    private void showMessageDialog(int title, int message, DialogInterface.OnClickListener onOk) {
        // Nothing is shown while the activity is finishing, since its window is going away.
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.ok, onOk).setCancelable(onOk == null).create().show();
    }

    /** Opens the community's main activity. */
    class CommunityRunnable implements Runnable {
        /**
         * Static cache of the extra keys, filled on first use and shared by all instances.
         */
        public static final String[] decodedStrings = new String[3];
        final int _topicId;

        CommunityRunnable(final int topicId) {
            super();
            this._topicId = topicId;
        }

        // XORs data in place with the repeating key
        static char[] xorDecode(char[] data, char[] key) {
            int keyIndex = 0;
            for (int i = 0; i < data.length; i++) {
                data[i] = (char) (key[keyIndex] ^ data[i]);
                keyIndex++;
                if (keyIndex >= key.length) {
                    keyIndex = 0;
                }
            }
            return data;
        }

        @Override
        public void run() {
            // Sends three extras: a fixed value of 1, the OS beta flag and the topic id.
            final Intent intent = new Intent(MainActivity.this, com.samsung.android.community.ui.MainActivity.class);
            String firstKey = decodedStrings[0];
            if (firstKey == null) {
                char[] chars = xorDecode("".toCharArray(),
                        new char[]{});
                firstKey = new String(chars).intern();
                decodedStrings[0] = firstKey;
            }
            intent.putExtra(firstKey, 1);
            String betaModeKey = decodedStrings[1];
            if (betaModeKey == null) {
                char[] chars = xorDecode("".toCharArray(),
                        new char[]{});
                betaModeKey = new String(chars).intern();
                decodedStrings[1] = betaModeKey;
            }
            intent.putExtra(betaModeKey, MainActivity.this.isOsBetaMode());
            String topicIdKey = decodedStrings[2];
            if (topicIdKey == null) {
                char[] chars = xorDecode("".toCharArray(),
                        new char[]{});
                topicIdKey = new String(chars).intern();
                decodedStrings[2] = topicIdKey;
            }
            intent.putExtra(topicIdKey, this._topicId);
            MainActivity.this.startActivity(intent);
        }
    }

    /**
     * Opens the membership by its sign-in state: asks to sign in or to sign up, starts the
     * membership's main activity, or waits in LoyaltyPanelFragment until the state is known.
     */
    class LoyaltyRunnable implements Runnable {
        public static final String[] decodedStrings = new String[7];
        final String _id;
        final int _launchType;

        LoyaltyRunnable(final int launchType, final String id) {
            super();
            this._launchType = launchType;
            this._id = id;
        }

        // XORs data in place with the repeating key
        static char[] xorDecode(char[] data, char[] key) {
            int keyIndex = 0;
            for (int i = 0; i < data.length; i++) {
                data[i] = (char) (key[keyIndex] ^ data[i]);
                keyIndex++;
                if (keyIndex >= key.length) {
                    keyIndex = 0;
                }
            }
            return data;
        }

        @Override
        public void run() {
            // Nothing happens while the activity is finishing.
            if (!MainActivity.this.isFinishing()) {
                // The sign-in state picks the outcome: a sign-in dialog, a sign-up dialog,
                // launching the membership, storing this runnable for later, or a log entry.
                final SignIn.STATE state = SignIn.getInstance().getState();
                String tag = MainActivity._TAG;
                StringBuilder builder = new StringBuilder();
                String stateMessage = decodedStrings[0];
                if (stateMessage == null) {
                    char[] chars = xorDecode(""
                            .toCharArray(),
                            new char[]{});
                    stateMessage = new String(chars).intern();
                    decodedStrings[0] = stateMessage;
                }
                Log.d(tag, builder.append(stateMessage).append(state.toString()).toString());
                if (state == SignIn.STATE.NOT_SIGNED_IN) {
                    AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).create();
                    dialog.setMessage(MainActivity.this.getString(R.string.banner_samsung_account));
                    // Button labels are upper-cased from their string resources.
                    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, MainActivity.this.getText(R.string.dialog_cancel).toString().toUpperCase(),
                            new SignInCancelListener());
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, MainActivity.this.getText(R.string.button_sign_in).toString().toUpperCase(),
                            new SignInListener());
                    dialog.show();
                }
                else if (state == SignIn.STATE.SAMSUNG_SIGNED_IN) {
                    AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).create();
                    dialog.setMessage(MainActivity.this.getString(R.string.banner_sign_up));
                    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, MainActivity.this.getText(R.string.dialog_cancel).toString().toUpperCase(),
                            new SignUpCancelListener());
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, MainActivity.this.getText(R.string.button_sign_up).toString().toUpperCase(),
                            new SignUpListener());
                    dialog.show();
                }
                else if (state == SignIn.STATE.LOYALTY_SIGNED_IN) {
                    final Intent intent = new Intent(MainActivity.this, com.samsung.android.loyalty.ui.MainActivity.class);
                    String levelTabKey = decodedStrings[1];
                    if (levelTabKey == null) {
                        char[] chars = xorDecode(""
                                .toCharArray(),
                                new char[]{});
                        levelTabKey = new String(chars).intern();
                        decodedStrings[1] = levelTabKey;
                    }
                    intent.putExtra(levelTabKey, UserData.getInstance().getLoyaltyLevelTab());
                    String launchTypeKey = decodedStrings[2];
                    if (launchTypeKey == null) {
                        char[] chars = xorDecode(""
                                .toCharArray(),
                                new char[]{});
                        launchTypeKey = new String(chars).intern();
                        decodedStrings[2] = launchTypeKey;
                    }
                    intent.putExtra(launchTypeKey, this._launchType);
                    // Only launch types 2 and 3 carry the id, each under its own key; any other
                    // type sends just the level tab and the launch type.
                    if (this._launchType == 2) {
                        String idKey = decodedStrings[3];
                        if (idKey == null) {
                            char[] chars = xorDecode(""
                                    .toCharArray(),
                                    new char[]{});
                            idKey = new String(chars).intern();
                            decodedStrings[3] = idKey;
                        }
                        intent.putExtra(idKey, this._id);
                    }
                    else if (this._launchType == 3) {
                        String idKey = decodedStrings[4];
                        if (idKey == null) {
                            char[] chars = xorDecode(""
                                    .toCharArray(),
                                    new char[]{});
                            idKey = new String(chars).intern();
                            decodedStrings[4] = idKey;
                        }
                        intent.putExtra(idKey, this._id);
                    }
                    // With received extras present, one string from them is forwarded to the
                    // membership activity.
                    if (MainActivity.this._receivedArguments != null) {
                        String extraKey = decodedStrings[5];
                        if (extraKey == null) {
                            char[] chars = xorDecode("".toCharArray(),
                                    new char[]{});
                            extraKey = new String(chars).intern();
                            decodedStrings[5] = extraKey;
                        }
                        Bundle arguments = MainActivity.this._receivedArguments;
                        String argumentKey = decodedStrings[5];
                        if (argumentKey == null) {
                            char[] chars = xorDecode("".toCharArray(),
                                    new char[]{});
                            argumentKey = new String(chars).intern();
                            decodedStrings[5] = argumentKey;
                        }
                        intent.putExtra(extraKey, arguments.getString(argumentKey, null));
                    }
                    MainActivity.this.startActivity(intent);
                }
                else if (state == SignIn.STATE.NO_SERVICE) {
                    String errorTag = MainActivity._TAG;
                    StringBuilder errorBuilder = new StringBuilder();
                    String errorMessage = decodedStrings[6];
                    if (errorMessage == null) {
                        char[] chars = xorDecode(""
                                .toCharArray(),
                                new char[]{});
                        errorMessage = new String(chars).intern();
                        decodedStrings[6] = errorMessage;
                    }
                    Log.e(errorTag, errorBuilder.append(errorMessage).append(state.toString()).toString());
                }
                else if (state == SignIn.STATE.UNKNOWN) {
                    // This same runnable, with its launch type and id, is stored in a static field
                    // of LoyaltyPanelFragment; nothing here runs it again.
                    LoyaltyPanelFragment.delayedRunnable = this;
                }
                else {
                    String errorTag = MainActivity._TAG;
                    StringBuilder errorBuilder = new StringBuilder();
                    String errorMessage = decodedStrings[6];
                    if (errorMessage == null) {
                        char[] chars = xorDecode(""
                                .toCharArray(),
                                new char[]{});
                        errorMessage = new String(chars).intern();
                        decodedStrings[6] = errorMessage;
                    }
                    Log.e(errorTag, errorBuilder.append(errorMessage).append(state.toString()).toString());
                }
            }
        }

        /** Sign-in dialog: cancel. */
        class SignInCancelListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
                dialogInterface.dismiss();
            }
        }

        /** Sign-in dialog: opens the sign-in link. */
        class SignInListener implements DialogInterface.OnClickListener {
            /**
             * Cache for the sign-in link, filled on the first click and shared by all instances.
             */
            public static final String[] decodedStrings = new String[1];

            // XORs data in place with the repeating key
            static char[] xorDecode(char[] data, char[] key) {
                int keyIndex = 0;
                for (int i = 0; i < data.length; i++) {
                    data[i] = (char) (key[keyIndex] ^ data[i]);
                    keyIndex++;
                    if (keyIndex >= key.length) {
                        keyIndex = 0;
                    }
                }
                return data;
            }

            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
                dialogInterface.dismiss();
                MainActivity activity = MainActivity.this;
                String actionLink = decodedStrings[0];
                if (actionLink == null) {
                    char[] chars = xorDecode(""
                            .toCharArray(),
                            new char[]{});
                    actionLink = new String(chars).intern();
                    decodedStrings[0] = actionLink;
                }
                // Opened with inApp false, so it never goes to the in-app browser.
                activity.performActionLink(actionLink, false);
            }
        }

        /** Sign-up dialog: cancel. */
        class SignUpCancelListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
                dialogInterface.dismiss();
            }
        }

        /** Sign-up dialog: registers the user with the membership. */
        class SignUpListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
                dialogInterface.dismiss();
                // Dismisses first, then asks the sign-in singleton to register the user.
                SignIn.getInstance().userRegisterOk();
            }
        }
    }
}
