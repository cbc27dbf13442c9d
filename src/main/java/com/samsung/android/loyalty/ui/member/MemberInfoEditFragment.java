/*
 * Shows an editable membership-info form and saves the changes through the user HTTP client.
 * onCreateView parses a settings response and a user response from JSON fragment arguments with
 * Gson, sets the consent checkbox from the user data, and puts a custom toolbar with cancel and
 * save buttons in place. The input layout's validation callback enables or disables save. Saving
 * sends the layout's UserOptionalVO with the checkbox state copied in. On success it stores the
 * first and last names in UserData and navigates back; on failure it logs, shows a toast and
 * re-enables save. String constants are decoded on first use and cached in static arrays shared by
 * all instances.
 */
package com.samsung.android.loyalty.ui.member;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.google.gson.Gson;
import com.samsung.android.loyalty.R;
import com.samsung.android.loyalty.network.http.user.UserHttpClient;
import com.samsung.android.loyalty.network.model.user.user.UserGetResponseVO;
import com.samsung.android.loyalty.network.model.user.user.UserOptionalVO;
import com.samsung.android.loyalty.network.model.user.user.UserSettingGetResponseVO;
import com.samsung.android.loyalty.network.model.user.user.UserUpdateResponseVO;
import com.samsung.android.loyalty.signin.UserData;
import com.samsung.android.loyalty.ui.LoyaltyBaseFragment;
import com.samsung.android.voc.beta.common.network.http.BaseListener;
import com.samsung.android.voc.beta.common.network.http.ErrorCode;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.ToastUtil;
import com.samsung.android.voc.beta.common.util.UserEventLog;

public class MemberInfoEditFragment extends LoyaltyBaseFragment {
    // Lazily decoded strings used by this fragment.
    public static final String[] decodedStrings = new String[3];
    // Lazily decoded strings used by the update listener.
    private static final String[] updateListenerStrings = new String[3];
    private static final String TAG = MemberInfoEditFragment.class.getSimpleName();
    /**
     * Source of the UserOptionalVO sent on save; it is read again after a successful response to
     * copy the names into UserData.
     */
    private MembershipInfoInputLayout mMemberInputLayout;
    /**
     * Enabled and disabled by the validation callback, disabled after each click, and re-enabled
     * only by a failed update while the fragment is still attached.
     */
    private Button mSaveBtn;
    private Button mCancelBtn;
    private View mEditAppbarLayout;

    /**
     * XORs each char of data with the key, cycling through the key.
     */
    static char[] xorDecode(char[] data, char[] key) {
        // Works in place: data is overwritten and the same array returned, so each caller passes a
        // fresh toCharArray() copy. Example: data {0x41, 0x42, 0x43} with key {0x01, 0x02} gives
        // {0x40, 0x40, 0x42}, because the key index wraps back to 0 after the second char.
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

    /**
     * onCreateView.
     *
     * @param inflater
     *            LayoutInflater
     * @param container
     *            ViewGroup
     * @param savedInstanceState
     *            Bundle
     * @return View
     */
    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments the bare layout is returned, so the toolbar, buttons and input layout
        // are never set up for this instance.
        Bundle args = getArguments();
        View rootView = inflater.inflate(R.layout.member_info_edit_fragment, container, false);
        if (args == null) {
            return rootView;
        }

        // Cached per slot: the first call decodes and interns the key, and later calls and later
        // instances reuse slot 0.
        String settingKey = decodedStrings[0];
        if (settingKey == null) {
            settingKey = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            decodedStrings[0] = settingKey;
        }
        // Gson returns null when the argument string is missing, so both payloads depend on the
        // caller putting them under these keys.
        UserSettingGetResponseVO userSettingGetResponseVO =
                new Gson().fromJson(
                        args.getString(settingKey),
                        UserSettingGetResponseVO.class);
        String userKey = decodedStrings[1];
        if (userKey == null) {
            userKey = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            decodedStrings[1] = userKey;
        }
        UserGetResponseVO userGetResponseVO =
                new Gson().fromJson(
                        args.getString(userKey),
                        UserGetResponseVO.class);

        setSingleLayerTouchListener(rootView);

        mMemberInputLayout = (MembershipInfoInputLayout) rootView.findViewById(R.id.info_input_layout);
        // The description section and its divider are hidden on this edit screen.
        mMemberInputLayout.findViewById(R.id.description_layout).setVisibility(View.GONE);
        mMemberInputLayout.findViewById(R.id.description_devider).setVisibility(View.GONE);

        ((CheckBox) rootView.findViewById(R.id.checkbox_agree_to_collect_info))
                .setChecked(userGetResponseVO.userOptionalVO.isPersonalInformationPublishYn());

        // The toolbar view is inflated without a parent because the activity manager installs it
        // as the custom toolbar. setEditAppbarLayout must run before the validation callback is
        // registered, since that callback writes to mSaveBtn.
        mEditAppbarLayout = inflater.inflate(R.layout.edit_app_bar_layout, null);
        setEditAppbarLayout(mEditAppbarLayout);
        getBaseActivityManager().setToolbarAsCustom(mEditAppbarLayout, false);

        mMemberInputLayout.setInputValidationCallBack(
                new MembershipInfoInputLayout.InputValidationCallBack() {
            @Override
            public void onFail() {
                // Invalid input blocks saving until a later validation succeeds.
                mSaveBtn.setEnabled(false);
            }

            @Override
            public void onSuccess() {
                mSaveBtn.setEnabled(true);
            }
        });

        // This runs last, after the callback is installed, so any validation it triggers already
        // has a save button to toggle.
        mMemberInputLayout.setupUI(userSettingGetResponseVO, userGetResponseVO);

        return rootView;
    }

