/*
 * Runs the Wi-Fi check of a self-diagnosis screen. It reads whether Wi-Fi is enabled and
 * connected, starts a scan when Wi-Fi is enabled but not connected, and shows the outcome as an
 * icon, a detail panel and a result message. onCreate registers _wifiReceiver and onDestroy
 * unregisters it. onResume resets the scan state and may start a scan, and the receiver then
 * changes that state as broadcasts arrive. The fields _isWifiEnabled, _isScanFinished,
 * _isScanFailed and _wifiAPCount are the shared state that updateIcon and updateDetail redraw
 * from, always by posting to _handler, and saveDiagnosisResultDetail turns the same state into a
 * nested map.
 */
package com.samsung.android.voc.beta.diagnosis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.voc.beta.MainActivity;
import com.samsung.android.voc.beta.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class WifiDiagnosis extends DiagnosisBase {
    // Lazily decoded strings, cached by index
    public static final String[] STRING_CACHE = new String[16];

    private static final String _TAG = WifiDiagnosis.class.getSimpleName();

    /**
     * Created in onCreateIconView and later redrawn by updateIcon to match _isWifiEnabled.
     */
    protected ImageView _iconImageView;
    /**
     * Root of the inflated detail layout. updateDetail does nothing while it is null, so detail
     * refreshes posted before onCreateDetailView are dropped.
     */
    protected View _detailView;

    /**
     * Fetched in onCreate and again on each onResume, and cleared in onDestroy. The receiver reads
     * scan results through it.
     */
    protected WifiManager _wifiManager;
    /**
     * Cached enabled flag, refreshed in onCreate and onResume and changed by Wi-Fi state
     * broadcasts. updateDetail and updateIcon read only this cached value and never query the
     * manager.
     */
    protected boolean _isWifiEnabled;

    /**
     * Scan progress for the current resume. onResume clears all three fields, a scan-results
     * broadcast sets _isScanFinished, a false return from startScan sets _isScanFailed, and
     * _wifiAPCount holds the size of the last scan result list.
     */
    protected boolean _isScanFinished;
    protected boolean _isScanFailed;
    protected int _wifiAPCount;

    /**
     * True between onResume and onPause. While it is false, the receiver still refreshes the icon
     * but skips the detail panel.
     */
    protected boolean _isResumed;

    /**
     * Uses the wifi string as the diagnosis title and declares location permission as the only
     * pre-check for this diagnosis.
     */
    public WifiDiagnosis(Context context) {
        super(context, context.getString(R.string.wifi));

        _preCheckList = new ArrayList<>();
        _preCheckList.add(DiagnosisBase.DiagnosisPreCheck.LOCATION_PERMISSION);
    }

    // XORs the data with the repeating key in place
    static char[] xorChars(char[] data, char[] key) {
        // Each data char is XORed with key[keyIndex], and keyIndex wraps to 0 at key.length. For
        // example, a 2-char key over 5 chars uses key indices 0,1,0,1,0. The input array itself is
        // changed and returned, and an empty array returns at once.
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
    public boolean isSupported() {
        // Reports support only when getSystemService returns a manager and, if a PackageManager
        // exists, the feature named in slot 5 is present. With no PackageManager, the feature
        // check is skipped and counts as passed.
        PackageManager packageManager = _context.getPackageManager();
        String serviceName = STRING_CACHE[0];
        if (serviceName == null) {
            serviceName = new String(xorChars("".toCharArray(), new char[]{})).intern();
            STRING_CACHE[0] = serviceName;
        }
        WifiManager wifiManager = (WifiManager) _context.getSystemService(serviceName);

        boolean hasFeature = true;
        if (packageManager != null) {
            String featureName = STRING_CACHE[5];
            if (featureName == null) {
                featureName = new String(xorChars("".toCharArray(), new char[]{})).intern();
                STRING_CACHE[5] = featureName;
            }
            hasFeature = packageManager.hasSystemFeature(featureName);
        }
        return hasFeature && wifiManager != null;
    }

    @Override
    protected View onCreateIconView(ViewGroup parent) {
        // Inflates the general icon layout without attaching it and shows the enabled drawable at
        // once. updateIcon later swaps in the pressed drawable when Wi-Fi is off.
        ViewGroup layout = (ViewGroup) LayoutInflater.from(_context).inflate(R.layout.view_diagnosis_icon_general, parent, false);
        _iconImageView = (ImageView) layout.findViewById(R.id.iconImageView);

        _iconResId = R.drawable.self_diagnose_btn_wifi;
        _iconImageView.setImageDrawable(_context.getResources().getDrawable(_iconResId));

        return layout;
    }

    @Override
    public View onCreateDetailView(ViewGroup parent) {
        // Wires the detail panel: clicking detailLayout asks MainActivity to perform an action
        // link, and the "more" text opens the fail guide popup.
        ViewGroup layout = (ViewGroup) LayoutInflater.from(_context).inflate(R.layout.view_diagnosis_detail_wifi, parent, false);

        ViewGroup detailLayout = layout.findViewById(R.id.detailLayout);
        LinearLayout failGuideLayout = (LinearLayout) layout.findViewById(R.id.failGuideLayout);
        TextView goToSettingTextView = (TextView) layout.findViewById(R.id.goToSettingTextView);
        TextView moreTextView = (TextView) layout.findViewById(R.id.moreTextView);

        // ORs the underline flag into the existing paint flags, so the other flags set on the view
        // are kept.
        goToSettingTextView.setPaintFlags(goToSettingTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        detailLayout.setOnClickListener(new View.OnClickListener() {
            // One-slot cache for the action link string, filled on the first click with the same
            // repeating-key XOR as xorChars.
            public static final String[] CLICK_STRINGS = new String[1];

            static char[] xorClickChars(char[] data, char[] key) {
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
            public void onClick(View view) {
                // Only a MainActivity context can perform the link; under any other context the
                // click does nothing.
                if (_context instanceof MainActivity) {
                    MainActivity activity = (MainActivity) _context;
                    String actionLink = CLICK_STRINGS[0];
                    if (actionLink == null) {
                        actionLink = new String(xorClickChars("".toCharArray(), new char[]{})).intern();
                        CLICK_STRINGS[0] = actionLink;
                    }
                    activity.performActionLink(actionLink);
                }
            }
        });

        moreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the fail guide layout from this same inflation to the inherited popup
                // method.
                showFailGuidePopUpWindow(failGuideLayout);
            }
        });

        // _detailView must be set before updateDetail is called, because the posted runnable
        // returns early while it is null.
        _detailView = layout;
        _commonViewControlListener.showButtonShape(detailLayout);

        updateDetail();

        return layout;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Not resumed yet, so broadcasts that arrive before onResume refresh only the icon.
        _isResumed = false;

        String serviceName = STRING_CACHE[0];
        if (serviceName == null) {
            serviceName = new String(xorChars("".toCharArray(), new char[]{})).intern();
            STRING_CACHE[0] = serviceName;
        }
        _wifiManager = (WifiManager) _context.getSystemService(serviceName);
        // A missing manager counts as disabled, the same as a manager that reports Wi-Fi off.
        _isWifiEnabled = _wifiManager != null && _wifiManager.isWifiEnabled();

        // The receiver is registered only when a manager exists. It listens for the three actions
        // cached in slots 1 to 3.
        if (_wifiManager != null) {
            IntentFilter wifiIntentFilter = new IntentFilter();
            String firstAction = STRING_CACHE[1];
            if (firstAction == null) {
                firstAction = new String(xorChars("".toCharArray(), new char[]{})).intern();
                STRING_CACHE[1] = firstAction;
            }
            wifiIntentFilter.addAction(firstAction);
            String secondAction = STRING_CACHE[2];
            if (secondAction == null) {
                secondAction = new String(xorChars("".toCharArray(), new char[]{})).intern();
                STRING_CACHE[2] = secondAction;
            }
            wifiIntentFilter.addAction(secondAction);
            String thirdAction = STRING_CACHE[3];
            if (thirdAction == null) {
                thirdAction = new String(xorChars("".toCharArray(), new char[]{})).intern();
                STRING_CACHE[3] = thirdAction;
            }
            wifiIntentFilter.addAction(thirdAction);
            _context.registerReceiver(_wifiReceiver, wifiIntentFilter);
        }

        updateIcon();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume starts a fresh check: the AP count and both scan flags are cleared before
        // the enabled state is read again.
        _wifiAPCount = 0;
        _isResumed = true;
        _isScanFailed = false;
        _isScanFinished = false;

        String serviceName = STRING_CACHE[0];
        if (serviceName == null) {
            serviceName = new String(xorChars("".toCharArray(), new char[]{})).intern();
            STRING_CACHE[0] = serviceName;
        }
        _wifiManager = (WifiManager) _context.getSystemService(serviceName);
        _isWifiEnabled = _wifiManager != null && _wifiManager.isWifiEnabled();

        // A scan starts only when Wi-Fi is on and not connected. If startScan returns false, the
        // check is marked failed and shown at once; if it returns true, the panel waits for the
        // scan-results broadcast. When Wi-Fi is connected, the result is shown immediately with no
        // scan. When Wi-Fi is off, only the icon is refreshed here.
        if (_isWifiEnabled) {
            if (!isWifiConnected()) {
                if (!_wifiManager.startScan()) {
                    String message = STRING_CACHE[4];
                    if (message == null) {
                        message = new String(xorChars("".toCharArray(), new char[]{})).intern();
                        STRING_CACHE[4] = message;
                    }
                    Log.e(_TAG, message);
                    _isScanFailed = true;

                    updateDetail();
                }
            }
            else {
                updateDetail();
            }
        }

        updateIcon();
    }

    @Override
    public void onPause() {
        super.onPause();

        _isResumed = false;

        // Clears the result text only if it still shows the processing string, so a finished
        // result stays visible after pausing.
        if (Objects.equals(_context.getString(R.string.processing), String.valueOf(_resultTextView.getText()))) {
            _resultTextView.setText(null);
        }

        // Drops every runnable still queued on _handler, including updateIcon and updateDetail
        // posts, so none queued before the pause runs afterwards.
        _handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver and clears the manager before the base onDestroy runs.
        if (_wifiReceiver != null) {
            _context.unregisterReceiver(_wifiReceiver);
        }
        _wifiManager = null;

        super.onDestroy();
    }

    protected void updateIcon() {
        // Posted to _handler so the drawable changes on the handler's thread. The regular drawable
        // stands for enabled and the pressed drawable for disabled.
        _handler.post(new Runnable() {
            @Override
            public void run() {
                if (_isWifiEnabled) {
                    _iconResId = R.drawable.self_diagnose_btn_wifi;
                }
                else {
                    _iconResId = R.drawable.self_diagnose_btn_wifi_press;
                }

                _iconImageView.setImageDrawable(_context.getResources().getDrawable(_iconResId));
            }
        });
    }

    protected void updateDetail() {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                // Returns early until onCreateDetailView has stored the panel.
                if (_detailView == null) {
                    return;
                }

                ImageView iconImageView = (ImageView) _detailView.findViewById(R.id.iconImageView);
                TextView wifiStateTextView = (TextView) _detailView.findViewById(R.id.wifiStateTextView);
                LinearLayout wifiResultLinearLayout = (LinearLayout) _detailView.findViewById(R.id.wifiResultLinearLayout);
                LinearLayout failGuideLayout = (LinearLayout) _detailView.findViewById(R.id.failGuideLayout);
                TextView wifiCheckingTextView = (TextView) _detailView.findViewById(R.id.wifiCheckingTextView);
                LinearLayout connectableAPInfoLinearLayout = (LinearLayout) _detailView.findViewById(R.id.connectableAPInfoLinearLayout);
                TextView connectableAPCount = (TextView) _detailView.findViewById(R.id.connectableAPCount);
                LinearLayout connectedAPInfoLinearLayout = (LinearLayout) _detailView.findViewById(R.id.connectedAPInfoLinearLayout);
                TextView connectedAPNameTextView = (TextView) _detailView.findViewById(R.id.connectedAPNameTextView);
                TextView connectedAPStrengthTextView = (TextView) _detailView.findViewById(R.id.connectedAPStrengthTextView);
                TextView failTextView = (TextView) _detailView.findViewById(R.id.failTextView);
                ViewGroup detailLayout = _detailView.findViewById(R.id.detailLayout);

                // These rules split the panel into states. Checking (enabled, not connected, scan
                // neither finished nor failed, no APs counted) shows only the checking text. When
                // connected, the AP name and strength show. Otherwise, the fail text and guide
                // appear if Wi-Fi is off, the scan failed, or the scan finished with zero APs; the
                // connectable count shows in the remaining enabled cases.
                wifiCheckingTextView.setVisibility(((!isWifiConnected() && _isWifiEnabled && !_isScanFinished && !_isScanFailed) && _wifiAPCount <= 0) ? View.VISIBLE : View.GONE);
                // The result area is always the inverse of the checking text.
                wifiResultLinearLayout.setVisibility(wifiCheckingTextView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                failTextView.setVisibility((!isWifiConnected() && (!_isWifiEnabled || _isScanFailed || (_isScanFinished && _wifiAPCount == 0))) ? View.VISIBLE : View.GONE);
                failGuideLayout.setVisibility((!isWifiConnected() && (!_isWifiEnabled || _isScanFailed || (_isScanFinished && _wifiAPCount == 0))) ? View.VISIBLE : View.GONE);
                connectedAPInfoLinearLayout.setVisibility(isWifiConnected() ? View.VISIBLE : View.GONE);
                connectableAPInfoLinearLayout.setVisibility((!isWifiConnected() && _isWifiEnabled && (!(_isScanFinished && _wifiAPCount == 0)) && !_isScanFailed) ? View.VISIBLE : View.GONE);
                // detailLayout is hidden under the same condition that shows the checking text.
                detailLayout.setVisibility((!isWifiConnected() && _wifiAPCount <= 0 && !_isScanFailed && !_isScanFinished && _isWifiEnabled) ? View.GONE : View.VISIBLE);

                int resultResId;

                // Branch order sets priority: a live connection beats the cached flags, then Wi-Fi
                // off, then scan failure, then a finished scan, and otherwise the check is still
                // processing. For example, enabled with a finished scan and count 7 gives the
                // normal text in color y, the available-devices text and a normal result; with
                // count 0 it gives need-to-confirm and the no-device message.
                if (isWifiConnected()) {
                    wifiStateTextView.setText(R.string.normal);
                    wifiStateTextView.setTextColor(_context.getResources().getColor(R.color.y));

                    connectedAPNameTextView.setText(getConnectedWifiAPName());
                    connectedAPStrengthTextView.setText(getWifiStrengthText());

                    resultResId = R.string.diagnosis_passed;
                }
                else if (!_isWifiEnabled) {
                    wifiStateTextView.setText(R.string.need_to_confirm_btn);
                    wifiStateTextView.setTextColor(_context.getResources().getColor(R.color.tbr));
                    failTextView.setText(R.string.auto_diagnosis_ap_turn_off_message);

                    resultResId = R.string.diagnosis_wifi_off_or_scan_failed;
                }
                else if (_isScanFailed) {
                    wifiStateTextView.setText(R.string.need_to_confirm_btn);
                    wifiStateTextView.setTextColor(_context.getResources().getColor(R.color.tbr));
                    failTextView.setText(R.string.auto_diagnosis_scan_fail_message);

                    resultResId = R.string.diagnosis_wifi_off_or_scan_failed;
                }
                else if (_isScanFinished) {
                    wifiStateTextView.setText(_wifiAPCount > 0 ? R.string.normal : R.string.need_to_confirm_btn);
                    wifiStateTextView.setTextColor(_context.getResources().getColor(_wifiAPCount > 0 ? R.color.y : R.color.tbr));
                    setTextViewColorPartial(connectableAPCount, String.format(_context.getString(R.string.available_devices), _wifiAPCount));

                    if (_wifiAPCount == 0) {
                        failTextView.setText(R.string.auto_diagnosis_scan_no_device_message);
                    }

                    resultResId = _wifiAPCount > 0 ? R.string.normal : R.string.need_to_confirm_btn;
                }
                else {
                    wifiStateTextView.setText(R.string.processing);
                    wifiStateTextView.setTextColor(_context.getResources().getColor(R.color.tc));
                    setTextViewColorPartial(connectableAPCount, String.format(_context.getString(R.string.available_devices), _wifiAPCount));

                    resultResId = R.string.diagnosis_processing;
                }

                // The detail icon tracks the signal level only while connected; see
                // getResourceByWifiStrength.
                iconImageView.setImageResource(getResourceByWifiStrength());

                updateTestResultMessage(resultResId);
            }
        });
    }

    protected String getConnectedWifiAPName() {
        // Returns the SSID exactly as WifiInfo gives it. It returns null when the manager or
        // connection info is missing, or when any exception is thrown.
        try {
            String serviceName = STRING_CACHE[0];
            if (serviceName == null) {
                serviceName = new String(xorChars("".toCharArray(), new char[]{})).intern();
                STRING_CACHE[0] = serviceName;
            }
            WifiManager wifiManager = (WifiManager) _context.getSystemService(serviceName);
            if (wifiManager != null) {
                WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                if (connectionInfo != null) {
                    return connectionInfo.getSSID();
                }
            }
        }
        catch (Exception e) {
        }

        return null;
    }

    protected int getWifiStrength() {
        // Converts the connection RSSI to one of 100 levels, so the result runs from 0 to 99. Any
        // failure or missing info yields 0, which callers show as the weakest level.
        try {
            String serviceName = STRING_CACHE[0];
            if (serviceName == null) {
                serviceName = new String(xorChars("".toCharArray(), new char[]{})).intern();
                STRING_CACHE[0] = serviceName;
            }
            WifiManager wifiManager = (WifiManager) _context.getSystemService(serviceName);
            if (wifiManager != null) {
                WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                if (connectionInfo != null) {
                    int rssi = connectionInfo.getRssi();
                    return WifiManager.calculateSignalLevel(rssi, 100);
                }
            }
        }
        catch (Exception e) {
        }

        return 0;
    }

    protected String getWifiStrengthText() {
        // Buckets the level: 0 or less is weak, 1–25 fair, 26–50 good, 51–75 strong and 76–100
        // very strong, so level 60 gives strong. The result stays null when Wi-Fi is off or not
        // connected.
        int strength = getWifiStrength();
        String strengthText = null;

        if (_isWifiEnabled) {
            if (isWifiConnected()) {
                if (strength <= 0) {
                    strengthText = _context.getString(R.string.wifi_weak);
                }
                else if (strength > 0 && strength <= 25) {
                    strengthText = _context.getString(R.string.wifi_fair);
                }
                else if (strength > 25 && strength <= 50) {
                    strengthText = _context.getString(R.string.wifi_good);
                }
                else if (strength > 50 && strength <= 75) {
                    strengthText = _context.getString(R.string.wifi_strong);
                }
                else if (strength > 75 && strength <= 100) {
                    strengthText = _context.getString(R.string.wifi_very_strong);
                }
            }
        }

        return strengthText;
    }

    protected int getResourceByWifiStrength() {
        // Uses the same bucket edges as getWifiStrengthText, mapped to wifi_0 through wifi_4, so
        // level 30 gives wifi_2. Wi-Fi off gives the fail drawable, and enabled but not connected
        // keeps wifi_0.
        int drawableResource = R.drawable.self_diagnose_wifi_0;
        int strength = getWifiStrength();

        if (!_isWifiEnabled) {
            drawableResource = R.drawable.self_diagnose_wifi_fail;
        }
        else if (isWifiConnected()) {
            if (strength <= 0) {
                drawableResource = R.drawable.self_diagnose_wifi_0;
            }
            else if (strength > 0 && strength <= 25) {
                drawableResource = R.drawable.self_diagnose_wifi_1;
            }
            else if (strength > 25 && strength <= 50) {
                drawableResource = R.drawable.self_diagnose_wifi_2;
            }
            else if (strength > 50 && strength <= 75) {
                drawableResource = R.drawable.self_diagnose_wifi_3;
            }
            else if (strength > 75 && strength <= 100) {
                drawableResource = R.drawable.self_diagnose_wifi_4;
            }
        }

        return drawableResource;
    }

    protected boolean isWifiConnected() {
        // Reads the live Wi-Fi network state through the ConnectivityManager named by slot 15, not
        // a cached flag, so repeated calls during one update can differ. A missing manager or
        // network info counts as not connected.
        String serviceName = STRING_CACHE[15];
        if (serviceName == null) {
            serviceName = new String(xorChars("".toCharArray(), new char[]{})).intern();
            STRING_CACHE[15] = serviceName;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) _context.getSystemService(serviceName);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null) {
                return networkInfo.isConnected();
            }
        }

        return false;
    }

    @Override
    public void saveDiagnosisResultDetail() {
        super.saveDiagnosisResultDetail();

        // Keys and values for this map come from cache slots 7 to 14.
        Map<String, Object> wifi = new HashMap<>();

        String resultKey = STRING_CACHE[6];
        if (resultKey == null) {
            resultKey = new String(xorChars("".toCharArray(), new char[]{})).intern();
            STRING_CACHE[6] = resultKey;
        }
        // The Wi-Fi detail is added only when the base result map already holds the slot 6 key;
        // otherwise nothing is stored.
        if (_diagnosisResultMap.containsKey(resultKey)) {
            // When enabled, the map gets the status, the connected flag, and then either the AP
            // name and strength text (if connected) or the scanned AP count (if not). When
            // disabled, it holds only the status. The connection is queried live, so the entries
            // reflect the moment of saving.
            if (_isWifiEnabled) {
                String statusKey = STRING_CACHE[7];
                if (statusKey == null) {
                    statusKey = new String(xorChars("".toCharArray(), new char[]{})).intern();
                    STRING_CACHE[7] = statusKey;
                }
                String enabledStatus = STRING_CACHE[8];
                if (enabledStatus == null) {
                    enabledStatus = new String(xorChars("".toCharArray(), new char[]{})).intern();
                    STRING_CACHE[8] = enabledStatus;
                }
                wifi.put(statusKey, enabledStatus);
                String connectedKey = STRING_CACHE[9];
                if (connectedKey == null) {
                    connectedKey = new String(xorChars("".toCharArray(), new char[]{})).intern();
                    STRING_CACHE[9] = connectedKey;
                }
                wifi.put(connectedKey, isWifiConnected());

                if (isWifiConnected()) {
                    String apNameKey = STRING_CACHE[10];
                    if (apNameKey == null) {
                        apNameKey = new String(xorChars("".toCharArray(), new char[]{})).intern();
                        STRING_CACHE[10] = apNameKey;
                    }
                    wifi.put(apNameKey, getConnectedWifiAPName());
                    String strengthKey = STRING_CACHE[11];
                    if (strengthKey == null) {
                        strengthKey = new String(xorChars("".toCharArray(), new char[]{})).intern();
                        STRING_CACHE[11] = strengthKey;
                    }
                    wifi.put(strengthKey, getWifiStrengthText());
                } else {
                    String apCountKey = STRING_CACHE[12];
                    if (apCountKey == null) {
                        apCountKey = new String(xorChars("".toCharArray(), new char[]{})).intern();
                        STRING_CACHE[12] = apCountKey;
                    }
                    wifi.put(apCountKey, _wifiAPCount);
                }
            }
            else {
                String statusKey = STRING_CACHE[7];
                if (statusKey == null) {
                    statusKey = new String(xorChars("".toCharArray(), new char[]{})).intern();
                    STRING_CACHE[7] = statusKey;
                }
                String disabledStatus = STRING_CACHE[13];
                if (disabledStatus == null) {
                    disabledStatus = new String(xorChars("".toCharArray(), new char[]{})).intern();
                    STRING_CACHE[13] = disabledStatus;
                }
                wifi.put(statusKey, disabledStatus);
            }

            String detailKey = STRING_CACHE[14];
            if (detailKey == null) {
                detailKey = new String(xorChars("".toCharArray(), new char[]{})).intern();
                STRING_CACHE[14] = detailKey;
            }
            // Stores the nested map under the slot 14 key, replacing any earlier value.
            _diagnosisResultMap.put(detailKey, wifi);
        }
    }

    protected void setTextViewColorPartial(TextView textView, String text) {
        // Does nothing for a null view or empty text.
        if (textView != null && !TextUtils.isEmpty(text)) {
            // Setting the SPANNABLE buffer type is what allows getText to be cast to Spannable and
            // colored in place.
            textView.setText(text, TextView.BufferType.SPANNABLE);

            Spannable spanText = (Spannable) textView.getText();
            // Colors the last getPositionNumber characters, which are the count only when the
            // formatted text ends with it. For example, a 20-char text with count 12 gets a span
            // from 18 to 20.
            int start = text.length() - getPositionNumber();
            spanText.setSpan(new ForegroundColorSpan(_context.getResources().getColor(R.color.y)), start, start + getPositionNumber(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    // Number of decimal digits of the AP count (0 for a count of 0)
    protected int getPositionNumber() {
        // For example, 123 becomes 12, then 1, then 0, which gives 3. A negative count also gives
        // 0, because the loop stops before dividing.
        int remaining = _wifiAPCount;

        int position = 0;

        while (true) {
            if (remaining <= 0) {
                break;
            }

            remaining = remaining / 10;
            position++;
        }

        return position;
    }

    protected int getLinkSpeedMbps () {
        // Returns the WifiInfo link speed, which the platform reports in Mbps, or 0 when the
        // manager or connection info is missing. Unlike the other getters, it catches no
        // exceptions.
        String serviceName = STRING_CACHE[0];
        if (serviceName == null) {
            serviceName = new String(xorChars("".toCharArray(), new char[]{})).intern();
            STRING_CACHE[0] = serviceName;
        }
        WifiManager wifiManager = (WifiManager) _context.getSystemService(serviceName);
        if (wifiManager != null) {
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null) {
                return connectionInfo.getLinkSpeed();
            }
        }

        return 0;
    }

    /**
     * Created with the instance, registered in onCreate and unregistered in onDestroy. It changes
     * the shared scan and enabled state, then redraws.
     */
    protected final BroadcastReceiver _wifiReceiver = new BroadcastReceiver() {
        // Four cached strings: indices 0 to 2 are the actions compared below, and index 3 is the
        // extra key read for the Wi-Fi state.
        public static final String[] RECEIVER_STRINGS = new String[4];

        static char[] xorReceiverChars(char[] data, char[] key) {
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
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Stays -1 when the action matches none of the three cases, and the second switch then
            // ignores the broadcast.
            int actionType = -1;

            // Map the received action to 0 (scan results), 1 (wifi state) or 2 (network state)
            switch (action.hashCode()) {
                // The hash only narrows the candidate; equals against the cached string confirms
                // it, so an action with a colliding hash still stays -1.
                case -1875733435: {
                    String expected = RECEIVER_STRINGS[1];
                    if (expected == null) {
                        expected = new String(xorReceiverChars("".toCharArray(), new char[]{})).intern();
                        RECEIVER_STRINGS[1] = expected;
                    }
                    if (action.equals(expected)) {
                        actionType = 1;
                    }
                    break;
                }
                case -1172645946: {
                    String expected = RECEIVER_STRINGS[2];
                    if (expected == null) {
                        expected = new String(xorReceiverChars("".toCharArray(), new char[]{})).intern();
                        RECEIVER_STRINGS[2] = expected;
                    }
                    if (action.equals(expected)) {
                        actionType = 2;
                    }
                    break;
                }
                case 1878357501: {
                    String expected = RECEIVER_STRINGS[0];
                    if (expected == null) {
                        expected = new String(xorReceiverChars("".toCharArray(), new char[]{})).intern();
                        RECEIVER_STRINGS[0] = expected;
                    }
                    if (action.equals(expected)) {
                        actionType = 0;
                    }
                    break;
                }
                default:
                    break;
            }

            switch (actionType) {
                case 0:
                    // The scan is marked finished even when Wi-Fi is connected or disabled;
                    // counting and redrawing happen only when it is not connected and is enabled.
                    _isScanFinished = true;

                    if (!isWifiConnected() && _isWifiEnabled) {
                        if (_wifiManager != null) {
                            List<ScanResult> scanResults = _wifiManager.getScanResults();
                            if (scanResults != null) {
                                // The count is the size of the returned list, and a null list
                                // keeps the previous count.
                                _wifiAPCount = _wifiManager.getScanResults().size();
                            }
                        }

                        if (_isResumed) {
                            updateDetail();
                        }

                        updateIcon();
                    }
                    break;

                case 1: {
                    String stateKey = RECEIVER_STRINGS[3];
                    if (stateKey == null) {
                        stateKey = new String(xorReceiverChars("".toCharArray(), new char[]{})).intern();
                        RECEIVER_STRINGS[3] = stateKey;
                    }
                    // The state extra defaults to WIFI_STATE_UNKNOWN, which counts as disabled
                    // like disabling and disabled, and all three reset the AP count. Enabled sets
                    // the flag, while enabling and any other value leave it unchanged.
                    switch (intent.getIntExtra(stateKey, WifiManager.WIFI_STATE_UNKNOWN)) {
                        case WifiManager.WIFI_STATE_DISABLING:
                        case WifiManager.WIFI_STATE_DISABLED:
                        case WifiManager.WIFI_STATE_UNKNOWN:
                            _isWifiEnabled = false;
                            _wifiAPCount = 0;
                            break;

                        case WifiManager.WIFI_STATE_ENABLED:
                            _isWifiEnabled = true;
                            break;

                        default:
                            break;
                    }

                    // Clearing _isScanFinished sends an enabled, unconnected panel with zero APs
                    // back to the checking state until the next scan-results broadcast. No scan is
                    // started here.
                    _isScanFinished = false;

                    if (_isResumed) {
                        updateDetail();
                    }

                    updateIcon();
                    break;
                }

                case 2:
                    // A network change only triggers a redraw, because isWifiConnected reads the
                    // live state itself.
                    if (_isResumed) {
                        updateDetail();
                    }

                    updateIcon();
                    break;

                default:
                    break;
            }
        }
    };
}
