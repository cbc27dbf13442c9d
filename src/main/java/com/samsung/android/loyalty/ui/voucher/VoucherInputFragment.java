/*
 * Lets the user enter a voucher PIN across a row of input fields and submits it to redeem that
 * voucher. newInstance puts the PIN length, input method and voucher into the arguments, onCreate
 * reads them back, and onActivityCreated builds one field per PIN position and chains them: typing
 * moves focus right, and delete in an empty field moves left. The Done action on the last field
 * joins the field texts and passes the result to updateUserCoupon, whose HTTP callback reports the
 * outcome through showResultDialog. Argument keys, log labels and response codes come from static
 * string caches that cachedString fills on first use.
 */
package com.samsung.android.loyalty.ui.voucher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.loyalty.R;
import com.samsung.android.loyalty.network.http.voucher.VoucherHttpClient;
import com.samsung.android.loyalty.network.model.voucher.UpdatingVoucherRequestVO;
import com.samsung.android.loyalty.network.model.voucher.UserVoucherVO;
import com.samsung.android.loyalty.signin.UserData;
import com.samsung.android.loyalty.ui.LoyaltyBaseFragment;
import com.samsung.android.loyalty.widget.VoucherInputEditText;
import com.samsung.android.voc.beta.common.network.http.BaseListener2;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.ToastUtil;
import com.samsung.android.voc.beta.common.util.UserEventLog;

import java.util.ArrayList;

public class VoucherInputFragment extends LoyaltyBaseFragment {

    /**
     * Set in onCreateView; onActivityCreated appends the generated fields to it, so the layout
     * must already be inflated by then.
     */
    private LinearLayout mVoucherInputLayout;

    /**
     * Stays 6 only when the fragment has no arguments bundle, because onCreate otherwise
     * overwrites it with getInt, which yields 0 if the key is absent.
     */
    private int mPinLength = 6;
    /**
     * True only when the input-method argument equals keypadOnlyValue ignoring case; every
     * generated field receives it in its constructor.
     */
    private boolean mIsKeypadOnly;
    /**
     * Voucher being redeemed: onResume shows its title and updateUserCoupon sends its issued id,
     * so onCreate must have set it before either runs.
     */
    private UserVoucherVO mUserVoucher;

