/*
 * Runs a ports check that watches for an earphone plug and a charger or USB connection. onResume
 * registers two broadcast receivers and resets every flag, and onPause unregisters them, so
 * onPause must follow an onResume. Each receiver turns its intent extras into plug flags and then
 * calls updateDetail, which posts a refresh of the detail view's images, texts and result message
 * to _handler. Success is reported once both earphone and USB have been seen plugged in since the
 * last resume, even if one was removed later.
 */
package com.samsung.android.voc.beta.diagnosis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.voc.beta.R;

import java.util.Objects;

public class PlugDiagnosis extends DiagnosisBase {
    /**
     * Lazily filled string cache: slot 0 holds the battery filter action, slot 1 the headset
     * filter action and slot 2 ACTION_USB_STATE; each slot is decoded once, interned and reused.
     */
    public static final String[] cachedStrings = new String[3];
    protected String _USBPlugType = null;
    /**
     * Latched to true inside updateDetail once both success flags hold, and cleared only by
     * onResume.
     */
    protected boolean _success;
    private static final String _TAG = PlugDiagnosis.class.getSimpleName();
    protected View _detailView;
    protected boolean _isEarphonePluggedIn;
    protected boolean _isUSBPluggedIn;
    /**
     * Unlike the plugged-in flags, the two success flags are set on a detected plug and never
     * cleared by an unplug, only by onResume.
     */
    protected boolean _isEarphoneSuccess;
    protected boolean _isUSBSuccess;
    protected final BroadcastReceiver _headsetPlugBroadcastReceiver = new BroadcastReceiver() {
        // Slot 0 caches the expected action and slot 1 the int extra name, both filled on first
        // use.
        public static final String[] headsetStrings = new String[2];

        // XOR-decodes the characters in place with a repeating key
        static char[] headsetDecode(char[] chars, char[] key) {
            // The key index wraps to 0 after the last key char, so the key repeats; for 5 chars
            // and a 2-char key the key indices are 0,1,0,1,0. An empty char array comes back
            // unchanged.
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
            // The hashCode switch is a cheap pre-filter, and the equals check confirms the match
            // because distinct strings can share a hash; any other action leaves actionIndex at -1
            // and the broadcast is ignored.
            switch (action.hashCode()) {
            case -1676458352: {
                String expectedAction = headsetStrings[0];
                if (expectedAction == null) {
                    expectedAction = new String(headsetDecode("".toCharArray(), new char[]{})).intern();
                    headsetStrings[0] = expectedAction;
                }
                if (action.equals(expectedAction)) {
                    actionIndex = 0;
                }
                break;
            }
            default:
                break;
            }
            switch (actionIndex) {
            case 0: {
                String extraName = headsetStrings[1];
                if (extraName == null) {
                    extraName = new String(headsetDecode("".toCharArray(), new char[]{})).intern();
                    headsetStrings[1] = extraName;
                }
                // A value of 1 marks the earphone as plugged and successful; 0, a missing extra
                // (-1) or any other value only clears the plugged flag and keeps an earlier
                // success.
                switch (intent.getIntExtra(extraName, -1)) {
                case 1:
                    _isEarphonePluggedIn = true;
                    _isEarphoneSuccess = true;
                    break;
                case 0:
                default:
                    _isEarphonePluggedIn = false;
                    break;
                }
                // This does not touch views directly; updateDetail only posts the refresh.
                updateDetail();
            }
            default:
                break;
            }
        }
    };

    protected final static String ACTION_USB_STATE;

    static {
        // This runs after cachedStrings is assigned, because static initializers run in textual
        // order, so slot 2 is safe to read here.
        String usbStateAction = cachedStrings[2];
        if (usbStateAction == null) {
            usbStateAction = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            cachedStrings[2] = usbStateAction;
        }
        ACTION_USB_STATE = usbStateAction;
    }

    protected final BroadcastReceiver _batteryBroadcastReceiver = new BroadcastReceiver() {
        // Slots 0 and 1 cache the two int extra names, and slots 2 and 3 cache the plug type
        // labels used for USB and AC.
        public static final String[] batteryStrings = new String[4];

        // XOR-decodes the characters in place with a repeating key
        static char[] batteryDecode(char[] chars, char[] key) {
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
            String firstExtraName = batteryStrings[0];
            if (firstExtraName == null) {
                firstExtraName = new String(batteryDecode("".toCharArray(), new char[]{})).intern();
                batteryStrings[0] = firstExtraName;
            }
            // A missing extra yields BATTERY_STATUS_UNKNOWN, which reaches the default branch and
            // clears _isUSBPluggedIn.
            int plugged = intent.getIntExtra(firstExtraName, BatteryManager.BATTERY_STATUS_UNKNOWN);
            switch (plugged) {
            // Charging and full both count as plugged in and set the sticky USB success flag.
            case BatteryManager.BATTERY_STATUS_CHARGING:
                _isUSBPluggedIn = true;
                _isUSBSuccess = true;
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                _isUSBPluggedIn = true;
                _isUSBSuccess = true;
                break;
            default:
                _isUSBPluggedIn = false;
                break;
            }
            String secondExtraName = batteryStrings[1];
            if (secondExtraName == null) {
                secondExtraName = new String(batteryDecode("".toCharArray(), new char[]{})).intern();
                batteryStrings[1] = secondExtraName;
            }
            // USB and AC store different cached labels; any other value, including a missing extra
            // (-1), leaves _USBPlugType as the previous broadcast set it.
            switch (intent.getIntExtra(secondExtraName, -1)) {
            case BatteryManager.BATTERY_PLUGGED_USB: {
                String plugType = batteryStrings[2];
                if (plugType == null) {
                    plugType = new String(batteryDecode("".toCharArray(), new char[]{})).intern();
                    batteryStrings[2] = plugType;
                }
                _USBPlugType = plugType;
                break;
            }
            case BatteryManager.BATTERY_PLUGGED_AC: {
                String plugType = batteryStrings[3];
                if (plugType == null) {
                    plugType = new String(batteryDecode("".toCharArray(), new char[]{})).intern();
                    batteryStrings[3] = plugType;
                }
                _USBPlugType = plugType;
                break;
            }
            }
            updateDetail();
        }
    };

