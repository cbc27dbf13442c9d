/*
 * Runs the first-run disclaimer screen. While attached it hides the action bar, goes fullscreen
 * and listens for a broadcast that drives connectivity handling. It requests setup info from the
 * server, first waiting for an account check when no access token exists, and keeps the start
 * button disabled until that request succeeds. Tapping start slides up an agreement panel whose
 * checkboxes gate the next button. Next sends the agreement on a worker thread, which blocks on a
 * shared lock until onServerResponse or onException flags the reply, then records the agreement in
 * shared preferences and reinitializes the fragments.
 */
package com.samsung.android.voc.beta;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.voc.beta.engine.VocEngine;
import com.samsung.android.voc.beta.usabilitylog.LogTable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DisclaimerFragment extends FragmentBase {
    /**
     * Static lazy caches: every slot starts null and is filled by its first reader with interned
     * decodeChars output, so later reads reuse that string; the arrays are grouped by the code
     * that reads them.
     */
    public static final String[] _decodedStrings = new String[5];
    public static final String[] _dstDialogStrings = new String[1];
    public static final String[] _accountCheckStrings = new String[2];
    public static final String[] _agreementStrings = new String[3];
    public static final String[] _networkReceiverStrings = new String[2];
    private static final String _TAG = DisclaimerFragment.class.getSimpleName();

    protected View _rootView;
    protected ViewGroup _quickGuideLayout;
    protected TextView _quickGuideTextView;
    protected ViewGroup _eulaAcceptanceLayout;
    protected TextView _eulaAcceptanceTextView;
    protected ViewGroup _nextLayout;
    protected ImageView _backgroundImageView;
    protected ViewGroup _responseStateLayout;
    protected TextView _responseStateTextView;
    protected ViewGroup _agreementLayout;
    protected ProgressBar _progressBar;
    protected NetworkStateChangeReceiver _networkStateChangeReceiver;

    /**
     * Monitor shared by the agreement worker thread, which waits on it, and the EULA_AGREEMENT
     * branches of both engine callbacks, which notify it.
     */
    protected final Object _agreementCheckLock = new Object();
    /**
     * Stays null until a setup-info request has actually been issued; the network receiver treats
     * null as "no request yet" and starts one.
     */
    protected Integer _transactionId = null;
    /**
     * True when no setup-info request is in flight; starting true lets the first
     * requestSetupInfoWithAccountCheck run, and it then guards against overlapping requests.
     */
    protected boolean _isSetupInfoFinished = true;
    protected boolean _isSetupInfoSuccess = false;
    /**
     * Set to true by either engine callback for EULA_AGREEMENT; the worker in showAgreementView
     * loops on it while waiting on the lock.
     */
    protected boolean _isAgreementResponseArrived = false;
    /**
     * Set only in the privacy-policy branch of the start click, and makes disableStartButton also
     * remove the start layout.
     */
    protected boolean _isStartButtonClicked = false;

    // XORs the data with the repeating key in place
    static char[] decodeChars(char[] data, char[] key) {
        // Worked example: with a key of length 3 and data of length 5, positions 0 to 4 are XORed
        // with key[0], key[1], key[2], key[0], key[1]; the input array itself is overwritten and
        // returned.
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
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The action bar is hidden only while attached; onDetach shows it again.
        ActionBar supportActionBar = _mainActivity.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }

        // Matched by clearFlags in onDetach, so the fullscreen mode lasts exactly as long as this
        // fragment is attached.
        _mainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Filter action from the cache; the receiver also compares the intent action against its
        // own cached value before acting.
        String filterAction = _decodedStrings[0];
        if (filterAction == null) {
            filterAction = new String(decodeChars("".toCharArray(), new char[]{})).intern();
            _decodedStrings[0] = filterAction;
        }
        IntentFilter intentFilter = new IntentFilter(filterAction);
        _networkStateChangeReceiver = new NetworkStateChangeReceiver();
        // Registered on the activity rather than the fragment, so onDetach must unregister it to
        // avoid leaking it past this screen.
        _mainActivity.registerReceiver(_networkStateChangeReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _rootView = inflater.inflate(R.layout.fragment_disclaimer, container, false);
        _quickGuideLayout = (ViewGroup) _rootView.findViewById(R.id.quickGuideLayout);
        _quickGuideTextView = (TextView) _rootView.findViewById(R.id.quickGuideTextView);
        _eulaAcceptanceLayout = (ViewGroup) _rootView.findViewById(R.id.eulaAcceptanceLayout);
        _eulaAcceptanceTextView = (TextView) _rootView.findViewById(R.id.eulaAcceptanceTextView);
        _nextLayout = (ViewGroup) _rootView.findViewById(R.id.nextLayout);
        _backgroundImageView = (ImageView) _rootView.findViewById(R.id.backgroundImageView);
        _responseStateLayout = (ViewGroup) _rootView.findViewById(R.id.responseStateLayout);
        _responseStateTextView = (TextView) _rootView.findViewById(R.id.responseStateTextView);
        _agreementLayout = (ViewGroup) _rootView.findViewById(R.id.agreementLayout);
        _progressBar = (ProgressBar) _rootView.findViewById(R.id.progressBar);

        // Opens the quick guide on top of this screen without leaving it.
        _quickGuideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mainActivity.pushFragment(new QuickGuideFragment());
            }
        });
        // ORs the underline bit into the existing flags so any other paint flags stay set.
        _quickGuideTextView.setPaintFlags(_quickGuideTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Start button: once setup info has succeeded it checks the required URLs and then reveals
        // the agreement panel; otherwise it acts as a retry of the setup request.
        _eulaAcceptanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLogForInteraction(LogTable.DisclaimerFragment_eulaAcceptanceLayout);

                if (_isSetupInfoSuccess) {
                    if (_mainActivity.isPrivacyPolicySupported()) {
                        // Calling getClass on a null reference throws NullPointerException, so
                        // this block is a null check: if any of the three URLs is missing, a
                        // dialog is shown, the button is disabled and the panel never opens.
                        try {
                            _mainActivity.getEulaURL().getClass();
                            _mainActivity.getPrivacyPolicyAgreementURL().getClass();
                            _mainActivity.getPrivacyPolicyURL().getClass();
                        } catch (NullPointerException e) {
                            _mainActivity.showNoTermsAndConditionDialog();
                            disableStartButton();

                            return;
                        }

                        // Setting this before the disableStartButton call at the end makes that
                        // call also schedule the start layout to disappear after 300 ms.
                        _isStartButtonClicked = true;
                        initCheckBox();
                        // The panel appears 200 ms after the tap; the panel and the background
                        // image then slide up together.
                        _handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showAgreementView();
                                // Height is adjusted before the panel becomes visible so the slide
                                // animation uses the final size.
                                resizeAgreementLayout();

                                _agreementLayout.setVisibility(View.VISIBLE);
                                _agreementLayout.startAnimation(AnimationUtils.loadAnimation(_mainActivity, R.anim.agree_slide_up));
                                _backgroundImageView.startAnimation(AnimationUtils.loadAnimation(_mainActivity, R.anim.bg_slide_up));
                            }
                        }, 200L);
                    } else {
                        // Without privacy-policy support only the EULA URL must be present.
                        try {
                            _mainActivity.getEulaURL().getClass();
                        } catch (NullPointerException e) {
                            _mainActivity.showNoTermsAndConditionDialog();
                            disableStartButton();

                            return;
                        }

                        initCheckBox();
                        _handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showAgreementView();
                                resizeAgreementLayout();

                                _agreementLayout.setVisibility(View.VISIBLE);
                                _agreementLayout.startAnimation(AnimationUtils.loadAnimation(_mainActivity, R.anim.agree_slide_up));
                                _backgroundImageView.startAnimation(AnimationUtils.loadAnimation(_mainActivity, R.anim.bg_slide_up));
                            }
                        }, 200L);
                    }
                } else {
                    // Setup has not succeeded yet, so the tap retries it;
                    // requestSetupInfoWithAccountCheck returns at once if a request is already in
                    // flight.
                    _responseStateLayout.setVisibility(View.VISIBLE);
                    _responseStateTextView.setText(R.string.connecting_to_server);
                    requestSetupInfoWithAccountCheck();
                }

                // Reached on every path that did not return early, blocking repeated taps; setup
                // callbacks or the network receiver enable the button again.
                disableStartButton();
            }
        });

        // Start stays disabled until a setup-info response arrives.
        disableStartButton();

        // When offline only the message is shown; _transactionId stays null, so the network
        // receiver starts the request once connectivity returns.
        if (!_engine.isNetworkAvailable()) {
            _responseStateLayout.setVisibility(View.VISIBLE);
            _responseStateTextView.setText(R.string.no_network_connection);
        } else {
            _responseStateLayout.setVisibility(View.VISIBLE);
            _responseStateTextView.setText(R.string.connecting_to_server);
            requestSetupInfoWithAccountCheck();
        }

        Utility.setSupportArabicImage((ImageView) _rootView.findViewById(R.id.nextImageView));
        _mainActivity.setButtonShape(_nextLayout);

        return _rootView;
    }

    @Override
    public void onDetach() {
        // Undoes the action bar and window changes made in onAttach.
        if (_mainActivity.getSupportActionBar() != null) {
            _mainActivity.showActionBar(true);
        }

        _mainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Unregisters the receiver registered in onAttach.
        if (_networkStateChangeReceiver != null) {
            _mainActivity.unregisterReceiver(_networkStateChangeReceiver);
        }

        // The base call comes last, after the cleanup that still uses _mainActivity.
        super.onDetach();
    }

    @Override
    public void onException(int transactionId, VocEngine.RequestType requestType, int statusCode, int errorCode, String message) {
        // SETUP_INFO failures reset the flags so a later tap or broadcast can retry, and change
        // the start button label to retry.
        switch (requestType) {
            case SETUP_INFO:
                _isSetupInfoFinished = true;
                _isSetupInfoSuccess = false;

                _eulaAcceptanceTextView.setText(R.string.retry);
                _responseStateLayout.setVisibility(View.VISIBLE);
                String serverErrorBody = _mainActivity.getString(R.string.server_error_dialog_body);
                String beforeCode = _decodedStrings[1];
                if (beforeCode == null) {
                    beforeCode = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                    _decodedStrings[1] = beforeCode;
                }
                String afterCode = _decodedStrings[2];
                if (afterCode == null) {
                    afterCode = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                    _decodedStrings[2] = afterCode;
                }
                // The error code is appended in decimal between two cached strings, after the
                // localized server-error body.
                String serverErrorMessage = serverErrorBody + beforeCode + errorCode + afterCode;
                _responseStateTextView.setText(serverErrorMessage);

                // Re-enabled only when online, so the retry tap can actually reach the server.
                if (_engine.isNetworkAvailable()) {
                    enableStartButton();
                }

                // Codes 4015, 4020 and 4021 show a non-cancelable device_not_supported dialog
                // whose single button finishes the activity; nothing is shown if the activity is
                // already finishing.
                switch (errorCode) {
                    case 4015:
                    case 4020:
                    case 4021:
                        if (_mainActivity.isFinishing()) {
                            break;
                        }

                        new AlertDialog.Builder(_mainActivity)
                                .setTitle(R.string.ono_on_one_saver_dialog_title)
                                .setMessage(R.string.device_not_supported)
                                .setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        _mainActivity.finish();
                                    }
                                })
                                .setCancelable(false)
                                .create().show();
                        break;
                    // Code 4034 shows the dst_failed dialog; OK opens the cached link through
                    // performActionLink, and cancel finishes the activity. Any exception from
                    // building or showing it is only printed.
                    case 4034:
                        try {
                            new AlertDialog.Builder(_mainActivity)
                                    .setMessage(R.string.dst_failed)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            String link = _dstDialogStrings[0];
                                            if (link == null) {
                                                link = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                                                _dstDialogStrings[0] = link;
                                            }
                                            performActionLink(link);
                                        }
                                    })
                                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            _mainActivity.finish();
                                        }
                                    })
                                    .setCancelable(false)
                                    .create().show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    default:
                        break;
                }

                break;
            // A failed agreement request still sets the arrival flag and notifies, so the worker
            // waiting in showAgreementView is released just as it is on success.
            case EULA_AGREEMENT:
                _isAgreementResponseArrived = true;

                // notify must be called while holding the monitor; the waiter rechecks the flag in
                // its while loop.
                synchronized (_agreementCheckLock) {
                    _agreementCheckLock.notify();
                }
                break;
            default:
                // All other request types fall through to the base handling.
                super.onException(transactionId, requestType, statusCode, errorCode, message);
        }
    }

    @Override
    public void onServerResponse(int transactionId, VocEngine.RequestType requestType, int statusCode, List<Map<String, Object>> parsedMap) {
        // The base handler runs first, before the screen-specific handling below.
        super.onServerResponse(transactionId, requestType, statusCode, parsedMap);

        switch (requestType) {
            case SETUP_INFO:
                // The status banner is hidden only when online, so an offline message stays
                // visible.
                if (_engine.isNetworkAvailable()) {
                    _responseStateLayout.setVisibility(View.GONE);
                }

                _isSetupInfoFinished = true;
                _isSetupInfoSuccess = true;

                // The label moves from retry (set in onException) to the start text.
                _eulaAcceptanceTextView.setText(R.string.auto_diagnosis_start);

                if (_engine.isNetworkAvailable()) {
                    enableStartButton();
                }

                break;
            case EULA_AGREEMENT:
                // Same release of the waiting agreement worker as in onException.
                _isAgreementResponseArrived = true;

                synchronized (_agreementCheckLock) {
                    _agreementCheckLock.notify();
                }
                break;
            default:
                break;
        }
    }

    protected int requestSetupInfo() {
        // Sends the request through FragmentBase.request with no parameters and returns the
        // transaction id it hands back.
        return request(VocEngine.RequestType.SETUP_INFO, null);
    }

    protected void requestSetupInfoWithAccountCheck() {
        // Re-entry guard: a request is already in flight.
        if (!_isSetupInfoFinished) {
            return;
        }

        // Marked in flight before either branch, so a broadcast or tap during the account wait
        // cannot start a second request.
        _isSetupInfoFinished = false;

        // getClass acts as a null check on the access token. When it is null, a worker thread is
        // started before checkAccount; it logs, blocks in waitAccountCheck, logs again and then
        // issues the request off the main thread.
        try {
            _engine.getSamsungAccountAccessToken().getClass();
        } catch (NullPointerException e) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String beforeWaitMessage = _accountCheckStrings[0];
                    if (beforeWaitMessage == null) {
                        beforeWaitMessage = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                        _accountCheckStrings[0] = beforeWaitMessage;
                    }
                    Log.d(_TAG, beforeWaitMessage);
                    _mainActivity.waitAccountCheck();
                    String afterWaitMessage = _accountCheckStrings[1];
                    if (afterWaitMessage == null) {
                        afterWaitMessage = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                        _accountCheckStrings[1] = afterWaitMessage;
                    }
                    Log.d(_TAG, afterWaitMessage);

                    _transactionId = requestSetupInfo();
                }
            }).start();

            _mainActivity.checkAccount();

            return;
        }

        // A token exists, so the request goes out immediately on the calling thread.
        _transactionId = requestSetupInfo();
    }

    protected void enableStartButton() {
        _eulaAcceptanceLayout.setEnabled(true);
        // Full opacity marks the enabled state; disableStartButton dims it to 0.5.
        _eulaAcceptanceLayout.setAlpha(1.0f);
    }

    protected void disableStartButton() {
        _eulaAcceptanceLayout.setEnabled(false);
        _eulaAcceptanceLayout.setAlpha(0.5f);

        // Only after a privacy-policy start tap: the start layout is removed 300 ms later, after
        // the 200 ms delay before the agreement panel appears.
        if (_isStartButtonClicked) {
            _handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    _eulaAcceptanceLayout.setVisibility(View.GONE);
                }
            }, 300L);
        }
    }

    protected void enableNextButton() {
        _nextLayout.setEnabled(true);
        _nextLayout.setAlpha(1.0f);
    }

    protected void disableNextButton() {
        _nextLayout.setEnabled(false);
        // Dimmed to 0.34 while the terms checkbox is unchecked.
        _nextLayout.setAlpha(0.34f);
    }

    /**
     * Handles broadcasts whose action matches the cached value: with no connectivity service it
     * ignores them, with no active network it shows the offline state, and otherwise it restores
     * the start button, starts a first request or shows the last failure.
     */
    protected class NetworkStateChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String expectedAction = _networkReceiverStrings[0];
            if (expectedAction == null) {
                expectedAction = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                _networkReceiverStrings[0] = expectedAction;
            }
            // Objects.equals treats a null intent action as a plain mismatch.
            if (Objects.equals(intent.getAction(), expectedAction)) {
                String serviceName = _networkReceiverStrings[1];
                if (serviceName == null) {
                    serviceName = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                    _networkReceiverStrings[1] = serviceName;
                }
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(serviceName);

                // A missing connectivity service ends handling silently.
                try {
                    connectivityManager.getClass();
                } catch (NullPointerException e) {
                    return;
                }

                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                // No active network: show the offline message and disable start.
                try {
                    networkInfo.getClass();
                } catch (NullPointerException e) {
                    _responseStateTextView.setText(R.string.no_network_connection);
                    _responseStateLayout.setVisibility(View.VISIBLE);
                    disableStartButton();

                    return;
                }

                // This runs before the checks below, so after a failed setup the banner is first
                // hidden and start enabled, and the final check then shows the server error again.
                if (_isSetupInfoFinished) {
                    _responseStateLayout.setVisibility(View.GONE);
                    enableStartButton();
                }

                // A null _transactionId means no request was ever issued, for example because the
                // screen opened offline. During an account wait it is also null, but the in-flight
                // guard makes the call return at once.
                try {
                    _transactionId.getClass();
                } catch (NullPointerException e) {
                    _responseStateLayout.setVisibility(View.VISIBLE);
                    _responseStateTextView.setText(R.string.connecting_to_server);
                    requestSetupInfoWithAccountCheck();

                    return;
                }

                // Only a finished, failed request reaches this, showing the generic server error
                // body.
                if (_isSetupInfoFinished && !_isSetupInfoSuccess) {
                    _responseStateLayout.setVisibility(View.VISIBLE);
                    _responseStateTextView.setText(R.string.server_error_dialog_body);
                }
            }
        }
    }

    /**
     * Resets all four boxes so the panel opens unchecked on every start tap.
     */
    protected void initCheckBox() {
        CheckBox termsAndConditionsCheckBox = (CheckBox) _rootView.findViewById(R.id.termsAndConditionsCheckBox);
        CheckBox privacyPolicyCheckBox = (CheckBox) _rootView.findViewById(R.id.privacyPolicyCheckBox);
        CheckBox marketingCheckBox = (CheckBox) _rootView.findViewById(R.id.marketingCheckBox);
        CheckBox allCheckBox = (CheckBox) _rootView.findViewById(R.id.allCheckBox);

        termsAndConditionsCheckBox.setChecked(false);
        privacyPolicyCheckBox.setChecked(false);
        marketingCheckBox.setChecked(false);
        allCheckBox.setChecked(false);
    }

    protected void resizeAgreementLayout() {
        // Only on devices where hasMobileKeyboard is true; the height is multiplied before
        // dividing to keep integer precision, e.g. 1920 pixels gives 1344.
        if (_mainActivity.hasMobileKeyboard()) {
            ViewGroup.LayoutParams agreementLayoutParams = _agreementLayout.getLayoutParams();
            int heightPixels = _mainActivity.getResources().getDisplayMetrics().heightPixels;
            agreementLayoutParams.height = (heightPixels * 7) / 10;
            _agreementLayout.invalidate();
        }
    }

    /**
     * Wires the agreement panel: the next button, the checkbox listeners and the two document
     * links.
     */
    protected void showAgreementView() {
        final CheckBox termsAndConditionsCheckBox = (CheckBox) _rootView.findViewById(R.id.termsAndConditionsCheckBox);
        final CheckBox privacyPolicyCheckBox = (CheckBox) _rootView.findViewById(R.id.privacyPolicyCheckBox);
        final CheckBox marketingCheckBox = (CheckBox) _rootView.findViewById(R.id.marketingCheckBox);
        final CheckBox allCheckBox = (CheckBox) _rootView.findViewById(R.id.allCheckBox);

        // Next starts disabled; the checkbox listeners enable it.
        disableNextButton();
        _nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLogForInteraction(LogTable.DisclaimerFragment_nextLayout);

                // Offline taps only show the network error dialog.
                if (!_engine.isNetworkAvailable()) {
                    showNetworkErrorDialog();
                } else {
                    // The agreement is sent through whatever FragmentBase is currently in the
                    // container; a null fragment manager, an empty container or a fragment of
                    // another type makes the tap do nothing.
                    Fragment fragment = null;
                    try {
                        _mainActivity.getFragmentManager().getClass();

                        fragment = _mainActivity.getFragmentManager().findFragmentById(R.id.container);
                    } catch (NullPointerException e1) {
                        return;
                    }

                    try {
                        fragment.getClass();
                    } catch (NullPointerException e) {
                        return;
                    }

                    if (!(fragment instanceof FragmentBase)) {
                        return;
                    }

                    final Fragment currentFragment = fragment;

                    // A worker thread does the work, because it blocks on the lock until the
                    // engine reply arrives.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, Object> parameters = new HashMap<>();
                            String marketingKey = _agreementStrings[0];
                            if (marketingKey == null) {
                                marketingKey = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                                _agreementStrings[0] = marketingKey;
                            }
                            // Only the marketing box's state is sent; the other boxes just gate
                            // the next button.
                            parameters.put(marketingKey, marketingCheckBox.isChecked());
                            ((FragmentBase) currentFragment).requestAgreement(parameters);

                            // View changes are posted to _handler instead of being made on the
                            // worker thread.
                            _handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    _progressBar.setVisibility(View.VISIBLE);
                                }
                            });

                            // The while loop keeps waiting through wakeups that come before the
                            // flag is set, and lets the worker proceed at once if the reply
                            // arrived before the wait began. Interrupts and other exceptions are
                            // logged and the wait resumes.
                            synchronized (_agreementCheckLock) {
                                while (!_isAgreementResponseArrived) {
                                    try {
                                        _agreementCheckLock.wait();
                                    } catch (Exception e) {
                                        Log.e(_TAG, e.getMessage(), e);
                                    }
                                }
                            }

                            // After the reply, the current time and a true flag are written under
                            // cached keys; apply saves them asynchronously, and then
                            // setIntroChecked is called.
                            SharedPreferences.Editor preferenceEditor = PreferenceManager.getDefaultSharedPreferences(_mainActivity.getApplicationContext()).edit();
                            String timeKey = _agreementStrings[1];
                            if (timeKey == null) {
                                timeKey = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                                _agreementStrings[1] = timeKey;
                            }
                            preferenceEditor.putLong(timeKey, System.currentTimeMillis());
                            String flagKey = _agreementStrings[2];
                            if (flagKey == null) {
                                flagKey = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                                _agreementStrings[2] = flagKey;
                            }
                            preferenceEditor.putBoolean(flagKey, true);
                            preferenceEditor.apply();
                            _mainActivity.setIntroChecked();

                            // Back on the handler's thread, the progress bar is hidden and the
                            // activity rebuilds its fragments.
                            _handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    _progressBar.setVisibility(View.GONE);
                                    _mainActivity.initializeFragment();
                                }
                            });
                        }
                    }).start();
                }
            }
        });

        // Next depends only on the terms box, whichever box fired: terms checked with marketing
        // unchecked enables it, and unchecking terms disables it.
        CheckBox.OnCheckedChangeListener checkedChangeListener = new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (termsAndConditionsCheckBox.isChecked()) {
                    enableNextButton();
                } else {
                    disableNextButton();
                }
            }
        };

        termsAndConditionsCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        // The all box does not get this listener; it is handled by the click listener below.
        marketingCheckBox.setOnCheckedChangeListener(checkedChangeListener);

        boolean isPrivacyPolicySupported = _mainActivity.isPrivacyPolicySupported();
        if (isPrivacyPolicySupported) {
            // The privacy box re-evaluates next only when privacy policy is supported.
            privacyPolicyCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        }

        // A click listener fires only on user taps, so the setChecked calls here do not re-enter
        // it. They do fire the shared listener on the other boxes, which agrees because terms ends
        // up in the same state.
        allCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allCheckBox.isChecked()) {
                    termsAndConditionsCheckBox.setChecked(true);
                    privacyPolicyCheckBox.setChecked(true);
                    marketingCheckBox.setChecked(true);
                    allCheckBox.setChecked(true);

                    enableNextButton();
                } else {
                    termsAndConditionsCheckBox.setChecked(false);
                    privacyPolicyCheckBox.setChecked(false);
                    marketingCheckBox.setChecked(false);
                    allCheckBox.setChecked(false);

                    disableNextButton();
                }
            }
        });

        TextView eulaTextView = (TextView) _rootView.findViewById(R.id.termsAndConditionsTextView);
        eulaTextView.setPaintFlags(eulaTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Tag from the cache; set before the click handler is attached.
        String eulaTag = _decodedStrings[3];
        if (eulaTag == null) {
            eulaTag = new String(decodeChars("".toCharArray(), new char[]{})).intern();
            _decodedStrings[3] = eulaTag;
        }
        eulaTextView.setTag(eulaTag);
        eulaTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLogForInteraction(LogTable.DisclaimerFragment_termsAndConditionsTextView);

                // Opens the EULA URL; when it is missing, a server error dialog is shown instead.
                if (!_engine.isNetworkAvailable()) {
                    showNetworkErrorDialog();
                } else {
                    try {
                        _mainActivity.getEulaURL().getClass();
                    } catch (NullPointerException e) {
                        _mainActivity.showServerErrorDialog();
                        return;
                    }

                    performActionLink(_mainActivity.getEulaURL());
                }
            }
        });

        // The privacy row is hidden unless supported; here it is made visible and linked to the
        // privacy-policy agreement URL, with the same offline and missing-URL handling as the EULA
        // link.
        if (isPrivacyPolicySupported) {
            ViewGroup privacyPolicyLayout = (ViewGroup) _rootView.findViewById(R.id.privacyPolicyLayout);
            privacyPolicyLayout.setVisibility(View.VISIBLE);
            TextView privacyPolicyTextView = (TextView) _rootView.findViewById(R.id.privacyPolicyTextView);
            privacyPolicyTextView.setPaintFlags(privacyPolicyTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            String privacyPolicyTag = _decodedStrings[4];
            if (privacyPolicyTag == null) {
                privacyPolicyTag = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                _decodedStrings[4] = privacyPolicyTag;
            }
            privacyPolicyTextView.setTag(privacyPolicyTag);
            privacyPolicyTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addLogForInteraction(LogTable.DisclaimerFragment_privacyPolicyTextView);

                    if (!_engine.isNetworkAvailable()) {
                        showNetworkErrorDialog();
                    } else {
                        try {
                            _mainActivity.getPrivacyPolicyAgreementURL().getClass();
                        } catch (NullPointerException e) {
                            _mainActivity.showServerErrorDialog();
                            return;
                        }

                        performActionLink(_mainActivity.getPrivacyPolicyAgreementURL());
                    }
                }
            });
        }
    }

    @Override
    public void updateActionBar() {
        // Adds nothing to the base action-bar update.
        super.updateActionBar();
    }
}