    /**
     * Values go into the arguments bundle rather than fields so the fragment can be recreated with
     * them; onCreate reads them back with the same three keys.
     */
    public static VoucherInputFragment newInstance(int pinLength, String inputMethod, UserVoucherVO userVoucher) {
        VoucherInputFragment fragment = new VoucherInputFragment();
        Bundle args = new Bundle();
        args.putInt(argPinLengthKey(), pinLength);
        args.putString(argInputTypeKey(), inputMethod);
        args.putSerializable(argUserVoucherKey(), userVoucher);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.voucher_input_fragment, container, false);
        mVoucherInputLayout = (LinearLayout) view.findViewById(R.id.voucher_input_layout);
        setSingleLayerTouchListener(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fields are created left to right, so when field i wires its delete handling, field i-1
        // is already in the list.
        final ArrayList<VoucherInputEditText> mEditTexts = new ArrayList<>();
        for (int i = 0; i < mPinLength; i++) {
            final VoucherInputEditText editText = new VoucherInputEditText(getContext(), Boolean.valueOf(mIsKeypadOnly));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) editText.getLayoutParams();
            // The same dimension is applied on both sides, so the space between two neighbouring
            // fields is twice that dimension.
            params.leftMargin = (int) getResources().getDimension(R.dimen.voucher_input_edittext_gap);
            params.rightMargin = (int) getResources().getDimension(R.dimen.voucher_input_edittext_gap);
            editText.setLayoutParams(params);

            // The first field gets no key listener because there is no field to its left to move
            // back to.
            if (i != 0) {
                final VoucherInputEditText leftEditText = mEditTexts.get(i - 1);
                editText.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                            // Delete in an already empty field clears the previous field and
                            // focuses it; with fields 1 to 3 filled and field 4 empty, delete in
                            // field 4 empties field 3 and moves focus there. Returning false
                            // leaves the key event to the field's normal handling.
                            if (TextUtils.isEmpty(editText.getText())) {
                                leftEditText.requestFocus();
                                leftEditText.setText("");
                            }
                        }
                        Log.debug(VoucherInputFragment.this, keyLogKeyCodePrefix() + keyCode + keyLogActionLabel()
                                + event.getAction() + keyLogEventKeyCodeLabel() + event.getKeyCode());
                        return false;
                    }
                });
            }

            // Only the last field shows Done, and only the Done action starts submission; every
            // other field shows Next.
            editText.setImeOptions(i == mPinLength - 1 ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
            mEditTexts.add(editText);
            mVoucherInputLayout.addView(editText);
        }

        // Focus starts on the leftmost field and the soft keyboard is requested for it, so the
        // user can type without tapping first.
        VoucherInputEditText firstEditText = mEditTexts.get(0);
        if (firstEditText != null) {
            firstEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(inputMethodServiceName());
            imm.showSoftInput(firstEditText, 0);
        }

        // A second loop is needed because each text watcher captures its right neighbour, which
        // exists only after the first loop has created every field.
        for (int i = 0; i < mEditTexts.size(); i++) {
            if (i == mEditTexts.size() - 1) {
                mEditTexts.get(mEditTexts.size() - 1).setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        Log.debug(VoucherInputFragment.this, editorLogActionIdPrefix() + actionId
                                + editorLogEventActionLabel() + (event != null ? event.getAction() : ""));
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            // Field texts are joined in on-screen order, so an empty field adds
                            // nothing; fields holding A, B, nothing and C give "ABC".
                            StringBuilder builder = new StringBuilder();
                            for (VoucherInputEditText editText : mEditTexts) {
                                builder.append(editText.getText());
                            }
                            updateUserCoupon(builder.toString());
                        }
                        // Returning false leaves the editor action to the default handling as
                        // well.
                        return false;
                    }
                });
            } else {
                final VoucherInputEditText rightEditText = mEditTexts.get(i + 1);
                VoucherInputEditText editText = mEditTexts.get(i);
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        Log.debug(VoucherInputFragment.this, watcherLogTextPrefix() + s.toString());
                        // Only non-empty text advances focus, so clearing a field, including the
                        // clear done by the delete listener, leaves focus where it is.
                        if (!TextUtils.isEmpty(s)) {
                            // Move focus to the next field shortly after a character is entered
                            new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    // rightEditText was captured for this field in the loop, so
                                    // each field forwards focus only to its immediate right
                                    // neighbour.
                                    rightEditText.requestFocus();
                                }
                            }.sendEmptyMessageDelayed(0, 20L);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The keyboard is hidden before the base class tears the view down, because getView
        // supplies the window token and must still return the view here.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(inputMethodServiceName());
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        super.onDestroyView();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back interaction is logged after the base class has handled the back press.
        usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_VOUCHER_INPUT_FRAGMENT_SUCCESS_BACK);
    }

    @Override
    protected UserEventLog.ScreenID getUserEventLogScreenID() {
        return UserEventLog.ScreenID.LOYALTY_VOUCHER_INPUT_FRAGMENT;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Title and toolbar are applied on every resume, not once, so they are restored when the
        // user returns to this screen.
        getBaseActivityManager().setTitle(mUserVoucher.title);
        getBaseActivityManager().setToolbarAsActionBar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments the defaults stay: six fields, keypad-only off and no voucher.
        if (bundle == null) {
            return;
        }

        UserVoucherVO userVoucherVO = (UserVoucherVO) bundle.getSerializable(argUserVoucherKey());
        // A missing voucher argument leaves mUserVoucher unchanged rather than resetting it to
        // null.
        if (userVoucherVO != null) {
            mUserVoucher = userVoucherVO;
        }

        String keypad = bundle.getString(argInputTypeKey());
        if (keypad != null) {
            mIsKeypadOnly = keypad.equalsIgnoreCase(keypadOnlyValue());
        }

        // Read last and unconditionally; for example, a bundle built by newInstance(8, ...) gives
        // eight fields in onActivityCreated.
        mPinLength = bundle.getInt(argPinLengthKey());
    }

    /**
     * Sends the joined PIN for the voucher's issued id and reports the server's answer
     * asynchronously; nothing here blocks or retries.
     */
    private void updateUserCoupon(final String couponPassword) {
        final String voucherId = mUserVoucher.issuedVoucherId;
        String userDeviceId = UserData.getInstance().getUserDeviceId();
        String saId = requestSaId();

        // The request bundles the entered PIN with the current user's device id and the
        // requestSaId value.
        final UpdatingVoucherRequestVO updatingVoucherRequestVO = new UpdatingVoucherRequestVO(couponPassword, userDeviceId, saId);
        Log.debug(updateLogVoucherIdPrefix() + voucherId + updateLogSaUserIdLabel() + UserData.getInstance().getSaUserId());
        Log.debug(updateLogPinPrefix() + updateLogDeviceIdLabel() + UserData.getInstance().getUserDeviceId()
                + updateLogSaIdLabel() + requestSaId());

        VoucherHttpClient.getInstance().updateUserCoupon(voucherId, updatingVoucherRequestVO, new BaseListener2<Void>() {
            @Override
            public void onSuccess(BaseResponseVO.Result result, Void data) {
                FragmentActivity activity = getActivity();
                // The response can arrive after the fragment has been detached; in that case
                // nothing is stored and no dialog is shown.
                if (activity == null) {
                    return;
                }

                Log.debug(voucherResultKeyPrefix() + mUserVoucher.issuedVoucherId + successLogResultLabel() + true);

                Intent intent = getActivity().getIntent();
                // The success flag is stored on the hosting activity's intent under the key prefix
                // followed by the issued voucher id, so each voucher gets its own entry.
                intent.putExtra(voucherResultKeyPrefix() + mUserVoucher.issuedVoucherId, true);
                showResultDialog(true, result);
            }

            @Override
            public void onFail(int httpResponse, String errorMessage, BaseResponseVO.Result result) {
                Log.debug(failLogCodePrefix() + httpResponse + failLogMessageLabel() + errorMessage);
                FragmentActivity activity = getActivity();
                // A dialog needs both an attached activity and a result to read the response code
                // from; when the result is null, a toast is shown instead.
                if (activity != null && result != null) {
                    showResultDialog(false, result);
                }

                if (result == null) {
                    ToastUtil.debug(getActivity(), R.string.loyalty_server_error_occurred, 0);
                }
            }
        });
    }

    /**
     * Builds a dialog that cannot be cancelled, so the user must press OK; on success OK also goes
     * back from this screen, and on failure it only closes the dialog.
     */
    private void showResultDialog(boolean isSucceeded, BaseResponseVO.Result result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (isSucceeded) {
            builder.setMessage(R.string.voucher_dialog_msg_succes);
            builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getBaseActivityManager().pressBack();
                    usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_VOUCHER_INPUT_FRAGMENT_SUCCESS_OK);
                }
            });
        } else {
            // The response code is compared with invalidPinResponseCode; a match gets a fixed
            // wrong-PIN message, and any other code shows the server message followed by the code.
            if (result.getResponseCode().compareTo(invalidPinResponseCode()) == 0) {
                builder.setMessage(R.string.voucher_invalid_pin_code);
            } else {
                builder.setMessage(result.getResponseMessage() + errorMessageCodeSeparator() + result.getResponseCode()
                        + errorMessageSuffix());
            }
            builder.setPositiveButton(R.string.dialog_ok, null);
        }
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Each accessor below owns one fixed index in one of these arrays, and a slot stays null until
     * that accessor is first called.
     */
    public static final String[] cachedStrings = new String[14];
    private static final String[] listenerStrings = new String[4];
    private static final String[] keyListenerStrings = new String[3];
    private static final String[] editorActionStrings = new String[2];
    private static final String[] textWatcherStrings = new String[1];

    /**
     * Changes input in place and returns the same array; the key index wraps around, so with a
     * 3-char key, input positions 3 and 4 use key[0] and key[1].
     */
    static char[] xorChars5(char[] input, char[] key) {
        int l = 0;
        for ( int i = 0; i < input.length; i++ ) {
            input[i] = (char) (key[l] ^ input[i]);
            l++;
            if ( l >= key.length )
                l = 0;
        }
        return input;
    }

    // Decodes the string on first use and keeps it in the given cache
    private static String cachedString(String[] cache, int index, String data, char[] key) {
        // The first call decodes and interns the value and stores it in the slot, so later calls
        // return the stored string without decoding again.
        String str = cache[index];
        if (str == null) {
            str = new String(xorChars5(data.toCharArray(), key)).intern();
            cache[index] = str;
        }
        return str;
    }

    private static String argPinLengthKey() {
        return cachedString(cachedStrings, 0, "", new char[]{});
    }

    private static String argInputTypeKey() {
        return cachedString(cachedStrings, 1, "", new char[]{});
    }

    private static String argUserVoucherKey() {
        return cachedString(cachedStrings, 2, "", new char[]{});
    }

    private static String keypadOnlyValue() {
        return cachedString(cachedStrings, 3, "", new char[]{});
    }

    private static String inputMethodServiceName() {
        return cachedString(cachedStrings, 4, "", new char[]{});
    }

    private static String requestSaId() {
        return cachedString(cachedStrings, 5, "", new char[]{});
    }

    private static String updateLogVoucherIdPrefix() {
        return cachedString(cachedStrings, 6, "", new char[]{});
    }

    private static String updateLogSaUserIdLabel() {
        return cachedString(cachedStrings, 7, "", new char[]{});
    }

    private static String updateLogPinPrefix() {
        return cachedString(cachedStrings, 8, "", new char[]{});
    }

    private static String updateLogDeviceIdLabel() {
        return cachedString(cachedStrings, 9, "", new char[]{});
    }

    private static String updateLogSaIdLabel() {
        return cachedString(cachedStrings, 10, "", new char[]{});
    }

    private static String invalidPinResponseCode() {
        return cachedString(cachedStrings, 11, "", new char[]{});
    }

    private static String errorMessageCodeSeparator() {
        return cachedString(cachedStrings, 12, "", new char[]{});
    }

    private static String errorMessageSuffix() {
        return cachedString(cachedStrings, 13, "", new char[]{});
    }

    private static String voucherResultKeyPrefix() {
        return cachedString(listenerStrings, 0, "", new char[]{});
    }

    private static String successLogResultLabel() {
        return cachedString(listenerStrings, 1, "", new char[]{});
    }

    private static String failLogCodePrefix() {
        return cachedString(listenerStrings, 2, "", new char[]{});
    }

    private static String failLogMessageLabel() {
        return cachedString(listenerStrings, 3, "", new char[]{});
    }

    private static String keyLogKeyCodePrefix() {
        return cachedString(keyListenerStrings, 0, "", new char[]{});
    }

    private static String keyLogActionLabel() {
        return cachedString(keyListenerStrings, 1, "", new char[]{});
    }

    private static String keyLogEventKeyCodeLabel() {
        return cachedString(keyListenerStrings, 2, "", new char[]{});
    }

    private static String editorLogActionIdPrefix() {
        return cachedString(editorActionStrings, 0, "", new char[]{});
    }

    private static String editorLogEventActionLabel() {
        return cachedString(editorActionStrings, 1, "", new char[]{});
    }

    private static String watcherLogTextPrefix() {
        return cachedString(textWatcherStrings, 0, "", new char[]{});
    }
}
