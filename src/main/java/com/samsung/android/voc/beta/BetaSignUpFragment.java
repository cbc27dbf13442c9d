/*
 * Shows the beta-test sign-up screen and records the user's acceptance of its agreement.
 * onCreateView builds the views, wires the accept and refuse buttons and the confirmation
 * checkbox, shows the first account of one account type and starts a BETA_EULA request through
 * requestEULA. Replies come back through onServerResponse, which shows the agreement text or,
 * after a BETA_EULA_AGREEMENT request, marks the user as a beta tester and moves to
 * BetaTestFragment once a completion dialog closes. onException handles failures of the same two
 * request types, and both callbacks close the progress dialog that the accept button opens.
 */
package com.samsung.android.voc.beta;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.samsung.android.voc.beta.engine.VocEngine;
import com.samsung.android.voc.beta.usabilitylog.LogTable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The view fields below are assigned in onCreateView, so the click handlers and the server
 * callbacks assume that method has already run.
 */
public class BetaSignUpFragment extends FragmentBase {

    // Strings are decoded on first use and cached by index
    public static final String[] stringCache = new String[3];
    private static final String _TAG = BetaSignUpFragment.class.getSimpleName();
    protected TextView _emptyTextView;
    protected TextView _eulaAcceptanceTextView = null;
    protected TextView _eulaRefusalTextView = null;
    protected TextView _eulaTextView;
    protected TextView _openWifiConfigTextView;
    /**
     * Built at the end of onCreateView, opened by the accept button and closed by either callback
     * for BETA_EULA_AGREEMENT. It is not cancelable, so only those callbacks close it.
     */
    protected ProgressDialog _progressDialog;
    protected ViewGroup _progressLayout;
    protected TextView _samsungAccountTextView;
    protected View _rootView = null;
    protected ViewGroup _viewLayout;
    protected CheckBox _confirmCheckBox = null;

