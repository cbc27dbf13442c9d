/*
 * Shows the OS beta program intro page in a web view and lets the user register for the program or
 * withdraw from it. onCreateView wires up the views and click handlers, reads the project id from
 * the arguments, and builds the page URL from cached strings around the server-processed country
 * code. updateContents either shows the offline view or loads the page, and in both cases sends an
 * OS_BETA_CHECK request for the project. Engine replies come back through the IListener callbacks:
 * the check result decides which of the two buttons is visible, and a withdraw reply opens the
 * completion dialog.
 */
package com.samsung.android.voc.beta;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.samsung.android.voc.beta.engine.DeviceInfo;
import com.samsung.android.voc.beta.engine.VocEngine;
import com.samsung.android.voc.beta.usabilitylog.LogTable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers as VocEngine.IListener so that replies to the requests this fragment sends reach
 * onServerResponse and onException here.
 */
public class OSBetaSignUpIntroFragment extends FragmentBase implements VocEngine.IListener {
    // Lazily decoded strings: project id key, web view URL prefix, web view URL suffix, beta user key
    public static final String[] decodedStrings = new String[4];
    private static final String _TAG = OSBetaSignUpIntroFragment.class.getSimpleName();

    protected ViewGroup _registrationButton;
    protected ViewGroup _deregistrationButton;
    protected ViewGroup _progressLayout;

    protected View _rootView = null;
    protected VocWebView _vocWebView;
    protected View _viewLayout;
    protected TextView _emptyTextView;
    protected TextView _openWifiConfigTextView;

    /**
     * The URL loaded by the last updateContents, taken from the web view if it already has one,
     * otherwise from _webViewURL.
     */
    protected String _currentURL;
    protected String _webViewURL;
    /**
     * Read from the fragment arguments in onCreateView and sent with every check and withdraw
     * request.
     */
    protected int _projectId;
    /**
     * Set to true when the login prompt is shown, and back to false once the sign-up fragment has
     * been pushed.
     */
    protected boolean _isLoginDialogOpened = false;

    // Called to have the fragment instantiate its user interface view.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container.
        _rootView = inflater.inflate(R.layout.fragment_os_beta_sign_up_intro, container, false);
        // Without this call onPrepareOptionsMenu would not be invoked for this fragment.
        setHasOptionsMenu(true);
        _viewLayout = _rootView.findViewById(R.id.viewLayout);

        _emptyTextView = (TextView) _rootView.findViewById(R.id.emptyTextView);
        _emptyTextView.setText(_mainActivity.getString(R.string.server_empty));

        _openWifiConfigTextView = (TextView) _rootView.findViewById(R.id.openWifiConfigTextView);

