/*
 * Runs the Bluetooth check for one diagnosis item. onCreate registers a broadcast receiver for
 * three actions, and onResume resets all scan state and posts a discovery start unless a headset,
 * health or A2DP profile is already connected. The receiver counts distinct discovered devices,
 * follows adapter on/off changes, and restarts discovery once before a second pass with no devices
 * marks a timeout. The shared flags and the device count decide what updateDetail and updateIcon
 * show, and saveDiagnosisResultDetail records them. String constants come from per-class arrays
 * that are filled lazily and then reused by index.
 */
package com.samsung.android.voc.beta.diagnosis;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Paint;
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

/**
 * Diagnosis item whose result depends on the adapter state, the profile connections and a
 * discovery scan; most work reaches the UI through runnables posted on _handler, so views change
 * on the handler's thread.
 */
public class BluetoothDiagnosis extends DiagnosisBase {
    // Lazily decoded strings, cached by index
    public static final String[] STRING_CACHE = new String[10];
    private static final String _TAG = BluetoothDiagnosis.class.getSimpleName();
    /**
     * Addresses of discovered devices, used so that each device raises _bluetoothDeviceCount only
     * once per resume; onResume clears it before a new scan.
     */
    protected final List<String> _connectableDeviceAddressList = new ArrayList<String>();
    /**
     * Registered in onCreate and unregistered in onDestroy; its onReceive maps the incoming action
     * to an index from 0 to 2 and updates the shared flags for that index.
     */
    protected final BroadcastReceiver _bluetoothFoundReceiver = new BroadcastReceiver() {
        // Lazily decoded strings, cached by index
        public static final String[] RECEIVER_STRINGS = new String[7];

        // XORs each char in place with the key, restarting the key when it runs out; with 5 chars
        // and a 2-char key, the key indices used are 0, 1, 0, 1, 0.
        static char[] receiverXorChars(char[] chars, char[] key) {
            int keyIndex = 0;
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (key[keyIndex] ^ chars[i]);
                keyIndex++;
                if (keyIndex >= key.length) {
                    keyIndex = 0;
                }
            }
            return chars;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int actionIndex = -1;
            // Switches on the action's hash first, then confirms with equals, because two
            // different strings can share a hash; an action matching neither step leaves
            // actionIndex at -1 and does nothing.
            switch (action.hashCode()) {
                case 1167529923: {
                    // First use decodes and interns the string and stores it at its index; later
                    // broadcasts reuse the cached value.
                    String expected = RECEIVER_STRINGS[0];
                    if (expected == null) {
                        expected = new String(receiverXorChars("".toCharArray(), new char[]{})).intern();
                        RECEIVER_STRINGS[0] = expected;
                    }
                    if (action.equals(expected)) {
                        actionIndex = 0;
                    }
                    break;
                }
                case -1530327060: {
                    String expected = RECEIVER_STRINGS[2];
                    if (expected == null) {
                        expected = new String(receiverXorChars("".toCharArray(), new char[]{})).intern();
                        RECEIVER_STRINGS[2] = expected;
                    }
                    if (action.equals(expected)) {
                        actionIndex = 2;
                    }
                    break;
                }
                case -1780914469: {
                    String expected = RECEIVER_STRINGS[1];
                    if (expected == null) {
                        expected = new String(receiverXorChars("".toCharArray(), new char[]{})).intern();
                        RECEIVER_STRINGS[1] = expected;
                    }
                    if (action.equals(expected)) {
                        actionIndex = 1;
                    }
                    break;
                }
                default:
                    break;
            }
            // The index chosen above selects the handler: 0 records a found device, 2 follows
            // adapter state changes, 1 handles the retry and timeout logic.
            switch (actionIndex) {
                case 0: {
                    String deviceKey = RECEIVER_STRINGS[3];
                    if (deviceKey == null) {
                        deviceKey = new String(receiverXorChars("".toCharArray(), new char[]{})).intern();
                        RECEIVER_STRINGS[3] = deviceKey;
                    }
                    // The device extra may be absent, so a null device is skipped, but the UI is
                    // still refreshed below.
                    BluetoothDevice device = intent.getParcelableExtra(deviceKey);
                    // Dedupe by address: if the same device is reported three times, the count
                    // goes up by one, not three.
                    if (device != null && !_connectableDeviceAddressList.contains(device.getAddress())) {
                        _connectableDeviceAddressList.add(device.getAddress());
                        _bluetoothDeviceCount++;
                    }
                    // The detail panel is refreshed only while resumed, but the icon is refreshed
                    // every time, so it stays in step with the adapter state even when paused.
                    if (_isResumed) {
                        updateDetail();
                    }
                    updateIcon();
                    break;
                }
                case 2: {
                    String stateKey = RECEIVER_STRINGS[6];
                    if (stateKey == null) {
                        stateKey = new String(receiverXorChars("".toCharArray(), new char[]{})).intern();
                        RECEIVER_STRINGS[6] = stateKey;
                    }
                    // A missing state extra defaults to ERROR and is handled like the adapter
                    // being off.
                    switch (intent.getIntExtra(stateKey, BluetoothAdapter.ERROR)) {
                        case BluetoothAdapter.STATE_ON:
                            // When the adapter comes on, discovery starts right away unless a scan
                            // is already running, so the count can grow without another resume.
                            _isBluetoothEnabled = true;
                            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                            if (adapter != null && !adapter.isDiscovering()) {
                                adapter.startDiscovery();
                            }
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                        case BluetoothAdapter.STATE_OFF:
                        case BluetoothAdapter.ERROR:
                            // Turning off, off and error all reset the retry, timeout and count
                            // state, so a later STATE_ON begins a fresh scan cycle.
                            _isBluetoothEnabled = false;
                            _isTimeOut = false;
                            _isRetried = false;
                            _bluetoothDeviceCount = 0;
                            break;
                        // The transitional turning-on state changes nothing; the work happens when
                        // STATE_ON arrives.
                        case BluetoothAdapter.STATE_TURNING_ON:
                            break;
                    }
                    if (_isResumed) {
                        updateDetail();
                    }
                    updateIcon();
                    break;
                }
                case 1: {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    // This action is ignored while the adapter is off or the screen is paused, so
                    // background broadcasts can neither retry nor time out.
                    if (!adapter.isEnabled() || !_isResumed) {
                        return;
                    }
                    // The first arrival restarts discovery once and sets _isRetried; the next
                    // arrival ends the retry cycle.
                    if (!_isRetried) {
                        _isRetried = true;
                        adapter.startDiscovery();
                        String message = RECEIVER_STRINGS[4];
                        if (message == null) {
                            message = new String(receiverXorChars("".toCharArray(), new char[]{})).intern();
                            RECEIVER_STRINGS[4] = message;
                        }
                        Log.d(_TAG, message);
                    } else {
                        // The timeout is flagged only if both passes found nothing; with at least
                        // one device the count already marks success, so the second arrival just
                        // logs.
                        if (_bluetoothDeviceCount == 0) {
                            _isTimeOut = true;
                            updateDetail();
                        }
                        String message = RECEIVER_STRINGS[5];
                        if (message == null) {
                            message = new String(receiverXorChars("".toCharArray(), new char[]{})).intern();
                            RECEIVER_STRINGS[5] = message;
                        }
                        Log.d(_TAG, message);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Icon view from onCreateIconView; updateIcon swaps its drawable.
     */
    protected ImageView _iconImageView;
    /**
     * Root of the detail panel, set in onCreateDetailView; updateDetail does nothing until it is
     * set.
     */
    protected View _detailView;
    protected boolean _isBluetoothEnabled;
    /**
     * True between onResume and onPause; gates the receiver's detail refreshes and its retry
     * logic.
     */
    protected boolean _isResumed;
    /**
     * Set after the one extra discovery pass; cleared on resume and when the adapter goes off.
     */
    protected boolean _isRetried;
    protected int _bluetoothDeviceCount;
    /**
     * Set when startDiscovery returns false in the runnable posted by onResume.
     */
    protected boolean _isScanFailed;
    protected boolean _isTimeOut;

    /**
     * Passes the localized Bluetooth label to the base class as this item's title.
     */
    public BluetoothDiagnosis(Context context) {
        super(context, context.getString(R.string.bluetooth));
    }

    /**
     * Same cycling XOR as the receiver's helper: it changes the array in place and returns it, and
     * is used for STRING_CACHE entries.
     */
    static char[] xorChars(char[] chars, char[] key) {
        int keyIndex = 0;
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (key[keyIndex] ^ chars[i]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return chars;
    }

    /**
     * Reports a usable connection only when the adapter exists, is enabled, and at least one of
     * the headset, health or A2DP profiles is in STATE_CONNECTED.
     */
    protected boolean isConnected() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // getClass() on a null adapter throws NullPointerException, which is caught here to
            // return false when the device has no adapter.
            adapter.getClass();
        } catch (NullPointerException e) {
            return false;
        }
        return (adapter != null
                && adapter.isEnabled()
                && (BluetoothProfile.STATE_CONNECTED == adapter.getProfileConnectionState(BluetoothProfile.HEADSET)
                || BluetoothProfile.STATE_CONNECTED == adapter.getProfileConnectionState(BluetoothProfile.HEALTH)
                || BluetoothProfile.STATE_CONNECTED == adapter.getProfileConnectionState(BluetoothProfile.A2DP)));
    }

    /**
     * Supported only when the system feature check passes and a default adapter exists.
     */
    @Override
    public boolean isSupported() {
        PackageManager packageManager = _context.getPackageManager();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        boolean isSupported = true;

        // With no PackageManager the feature check is skipped and isSupported stays true, so the
        // result then depends on the adapter check alone.
        if (packageManager != null) {
            String featureName = STRING_CACHE[3];
            if (featureName == null) {
                featureName = new String(xorChars("".toCharArray(), new char[]{})).intern();
                STRING_CACHE[3] = featureName;
            }
            isSupported = packageManager.hasSystemFeature(featureName);
        }
        if (isSupported) {
            try {
                adapter.getClass();
            } catch (NullPointerException e) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Takes the initial enabled state and registers the receiver; when there is no adapter it only
     * refreshes the icon and registers nothing.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        _isResumed = false;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        _isBluetoothEnabled = adapter != null && adapter.isEnabled();
        // A null adapter makes getClass() throw; the icon then shows the disabled drawable,
        // because _isBluetoothEnabled was just set to false.
        try {
            adapter.getClass();
        } catch (NullPointerException e) {
            updateIcon();

            return;
        }
        // The three actions come from cache indices 0 to 2 and must match the strings that
        // onReceive compares against.
        IntentFilter filter = new IntentFilter();
        String firstAction = STRING_CACHE[0];
        if (firstAction == null) {
            firstAction = new String(xorChars("".toCharArray(), new char[]{})).intern();
            STRING_CACHE[0] = firstAction;
        }
        filter.addAction(firstAction);
        String secondAction = STRING_CACHE[1];
        if (secondAction == null) {
            secondAction = new String(xorChars("".toCharArray(), new char[]{})).intern();
            STRING_CACHE[1] = secondAction;
        }
        filter.addAction(secondAction);
        String thirdAction = STRING_CACHE[2];
        if (thirdAction == null) {
            thirdAction = new String(xorChars("".toCharArray(), new char[]{})).intern();
            STRING_CACHE[2] = thirdAction;
        }
        filter.addAction(thirdAction);
        _context.registerReceiver(_bluetoothFoundReceiver, filter);
        updateIcon();
    }


    @Override
    public View onCreateDetailView(ViewGroup parentView) {
        ViewGroup detailView = (ViewGroup) LayoutInflater.from(_context).inflate(R.layout.view_diagnosis_detail_bluetooth, parentView, false);
        ViewGroup detailLayout = (ViewGroup) detailView.findViewById(R.id.detailLayout);
        TextView goToSettingTextView = (TextView) detailView.findViewById(R.id.goToSettingTextView);
        TextView moreTextView = (TextView) detailView.findViewById(R.id.moreTextView);
        ViewGroup failGuideLayout = (ViewGroup) detailView.findViewById(R.id.failGuideLayout);

        // ORs in the underline flag so the settings link looks like a link, keeping the other
        // paint flags.
        goToSettingTextView.setPaintFlags(goToSettingTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Tapping the panel opens an action link through MainActivity; with any other context type
        // the tap does nothing.
        detailLayout.setOnClickListener(new View.OnClickListener() {
            // Lazily decoded strings, cached by index
            public static final String[] CLICK_STRINGS = new String[1];

            static char[] clickXorChars(char[] chars, char[] key) {
                int keyIndex = 0;
                for (int i = 0; i < chars.length; i++) {
                    chars[i] = (char) (key[keyIndex] ^ chars[i]);
                    keyIndex++;
                    if (keyIndex >= key.length) {
                        keyIndex = 0;
                    }
                }
                return chars;
            }

            @Override
            public void onClick(View view) {
                if (_context instanceof MainActivity) {
                    String actionLink = CLICK_STRINGS[0];
                    if (actionLink == null) {
                        actionLink = new String(clickXorChars("".toCharArray(), new char[]{})).intern();
                        CLICK_STRINGS[0] = actionLink;
                    }
                    ((MainActivity) _context).performActionLink(actionLink);
                }
            }
        });
        // The "more" text opens a popup anchored to the fail guide layout.
        moreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFailGuidePopUpWindow(failGuideLayout);
            }
        });
        // _detailView must be set before updateDetail runs, because the posted runnable returns
        // early while it is null.
        _detailView = detailView;
        // Lets the base class's listener apply its button-shape styling to the tappable panel.
        _commonViewControlListener.showButtonShape(detailLayout);
        updateDetail();
        return detailView;
    }

    @Override
    protected View onCreateIconView(ViewGroup parentView) {
        ViewGroup iconView = (ViewGroup) LayoutInflater.from(_context).inflate(R.layout.view_diagnosis_icon_general, parentView, false);

        _iconImageView = (ImageView) iconView.findViewById(R.id.iconImageView);
        _iconResId = R.drawable.self_diagnose_btn_bluetooth;
        _iconImageView.setImageDrawable(_context.getResources().getDrawable(_iconResId));

        return iconView;
    }

    @Override
    public void onDestroy() {
        try {
            _bluetoothFoundReceiver.getClass();
        } catch (NullPointerException e) {
            super.onDestroy();
            return;
        }
        _context.unregisterReceiver(_bluetoothFoundReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        _isResumed = false;
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
        // Clears the result text only while it still shows the processing string, so a finished
        // result stays visible after pausing.
        if (Objects.equals(_context.getString(R.string.processing), String.valueOf(_resultTextView.getText()))) {
            _resultTextView.setText(null);
        }
        _handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        _bluetoothDeviceCount = 0;
        _isResumed = true;
        _isScanFailed = false;
        _isTimeOut = false;
        _isRetried = false;
        _connectableDeviceAddressList.clear();
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        _isBluetoothEnabled = bluetoothAdapter != null && bluetoothAdapter.isEnabled();
        if (_isBluetoothEnabled) {
            // With a profile already connected no scan is needed, and the panel can show the
            // normal result right away.
            if (!isConnected()) {
                _handler.post(new Runnable() {
                    // Lazily decoded strings, cached by index
                    public static final String[] DISCOVERY_STRINGS = new String[1];

                    static char[] discoveryXorChars(char[] chars, char[] key) {
                        int keyIndex = 0;
                        for (int i = 0; i < chars.length; i++) {
                            chars[i] = (char) (key[keyIndex] ^ chars[i]);
                            keyIndex++;
                            if (keyIndex >= key.length) {
                                keyIndex = 0;
                            }
                        }
                        return chars;
                    }

                    @Override
                    public void run() {
                        // A scan already in progress is left running; only a refused start counts
                        // as a scan failure and refreshes the panel with the failure message.
                        if (!bluetoothAdapter.isDiscovering() && !bluetoothAdapter.startDiscovery()) {
                            String message = DISCOVERY_STRINGS[0];
                            if (message == null) {
                                message = new String(discoveryXorChars("".toCharArray(), new char[]{})).intern();
                                DISCOVERY_STRINGS[0] = message;
                            }
                            Log.e(_TAG, message);
                            _isScanFailed = true;
                            updateDetail();
                        }
                    }
                });
            } else {
                updateDetail();
            }
        }
        updateIcon();
    }

    @Override
    public void saveDiagnosisResultDetail() {
        // The nested map is new on each call, so values from earlier saves are not carried over.
        Map<String, Object> resultDetailMap = new HashMap<String, Object>();
        super.saveDiagnosisResultDetail();
        String resultKey = STRING_CACHE[4];
        if (resultKey == null) {
            resultKey = new String(xorChars("".toCharArray(), new char[]{})).intern();
            STRING_CACHE[4] = resultKey;
        }
        if (_diagnosisResultMap.containsKey(resultKey)) {
            String stateKey = STRING_CACHE[5];
            if (stateKey == null) {
                stateKey = new String(xorChars("".toCharArray(), new char[]{})).intern();
                STRING_CACHE[5] = stateKey;
            }
            // The device count is recorded only when enabled; a disabled adapter stores just the
            // state value.
            if (_isBluetoothEnabled) {
                String enabledValue = STRING_CACHE[6];
                if (enabledValue == null) {
                    enabledValue = new String(xorChars("".toCharArray(), new char[]{})).intern();
                    STRING_CACHE[6] = enabledValue;
                }
                resultDetailMap.put(stateKey, enabledValue);
                String countKey = STRING_CACHE[7];
                if (countKey == null) {
                    countKey = new String(xorChars("".toCharArray(), new char[]{})).intern();
                    STRING_CACHE[7] = countKey;
                }
                resultDetailMap.put(countKey, _bluetoothDeviceCount);
            } else {
                String disabledValue = STRING_CACHE[8];
                if (disabledValue == null) {
                    disabledValue = new String(xorChars("".toCharArray(), new char[]{})).intern();
                    STRING_CACHE[8] = disabledValue;
                }
                resultDetailMap.put(stateKey, disabledValue);
            }
            String detailKey = STRING_CACHE[9];
            if (detailKey == null) {
                detailKey = new String(xorChars("".toCharArray(), new char[]{})).intern();
                STRING_CACHE[9] = detailKey;
            }
            // Stores the nested map under its own key, replacing any earlier detail map for this
            // item.
            _diagnosisResultMap.put(detailKey, resultDetailMap);
        }
    }


    /**
     * Colors the last getPositionNumber() characters, so it expects the device count at the end of
     * the text; for "Devices: 12" that is characters 9 to 11.
     */
    protected void setTextViewColorPartial(TextView view, String fulltext) {
        try {
            // A null view makes getClass() throw, and the method returns without changes.
            view.getClass();
        } catch (NullPointerException e) {
            return;
        }
        // Empty or null text is skipped, so no span is set on an empty string.
        if (!TextUtils.isEmpty(fulltext)) {
            view.setText(fulltext, TextView.BufferType.SPANNABLE);
            Spannable str = (Spannable) view.getText();
            int i;
            // With count 0 the digit count is 0, so start and end are both the text length and the
            // span covers nothing.
            i = fulltext.length() - (getPositionNumber());
            str.setSpan(new ForegroundColorSpan(_context.getResources().getColor(R.color.y)), i, i + getPositionNumber(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Counts the decimal digits of the device count by dividing by 10: 305 becomes 30, 3 and 0,
     * giving 3; 0 or a negative count gives 0.
     */
    protected int getPositionNumber() {
        int remaining = _bluetoothDeviceCount;
        int digitCount = 0;
        while (remaining > 0) {
            remaining /= 10;
            digitCount += 1;
        }
        return digitCount;
    }

    /**
     * Posts the refresh to _handler so view changes run on the handler's thread; it returns early
     * when the detail panel has not been created.
     */
    protected void updateDetail() {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    _detailView.getClass();
                } catch (NullPointerException e) {
                    return;
                }
                ImageView iconImageView = (ImageView) _detailView.findViewById(R.id.iconImageView);
                TextView bluetoothCheckingTextView = (TextView) _detailView.findViewById(R.id.bluetoothCheckingTextView);
                ViewGroup bluetoothResultLinearLayout = (ViewGroup) _detailView.findViewById(R.id.bluetoothResultLinearLayout);
                ViewGroup failGuideLayout = (ViewGroup) _detailView.findViewById(R.id.failGuideLayout);

                TextView bluetoothStateTextView = (TextView) _detailView.findViewById(R.id.bluetoothStateTextView);
                LinearLayout connectableDeviceInfoLinearLayout = (LinearLayout) _detailView.findViewById(R.id.connectableDeviceInfoLinearLayout);
                TextView connectableDeviceTextView = (TextView) _detailView.findViewById(R.id.connectableDeviceTextView);
                TextView failTextView = (TextView) _detailView.findViewById(R.id.failTextView);
                ViewGroup detailLayout = (ViewGroup) _detailView.findViewById(R.id.detailLayout);

                // The checking text shows only during a live scan that has found nothing yet and
                // has not failed or timed out; the result layout shows whenever the checking text
                // is hidden.
                bluetoothCheckingTextView.setVisibility((!isConnected() && _isBluetoothEnabled && !_isTimeOut && !_isScanFailed && _bluetoothDeviceCount <= 0) ? View.VISIBLE : View.GONE);
                bluetoothResultLinearLayout.setVisibility(bluetoothCheckingTextView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                // The fail text and the fail guide share the same condition: adapter off, scan
                // refused, or timeout.
                failTextView.setVisibility((!_isBluetoothEnabled || _isScanFailed || _isTimeOut) ? View.VISIBLE : View.GONE);
                failGuideLayout.setVisibility((!_isBluetoothEnabled || _isScanFailed || _isTimeOut) ? View.VISIBLE : View.GONE);
                connectableDeviceInfoLinearLayout.setVisibility((!isConnected() && _isBluetoothEnabled && !_isScanFailed && !_isTimeOut) ? View.VISIBLE : View.GONE);
                // The tappable panel stays hidden while a scan is still running with no devices
                // and no failure.
                detailLayout.setVisibility((isConnected() || _bluetoothDeviceCount > 0 || _isScanFailed || _isTimeOut || !_isBluetoothEnabled) ? View.VISIBLE : View.GONE);

                int resultMessageResId;
                // Order of checks: a connected profile wins, then adapter off, then scan failure,
                // then timeout, and otherwise the live device count.
                if (isConnected()) {
                    iconImageView.setImageResource(R.drawable.self_diagnose_bluetooth);
                    bluetoothStateTextView.setText(R.string.normal);
                    bluetoothStateTextView.setTextColor(_context.getResources().getColor(R.color.y));
                    resultMessageResId = R.string.normal;
                } else {
                    if (!_isBluetoothEnabled) {
                        iconImageView.setImageResource(R.drawable.self_diagnose_bluetooth_fail);
                        bluetoothStateTextView.setText(R.string.need_to_confirm_btn);
                        bluetoothStateTextView.setTextColor(_context.getResources().getColor(R.color.tbr));
                        failTextView.setText(R.string.auto_diagnosis_bluetooth_turn_off_message);
                        resultMessageResId = R.string.need_to_confirm_btn;
                    } else {
                        if (_isScanFailed) {
                            bluetoothStateTextView.setText(R.string.need_to_confirm_btn);
                            bluetoothStateTextView.setTextColor(_context.getResources().getColor(R.color.tbr));
                            failTextView.setText(R.string.auto_diagnosis_scan_fail_message);
                            resultMessageResId = R.string.need_to_confirm_btn;
                        } else if (_isTimeOut) {
                            bluetoothStateTextView.setText(R.string.need_to_confirm_btn);
                            bluetoothStateTextView.setTextColor(_context.getResources().getColor(R.color.tbr));
                            failTextView.setText(R.string.auto_diagnosis_scan_no_device_message);
                            resultMessageResId = R.string.need_to_confirm_btn;
                        } else {
                            iconImageView.setImageResource(R.drawable.self_diagnose_bluetooth);
                            // A count above 0 reads as normal; 0 means the scan is still running
                            // and shows the processing string in a neutral color.
                            bluetoothStateTextView.setText(_bluetoothDeviceCount > 0 ? R.string.normal : R.string.processing);
                            bluetoothStateTextView.setTextColor(_context.getResources().getColor(_bluetoothDeviceCount > 0 ? R.color.y : R.color.tc));
                            // Formats the count into the available-devices text, and
                            // setTextViewColorPartial colors its trailing digits.
                            setTextViewColorPartial(connectableDeviceTextView, String.format(_context.getString(R.string.available_devices), _bluetoothDeviceCount));
                            resultMessageResId = _bluetoothDeviceCount > 0 ? R.string.normal : R.string.processing;
                        }
                    }
                }
                // Passes the same message chosen for the state text to the base class's result
                // line.
                updateTestResultMessage(resultMessageResId);
            }
        });
    }

    /**
     * Posted to _handler; the enabled drawable is shown while Bluetooth is on and the pressed
     * variant while it is off or absent.
     */
    protected void updateIcon() {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                if (_isBluetoothEnabled) {
                    _iconResId = R.drawable.self_diagnose_btn_bluetooth;
                } else {
                    _iconResId = R.drawable.self_diagnose_btn_bluetooth_press;
                }
                _iconImageView.setImageDrawable(_context.getResources().getDrawable(_iconResId));
            }
        });
    }
}
