/*
 * Shows the loyalty panel in one of three states: a no-service notice, a normal layout for
 * signed-out users and non-members, or a member layout with level, voucher and benefit entries. On
 * each resume the fragment registers itself as the sign-in listener and requests fresh user info.
 * The sign-in code answers through onService and onStatusChanged, which set the checkboxes, store
 * the coupon count, show event and device-registration dialogs, and rebuild the visible layout.
 * Taps on member entries open MainActivity on a numbered tab unless maintenance is flagged, in
 * which case a maintenance popup appears instead. Log labels, event-type keys and the intent extra
 * key come from a shared static cache that decodes char arrays on first use.
 */
package com.samsung.android.loyalty.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.samsung.android.loyalty.R;
import com.samsung.android.loyalty.network.model.user.device.UserDeviceRegisterResponseVO;
import com.samsung.android.loyalty.network.model.user.user.SspUserGetResponseVO;
import com.samsung.android.loyalty.network.model.user.user.SspUserHomeInfoVO;
import com.samsung.android.loyalty.network.push.LoyaltyPushManager;
import com.samsung.android.loyalty.signin.ISignInListener;
import com.samsung.android.loyalty.signin.SignIn;
import com.samsung.android.loyalty.signin.UserData;
import com.samsung.android.loyalty.util.DateUtil;
import com.samsung.android.loyalty.util.FirstCallUtil;
import com.samsung.android.voc.beta.common.util.CommonService;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.ToastUtil;
import com.samsung.android.voc.beta.common.util.UserEventLog;

public class LoyaltyPanelFragment extends LoyaltyBaseFragment2 implements ISignInListener {
    /**
     * Set from the registration response in onStatusChanged just before showRegistrationDialog
     * reads it, so the dialog always uses the latest response's address.
     */
    private String mAdminEmailAddress;
    /**
     * Mirrors the membership state; its listener does nothing, so setChecked has no side effects.
     */
    private CheckBox mJoinMembershioCheckbox;
    private CheckBox mLoginCheckbox;
    /**
     * Stays 0 until a status response with home info arrives; updateMemberContent formats it into
     * the voucher text.
     */
    private int mCouponCount = 0;
    /**
     * Defaults to true and is refreshed from UserData only inside updateServiceUI while service is
     * on; it decides whether the level row is shown.
     */
    private boolean mLevelUse = true;
    /**
     * False until onService reports otherwise; while false, updateServiceUI does nothing, so the
     * panel stays in the no-service state.
     */
    private boolean mService = false;

    @Override
    protected UserEventLog.ScreenID getUserEventLogScreenID() {
        return UserEventLog.ScreenID.LOYALTY_PANEL_FRAGMENT;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view exists by this point, so the panel starts in the no-service state until the
        // sign-in callbacks report service.
        updateNoServiceUI();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.debug("");
        View contentView = inflater.inflate(R.layout.loyalty_panel_main_fragment, container, false);

        this.mLoginCheckbox = (CheckBox) contentView.findViewById(R.id.checkbox_is_login);
        // Field initializers run at construction, before onCreateView, so mCheckboxListener is
        // already non-null here even though it is declared further down.
        this.mLoginCheckbox.setOnCheckedChangeListener(this.mCheckboxListener);
        this.mJoinMembershioCheckbox = (CheckBox) contentView.findViewById(R.id.checkbox_is_membership_joined);
        this.mJoinMembershioCheckbox.setOnCheckedChangeListener(this.mCheckboxListener);

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.debug("");
        // The listener is registered before the request so that the resulting onService and
        // onStatusChanged callbacks can reach this fragment.
        SignIn.getInstance().setListener(this);
        SignIn.getInstance().getLatestUserInfo();

        // The first-call response is only logged; nothing in the UI depends on it.
        new FirstCallUtil().requestFirstCall(new FirstCallUtil.FirstCallRunnable() {
            @Override
            public void run(String response) {
                Log.debug(new String(xorChars4("".toCharArray(), new char[]{})).intern() + response);
            }
        });
    }

    @Override
    public void onService(boolean mService) {
        Log.debug("" + mService);
        this.mService = mService;
        // Only the false case touches the UI; when service is on, the layout waits for
        // onStatusChanged, which calls updateServiceUI.
        if (!this.mService) {
            updateNoServiceUI();
        }
    }