        _vocWebView = (VocWebView) _rootView.findViewById(R.id.descriptionWebView);
        // shouldOverrideUrlLoading returns true, so the web view never follows a link by itself;
        // each link URL goes to performActionLink instead. onPageFinished swaps the progress view
        // for the content once a load completes.
        _vocWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                _progressLayout.setVisibility(View.GONE);
                _viewLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                performActionLink(url);
                return true;
            }
        });

        _progressLayout = (ViewGroup) _rootView.findViewById(R.id.progressLayout);

        // The underline bit is ORed into the existing flags, so any paint flags already set are
        // kept.
        _openWifiConfigTextView.setPaintFlags(_openWifiConfigTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        _openWifiConfigTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _mainActivity.openSetting(SettingUtility.SettingType.WIFI);
            }
        });

        _registrationButton = (ViewGroup) _rootView.findViewById(R.id.registrationButton);
        // The network check comes first and shows the error dialog. If the account is not enabled,
        // the click does nothing. A signed-in, interlocked account goes straight to the sign-up
        // screen; any other account state gets a prompt that offers the settings link.
        _registrationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addLogForInteraction(LogTable.OSBetaSignUpIntroFragment_registrationButton);
                if (!_engine.isNetworkAvailable()) {
                    _mainActivity.showNetworkErrorDialog();
                } else if (_mainActivity.isAccountEnabled()) {
                    if (_mainActivity.isSignIn() && _mainActivity.isAccountInterlocked()) {
                        Bundle arguments = new Bundle();
                        String projectIdKey = "";
                        projectIdKey = key(projectIdKey.toCharArray(), new char[] {});
                        // The project id is passed to OSBetaSignUpFragment as an int argument
                        // under a key produced the same way as the key read in onCreateView.
                        arguments.putInt(projectIdKey, _projectId);

                        OSBetaSignUpFragment fragment = new OSBetaSignUpFragment();
                        fragment.setArguments(arguments);
                        _mainActivity.pushFragment(fragment);

                        _isLoginDialogOpened = false;
                    } else {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(_mainActivity);
                        dialog.setTitle(_mainActivity.getString(R.string.os_beta_test_title));
                        dialog.setMessage(_mainActivity.getString(R.string.os_beta_test_account_login_dialog_message));
                        dialog.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                String settingsActionLink = "";
                                settingsActionLink = key(settingsActionLink.toCharArray(), new char[] {});
                                // The settings link goes through performActionLink, the same route
                                // the web view uses for its links.
                                performActionLink(settingsActionLink);
                            }
                        });
                        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        dialog.show();
                        _isLoginDialogOpened = true;
                    }
                }
            }
        });

        _deregistrationButton = (ViewGroup) _rootView.findViewById(R.id.deRegistrationButton);
        // Follows the same checks as the registration button, but a signed-in, interlocked account
        // gets a withdrawal confirmation instead of a new screen.
        _deregistrationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addLogForInteraction(LogTable.OSBetaSignUpIntroFragment_deRegistrationButton);

                if (!_engine.isNetworkAvailable()) {
                    _mainActivity.showNetworkErrorDialog();
                } else if (_mainActivity.isAccountEnabled()) {
                    if (_mainActivity.isSignIn() && _mainActivity.isAccountInterlocked()) {
                        showDeRegistrationDialog();
                    } else {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(_mainActivity);
                        dialog.setTitle(_mainActivity.getString(R.string.os_beta_test_title));
                        dialog.setMessage(_mainActivity.getString(R.string.os_beta_test_account_login_dialog_message));
                        dialog.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                String settingsActionLink = "";
                                settingsActionLink = key(settingsActionLink.toCharArray(), new char[] {});
                                performActionLink(settingsActionLink);
                            }
                        });
                        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        dialog.show();
                        _isLoginDialogOpened = true;
                    }
                }
            }
        });


        // getArguments() must be non-null here or this line throws, so the fragment has to be
        // created with arguments. Bundle.getInt returns 0 when the key is absent.
        String projectIdKey = decodedStrings[0];
        if (projectIdKey == null) {
            projectIdKey = key("".toCharArray(), new char[] {});
            decodedStrings[0] = projectIdKey;
        }
        _projectId = getArguments().getInt(projectIdKey);
        String prefixOfWebViewURL = decodedStrings[1];
        if (prefixOfWebViewURL == null) {
            prefixOfWebViewURL = key("".toCharArray(), new char[] {});
            decodedStrings[1] = prefixOfWebViewURL;
        }
        String suffixOfWebViewURL = decodedStrings[2];
        if (suffixOfWebViewURL == null) {
            suffixOfWebViewURL = key("".toCharArray(), new char[] {});
            decodedStrings[2] = suffixOfWebViewURL;
        }
        // The country code is placed between the cached prefix and suffix. For example, prefix
        // "P", code "KR" and suffix "S" give "PKRS". The URL is built once per onCreateView.
        _webViewURL = prefixOfWebViewURL + DeviceInfo.getServerProcessedCountryCode() + suffixOfWebViewURL;

        _title = _mainActivity.getString(R.string.os_beta_test_title);

        return _rootView;
    }

    /**
     * Asks for confirmation before withdrawing. OK sends OS_BETA_WITHDRAW with the project id, and
     * the reply reaches onServerResponse, which opens showDeRegistrationDoneDialog.
     */
    private void showDeRegistrationDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(_mainActivity);
        dialog.setMessage(R.string.deregister_dialog_body);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                Map<String, Object> params = new HashMap<>();
                String withdrawKey = "";
                withdrawKey = key(withdrawKey.toCharArray(), new char[] {});
                params.put(withdrawKey, _projectId);
                request(VocEngine.RequestType.OS_BETA_WITHDRAW, params);

                // Removing the listener means later taps on the deregistration button do not send
                // another withdraw request while this one is pending.
                _deregistrationButton.setOnClickListener(null);
                dialogInterface.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shown after a withdraw reply. The message depends on isOsBetaMode. OK records the tester
     * type as WITHDRAWAL when a data provider exists, pops this fragment, and in beta mode follows
     * up with a second notice.
     */
    private void showDeRegistrationDoneDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(_mainActivity);
        if (!_mainActivity.isOsBetaMode()) {
            dialog.setTitle(R.string.deregistration_dialog_title);
            dialog.setMessage(R.string.deregistration_dialog_body_nonbeta);
        } else {
            dialog.setMessage(R.string.os_beta_withdraw_complete_dialog_body);
        }
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                OSBetaDataProvider osBetaDataProvider = _mainActivity.getOSBetaDataProvider();
                boolean hasProvider = true;
                // getClass() serves as a null check: calling it on null throws
                // NullPointerException, which the catch turns into hasProvider = false.
                try {
                    osBetaDataProvider.getClass();
                } catch (NullPointerException e) {
                    hasProvider = false;
                }
                if (hasProvider) {
                    _mainActivity.getOSBetaDataProvider().setOsBetaTesterType(OSBetaDataProvider.OSBetaTesterType.WITHDRAWAL);
                }

                // The fragment is popped before the notice is shown. The notice is built on
                // _mainActivity, so it does not depend on this fragment's views.
                _mainActivity.popFragment();
                dialogInterface.dismiss();

                // In OS beta mode, show an additional notice after withdrawal.
                if(_mainActivity.isOsBetaMode()) {
                    AlertDialog.Builder noticeDialog = new AlertDialog.Builder(_mainActivity);
                    noticeDialog.setTitle(R.string.deregistration_dialog_title);
                    noticeDialog.setMessage(R.string.after_deregistration_dialog_body_beta);
                    noticeDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    noticeDialog.show();
                }
            }
        });
        dialog.show();
    }

    // Framework
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing first removes any items left by other screens before the base class handles the
        // menu.
        menu.clear();

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void updateActionBar() {
        // Show only the up button and title, without a custom view
        ActionBar actionBar = _mainActivity.getSupportActionBar();
        // If there is no action bar, the method returns without calling super.updateActionBar().
        try {
            actionBar.getClass();
        } catch (NullPointerException e) {
            return;
        }

        // setDisplayOptions with a single argument replaces all display options, so every flag
        // other than title and up is turned off.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
        super.updateActionBar();
    }

    @Override
    public void updateContents() {
        // Offline, the page and spinner are hidden and the network error text is shown with a
        // Wi-Fi settings link. Online, the spinner shows until onPageFinished reveals the page.
        if (!_engine.isNetworkAvailable()) {
            _progressLayout.setVisibility(View.GONE);
            _viewLayout.setVisibility(View.GONE);
            _emptyTextView.setText(_mainActivity.getString(R.string.network_error_dialog_body));
            _emptyTextView.setVisibility(View.VISIBLE);
            _openWifiConfigTextView.setVisibility(View.VISIBLE);
        } else {
            _openWifiConfigTextView.setVisibility(View.GONE);
            _emptyTextView.setVisibility(View.GONE);
            // Reusing the web view's current URL keeps the page the user navigated to when
            // contents are refreshed. On the first load getUrl() is null, so _webViewURL is used.
            _currentURL = _vocWebView.getUrl() == null ? _webViewURL : _vocWebView.getUrl();
            _progressLayout.setVisibility(View.VISIBLE);
            _viewLayout.setVisibility(View.GONE);
            _vocWebView.loadUrl(_currentURL);
            _vocWebView.reload();
        }
        // The check request is sent whether or not the network looked available above.
        Map<String, Object> parameters = new HashMap<>();
        String projectIdKey = decodedStrings[0];
        if (projectIdKey == null) {
            projectIdKey = key("".toCharArray(), new char[] {});
            decodedStrings[0] = projectIdKey;
        }
        parameters.put(projectIdKey, _projectId);
        request(VocEngine.RequestType.OS_BETA_CHECK, parameters);

        super.updateContents();
    }

    @Override
    public void onBackPressed() {
        // With no web view, back falls through to the base behaviour.
        try {
            _vocWebView.getClass();
        } catch (NullPointerException e) {
            super.onBackPressed();
            return;
        }

        // Back steps through the web view's history first, and leaves the screen only when there
        // is no page to go back to.
        if (_vocWebView.canGoBack()) {
            _vocWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    // IListener
    @Override
    public void onException(int requestId, VocEngine.RequestType requestType, int statusCode, int errorCode, String message) {
        // Any failed request closes this screen after the base class has handled the error.
        super.onException(requestId, requestType, statusCode, errorCode, message);
        _mainActivity.popFragment();
    }

    @Override
    public void onServerResponse(int requestId, VocEngine.RequestType requestType, int statusCode, List<Map<String, Object>> results) {
        // A null result list is ignored, so no button visibility changes and no dialog appears.
        try {
            results.getClass();
        } catch (NullPointerException e) {
            return;
        }

        if (requestType == VocEngine.RequestType.OS_BETA_CHECK) {
            // Only the first map is read. An empty list would make get(0) throw.
            Map<String, Object> result = results.get(0);
            boolean isTester = false;
            boolean hasResult = true;
            try {
                result.getClass();
            } catch (NullPointerException e) {
                hasResult = false;
            }

            if (hasResult) {
                String betaUserKey = decodedStrings[3];
                if (betaUserKey == null) {
                    betaUserKey = key("".toCharArray(), new char[] {});
                    decodedStrings[3] = betaUserKey;
                }
                // The cast unboxes the value, so the map must hold a Boolean under this key; a
                // missing entry gives null and throws. The result is also stored in the static
                // MainActivity.isBetaUser.
                isTester = (boolean) result.get(betaUserKey);
                MainActivity.isBetaUser = isTester;
            }

            // When the first map is null, isTester stays false and the registration button is
            // shown.
            if (isTester) {
                _deregistrationButton.setVisibility(View.VISIBLE);
                _registrationButton.setVisibility(View.GONE);
            } else {
                _deregistrationButton.setVisibility(View.GONE);
                _registrationButton.setVisibility(View.VISIBLE);
            }
        } else if (requestType == VocEngine.RequestType.OS_BETA_WITHDRAW) {
            showDeRegistrationDoneDialog();
        } else {
            // Request types this screen does not handle go to the base class.
            super.onServerResponse(requestId, requestType, statusCode, results);
        }
    }

    // Decodes an embedded string by XOR-ing it with the key, repeating the key as needed.
    static String key(char[] cs, char[] keyChars) {
        char[] message = cs;
        char[] key = keyChars;
        int keyIndex = 0;
        for (int i = 0; i < cs.length; ++i) {
            message[i] = (char)(key[keyIndex] ^ message[i]);
            if (++keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return new String(message).intern();
    }
}
