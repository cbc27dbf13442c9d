/*
 * Builds the SIM card entry of a self-diagnosis screen. The constructor takes one snapshot from
 * TelephonyManager: the SIM state, the line-1 number, the SIM country and the network operator
 * name. onCreateDetailView maps that state to a status text, an icon, a colour and a pass/fail
 * message. It shows or hides the fail guide and the number, country and provider rows. It also
 * stores a state token in _simCardState, which saveDiagnosisResultDetail later writes into the
 * shared result map. Every string key is produced by xorDecrypt the first time it is needed and
 * then reused from the static decryptedStrings cache.
 */
package com.samsung.android.voc.beta.diagnosis;

import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.voc.beta.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The detail view, the icon view and the saved result all read the fields set once in the
 * constructor, so a SIM change made after construction is not shown.
 */
public class SIMCardDiagnosis extends DiagnosisBase {
    // Lazily decrypted string constants, filled on first use
    public static final String[] decryptedStrings = new String[10];
    private View _countryLayout;
    protected ImageView _iconImageView;
    /**
     * Holds a TelephonyManager.SIM_STATE_* value. Both switch statements below branch on it.
     */
    protected int _lastSimState;
    protected String _country;
    protected String _phoneNumber;
    private View _phoneNumberLayout;
    protected String _provider;
    private View _providerLayout;
    /**
     * Stays null until onCreateDetailView runs, and saveDiagnosisResultDetail skips its entry
     * while it is null.
     */
    protected String _simCardState;

    public SIMCardDiagnosis(Context context) {
        super(context, context.getString(R.string.sim_card), R.drawable.self_diagnose_btn_sim);

        // The name passed to getSystemService comes from the same lazy cache, at slot 0, as every
        // other key here.
        String serviceName = decryptedStrings[0];
        if (serviceName == null) {
            serviceName = new String(xorDecrypt("".toCharArray(), new char[]{})).intern();
            decryptedStrings[0] = serviceName;
        }
        TelephonyManager telephonyManager = (TelephonyManager) _context.getSystemService(serviceName);
        _lastSimState = telephonyManager.getSimState();
        _phoneNumber = telephonyManager.getLine1Number();

        // A Locale with an empty language and the SIM's ISO code turns that code into a readable
        // country name, for example "us" becomes "United States" in an English default locale.
        Locale locale = new Locale("", telephonyManager.getSimCountryIso());
        // If no display name comes back, the raw ISO code is kept instead. When that is also
        // empty, the country row is hidden later.
        _country = 0 < locale.getDisplayCountry().length() ? locale.getDisplayCountry() : telephonyManager.getSimCountryIso();

        _provider = telephonyManager.getNetworkOperatorName();
    }