    @Override
    public void onStatusChanged(boolean isLogined, boolean isJoindedMembership, SspUserGetResponseVO responseVO, UserDeviceRegisterResponseVO registerInfo) {
        Log.info(isLogined + cachedString(11, "".toCharArray(), new char[]{}) + isJoindedMembership);
        String idLabel = cachedString(12, "".toCharArray(), new char[]{});
        String tokenLabel = cachedString(13, "".toCharArray(), new char[]{});
        String deviceLabel = cachedString(14, "".toCharArray(), new char[]{});
        // The authorisation token itself is kept out of the log
        Log.debug(idLabel + UserData.getInstance().getSaUserId() + tokenLabel + deviceLabel + UserData.getInstance().getUserDeviceId());
        final Activity activity = getActivity();
        // All UI work is skipped when the fragment is detached or its activity is finishing; that
        // path falls through to the final log line.
        if (activity != null && !activity.isFinishing()) {
            this.mLoginCheckbox.setChecked(isLogined);
            this.mJoinMembershioCheckbox.setChecked(isJoindedMembership);
            if (responseVO != null) {
                // The coupon count is stored before updateServiceUI runs, so the voucher text
                // built in updateMemberContent shows the new value.
                this.mCouponCount = responseVO.getSspUserHomeInfoVO().getCouponCount();
                showHomeEventDialog(responseVO.getSspUserHomeInfoVO());
            }
            updateServiceUI(isLogined, isJoindedMembership);

            Log.debug(cachedString(16, "".toCharArray(), new char[]{}) + delayedRunnable);
            // delayedRunnable is static and runs at most once per assignment, and only after the
            // sign-in state has left UNKNOWN. While the state is still UNKNOWN it stays pending
            // for a later status change; clearing it afterwards stops a repeat run.
            if (delayedRunnable != null && SignIn.getInstance().getState() != SignIn.STATE.UNKNOWN) {
                delayedRunnable.run();
                delayedRunnable = null;
            }

            if (registerInfo != null) {
                this.mAdminEmailAddress = registerInfo.getAdminEmail();
                // Error type 0 means success, and the used-device flag picks message 2 over 1.
                // Type 1 shows nothing. Any other type is passed on as a failure code, and only 2,
                // 3 and 4 produce a dialog.
                if (registerInfo.getErrorType() == 0) {
                    showRegistrationDialog(true, registerInfo.isUsedDeviceYn() ? 2 : 1);
                } else if (registerInfo.getErrorType() != 1) {
                    showRegistrationDialog(false, registerInfo.getErrorType());
                }
            }

            // Push registration and marketing-consent updates happen on every status change where
            // the user is both signed in and a member.
            if (isLogined && isJoindedMembership) {
                LoyaltyPushManager.getInstance().registerPushId(activity);
                LoyaltyPushManager.getInstance().updateUserReceiveMarketingInfo(activity);
            }
            return;
        }
        Log.debug(cachedString(15, "".toCharArray(), new char[]{}));
    }