    private void setEditAppbarLayout(View editAppbarLayout) {
        mCancelBtn = (Button) editAppbarLayout.findViewById(R.id.appbar_negative_button);
        mCancelBtn.setText(R.string.button_cancel);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel saves nothing; it only navigates back and logs the interaction.
                getBaseActivityManager().pressBack();
                usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_MEMBER_INFO_EDIT_FRAGMENT_CANCEL);
            }
        });

        mSaveBtn = (Button) editAppbarLayout.findViewById(R.id.appbar_positive_button);
        mSaveBtn.setText(R.string.button_save);
        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request starts first and the button is then disabled, so repeated taps
                // cannot send duplicate updates while one is in flight.
                updateUserInfo();
                mSaveBtn.setEnabled(false);
                usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_MEMBER_INFO_EDIT_FRAGMENT_SAVE);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden only while the view is attached, with a window token, and the
        // activity exists; a detached view has a null token.
        if (getView() != null && getView().getWindowToken() != null && getActivity() != null) {
            String serviceName = decodedStrings[2];
            if (serviceName == null) {
                serviceName = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                decodedStrings[2] = serviceName;
            }
            ((InputMethodManager)getActivity().
                    getSystemService(serviceName)).hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    private void updateUserInfo() {
        // The request object is built from the current input and checkbox state at the moment save
        // is tapped.
        UserHttpClient.getInstance().updateUser(createUserUpdateRequest(mMemberInputLayout.getUserOptionalVO()),
                new BaseListener<UserUpdateResponseVO>() {
            @Override
            public void onSuccess(BaseResponseVO.Result status, UserUpdateResponseVO item) {
                // A success callback with no body is treated as a server error and sent to onFail,
                // so the save button is re-enabled.
                if (item == null) {
                    String message = updateListenerStrings[0];
                    if (message == null) {
                        message = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                        updateListenerStrings[0] = message;
                    }
                    onFail(ErrorCode.SERVER_ERROR, message);
                    return;
                }

                // If the fragment has been detached, the response is ignored.
                if (getActivity() == null) {
                    return;
                }

                ToastUtil.show(getActivity(), R.string.toast_saved, Toast.LENGTH_LONG);

                // When the input layout is gone, names cannot be read, so the screen only
                // navigates back.
                if (mMemberInputLayout == null) {
                    getBaseActivityManager().pressBack();
                    return;
                }

                // The saved names are copied into the UserData singleton before leaving, so the
                // cached user data holds the new names.
                UserData.getInstance().setLoyaltyUserFirstName(mMemberInputLayout.getUserOptionalVO().getFirstName());
                UserData.getInstance().setLoyaltyUserLastName(mMemberInputLayout.getUserOptionalVO().getLastName());
                getBaseActivityManager().pressBack();
            }

            @Override
            public void onFail(ErrorCode status, String message) {
                String prefix = updateListenerStrings[1];
                if (prefix == null) {
                    prefix = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    updateListenerStrings[1] = prefix;
                }
                String separator = updateListenerStrings[2];
                if (separator == null) {
                    separator = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    updateListenerStrings[2] = separator;
                }
                // The debug line joins a prefix, the error code, a separator and the server
                // message, all decoded once and cached.
                Log.debug(prefix + status + separator + message);
                showNetworkErrorToast(status);

                // The save button is re-enabled only while the fragment is attached, so the user
                // can retry.
                if (mSaveBtn == null || getActivity() == null) {
                    return;
                }
                mSaveBtn.setEnabled(true);
            }
        });
    }

    private UserOptionalVO createUserUpdateRequest(UserOptionalVO userOptionalVO) {
        // Must run while the view exists, because the checkbox is looked up through getView(). It
        // mutates the passed object and returns it.
        userOptionalVO.setPersonalInformationPublishYn(((CheckBox)
                getView().findViewById(R.id.checkbox_agree_to_collect_info)).isChecked());
        return userOptionalVO;
    }

    /**
     * onActivityCreated.
     *
     * @param savedInstanceState
     *            Bundle
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected UserEventLog.ScreenID getUserEventLogScreenID() {
        // Identifies this screen to the event log.
        return UserEventLog.ScreenID.LOYALTY_MEMBER_INFO_EDIT_FRAGMENT;
    }

    /**
     * onCreate.
     *
     * @param savedInstanceState
     *            Bundle
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * onBackPressed.
     */
    @Override
    public void onBackPressed() {
        // Base back handling runs first, then the back interaction is logged.
        super.onBackPressed();
        usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_MEMBER_INFO_EDIT_FRAGMENT_BACK);
    }
}