    /**
     * XORs each char of text with the key char at the same position, wrapping the key index back
     * to zero. For example, a text of 5 chars with a 2-char key uses key indexes 0,1,0,1,0. The
     * text array itself is overwritten and returned.
     */
    static char[] xorDecodeChars(char[] text, char[] constant) {
        char[] charArray = text;
        char[] charArray2 = constant;
        int length = charArray2.length;
        int i = 0;
        int length2 = charArray.length;
        int i2 = 0;
        while (i2 < length2) {
            charArray[i2] = (char) (charArray2[i] ^ charArray[i2]);
            i2++;
            i++;
            if (i >= length) {
                i = 0;
            }
        }
        return charArray;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Items already in the menu are removed before the base class prepares it.
        menu.clear();
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this._rootView = inflater.inflate(R.layout.fragment_beta_sign_up, container, false);
        // Needed so the menu callbacks, including onPrepareOptionsMenu above, are called for this
        // fragment.
        setHasOptionsMenu(true);
        this._title = this._mainActivity.getString(R.string.beta_test_sign_up);
        this._viewLayout = (ViewGroup) this._rootView.findViewById(R.id.viewLayout);
        this._samsungAccountTextView = (TextView) this._rootView.findViewById(R.id.samsungAccountTextView);
        this._emptyTextView = (TextView) this._rootView.findViewById(R.id.emptyTextView);
        // This is the default message. onException replaces it with an error or network text when
        // the agreement request fails.
        this._emptyTextView.setText(this._mainActivity.getString(R.string.server_empty));
        this._openWifiConfigTextView = (TextView) this._rootView.findViewById(R.id.openWifiConfigTextView);
        this._progressLayout = (ViewGroup) this._rootView.findViewById(R.id.progressLayout);
        this._eulaTextView = (TextView) this._rootView.findViewById(R.id.eulaTextView);
        this._eulaAcceptanceTextView = (TextView) this._rootView.findViewById(R.id.eulaAcceptanceTextView);
        this._eulaRefusalTextView = (TextView) this._rootView.findViewById(R.id.eulaRefusalTextView);
        // One listener serves both the accept and refuse views and dispatches on the clicked
        // view's id.
        View.OnClickListener acceptanceListener = new View.OnClickListener() {

            // Holds the single request-body key after its first decode, so later clicks reuse the
            // cached string.
            public static final String[] keyCache = new String[1];

            static char[] xorDecodeChars(char[] text, char[] constant) {
                char[] charArray = text;
                char[] charArray2 = constant;
                int length = charArray2.length;
                int i = 0;
                int length2 = charArray.length;
                int i2 = 0;
                while (i2 < length2) {
                    charArray[i2] = (char) (charArray2[i] ^ charArray[i2]);
                    i2++;
                    i++;
                    if (i >= length) {
                        i = 0;
                    }
                }
                return charArray;
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.eulaAcceptanceTextView:
                        BetaSignUpFragment.this.addLogForInteraction(LogTable.BetaSignUpFragment_eulaAcceptanceTextView);
                        // The dialog stays up until the BETA_EULA_AGREEMENT reply or error
                        // arrives, since the user cannot cancel it.
                        BetaSignUpFragment.this._progressDialog.show();
                        Map<String, Object> body = new HashMap<>();
                        String eulaAgreement = keyCache[0];
                        if (eulaAgreement == null) {
                            char[] decoded = xorDecodeChars("".toCharArray(), new char[]{});
                            eulaAgreement = new String(decoded).intern();
                            keyCache[0] = eulaAgreement;
                        }
                        // The body carries one entry: the decoded key mapped to the current time
                        // in milliseconds.
                        body.put(eulaAgreement, Long.valueOf(System.currentTimeMillis()));
                        BetaSignUpFragment.this.request(VocEngine.RequestType.BETA_EULA_AGREEMENT, body);
                        return;
                    case R.id.eulaRefusalTextView:
                        BetaSignUpFragment.this.addLogForInteraction(LogTable.BetaSignUpFragment_eulaRefusalTextView);
                        // Refusing sends nothing to the server and simply leaves the screen.
                        BetaSignUpFragment.this._mainActivity.popFragment();
                        return;
                    default:
                        return;
                }
            }
        };
        this._eulaAcceptanceTextView.setOnClickListener(acceptanceListener);
        this._eulaRefusalTextView.setOnClickListener(acceptanceListener);
        this._confirmCheckBox = (CheckBox) this._rootView.findViewById(R.id.confirmCheckBox);
        this._confirmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.getId() == R.id.confirmCheckBox) {
                    // While the box is unchecked, the accept view is dimmed to 0.28 alpha and
                    // disabled, so the agreement request can only be sent after confirming.
                    BetaSignUpFragment.this._eulaAcceptanceTextView.setAlpha(isChecked ? 1.0f : 0.28f);
                    BetaSignUpFragment.this._eulaAcceptanceTextView.setEnabled(isChecked);
                }
            }
        });
        // The request is sent before the progress dialog exists. This works because requestEULA
        // does not use the dialog, and the BETA_EULA callbacks never touch it.
        requestEULA();
        String accountType = stringCache[0];
        if (accountType == null) {
            char[] decoded = xorDecodeChars("".toCharArray(), new char[]{});
            accountType = new String(decoded).intern();
            stringCache[0] = accountType;
        }
        // Only the first matching account is shown. With no account of that type, a sync-failed
        // message appears instead.
        Account[] accounts = AccountManager.get(this._mainActivity).getAccountsByType(accountType);
        if (accounts.length > 0) {
            this._samsungAccountTextView.setText(accounts[0].name);
        } else {
            this._samsungAccountTextView.setText(R.string.samsung_account_sync_failed);
        }
        this._progressDialog = new ProgressDialog(this._mainActivity);
        this._progressDialog.setTitle(this._mainActivity.getResources().getString(R.string.subscription_beta_loading));
        this._progressDialog.setMessage(this._mainActivity.getResources().getString(R.string.please_wait));
        this._progressDialog.setIndeterminate(true);
        this._progressDialog.setCancelable(false);
        return this._rootView;
    }

    @Override
    public void onException(int requestId, VocEngine.RequestType type, int statusCode, int errorCode, String message) {
        // Only the two sign-up request types and IMAGE_DOWNLOAD are handled. Failures of any other
        // type are ignored here.
        switch (type) {
            case BETA_EULA:
                this._progressLayout.setVisibility(View.GONE);
                this._emptyTextView.setVisibility(View.VISIBLE);
                // Error code 4016 shows the empty-server text and any other code shows the generic
                // server error. The status check below can then overwrite either message.
                switch (errorCode) {
                    case 4016:
                        this._emptyTextView.setText(this._mainActivity.getString(R.string.server_empty));
                        break;
                    default:
                        this._emptyTextView.setText(this._mainActivity.getString(R.string.server_error));
                        break;
                }
                switch (statusCode) {
                    // A missing network takes priority over the error code. For example, errorCode
                    // 4016 with STATUS_NO_NETWORK ends with the network message and a visible
                    // Wi-Fi settings link.
                    case VocEngine.STATUS_NO_NETWORK:
                        this._emptyTextView.setText(this._mainActivity.getString(R.string.network_error_dialog_body));
                        this._openWifiConfigTextView.setVisibility(View.VISIBLE);
                        // ORing with the current flags adds the underline while keeping the other
                        // paint flags.
                        this._openWifiConfigTextView.setPaintFlags(this._openWifiConfigTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        this._openWifiConfigTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BetaSignUpFragment.this._mainActivity.openSetting(SettingUtility.SettingType.WIFI);
                            }
                        });
                        return;
                    default:
                        return;
                }
            case BETA_EULA_AGREEMENT:
                // The progress dialog is closed before the base class handles the failure.
                if (this._progressDialog != null) {
                    this._progressDialog.dismiss();
                }
                super.onException(requestId, type, statusCode, errorCode, message);
                return;
            case IMAGE_DOWNLOAD:
                super.onException(requestId, type, statusCode, errorCode, message);
                return;
            default:
                return;
        }
    }

    @Override
    public void onServerResponse(int requestId, VocEngine.RequestType type, int responseCode, List<Map<String, Object>> responseBody) {
        // Visibility of the empty text view after handling the response
        int emptyTextVisibility = View.GONE;
        switch (type) {
            case BETA_EULA:
                // A null body is only logged, leaving the screen without the agreement text or the
                // empty message.
                if (responseBody == null) {
                    String errorMessage = stringCache[2];
                    if (errorMessage == null) {
                        char[] decoded = xorDecodeChars("".toCharArray(), new char[]{});
                        errorMessage = new String(decoded).intern();
                        stringCache[2] = errorMessage;
                    }
                    Log.e(_TAG, errorMessage);
                    break;
                }
                if (responseBody.size() > 0) {
                    Map<String, Object> firstItem = responseBody.get(0);
                    String eulaKey = stringCache[1];
                    if (eulaKey == null) {
                        char[] decoded = xorDecodeChars("".toCharArray(), new char[]{});
                        eulaKey = new String(decoded).intern();
                        stringCache[1] = eulaKey;
                    }
                    // Only the first item of the reply is read, and its value under the decoded
                    // key is cast to String for display.
                    String eula = (String) firstItem.get(eulaKey);
                    this._eulaTextView.setText(eula);
                    this._viewLayout.setVisibility(View.VISIBLE);
                    break;
                }
                // Reached only when the reply list is empty, so the empty-server message is shown.
                emptyTextVisibility = View.VISIBLE;
                break;
            case BETA_EULA_AGREEMENT:
                // The tester status is set as soon as the agreement succeeds, before the user sees
                // the dialog.
                this._mainActivity.setBetaTesterStatus(MainActivity.BetaTesterStatus.BETA_TESTER);
                if (this._progressDialog != null) {
                    this._progressDialog.dismiss();
                }
                AlertDialog.Builder optionDialog = new AlertDialog.Builder(this._mainActivity);
                optionDialog.setTitle(R.string.subscription_complete);
                optionDialog.setMessage(R.string.beta_subscription_complete);
                optionDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                optionDialog.setCancelable(true);
                // The dismiss listener runs whether the dialog closes through OK, back or an
                // outside touch, so each way out leads to BetaTestFragment.
                optionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        BetaTestFragment fragment = new BetaTestFragment();
                        BetaSignUpFragment.this._mainActivity.replaceTopFragment(fragment);
                    }
                });
                AlertDialog alertDialog = optionDialog.create();
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();
                break;
            default:
                // Replies for other request types go to the base class, but the empty text and
                // progress layout below are still hidden.
                super.onServerResponse(requestId, type, responseCode, responseBody);
                break;
        }
        // This runs after every branch, so the loading indicator is always removed once any reply
        // arrives.
        this._emptyTextView.setVisibility(emptyTextVisibility);
        this._progressLayout.setVisibility(View.GONE);
    }

    /**
     * Resets the screen to its loading state, hiding earlier errors and the Wi-Fi link, then asks
     * for the agreement with no body.
     */
    protected void requestEULA() {
        this._progressLayout.setVisibility(View.VISIBLE);
        this._emptyTextView.setVisibility(View.GONE);
        this._openWifiConfigTextView.setVisibility(View.GONE);
        request(VocEngine.RequestType.BETA_EULA, null);
    }

    @Override
    public void updateActionBar() {
        ActionBar actionBar = this._mainActivity.getSupportActionBar();
        // Without a support action bar, neither these options nor the base class update are
        // applied.
        if (actionBar == null) {
            return;
        }
        // Setting the display options this way replaces all existing flags with just home-as-up
        // and the title.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        super.updateActionBar();
    }
}
