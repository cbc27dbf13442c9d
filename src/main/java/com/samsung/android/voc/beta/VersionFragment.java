/*
 * Shows the app's name and version, three underlined legal links, and the result of an update
 * check made through a stub process object. onCreateView finds the views, builds that process with
 * this fragment as its listener, then runs initView; onViewCreated starts the first check when the
 * network is up. The check reports back through onStubResponse or onStubException, which set
 * _updateCheckState and the progress bar, button and message views. The update button reads that
 * state to either re-run the check or open the activity's update deep link. Log and tag texts come
 * from the lazily filled cachedStrings table via _STR.
 */
package com.samsung.android.voc.beta;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.voc.beta.engine.VocEngine;
import com.samsung.android.voc.beta.usabilitylog.LogTable;

public class VersionFragment extends FragmentBase implements SamsungAppsStubProcess.ISamsungAppsProcessListener {

    protected static final String _TAG = VersionFragment.class.getSimpleName();

    /**
     * Update check states kept in _updateCheckState; LATEST_VERSION, UPDATE_AVAILABLE and
     * NOT_AVAILABLE match the result codes the stub response switches on.
     */
    protected static final int DEFAULT = -1;
    protected static final int LATEST_VERSION = 1;
    protected static final int UPDATE_AVAILABLE = 2;
    protected static final int UPDATE_CHECK_FAILED = 3;
    protected static final int NOT_AVAILABLE = 0;

    protected ProgressBar _progressBar;
    protected Button _updateButton;
    /**
     * Starts at DEFAULT, which the update button treats like a failed check, so a click before any
     * response starts a new check.
     */
    protected int _updateCheckState = DEFAULT;
    protected TextView _versionCheckTextView;
    protected ViewGroup _rootView;
    protected SamsungAppsStubProcess _samsungAppsStubProcess;