    public PlugDiagnosis(Context context) {
        // Passes the localized ports title and the plug icon to the base class.
        super(context, context.getString(R.string.ports), R.drawable.self_diagnose_btn_plug);
    }

    // XOR-decodes the characters in place with a repeating key
    static char[] xorDecode(char[] chars, char[] key) {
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
    public View onCreateDetailView(ViewGroup parent) {
        // Inflated with attachToRoot false so the caller attaches it. _detailView is stored before
        // updateDetail so the posted refresh can find the views; refreshes run before this point
        // return early.
        View view = (ViewGroup) LayoutInflater.from(_context).inflate(R.layout.view_diagnosis_detail_plug, parent, false);
        _detailView = view;
        updateDetail();
        return (ViewGroup) view;
    }

    @Override
    public void onPause() {
        // Both receivers are unregistered here; Android throws IllegalArgumentException for a
        // receiver that is not registered, so this relies on a matching onResume.
        _context.unregisterReceiver(_batteryBroadcastReceiver);
        _context.unregisterReceiver(_headsetPlugBroadcastReceiver);

        // If the result text still shows the processing string, it is cleared so a paused screen
        // does not show a stale progress message; String.valueOf turns the CharSequence into a
        // comparable String.
        if (Objects.equals(_context.getString(R.string.processing), String.valueOf(_resultTextView.getText()))) {
            _resultTextView.setText(null);
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The filter action is decoded on first use and cached in slot 0; slot 1 below follows the
        // same pattern for the headset receiver.
        String batteryFilterAction = cachedStrings[0];
        if (batteryFilterAction == null) {
            batteryFilterAction = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            cachedStrings[0] = batteryFilterAction;
        }
        _context.registerReceiver(_batteryBroadcastReceiver, new IntentFilter(batteryFilterAction));
        String headsetFilterAction = cachedStrings[1];
        if (headsetFilterAction == null) {
            headsetFilterAction = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            cachedStrings[1] = headsetFilterAction;
        }
        _context.registerReceiver(_headsetPlugBroadcastReceiver, new IntentFilter(headsetFilterAction));

        // Every resume starts a fresh test, so earlier plugs and a latched success no longer
        // count.
        _success = false;
        _isEarphonePluggedIn = false;
        _isUSBPluggedIn = false;
        _isEarphoneSuccess = false;
        _isUSBSuccess = false;
        updateDetail();
    }

    protected void updateDetail() {
        // The runnable reads the flags when it runs, not when it is posted, so several queued
        // posts all show the latest state.
        _handler.post(new Runnable() {
            @Override
            public void run() {
                // The view stays null until onCreateDetailView has run.
                if (_detailView == null) {
                    return;
                }
                ImageView ivEarphone = (ImageView) _detailView.findViewById(R.id.earphoneImageView);
                // A plugged earphone shows the plain drawable and an unplugged one shows the
                // _press variant; the USB image below follows the same rule.
                ivEarphone.setImageDrawable(_context.getResources().getDrawable(_isEarphonePluggedIn ?
                        R.drawable.self_diagnose_plug_earphone : R.drawable.self_diagnose_plug_earphone_press));

                ImageView ivUSB = (ImageView) _detailView.findViewById(R.id.usbImageView);
                ivUSB.setImageDrawable(_context.getResources().getDrawable(_isUSBPluggedIn ?
                        R.drawable.self_diagnose_plug_usb : R.drawable.self_diagnose_plug_usb_press));

                // resource id of the result message shown while the test is not yet passed
                int testResult = R.string.diagnosis_processing;

                TextView tvEarphone = (TextView) _detailView.findViewById(R.id.earphoneTextView);
                TextView tvUSB = (TextView) _detailView.findViewById(R.id.usbTextView);

                // When plugged, the label and the connectable status are combined through
                // makeSpannable; otherwise a connect prompt is shown in color b.
                if (_isEarphonePluggedIn) {
                    tvEarphone.setText(makeSpannable(_context.getResources().getString(R.string.earphone),
                            _context.getResources().getString(R.string.connectable)));
                } else {
                    tvEarphone.setText(R.string.connect_earphone);
                    tvEarphone.setTextColor(_context.getResources().getColor(R.color.b));
                }

                if (_isUSBPluggedIn) {
                    SpannableString spannable = makeSpannable(_context.getResources().getString(R.string.charger_usb),
                            _context.getResources().getString(R.string.chargeable));
                    // A null spannable leaves the previous text in place.
                    if (spannable != null) {
                        tvUSB.setText(spannable);
                    }
                } else {
                    tvUSB.setText(R.string.connect_charger_usb);
                    tvUSB.setTextColor(_context.getResources().getColor(R.color.b));
                }

                // Both sticky flags are needed: for example, if an earphone is plugged and then
                // removed, and USB then reports charging, both flags are true and the test passes.
                if (_isUSBSuccess && _isEarphoneSuccess) {
                    _success = true;
                    testResult = R.string.success;
                }
                // Once _success is latched, every later refresh reports success until onResume
                // resets it.
                if (!_success) {
                    updateTestResultMessage(testResult);
                } else {
                    testResult = R.string.success;
                    updateTestResultMessage(testResult);

                }
            }
        });
    }
}
