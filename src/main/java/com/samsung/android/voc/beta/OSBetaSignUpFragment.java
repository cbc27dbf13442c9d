/*
 * Shows the OS beta program terms in a web view nested in a scroll view, with an agree checkbox,
 * decline and agree buttons, and the device's account name. onCreateView wires the views and
 * builds the page URL from cached string parts around the server-processed country code.
 * updateContents loads that URL, or the page the web view already shows, when the network is up.
 * Agreeing, after network and account checks, calls requestRegistration and opens a progress
 * dialog. onServerResponse or onException later closes that dialog and either pops two fragments
 * with a success toast or shows an error dialog.
 */
package com.samsung.android.voc.beta;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.voc.beta.engine.DeviceInfo;
import com.samsung.android.voc.beta.engine.VocEngine;
import com.samsung.android.voc.beta.usabilitylog.LogTable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OSBetaSignUpFragment extends FragmentBase {
    /**
     * Decoded strings shared by all instances, each slot null until first use and then reused.
     * Slot 0 is the project id argument key, also sent as a request key. Slots 1 and 2 wrap the
     * country code in the page URL, and 3 and 4 wrap the status code in error text. Slot 5 is a
     * preference key, 6 the account type, and 7 to 9 further request keys.
     */
    public static final String[] strings = new String[10];
    // Lazily decoded link opened by the settings button of the login dialog
    private static final String[] settingsLinkStrings = new String[1];
    private static final String _TAG = OSBetaSignUpFragment.class.getSimpleName();
    protected View _rootView = null;
    protected View _viewLayout;
    protected ScrollView _baseScrollView;
    protected VocWebView _vocWebView;
    protected TextView _openWifiConfigTextView;
    protected TextView _emptyTextView;
    protected ViewGroup _progressLayout;
    protected CheckBox _agreeCheckBox;
    protected TextView _agreeTextView;
    protected TextView _declineTextView;
    protected TextView _samsungAccountIdTextView;
    protected ProgressDialog _registrationProgressDialog;
    /**
     * Page URL built once in onCreateView; updateContents falls back to it while the web view has
     * no URL of its own.
     */
    protected String _webViewURL;
    protected String _currentURL;
    /**
     * Stays 0 when the fragment arguments lack the project id key; it is sent unchanged in the
     * registration request.
     */
    protected int _projectId;

    // XORs the characters in place with a repeating key
    static char[] decode(char[] chars, char[] key) {
        // Each char is XORed with the key char at keyIndex, which wraps to 0 on reaching
        // key.length. With 5 chars and a 2-char key, the key indices used are 0, 1, 0, 1, 0. The
        // array passed in is changed in place and returned.
        int keyIndex = 0;
        int i;
        for(i = 0; i < chars.length; ++i) {
            chars[i] = ((char)(key[keyIndex] ^ chars[i]));
            ++keyIndex;
            // While keyIndex is still a valid key position the loop moves on; only at the key's
            // end is it reset.
            if(keyIndex < key.length) {
                continue;
            }

            keyIndex = 0;
        }

        return chars;
    }

    @Override
    public void onBackPressed() {
        // Calling getClass on a null reference throws NullPointerException, so this serves as a
        // null check: with no web view yet, the default back handling runs.
        try {
            this._vocWebView.getClass();
        }
        catch(NullPointerException e) {
            super.onBackPressed();
            return;
        }

        // Back steps through the web view's own history first, and only leaves the fragment once
        // there is no earlier page.
        if(this._vocWebView.canGoBack()) {
            this._vocWebView.goBack();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this._rootView = inflater.inflate(R.layout.fragment_os_beta_sign_up, container, false);
        this.setHasOptionsMenu(true);
        this._viewLayout = this._rootView.findViewById(R.id.viewLayout);
        this._emptyTextView = (TextView) this._rootView.findViewById(R.id.emptyTextView);
        this._emptyTextView.setText(this._mainActivity.getString(R.string.server_empty));
        this._openWifiConfigTextView = (TextView) this._rootView.findViewById(R.id.openWifiConfigTextView);
        this._declineTextView = (TextView) this._rootView.findViewById(R.id.declineTextView);
        this._agreeTextView = (TextView) this._rootView.findViewById(R.id.agreeTextView);
        this._samsungAccountIdTextView = (TextView) this._rootView.findViewById(R.id.samsungAccountIdTextView);
        this._baseScrollView = (ScrollView) this._rootView.findViewById(R.id.baseScrollView);
        this._vocWebView = (VocWebView) this._rootView.findViewById(R.id.descriptionWebView);
        // Every link the page follows is routed to performActionLink, and returning true stops the
        // web view from loading it itself. A finished page swaps the progress layout for the
        // content.
        this._vocWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                OSBetaSignUpFragment.this._progressLayout.setVisibility(View.GONE);
                OSBetaSignUpFragment.this._viewLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                OSBetaSignUpFragment.this.performActionLink(url);
                return true;
            }
        });
        // While a finger is down or moving, the scroll view is told not to intercept touches so
        // the web view can scroll its own content. ACTION_UP hands scrolling back. Returning false
        // leaves the event for the web view to handle.
        this._vocWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    OSBetaSignUpFragment.this._baseScrollView.requestDisallowInterceptTouchEvent(false);
                }
                else {
                    OSBetaSignUpFragment.this._baseScrollView.requestDisallowInterceptTouchEvent(true);
                }

                return false;
            }
        });
        this._progressLayout = (ViewGroup) this._rootView.findViewById(R.id.progressLayout);
        this._agreeCheckBox = (CheckBox) this._rootView.findViewById(R.id.agreeCheckBox);
        // The checkbox gates the agree button: checked gives full opacity and enabled, unchecked
        // gives 0.28 alpha and disabled.
        this._agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    OSBetaSignUpFragment.this._agreeTextView.getClass();
                }
                catch(NullPointerException e) {
                    return;
                }

                if(isChecked) {
                    OSBetaSignUpFragment.this._agreeTextView.setAlpha(1f);
                }
                else {
                    OSBetaSignUpFragment.this._agreeTextView.setAlpha(0.28f);
                }

                OSBetaSignUpFragment.this._agreeTextView.setEnabled(isChecked);
            }
        });
        // OR-ing in the underline flag keeps the paint flags already set on the text view.
        this._openWifiConfigTextView.setPaintFlags(this._openWifiConfigTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        this._openWifiConfigTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OSBetaSignUpFragment.this._mainActivity.openSetting(SettingUtility.SettingType.WIFI);
            }
        });
        // Fills the account name at creation; updateContents refreshes it again on each reload.
        this.refreshAccountText();
        this._declineTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decline logs the tap and calls popFragment twice, the same pair of pops done
                // after a successful registration.
                OSBetaSignUpFragment.this.addLogForInteraction(LogTable.OSBetaSignUpFragment_declineTextView);
                OSBetaSignUpFragment.this._mainActivity.popFragment();
                OSBetaSignUpFragment.this._mainActivity.popFragment();
            }
        });
        this._agreeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OSBetaSignUpFragment.this.addLogForInteraction(LogTable.OSBetaSignUpFragment_agreeTextView);
                // Checks run in order: no network shows the network dialog; an account that is not
                // enabled returns silently; a signed-in, interlocked account registers; any other
                // state falls through to the login dialog below.
                if(!OSBetaSignUpFragment.this._engine.isNetworkAvailable()) {
                    OSBetaSignUpFragment.this._mainActivity.showNetworkErrorDialog();
                    return;
                }

                if(!OSBetaSignUpFragment.this._mainActivity.isAccountEnabled()) {
                    return;
                }

                if(OSBetaSignUpFragment.this._mainActivity.isSignIn() && OSBetaSignUpFragment.this._mainActivity.isAccountInterlocked()) {
                    OSBetaSignUpFragment.this.requestRegistration();
                    // The dialog is stored so the server callbacks can dismiss it. It is created
                    // after the request is sent and is indeterminate.
                    OSBetaSignUpFragment.this._registrationProgressDialog = ProgressDialog.show(OSBetaSignUpFragment.this._mainActivity, OSBetaSignUpFragment.this._mainActivity.getString(R.string.please_wait), OSBetaSignUpFragment.this._mainActivity.getString(R.string.in_progress), true);
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(OSBetaSignUpFragment.this._mainActivity);
                builder.setTitle(OSBetaSignUpFragment.this._mainActivity.getString(R.string.os_beta_test_title));
                builder.setMessage(OSBetaSignUpFragment.this._mainActivity.getString(R.string.os_beta_test_account_login_dialog_message));
                builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The settings link is decoded once into its own static slot and then
                        // reused on later taps.
                        String link = OSBetaSignUpFragment.settingsLinkStrings[0];
                        if(link == null) {
                            link = new String(OSBetaSignUpFragment.decode("".toCharArray(), new char[0])).intern();
                            OSBetaSignUpFragment.settingsLinkStrings[0] = link;
                        }

                        OSBetaSignUpFragment.this.performActionLink(link);
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
        Bundle arguments = this.getArguments();
        // The project id is read only when arguments exist and contain the key; otherwise
        // _projectId keeps its previous value.
        if(arguments != null) {
            String projectIdKey = OSBetaSignUpFragment.strings[0];
            if(projectIdKey == null) {
                projectIdKey = new String(OSBetaSignUpFragment.decode("".toCharArray(), new char[0])).intern();
                OSBetaSignUpFragment.strings[0] = projectIdKey;
            }

            if(arguments.containsKey(projectIdKey)) {
                String key = OSBetaSignUpFragment.strings[0];
                if(key == null) {
                    key = new String(OSBetaSignUpFragment.decode("".toCharArray(), new char[0])).intern();
                    OSBetaSignUpFragment.strings[0] = key;
                }

                this._projectId = arguments.getInt(key);
            }
        }

        // The page URL is strings[1], then the country code from DeviceInfo, then strings[2].
        StringBuilder urlBuilder = new StringBuilder();
        String urlPrefix = OSBetaSignUpFragment.strings[1];
        if(urlPrefix == null) {
            urlPrefix = new String(OSBetaSignUpFragment.decode("".toCharArray(), new char[0])).intern();
            OSBetaSignUpFragment.strings[1] = urlPrefix;
        }

        urlBuilder = urlBuilder.append(urlPrefix);
        String countryCode = DeviceInfo.getServerProcessedCountryCode();
        StringBuilder urlWithCountry = urlBuilder.append(countryCode);
        String urlSuffix = OSBetaSignUpFragment.strings[2];
        if(urlSuffix == null) {
            urlSuffix = new String(OSBetaSignUpFragment.decode("".toCharArray(), new char[0])).intern();
            OSBetaSignUpFragment.strings[2] = urlSuffix;
        }

        this._webViewURL = urlWithCountry.append(urlSuffix).toString();
        this._title = this._mainActivity.getString(R.string.rule);
        return this._rootView;
    }

    @Override
    public void onException(int requestId, VocEngine.RequestType requestType, int statusCode, int resultCode, String resultDescription) {
        // A specific message is chosen only for OS_BETA_REGISTRATION failures with result codes
        // 4015, 4101 or 4102. Any other request type or code leaves message null and falls through
        // to the generic text below.
        String message = null;
        switch(requestType) {
            case OS_BETA_REGISTRATION: {
                switch(resultCode) {
                    case 4015: {
                        message = this._mainActivity.getString(R.string.device_not_supported);
                        break;
                    }
                    case 4101: {
                        message = this._mainActivity.getString(R.string.os_beta_test_already_joined_message);
                        break;
                    }
                    case 4102: {
                        message = this._mainActivity.getString(R.string.max_tester_dialog_body);
                        break;
                    }
                    default: {
                        break;
                    }
                }

                break;
            }
            default: {
                break;
            }
        }

        if(message == null) {
            String codePrefix = OSBetaSignUpFragment.strings[3];
            if(codePrefix == null) {
                codePrefix = new String(OSBetaSignUpFragment.decode("".toCharArray(), new char[0])).intern();
                OSBetaSignUpFragment.strings[3] = codePrefix;
            }

            String codeSuffix = OSBetaSignUpFragment.strings[4];
            if(codeSuffix == null) {
                codeSuffix = new String(OSBetaSignUpFragment.decode("".toCharArray(), new char[0])).intern();
                OSBetaSignUpFragment.strings[4] = codeSuffix;
            }

            // Generic text example: status 500 with an unmatched result code gives the
            // server_error string, then strings[3], then 500, then strings[4].
            message = this._mainActivity.getString(R.string.server_error) + codePrefix + statusCode + codeSuffix;
        }

        // The progress dialog from the agree flow is closed before the error dialog appears. The
        // error dialog can be dismissed with OK, with back, or by touching outside.
        this._registrationProgressDialog.dismiss();
        AlertDialog dialog = new AlertDialog.Builder(this._mainActivity).setTitle(this.getString(R.string.ono_on_one_saver_dialog_title)).setMessage(message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setCancelable(true).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing before the superclass call leaves this screen with no menu items of its own.
        menu.clear();
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onServerResponse(int requestId, VocEngine.RequestType requestType, int statusCode, List<Map<String, Object>> response) {
        switch(requestType) {
            case OS_BETA_REGISTRATION: {
                // On success the close is delayed by 1000 ms on the fragment's handler. Then the
                // progress dialog is dismissed, two fragments are popped, and the success toast is
                // shown. Other request types go to the base class.
                this._handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        OSBetaSignUpFragment.this._registrationProgressDialog.dismiss();
                        OSBetaSignUpFragment.this._mainActivity.popFragment();
                        OSBetaSignUpFragment.this._mainActivity.popFragment();
                        Toast.makeText(OSBetaSignUpFragment.this._mainActivity, OSBetaSignUpFragment.this._mainActivity.getString(R.string.os_beta_test_success_message), Toast.LENGTH_SHORT).show();
                    }
                }, 1000);
                break;
            }
            default: {
                super.onServerResponse(requestId, requestType, statusCode, response);
                break;
            }
        }
    }

    protected void refreshAccountText() {
        // Shows the name of the first account of type strings[6], but only when the network is
        // available and the account is enabled. In every other case, including no such account,
        // the text is cleared.
        if(this._engine.isNetworkAvailable() && this._mainActivity.isAccountEnabled()) {
            AccountManager accountManager = AccountManager.get(this._mainActivity);
            String accountType = OSBetaSignUpFragment.strings[6];
            if(accountType == null) {
                accountType = new String(OSBetaSignUpFragment.decode("".toCharArray(), new char[0])).intern();
                OSBetaSignUpFragment.strings[6] = accountType;
            }

            Account[] accounts = accountManager.getAccountsByType(accountType);
            if(accounts.length > 0) {
                this._samsungAccountIdTextView.setText(accounts[0].name);
                return;
            }
        }

        this._samsungAccountIdTextView.setText(null);
    }

    protected int requestRegistration() {
        // Before sending, the boolean preference under strings[5] is set to true. apply writes it
        // asynchronously, and the flag is set whether or not the request later succeeds.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this._mainActivity.getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        String preferenceKey = OSBetaSignUpFragment.strings[5];
        if(preferenceKey == null) {
            preferenceKey = new String(OSBetaSignUpFragment.decode("".toCharArray(), new char[0])).intern();
            OSBetaSignUpFragment.strings[5] = preferenceKey;
        }

        editor.putBoolean(preferenceKey, true);
        editor.apply();
        Map<String, Object> params = new HashMap<>();
        String accountName = null;
        // The account name stays null when the network is down, the account is disabled, or no
        // account of the type exists, and it is sent as null.
        if(this._engine.isNetworkAvailable() && this._mainActivity.isAccountEnabled()) {
            AccountManager accountManager = AccountManager.get(this._mainActivity);
            String accountType = OSBetaSignUpFragment.strings[6];
            if(accountType == null) {
                accountType = new String(OSBetaSignUpFragment.decode("".toCharArray(), new char[0])).intern();
                OSBetaSignUpFragment.strings[6] = accountType;
            }

            Account[] accounts = accountManager.getAccountsByType(accountType);
            if(accounts.length > 0) {
                accountName = accounts[0].name;
            }
        }

        String key = OSBetaSignUpFragment.strings[7];
        if(key == null) {
            key = new String(OSBetaSignUpFragment.decode("".toCharArray(), new char[0])).intern();
            OSBetaSignUpFragment.strings[7] = key;
        }

        // Request parameters: strings[7] is always 1, strings[0] is the project id, strings[8] is
        // the engine's device id, and strings[9] is the account name. The method returns the value
        // given back by request.
        params.put(key, 1);
        key = OSBetaSignUpFragment.strings[0];
        if(key == null) {
            key = new String(OSBetaSignUpFragment.decode("".toCharArray(), new char[0])).intern();
            OSBetaSignUpFragment.strings[0] = key;
        }

        params.put(key, this._projectId);
        key = OSBetaSignUpFragment.strings[8];
        if(key == null) {
            key = new String(OSBetaSignUpFragment.decode("".toCharArray(), new char[0])).intern();
            OSBetaSignUpFragment.strings[8] = key;
        }

        params.put(key, this._engine.getDeviceInfo().getDeviceId());
        key = OSBetaSignUpFragment.strings[9];
        if(key == null) {
            key = new String(OSBetaSignUpFragment.decode("".toCharArray(), new char[0])).intern();
            OSBetaSignUpFragment.strings[9] = key;
        }

        params.put(key, accountName);
        return this.request(VocEngine.RequestType.OS_BETA_REGISTRATION, params);
    }

    @Override
    public void updateActionBar() {
        ActionBar actionBar = this._mainActivity.getSupportActionBar();
        // With no support action bar yet, the display options and the base update are both
        // skipped.
        try {
            actionBar.getClass();
        }
        catch(NullPointerException e) {
            return;
        }

        // setDisplayOptions replaces all display flags, leaving only the up arrow and the title
        // on.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        super.updateActionBar();
    }

    @Override
    public void updateContents() {
        // Offline, both progress and content are hidden, and the empty text shows the network
        // error together with the Wi-Fi settings link.
        if(!this._engine.isNetworkAvailable()) {
            this._progressLayout.setVisibility(View.GONE);
            this._viewLayout.setVisibility(View.GONE);
            this._emptyTextView.setText(this._mainActivity.getString(R.string.network_error_dialog_body));
            this._emptyTextView.setVisibility(View.VISIBLE);
            this._openWifiConfigTextView.setVisibility(View.VISIBLE);
        }
        else {
            // The web view's current URL is kept when it has one, so a refresh stays on the page
            // the user navigated to. Only the first load uses _webViewURL.
            this._currentURL = this._vocWebView.getUrl() == null ? this._webViewURL : this._vocWebView.getUrl();
            this.refreshAccountText();
            this._openWifiConfigTextView.setVisibility(View.GONE);
            this._emptyTextView.setVisibility(View.GONE);
            // Progress stays visible and content hidden until onPageFinished swaps them back.
            this._progressLayout.setVisibility(View.VISIBLE);
            this._viewLayout.setVisibility(View.GONE);
            this._vocWebView.loadUrl(this._currentURL);
            this._vocWebView.reload();
        }

        super.updateContents();
    }
}