    /**
     * Sets up the terms, privacy policy and open source license links; each click is logged
     * through addLogForInteraction before anything else happens.
     */
    protected void initLinkLayout() {
        TextView eulaTextView = (TextView) this._rootView.findViewById(R.id.termsAndConditionsTextView);
        eulaTextView.setPaintFlags(eulaTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        eulaTextView.setTag(_STR(6,""));
        eulaTextView.setFocusable(true);
        eulaTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                VersionFragment.this.addLogForInteraction(LogTable.VersionFragment_termsAndConditionsTextView);
                // Without network the link is not opened and the network error dialog is shown
                // instead.
                if (VersionFragment.this._engine.isNetworkAvailable()) {
                    String eulaURL = VersionFragment.this._mainActivity.getEulaURL();
                    try {
                        // getClass throws NullPointerException on a null reference, so a missing
                        // URL makes the click return without opening anything.
                        eulaURL.getClass();
                    } catch (NullPointerException e) {
                        return;
                    }
                    VersionFragment.this.performActionLink(VersionFragment.this._mainActivity.getEulaURL());
                    return;
                }
                VersionFragment.this.showNetworkErrorDialog();
            }
        });
        TextView privacyPolicyTextView = (TextView) this._rootView.findViewById(R.id.privacyPolicyTextView);
        // The privacy link only gets a listener when the activity supports it; otherwise it is
        // hidden with GONE and stays inert.
        if (this._mainActivity.isPrivacyPolicySupported()) {
            privacyPolicyTextView.setVisibility(View.VISIBLE);
            privacyPolicyTextView.setPaintFlags(privacyPolicyTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            privacyPolicyTextView.setTag(_STR(7,""));
            privacyPolicyTextView.setFocusable(true);
            privacyPolicyTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    VersionFragment.this.addLogForInteraction(LogTable.VersionFragment_privacyPolicyTextView);
                    if (VersionFragment.this._engine.isNetworkAvailable()) {
                        String privacyPolicyURL = VersionFragment.this._mainActivity.getPrivacyPolicyURL();
                        try {
                            privacyPolicyURL.getClass();
                        } catch (NullPointerException e) {
                            return;
                        }
                        VersionFragment.this.performActionLink(VersionFragment.this._mainActivity.getPrivacyPolicyURL());
                        return;
                    }
                    VersionFragment.this.showNetworkErrorDialog();
                }
            });
        } else {
            privacyPolicyTextView.setVisibility(View.GONE);
        }
        TextView openSourcLicenseTextView = (TextView) this._rootView.findViewById(R.id.openSourceLicenseTextView);
        openSourcLicenseTextView.setPaintFlags(openSourcLicenseTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        openSourcLicenseTextView.setTag(_STR(8,""));
        openSourcLicenseTextView.setFocusable(true);
        // Unlike the other two links, this one opens without a network check.
        openSourcLicenseTextView.setOnClickListener(new View.OnClickListener() {
            // decoded link, cached after first use
            private final String[] linkStrings = new String[1];

            @Override
            public void onClick(View view) {
                VersionFragment.this.addLogForInteraction(LogTable.VersionFragment_openSourceLicenseTextView);
                VersionFragment versionFragment = VersionFragment.this;
                // A one-element array lets the anonymous listener keep a mutable cache in a final
                // field, so later clicks reuse the first decoded value.
                String link = linkStrings[0];
                if (link == null) {
                    char[] c = xorDecrypt("".toCharArray(), new char[]{});
                    link = (new String(c)).intern();
                    linkStrings[0] = link;
                }
                versionFragment.performActionLink(link);
            }
        });
    }

    /**
     * Wires the update button, shows the offline message when needed, fills in the app title and
     * version, and always finishes by calling initLinkLayout, even when package info is
     * unavailable.
     */
    protected void initView() {
        int versionCode;
        String versionName;
        long[] packed = new long[2];
        packed[1] = 1;
        this._updateButton.setFocusable(true);
        this._updateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (VersionFragment.this._engine.isNetworkAvailable()) {
                    // DEFAULT, NOT_AVAILABLE and UPDATE_CHECK_FAILED all start a fresh check;
                    // UPDATE_AVAILABLE opens the update deep link; LATEST_VERSION falls to default
                    // and does nothing.
                    switch (VersionFragment.this._updateCheckState) {
                        case VersionFragment.DEFAULT:
                        case VersionFragment.NOT_AVAILABLE:
                        case VersionFragment.UPDATE_CHECK_FAILED:
                            // The progress bar replaces the button and message while the check
                            // runs; onStubResponse or onStubException restores them.
                            VersionFragment.this._progressBar.setVisibility(View.VISIBLE);
                            VersionFragment.this._updateButton.setVisibility(View.GONE);
                            VersionFragment.this._versionCheckTextView.setVisibility(View.GONE);
                            VersionFragment.this._samsungAppsStubProcess.checkUpdate(VersionFragment.this._mainActivity.getPackageName());
                            return;
                        case VersionFragment.UPDATE_AVAILABLE /*2*/:
                            VersionFragment.this._mainActivity.deepLinkOpenGalaxyAppsForUpdate();
                            return;
                        default:
                            return;
                    }
                }
                // Offline clicks leave the state unchanged and show a retry button with the
                // no-network message, so the next click tries again.
                VersionFragment.this._updateButton.setText(R.string.retry);
                VersionFragment.this._updateButton.setVisibility(View.VISIBLE);
                VersionFragment.this._versionCheckTextView.setText(R.string.no_network_connection);
                VersionFragment.this._versionCheckTextView.setVisibility(View.VISIBLE);
            }
        });
        // Same offline display as a click without network, so the screen opens with a retry prompt
        // when there is no connection.
        if (!this._engine.isNetworkAvailable()) {
            this._updateButton.setText(R.string.retry);
            this._updateButton.setVisibility(View.VISIBLE);
            this._versionCheckTextView.setText(R.string.no_network_connection);
            this._versionCheckTextView.setVisibility(View.VISIBLE);
        }
        String appName = this._mainActivity.getString(this._mainActivity.getApplicationInfo().labelRes);
        TextView appTitleTextView = (TextView) this._rootView.findViewById(R.id.appTitleTextView);
        appTitleTextView.setText(appName);
        TextView versionTextView = (TextView) this._rootView.findViewById(R.id.versionTextView);
        PackageInfo packageInfo = null;
        try {
            packageInfo = this._mainActivity.getPackageManager().getPackageInfo(this._mainActivity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(_TAG, e.getMessage(), e);
        }
        // A failed package lookup leaves packageInfo null; in that case the version text is left
        // as is, but the links are still set up before returning.
        try {
            packageInfo.getClass();
        } catch (NullPointerException e2) {
            initLinkLayout();
            return;
        }
        // The version code is masked into the low 32 bits and cast back, which gives the same int,
        // including negative values: -1 becomes 4294967295 and returns to -1.
        packed[0] = ((long) packageInfo.versionCode) & 4294967295L;
        versionName = packageInfo.versionName;
        versionCode = (int) (packed[0] & 4294967295L);
        Log.d(_TAG, _STR(4,"") + String.valueOf(versionCode));
        Log.d(_TAG, _STR(5,"") + versionName);
        versionTextView.setText(String.format(this._mainActivity.getString(R.string.version), new Object[]{versionName}));
        initLinkLayout();
    }

    @Override
    public void onApkInstallComplete(String productId) {
    }

    @Override
    public void onApkInstallException(String productId, int error) {
        long[] packed = new long[2];
        packed[1] = 1;
        packed[0] = 4294967295L & ((long) error);
    }

    @Override
    public void onApkInstallStart(String productId) {
    }

    @Override
    public void onApkInstalling(String productId, int progress) {
        long[] packed = new long[2];
        packed[1] = 1;
        packed[0] = 4294967295L & ((long) progress);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this._rootView = (ViewGroup) inflater.inflate(R.layout.fragment_version, container, false);
        this._title = this._mainActivity.getString(R.string.app_info_fragment_title);
        this._updateButton = (Button) this._rootView.findViewById(R.id.updateButton);
        this._versionCheckTextView = (TextView) this._rootView.findViewById(R.id.versionCheckTextView);
        this._progressBar = (ProgressBar) this._rootView.findViewById(R.id.progressBar);
        this._samsungAppsStubProcess = new SamsungAppsStubProcess(this._mainActivity, this, this._engine.getDeviceInfo());
        initView();
        setHasOptionsMenu(true);
        return this._rootView;
    }

    @Override
    public void onStubException(int transactionId, SamsungAppsStubProcess.RequestType type, int statusCode, String message) {
        long[] packed = new long[2];
        packed[1] = 2;
        packed[0] = 4294967295L & ((long) transactionId);
        // Packs transactionId into the low 32 bits and statusCode into the high 32; for
        // transactionId 7 and statusCode 500, shifting right by 32 gives back 500 and masking
        // gives back 7.
        packed[0] = (packed[0] & 4294967295L) | (((long) statusCode) << 32);
        Log.e(_TAG, _STR(2,"") + ((int) (packed[0] >> 32)) + _STR(3,"") + message);
        this._updateCheckState = UPDATE_CHECK_FAILED;
        this._progressBar.setVisibility(View.GONE);
        this._updateButton.setText(R.string.retry);
        this._updateButton.setVisibility(View.VISIBLE);
        this._versionCheckTextView.setText(R.string.failed_to_check_update_try_again);
        this._versionCheckTextView.setVisibility(View.VISIBLE);
        VocEngine.RequestType requestType = VocEngine.RequestType.UNKNOWN;
        // No engine request type matches a stub request, so UNKNOWN and 0 are passed along with
        // the unpacked id and status.
        super.onException((int) (packed[0] & 4294967295L), requestType, (int) (packed[0] >> 32), 0, message);
    }

    @Override
    public void onStubResponse(int transactionId, SamsungAppsStubProcess.RequestType requestType, int statusCode, int result) {
        long[] packed = new long[3];
        packed[2] = 3;
        packed[0] = 4294967295L & ((long) transactionId);
        packed[0] = (packed[0] & 4294967295L) | (((long) statusCode) << 32);
        // packed[1] starts at zero, so this just stores result in its low 32 bits, which the
        // switch and the button rule below read back.
        packed[1] = (packed[1] & -4294967296L) | (((long) result) & 4294967295L);
        Log.d(_TAG, _STR(0,"") + ((int) (packed[0] >> 32)) + _STR(1,"") + ((int) (packed[1] & 4294967295L)));
        switch ((int) (packed[1] & 4294967295L)) {
            case NOT_AVAILABLE /*0*/:
                this._updateCheckState = NOT_AVAILABLE;
                this._updateButton.setText(R.string.retry);
                this._versionCheckTextView.setText(R.string.failed_to_check_update_try_again);
                break;
            case LATEST_VERSION /*1*/:
                this._updateCheckState = LATEST_VERSION;
                this._versionCheckTextView.setText(R.string.latest_version);
                break;
            case UPDATE_AVAILABLE /*2*/:
                this._updateCheckState = UPDATE_AVAILABLE;
                this._versionCheckTextView.setText(R.string.update_available);
                break;
            // Any result code other than 0, 1 or 2 is handled like NOT_AVAILABLE, so the button
            // offers a retry.
            default:
                this._updateCheckState = NOT_AVAILABLE;
                this._updateButton.setText(R.string.retry);
                this._versionCheckTextView.setText(R.string.failed_to_check_update_try_again);
                break;
        }
        this._progressBar.setVisibility(View.GONE);
        this._versionCheckTextView.setVisibility(View.VISIBLE);
        // Only an up-to-date result hides the button; UPDATE_AVAILABLE keeps it visible so a click
        // opens the update link.
        if (((int) (packed[1] & 4294967295L)) == LATEST_VERSION) {
            this._updateButton.setVisibility(View.GONE);
        } else {
            this._updateButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this._engine.isNetworkAvailable()) {
            this._progressBar.setVisibility(View.VISIBLE);
            this._samsungAppsStubProcess.checkUpdate(this._mainActivity.getPackageName());
        }
    }

    /**
     * XORs each char of _data in place with the key chars in turn, wrapping the key index back to
     * 0 at the key's end, and returns the same array. With a non-empty _data the key must hold at
     * least one char, or the first access is out of bounds.
     */
    static char[] xorDecrypt(char[] _data, char[] _key)
    {
        char key = 0;
        for(int i = 0; i < _data.length; i++)
        {
            char data = _data[i];
            _data[i] = (char) (data ^ _key[key++]);
            key = (char) (key >= _key.length ? 0 : key);
        }
        return _data;
    }

    /**
     * Decodes the string for slot ord once, interns it and stores it in cachedStrings; later calls
     * with the same ord return the cached value and ignore key.
     */
    public static final String _STR(int ord, String key)
    {
        if (cachedStrings[ord] == null)
        {
            char [] c = xorDecrypt(key.toCharArray(), new char[]{});
            cachedStrings[ord] = (new String(c)).intern();
        }
        return cachedStrings[ord];
    }

    /**
     * One slot per _STR ordinal; the calls above use ordinals 0 through 8, so ord must stay below
     * 9.
     */
    public static final String[] cachedStrings = new String[9];
}