    private void showHomeEventDialog(SspUserHomeInfoVO responseVO) {
        // Without an event type there is nothing to announce, so no dialog is built.
        if (responseVO.getEventType() == null) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // compareTo returning 0 means the strings are equal. An event type that matches none
            // of the four keys still gets a dialog with only the OK button.
            if (responseVO.getEventType().compareTo(cachedString(5, "".toCharArray(), new char[]{})) == 0) {
                builder.setMessage(getString(R.string.user_event_level_up, new Object[]{responseVO.getChangedLevelName()}));
            } else if (responseVO.getEventType().compareTo(cachedString(6, "".toCharArray(), new char[]{})) == 0) {
                builder.setMessage(getString(R.string.user_event_level_down_one_month, new Object[]{responseVO.getDowngradeLevelName()}));
            } else if (responseVO.getEventType().compareTo(cachedString(7, "".toCharArray(), new char[]{})) == 0) {
                builder.setMessage(getString(R.string.user_event_level_down, new Object[]{responseVO.getDowngradeLevelName()}));
            } else if (responseVO.getEventType().compareTo(cachedString(8, "".toCharArray(), new char[]{})) == 0) {
                builder.setMessage(getString(R.string.user_event_blocked, new Object[]{responseVO.getAdminEmail()}));
            }
            builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LoyaltyPanelFragment.this.usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_PANEL_FRAGMENT_EVENT_OK);
                }
            });
            builder.create().show();
        }
    }

    private void updateServiceUI(boolean isLogined, boolean isJoindedMembership) {
        View view = getView();
        if (view == null) {
            return;
        }
        // Nothing changes while service is off, which leaves the no-service layout from
        // updateNoServiceUI in place.
        if (this.mService) {
            this.mLevelUse = UserData.getInstance().getLoyaltyLevelTab();
            Log.debug(cachedString(2, "".toCharArray(), new char[]{}) + isLogined
                    + cachedString(3, "".toCharArray(), new char[]{}) + isJoindedMembership
                    + cachedString(4, "".toCharArray(), new char[]{}) + this.mLevelUse);
            getView().findViewById(R.id.loyalty_panel_no_service_title).setVisibility(View.GONE);
            // 8 and 0 are the values of View.GONE and View.VISIBLE. For example, signed in but not
            // a member shows the normal container and hides the member one.
            getView().findViewById(R.id.loyalty_panel_fragment_normal_layout_container).setVisibility(isLogined && isJoindedMembership ? 8 : 0);
            getView().findViewById(R.id.loyalty_panel_fragment_member_layout_container).setVisibility(isLogined && isJoindedMembership ? 0 : 8);
            // The title is set first, then exactly one of the two content builders runs, matching
            // the container made visible above.
            updateTitle(isLogined, isJoindedMembership);
            if (isLogined && isJoindedMembership) {
                updateMemberContent();
            } else {
                updateNormalContent(isLogined);
            }
        }
    }

    private void updateNoServiceUI() {
        View view = getView();
        if (view == null) {
            Log.debug("");
            return;
        }
        Log.debug("");
        // Both content containers are hidden so that only the no-service title remains.
        getView().findViewById(R.id.loyalty_panel_fragment_normal_layout_container).setVisibility(View.GONE);
        getView().findViewById(R.id.loyalty_panel_fragment_member_layout_container).setVisibility(View.GONE);
        getView().findViewById(R.id.loyalty_panel_no_service_title).setVisibility(View.VISIBLE);
    }

    private void updateNormalContent(boolean isLogined) {
        final TextView actionTextView = (TextView) getView().findViewById(R.id.normal_action_textview);
        View actionLayout = getView().findViewById(R.id.normal_action_container);
        if (!isLogined) {
            // Flag 8 is Paint.UNDERLINE_TEXT_FLAG, so the action text is drawn underlined.
            actionTextView.setPaintFlags(actionTextView.getPaintFlags() | 8);
            actionTextView.setText(R.string.button_sign_in);
            actionLayout.setVisibility(View.VISIBLE);
        } else if (UserData.getInstance().hasUserCancelledMembership()) {
            actionTextView.setPaintFlags(actionTextView.getPaintFlags() | 8);
            actionTextView.setText(R.string.button_sign_up);
            actionLayout.setVisibility(View.VISIBLE);
        } else {
            actionLayout.setVisibility(View.GONE);
        }
        // The click action is chosen by comparing the current text with the string resources, so
        // the label set above decides what a tap does.
        actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = actionTextView.getText().toString();
                if (text.equals(LoyaltyPanelFragment.this.getString(R.string.button_sign_in))) {
                    CommonService.getInstance().showSamsungAccountRegisterDialog(LoyaltyPanelFragment.this.getActivity(), LoyaltyPanelFragment.this.getActivity());
                    LoyaltyPanelFragment.this.usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_PANEL_FRAGMENT_SIGN_IN);
                } else if (text.equals(LoyaltyPanelFragment.this.getString(R.string.button_sign_up))) {
                    // Sign-up goes through the sign-in singleton; the resulting status change is
                    // expected to refresh this panel through onStatusChanged.
                    SignIn.getInstance().userRegisterOk();
                    LoyaltyPanelFragment.this.usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_PANEL_FRAGMENT_SIGN_UP);
                } else {
                    Log.error(new String(xorChars4("".toCharArray(), new char[]{})).intern() + text);
                }
            }
        });
    }

    private void updateMemberContent() {
        View contentView = getView();
        String levelName = UserData.getInstance().getUserLevelName();
        // The level row appears only when the level tab is enabled and a level name exists;
        // otherwise the row and its leading dot are hidden.
        if (this.mLevelUse && !TextUtils.isEmpty(levelName)) {
            contentView.findViewById(R.id.level_pre_dot).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.level_container).setVisibility(View.VISIBLE);
            ((TextView) contentView.findViewById(R.id.level_textview)).setText(levelName);
            contentView.findViewById(R.id.level_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tab numbers passed to startMainActivity are 1 for level, 3 for vouchers, 2
                    // for benefits and 4 for member detail.
                    LoyaltyPanelFragment.this.startMainActivity(1);
                    LoyaltyPanelFragment.this.usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_PANEL_FRAGMENT_LEVEL_MAIN);
                }
            });
        } else {
            contentView.findViewById(R.id.level_container).setVisibility(View.GONE);
            contentView.findViewById(R.id.level_pre_dot).setVisibility(View.GONE);
        }
        ((TextView) contentView.findViewById(R.id.voucher_textview)).setText(String.format(getResources().getQuantityString(R.plurals.welcome_membership_coupons, 10), new Object[]{Integer.valueOf(this.mCouponCount)}));
        contentView.findViewById(R.id.voucher_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoyaltyPanelFragment.this.startMainActivity(3);
                LoyaltyPanelFragment.this.usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_PANEL_FRAGMENT_VOUCHER_MAIN);
            }
        });
        contentView.findViewById(R.id.benefit_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoyaltyPanelFragment.this.startMainActivity(2);
                LoyaltyPanelFragment.this.usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_PANEL_FRAGMENT_BENEFIT_MAIN);
            }
        });
    }

    private void updateTitle(boolean isLogined, boolean isJoindedMembership) {
        // For members the name falls back from the loyalty full name to the account name, and then
        // to an empty argument. Each fallback is taken when the name is null or empty.
        if (isLogined && isJoindedMembership) {
            TextView textView = (TextView) getView().findViewById(R.id.member_memebership_welcome_name);
            String userName = UserData.getInstance().getLoyaltyUserFullName();
            Log.debug(userName);
            if (TextUtils.isEmpty(userName)) {
                userName = UserData.getInstance().getSaUserName();
            }
            if (TextUtils.isEmpty(userName)) {
                textView.setText(getString(R.string.welcome_membership_title, new Object[]{""}));
            } else {
                textView.setText(getString(R.string.welcome_membership_title, new Object[]{userName}));
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoyaltyPanelFragment.this.startMainActivity(4);
                    LoyaltyPanelFragment.this.usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_PANEL_FRAGMENT_MEMBER_DETAIL);
                }
            });
            return;
        }
        TextView normalTitleView = (TextView) getView().findViewById(R.id.normal_memebership_welcome_title);
        if (isLogined) {
            String normalUserName = UserData.getInstance().getLoyaltyUserFullName();
            // getClass on a null reference throws NullPointerException, so these try blocks work
            // as null checks. Unlike the member branch, an empty name is kept rather than
            // replaced.
            try {
                normalUserName.getClass();
            } catch (NullPointerException e) {
                normalUserName = UserData.getInstance().getSaUserName();
            }
            try {
                normalUserName.getClass();
            } catch (NullPointerException e2) {
                normalTitleView.setText(getString(R.string.welcome_membership_title_customer));
                return;
            }
            normalTitleView.setText(getString(R.string.welcome_membership_title, new Object[]{normalUserName}));
            return;
        }
        // Signed-out users get the generic customer title, without a name.
        normalTitleView.setText(getString(R.string.welcome_membership_title_customer));
    }

    /**
     * XORs each char of enc in place with the key, and the key index wraps back to 0 when it
     * reaches the end. For example, with enc length 5 and key length 2, key indexes 0,1,0,1,0 are
     * used. The same array is returned.
     */
    static char[] xorChars4(char[] enc, char[] key) {
        int j = 0;
        for (int i = 0; i < enc.length; i++) {
            enc[i] = (char) (key[j] ^ enc[i]);
            j++;
            if (j >= key.length) {
                j = 0;
            }
        }
        return enc;
    }

    // Decodes a string on first use and keeps it in stringCache
    private static String cachedString(int index, char[] enc, char[] key) {
        // Indexes 0 to 17 fit the 18-slot cache. After the first call for an index, the stored
        // string is returned and the arrays passed in are ignored.
        String s = stringCache[index];
        if (s == null) {
            // Decoding mutates enc in place; the result is interned before it is cached.
            s = new String(xorChars4(enc, key)).intern();
            stringCache[index] = s;
        }
        return s;
    }

    @Override
    public void onNetworkFailure() {
        Log.error(cachedString(17, "".toCharArray(), new char[]{}));
        // A network failure only logs and shows a toast; the panel keeps its current state.
        ToastUtil.debug(getActivity(), R.string.loyalty_server_error_occurred, 0);
    }

    private void startMainActivity(int tab) {
        // While maintenance is flagged, no activity is started and the popup explains the outage
        // instead.
        if (UserData.getInstance().isLoyaltyMaintenance()) {
            showMaintenancePopup(getActivity());
            return;
        }
        Log.debug(cachedString(9, "".toCharArray(), new char[]{}) + tab);
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // The tab number travels as an int extra under the cached key.
        intent.putExtra(cachedString(10, "".toCharArray(), new char[]{}), tab);
        startActivity(intent);
    }

    /**
     * Does nothing, so the checkboxes only display state set in onStatusChanged.
     */
    private CompoundButton.OnCheckedChangeListener mCheckboxListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        }
    };
    /**
     * This field is static and public, so it is shared across instances and can be set outside
     * this class. It is consumed in onStatusChanged once the sign-in state is known.
     */
    public static Runnable delayedRunnable = null;
    /**
     * Sized 18 to hold every index used with cachedString, 0 through 17.
     */
    public static final String[] stringCache = new String[18];

    private void showRegistrationDialog(boolean success, int errorType) {
        Activity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Success codes are 1 for a new device and 2 for a used device, and only the used-device
        // message includes the admin address. Failure codes 2, 3 and 4 each build a message, and
        // any other failure code returns without showing a dialog.
        if (success) {
            switch (errorType) {
                case 1:
                    builder.setMessage(getString(R.string.register_device_success_new_device2_dialog_message));
                    builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LoyaltyPanelFragment.this.usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_PANEL_FRAGMENT_REGISTERED_OK);
                        }
                    });
                    break;
                case 2:
                    String message = getString(R.string.register_device_success_used_device_dialog_message, new Object[]{this.mAdminEmailAddress});
                    SpannableString spannableString = new SpannableString(message);
                    // Mask 2 is Linkify.EMAIL_ADDRESSES, so the admin address inside the message
                    // becomes a mail link.
                    Linkify.addLinks(spannableString, 2);
                    builder.setMessage(spannableString);
                    builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LoyaltyPanelFragment.this.usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_PANEL_FRAGMENT_REGISTERED_OK);
                        }
                    });
                    break;
                default:
                    break;
            }
        } else {
            switch (errorType) {
                case 2:
                    // 10 is passed as the format argument of the max-number message.
                    builder.setMessage(getString(R.string.register_device_fail_exceed_max_number_dialog_message, new Object[]{Integer.valueOf(10)}));
                    builder.setPositiveButton(R.string.dialog_ok, null);
                    break;
                case 3:
                    // Codes 3 and 4 share one message format but pass different numeric arguments,
                    // 2 and 1 versus 4 and 2, along with the admin address.
                    String message2 = getString(R.string.register_device_fail_exceed_month_dialog_message, new Object[]{Integer.valueOf(2), Integer.valueOf(1), this.mAdminEmailAddress});
                    SpannableString spannableString2 = new SpannableString(message2);
                    Linkify.addLinks(spannableString2, 2);
                    builder.setMessage(spannableString2);
                    builder.setPositiveButton(R.string.dialog_ok, null);
                    break;
                case 4:
                    String message3 = getString(R.string.register_device_fail_exceed_month_dialog_message, new Object[]{Integer.valueOf(4), Integer.valueOf(2), this.mAdminEmailAddress});
                    SpannableString spannableString3 = new SpannableString(message3);
                    Linkify.addLinks(spannableString3, 2);
                    builder.setMessage(spannableString3);
                    builder.setPositiveButton(R.string.dialog_ok, null);
                    break;
                default:
                    return; // no message for other errors
            }
        }
        // The dialog cannot be dismissed with back or an outside touch, so it stays until a button
        // is used.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
        ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Static so other screens can show the same popup. It returns silently for a null or finishing
     * activity.
     */
    public static void showMaintenancePopup(Activity activity) {
        if (activity == null) {
            return;
        }
        if (!activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.loyalty_service_maintenance_title);
            // The message is built from the maintenance start and end times, each formatted by
            // DateUtil and followed by a cached separator string.
            String message = activity.getString(R.string.loyalty_service_maintenance_body, new Object[]{"" + DateUtil.getModifiedDate(activity.getResources(), UserData.getInstance().getLoyaltyMaintStart(), false) + cachedString(0, "".toCharArray(), new char[]{}) + DateUtil.getModifiedDate(activity.getResources(), UserData.getInstance().getLoyaltyMaintEnd(), false) + cachedString(1, "".toCharArray(), new char[]{})});
            String memo = UserData.getInstance().getLoyaltyMainMsg();
            // The extra maintenance memo is appended only when it is non-null; it is read again
            // from UserData for the append.
            if (memo != null) {
                message = message + UserData.getInstance().getLoyaltyMainMsg();
            }
            builder.setMessage(message);
            builder.setPositiveButton(R.string.dialog_ok, null);
            builder.show();
        }
    }
}