    @Override
    public View onCreateDetailView(ViewGroup parent) {
        // The result message starts as "not passed" and only the SIM_STATE_READY case below
        // changes it.
        ViewGroup detailView = (ViewGroup) LayoutInflater.from(_context).inflate(R.layout.view_diagnosis_detail_sim, parent, false);
        int resultMessageResId = R.string.diagnosis_not_passed;

        // The failGuideLayout reference is final so the anonymous click listener can pass it to
        // showFailGuidePopUpWindow.
        final ViewGroup failGuideLayout = (ViewGroup) detailView.findViewById(R.id.failGuideLayout);
        ((TextView) detailView.findViewById(R.id.moreTextView)).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showFailGuidePopUpWindow(failGuideLayout);
                    }
                }
        );

        boolean simNotReady = false;
        int statusResId;
        // Each case picks a status string resource and a state token from its own cache slot: 2
        // absent, 3 PIN, 4 PUK, 5 network locked, 6 ready, 1 anything else.
        switch (_lastSimState) {
            case TelephonyManager.SIM_STATE_ABSENT: {
                statusResId = R.string.diagnosis_sim_absent;
                String state = decryptedStrings[2];
                if (state == null) {
                    state = new String(xorDecrypt("".toCharArray(), new char[]{})).intern();
                    decryptedStrings[2] = state;
                }
                _simCardState = state;
                simNotReady = true;
                break;
            }
            case TelephonyManager.SIM_STATE_PIN_REQUIRED: {
                statusResId = R.string.diagnosis_sim_pin_required;
                String state = decryptedStrings[3];
                if (state == null) {
                    state = new String(xorDecrypt("".toCharArray(), new char[]{})).intern();
                    decryptedStrings[3] = state;
                }
                _simCardState = state;
                break;
            }
            case TelephonyManager.SIM_STATE_PUK_REQUIRED: {
                statusResId = R.string.diagnosis_sim_puk_required;
                String state = decryptedStrings[4];
                if (state == null) {
                    state = new String(xorDecrypt("".toCharArray(), new char[]{})).intern();
                    decryptedStrings[4] = state;
                }
                _simCardState = state;
                break;
            }
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED: {
                statusResId = R.string.diagnosis_sim_network_locked;
                String state = decryptedStrings[5];
                if (state == null) {
                    state = new String(xorDecrypt("".toCharArray(), new char[]{})).intern();
                    decryptedStrings[5] = state;
                }
                _simCardState = state;
                break;
            }
            case TelephonyManager.SIM_STATE_READY: {
                statusResId = R.string.diagnosis_sim_ready;
                String state = decryptedStrings[6];
                if (state == null) {
                    state = new String(xorDecrypt("".toCharArray(), new char[]{})).intern();
                    decryptedStrings[6] = state;
                }
                _simCardState = state;
                // Only a ready SIM counts as passed, so PIN, PUK and network-locked cards still
                // fail.
                resultMessageResId = R.string.diagnosis_passed;
                break;
            }
            // Any state not listed above, such as unknown or not-ready, is reported as unknown.
            default: {
                statusResId = R.string.diagnosis_unknown;
                String state = decryptedStrings[1];
                if (state == null) {
                    state = new String(xorDecrypt("".toCharArray(), new char[]{})).intern();
                    decryptedStrings[1] = state;
                }
                _simCardState = state;
                simNotReady = true;
                break;
            }
        }

        int iconResId;
        int statusColorResId;
        String readyState = decryptedStrings[6];
        if (readyState == null) {
            readyState = new String(xorDecrypt("".toCharArray(), new char[]{})).intern();
            decryptedStrings[6] = readyState;
        }
        // The layout branches are chosen by comparing the state token with the slot 6 and slot 2
        // strings rather than by _lastSimState. This only works if those slots hold distinct
        // tokens.
        if (_simCardState.equals(readyState)) {
            detailView.findViewById(R.id.simAbsentLayout).setVisibility(View.GONE);
            statusColorResId = R.color.diagnosis_sim_ok;
            iconResId = R.drawable.diagnosis_sim_ok;
            failGuideLayout.setVisibility(View.GONE);
        } else {
            String absentState = decryptedStrings[2];
            if (absentState == null) {
                absentState = new String(xorDecrypt("".toCharArray(), new char[]{})).intern();
                decryptedStrings[2] = absentState;
            }
            // An absent SIM shows the absent-card layout together with the fail guide.
            if (_simCardState.equals(absentState)) {
                detailView.findViewById(R.id.simAbsentLayout).setVisibility(View.VISIBLE);
                iconResId = R.drawable.diagnosis_sim_fail;
                statusColorResId = R.color.diagnosis_sim_fail;
                failGuideLayout.setVisibility(View.VISIBLE);
            } else {
                // PIN, PUK, locked and unknown states hide the absent-card layout but show the
                // fail guide text.
                detailView.findViewById(R.id.simAbsentLayout).setVisibility(View.GONE);
                detailView.findViewById(R.id.failGuideTextView).setVisibility(View.VISIBLE);
                iconResId = R.drawable.diagnosis_sim_fail;
                failGuideLayout.setVisibility(View.VISIBLE);
                statusColorResId = R.color.diagnosis_sim_fail;
            }
        }

        // The three row views are kept in fields so the absent-SIM check further down can hide
        // them again after they have been filled.
        _phoneNumberLayout = detailView.findViewById(R.id.phoneNumberLayout);
        _countryLayout = detailView.findViewById(R.id.countryLayout);
        _providerLayout = detailView.findViewById(R.id.providerLayout);

        ImageView iconImageView = (ImageView) detailView.findViewById(R.id.iconImageView);
        Resources resources = _context.getResources();
        iconImageView.setImageDrawable(resources.getDrawable(iconResId));

        TextView textView = (TextView) detailView.findViewById(R.id.statusTextView);
        String readyStateForStatus = decryptedStrings[6];
        if (readyStateForStatus == null) {
            readyStateForStatus = new String(xorDecrypt("".toCharArray(), new char[]{})).intern();
            decryptedStrings[6] = readyStateForStatus;
        }
        SpannableString statusText;
        // A ready SIM gets the makeSpannable form of the status line, and every other state gets
        // makeNegativeSpannable.
        if (_simCardState.equals(readyStateForStatus)) {
            statusText = makeSpannable(_context.getString(R.string.sim_status), _context.getString(statusResId));
        } else {
            statusText = makeNegativeSpannable(_context.getString(R.string.sim_status), _context.getString(statusResId));
        }
        textView.setText(statusText);

        // A null number or one made only of whitespace hides its row. The same rule applies to
        // country and provider.
        if (_phoneNumber != null && !_phoneNumber.trim().equals("")) {
            ((TextView) detailView.findViewById(R.id.phoneNumberTextView))
                    .setText(makeSpannable(_context.getString(R.string.phone_number), _phoneNumber));
        } else {
            _phoneNumberLayout.setVisibility(View.GONE);
        }

        if (_country != null && !_country.trim().equals("")) {
            TextView countryTextView = (TextView) detailView.findViewById(R.id.countryTextView);
            countryTextView.setText(makeSpannable(_context.getString(R.string.country), _country));
        } else {
            _countryLayout.setVisibility(View.GONE);
        }

        if (_provider != null && !_provider.trim().equals("")) {
            ((TextView) detailView.findViewById(R.id.providerTextView))
                    .setText(makeSpannable(_context.getString(R.string.service_provider), _provider));
        } else {
            _providerLayout.setVisibility(View.GONE);
        }

        String absentStateForInfo = decryptedStrings[2];
        if (absentStateForInfo == null) {
            absentStateForInfo = new String(xorDecrypt("".toCharArray(), new char[]{})).intern();
            decryptedStrings[2] = absentStateForInfo;
        }
        // For an absent SIM all three info rows are hidden, even if the values read earlier were
        // not empty.
        if (_simCardState.equals(absentStateForInfo)) {
            _phoneNumberLayout.setVisibility(View.GONE);
            _countryLayout.setVisibility(View.GONE);
            _providerLayout.setVisibility(View.GONE);
        }

        // The message is resultMessageResId, which is diagnosis_passed only in the ready case.
        updateTestResultMessage(resultMessageResId);

        return detailView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void saveDiagnosisResultDetail() {
        // The base class fills _diagnosisResultMap first, and this method then adds the SIM detail
        // next to its entries.
        super.saveDiagnosisResultDetail();
        String resultKey = decryptedStrings[7];
        if (resultKey == null) {
            resultKey = new String(xorDecrypt("".toCharArray(), new char[]{})).intern();
            decryptedStrings[7] = resultKey;
        }
        // The detail is added only when the base result already holds the slot 7 key and a detail
        // view has set _simCardState.
        if (_diagnosisResultMap.containsKey(resultKey) && _simCardState != null) {
            Map<String, Object> resultMap = new HashMap<String, Object>();
            String stateKey = decryptedStrings[8];
            if (stateKey == null) {
                stateKey = new String(xorDecrypt("".toCharArray(), new char[]{})).intern();
                decryptedStrings[8] = stateKey;
            }
            // A new map holds the single entry state key to state token. It is stored under the
            // slot 9 key and replaces any earlier value there.
            resultMap.put(stateKey, _simCardState);
            String detailKey = decryptedStrings[9];
            if (detailKey == null) {
                detailKey = new String(xorDecrypt("".toCharArray(), new char[]{})).intern();
                decryptedStrings[9] = detailKey;
            }
            _diagnosisResultMap.put(detailKey, resultMap);
        }
    }

    @Override
    protected View onCreateIconView(ViewGroup parent) {
        ViewGroup iconView = (ViewGroup) LayoutInflater.from(_context).inflate(R.layout.view_diagnosis_icon_general, parent, false);
        _iconImageView = (ImageView) iconView.findViewById(R.id.iconImageView);
        boolean usePressedIcon = false;
        // PIN, PUK, network-locked and ready states keep the normal icon, while absent, unknown
        // and any other state use the pressed variant.
        switch (_lastSimState) {
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
            case TelephonyManager.SIM_STATE_READY:
                break;
            default:
                usePressedIcon = true;
                break;
        }
        // _iconResId is inherited, so the base class sees the chosen drawable as well as this
        // view.
        _iconResId = usePressedIcon ? R.drawable.self_diagnose_btn_sim_press : R.drawable.self_diagnose_btn_sim;
        _iconImageView.setImageDrawable(_context.getResources().getDrawable(_iconResId));
        return iconView;
    }

    /**
     * XORs each char of in with key, in place, returning the same array. Running it again with the
     * same key gives back the original chars.
     */
    static char[] xorDecrypt(char[] in, char[] key) {
        // k wraps to 0 when it reaches key.length, so the key repeats. For a 3-char input and a
        // 2-char key the key indexes used are 0, 1, 0. An empty key with non-empty input throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0, k = 0; i < in.length; i++, k++) {
            if (k >= key.length) {
                k = 0;
            }
            in[i] = (char) (key[k] ^ in[i]);
        }
        // Callers wrap the result in a new String and intern it before caching.
        return in;
    }
}
