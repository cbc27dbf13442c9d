/*
 * Builds the membership detail screen. On activity creation it fills the account, level, voucher
 * and benefit rows, then starts network requests for the voucher count, the registered devices,
 * the user settings and the user profile. Each request takes a result listener and a cache
 * listener, and both update the same section of the screen. The settings and profile results are
 * kept in two fields; only when both are set does showMore build the expandable list, and only
 * then does the edit item open the edit fragment with both passed as JSON. The level, voucher and
 * benefit rows open MainActivity tabs after a short delay, and the quit item withdraws the user
 * after a confirmation dialog.
 */
package com.samsung.android.loyalty.ui.member;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.samsung.android.loyalty.R;
import com.samsung.android.loyalty.network.http.user.UserHttpClient;
import com.samsung.android.loyalty.network.http.voucher.VoucherHttpClient;
import com.samsung.android.loyalty.network.model.user.device.UserDeviceGetResponseVO;
import com.samsung.android.loyalty.network.model.user.device.UserDeviceListGetResponseVO;
import com.samsung.android.loyalty.network.model.user.device.UserDeviceRegisterResponseVO;
import com.samsung.android.loyalty.network.model.user.user.SspUserGetResponseVO;
import com.samsung.android.loyalty.network.model.user.user.UserGetResponseVO;
import com.samsung.android.loyalty.network.model.user.user.UserSettingGetResponseVO;
import com.samsung.android.loyalty.network.model.voucher.UserVoucherContainerVO;
import com.samsung.android.loyalty.signin.ISignInListener;
import com.samsung.android.loyalty.signin.SignIn;
import com.samsung.android.loyalty.signin.UserData;
import com.samsung.android.loyalty.ui.LoyaltyBaseFragment;
import com.samsung.android.loyalty.ui.MainActivity;
import com.samsung.android.loyalty.ui.ServerIdMapHolder;
import com.samsung.android.voc.beta.common.network.http.BaseListener;
import com.samsung.android.voc.beta.common.network.http.ErrorCode;
import com.samsung.android.voc.beta.common.network.http.NetworkCacheListener;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.ToastUtil;
import com.samsung.android.voc.beta.common.util.UserEventLog;

import java.util.ArrayList;

/**
 * Displays the member information detail layout
 *
 * <p>Shows the user's account information, level, vouchers, benefits, registered devices
 * and optional profile data, and offers menu actions to edit the profile or quit the membership.</p>
 *
 * @ingroup LoyaltyUI
 * @see MainActivity
 */
public class MemberInfoDetailFragment extends LoyaltyBaseFragment {
    /**
     * Toolbar title resource; onResume applies it again each time the fragment returns to the
     * foreground.
     */
    private static final int TITLE = R.string.member_info_detail_fragment_title;
    /**
     * Profile from getUser, set by either its cache or its server callback and null until then;
     * the edit item and showMore both do nothing while it is null.
     */
    private UserGetResponseVO mDataVO = null;
    /**
     * User settings from getUserSetting, set by either of its callbacks; its boolean flags decide
     * which optional profile fields appear in the view-more list.
     */
    private UserSettingGetResponseVO mSettingVO = null;
    /**
     * Maps the server ids for occupation and interests to display strings taken from the
     * professions and interests resource arrays.
     */
    private ServerIdMapHolder mIdMap = new ServerIdMapHolder();
    /**
     * Expanded state of the view-more section; starts collapsed and is flipped by each click on
     * the view-more row.
     */
    private boolean mIsViewMoreExpanded = false;

    /**
     * MemberInfoDetailLayout 의 ViewMore 의 항목들을 담기 위한 클래스
     * @ingroup LoyaltyUI
     * @see MemberInfoDetailFragment#getViewMoreDetailDatas()
     */
    private class ListData {
        private String mTitle;
        private String mSubTitle;

        /**
         * @param titleResId  Title text resource ID
         * @param subTitle Subtitle text
         */
        public ListData(int titleResId, String subTitle) {
            // The title is resolved through the outer fragment's getString, so this constructor
            // needs the fragment to be attached to an activity.
            mTitle = MemberInfoDetailFragment.this.getString(titleResId);
            mSubTitle = subTitle;
        }

        /**
         * @param title title text
         * @param subTitle Subtitle text
         */
        public ListData(String title, String subTitle) {
            mTitle = title;
            mSubTitle = subTitle;
        }

        /**
         * Get a subtitle
         * @return {@link #mSubTitle} a subtitle
         */
        public String getSubTitle() {
            return mSubTitle;
        }

        /**
         * Get a title text
         * @return {@link #mTitle} Title text
         */
        public String getTitle() {
            return mTitle;
        }

    }

    @Override
    protected UserEventLog.ScreenID getUserEventLogScreenID() {
        return UserEventLog.ScreenID.LOYALTY_MEMBER_INFO_DETAIL_FRAGMENT;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The fragment's view exists by this point because onCreateView has already returned it,
        // so the show methods can look up their rows in it.
        super.onActivityCreated(savedInstanceState);

        View view = getView();

        Log.debug("" + view);

        // The four show calls fill rows from data already held locally or set up click handlers;
        // the voucher count, device list, settings and profile are then loaded asynchronously.
        showAccountInfoView(view);
        showLevelView(view);
        showVoucherView(view);
        showBenefitView(view);
        getRegisteredDeviceList();
        // The settings and profile requests may finish in either order, which is why showMore
        // checks both fields before building anything.
        getUserSettingAndProfile();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_MEMBER_INFO_DETAIL_FRAGMENT_BACK);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so that only the items from member_info_menu remain, without
        // entries left by an earlier fragment.
        menu.clear();
        inflater.inflate(R.menu.member_info_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View layout = inflater.inflate(R.layout.member_info_detail_fragment, container, false);

        setSingleLayerTouchListener(layout);

        return layout;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The edit item is acted on only when both the profile and the settings have arrived;
        // otherwise only the usability event is logged.
        if (id == R.id.action_edit) {

            if (mDataVO != null && mSettingVO != null) {
                //Turn off options menu
                setHasOptionsMenu(false);
                getActivity().invalidateOptionsMenu();

                MemberInfoEditFragment fragment = new MemberInfoEditFragment();

                Bundle bundle = new Bundle();
                // The bundle keys are lazily built strings held in slots 7 and 8 of
                // arrayCacheString and reused on later clicks.
                String settingKey = arrayCacheString[7];
                if (settingKey == null) {
                    settingKey = new String(decodeString("".toCharArray(), new char[]{})).intern();
                    arrayCacheString[7] = settingKey;
                }
                // The settings and profile objects are passed to the edit fragment as JSON strings
                // made by Gson, not as object references.
                bundle.putString(settingKey, new Gson().toJson(mSettingVO));
                String profileKey = arrayCacheString[8];
                if (profileKey == null) {
                    profileKey = new String(decodeString("".toCharArray(), new char[]{})).intern();
                    arrayCacheString[8] = profileKey;
                }
                bundle.putString(profileKey, new Gson().toJson(mDataVO));

                fragment.setArguments(bundle);

                // The edit fragment replaces this one in R.id.container.
                getBaseActivityManager().replaceFragment(R.id.container, fragment);
            }

            usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_MEMBER_INFO_DETAIL_FRAGMENT_EDIT_MEMBERSHIP);

        } else if (id == R.id.action_quit) {
            (new AlertDialog.Builder(getActivity())).setMessage(this.getString(R.string.quit_membership_dialog_content))
                    .setPositiveButton(R.string.quit_membership_dialog_positive_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The listener is registered before withdrawUser is called so that the
                            // status change caused by the withdrawal reaches it.
                            SignIn.getInstance().setListener(new ISignInListener() {

                                @Override
                                public void onService(boolean success) {
                                }

                                @Override
                                public void onStatusChanged(boolean success, boolean signedIn, SspUserGetResponseVO response, UserDeviceRegisterResponseVO pushResponse) {
                                    // The callback can arrive after the fragment has been
                                    // detached, so a null activity ends it without any action.
                                    Activity activity = null;

                                    if ((activity = getActivity()) == null) {
                                        return;
                                    }

                                    // The activity is finished only when the reported state is
                                    // signed out and it is not already finishing; a status change
                                    // that still has the user signed in leaves the screen open.
                                    if (!activity.isFinishing()) {
                                        if (!signedIn) {
                                            MemberInfoDetailFragment.this.getActivity().finish();
                                        }
                                    }
                                }

                                @Override
                                public void onNetworkFailure() {
                                    // A network failure during withdrawal shows a server-error
                                    // toast through ToastUtil.debug.
                                    ToastUtil.debug(MemberInfoDetailFragment.this.getActivity(), R.string.loyalty_server_error_occurred, Toast.LENGTH_SHORT);

                                }
                            });

                            // Starts the withdrawal; its outcome arrives later through the
                            // listener registered above.
                            SignIn.getInstance().withdrawUser();

                            usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_MEMBER_INFO_DETAIL_FRAGMENT_CANCEL_MEMBERSHIP_OK);
                        }
                    }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // The dialog is built with setCancelable(false), which blocks the default
                    // back-key cancel, so this listener dismisses it on back itself and consumes
                    // the key; all other keys return false and are handled as usual.
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            dialog.dismiss();
                            return true;
                        default:
                            break;
                    }
                    return false;
                }
            }).setNegativeButton(R.string.dialog_cancel, null).setCancelable(false).create().show();

            usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_MEMBER_INFO_DETAIL_FRAGMENT_CANCEL_MEMBERSHIP);
        }

        // Both handled items still fall through to the superclass, whose return value becomes the
        // result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns the options menu back on; it is turned off before the edit fragment or a main tab
        // is opened, and this restores it when the fragment comes back.
        setHasOptionsMenu(true);
        getBaseActivityManager().setTitle(TITLE);
        getBaseActivityManager().setToolbarAsActionBar();
    }

    /**
     * Show account information view
     *
     * @param view target view holding Account Info View to be shown
     */
    private void showAccountInfoView(View view) {
        ((MemberInfoListItemTextLayout) view.findViewById(R.id.my_id_layout)).setSubTitle(UserData.getInstance().getSaLoginId());
        // Login id and full name are set as returned, while the country row is set only when a
        // country code exists.
        MemberInfoListItemTextLayout countryLayout = (MemberInfoListItemTextLayout)view.findViewById(R.id.my_country_layout);

        String CountryCode = UserData.getInstance().getSaCountryCode();

        // Calling getClass on a null reference throws NullPointerException, so this try block
        // skips setSubTitle when the country code is null and leaves the row as inflated.
        try{
            CountryCode.getClass();
            countryLayout.setSubTitle(CountryCode);
        } catch (NullPointerException e) {}
        ((MemberInfoListItemTextLayout) view.findViewById(R.id.my_name_layout)).setSubTitle(UserData.getInstance().getLoyaltyUserFullName());
    }

    /**
     *  Display the level information view
     *
     * @param view current View object
     */
    private void showLevelView(View view) {
        // The level row is shown only when the level tab flag is on and a level name exists; in
        // every other case it is hidden with GONE.
        if (UserData.getInstance().getLoyaltyLevelTab()) {

            String levelName = UserData.getInstance().getUserLevelName();
            try{
                // getClass throws on a null name, which hides the row and returns before the click
                // handler is attached.
                levelName.getClass();
            } catch( NullPointerException e){
                view.findViewById(R.id.my_level_layout).setVisibility(View.GONE);
                return;
            }

            MemberInfoListItemTextLayout levelLayout = (MemberInfoListItemTextLayout) view.findViewById(R.id.my_level_layout);
            levelLayout.setVisibility(View.VISIBLE);
            levelLayout.setSubTitle(UserData.getInstance().getUserLevelName());
            levelLayout.setIconVisibility(true);

            // Tapping the row opens main tab 1, the level tab.
            levelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addMainTabFragment(1);
                    usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_MEMBER_INFO_DETAIL_FRAGMENT_LEVEL_MAIN);
                }
            });
        } else {
            view.findViewById(R.id.my_level_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Show Voucher information view
     * @param view current View object
     */
    private void showVoucherView(View view) {
        final MemberInfoListItemTextLayout voucherLayout = (MemberInfoListItemTextLayout) view.findViewById(R.id.my_voucher_layout);
        // Fixed quantity used only to choose the plural form of the coupon string; the count shown
        // is passed separately as the format argument.
        final int maxReadCount = 10;

        // Until the voucher request answers, the row shows the coupon text formatted with a count
        // of 0.
        voucherLayout.setSubTitle(String.format(getResources().getQuantityString(R.plurals.welcome_membership_coupons, maxReadCount), 0));
        voucherLayout.setIconVisibility(true);

        // Slot 1 of arrayCacheString holds the user value sent with the voucher request, built on
        // first use and reused after that.
        String userValue = arrayCacheString[1];
        if (userValue == null) {
            userValue = new String(decodeString("".toCharArray(), new char[]{})).intern();
            arrayCacheString[1] = userValue;
        }

        // The request is made once per onActivityCreated; its cache and success callbacks both
        // write the total count into the same row.
        VoucherHttpClient.getInstance().getVouchersByUser(userValue, 1, 1, new BaseListener<UserVoucherContainerVO>() {
            public static final String[] voucherStrings = new String[3];

            // XORs the characters in place with the repeating key
            static char[] decodeVoucherString(char[] chars, char[] key) {
                // The key index wraps to zero after the last key character, so a key shorter than
                // the input is reused in turn; with five input characters and a two-character key
                // the key positions used are 0, 1, 0, 1, 0.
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
            public void onSuccess(BaseResponseVO.Result result, UserVoucherContainerVO data) {
                // If the fragment is detached, has no view, or the response is empty, the row is
                // not touched; only an empty response is turned into a SERVER_ERROR failure, which
                // logs and shows the network error toast.
                if (getActivity() == null || data == null || getView() == null) {
                    if (data == null) {
                        String message = voucherStrings[0];
                        if (message == null) {
                            message = new String(decodeVoucherString("".toCharArray(), new char[]{})).intern();
                            voucherStrings[0] = message;
                        }
                        onFail(ErrorCode.SERVER_ERROR, message);
                    }
                    return;
                }

                // Replaces the placeholder with the server's total, for example a totalCount of 4
                // is put into the plural string chosen for quantity 10.
                voucherLayout.setSubTitle(String.format(getResources().getQuantityString(R.plurals.welcome_membership_coupons, maxReadCount), data.totalCount));
            }

            @Override
            public void onFail(ErrorCode errorCode, String errorMessage) {
                // The warning text is made of a lazily built prefix, the error code, a separator
                // and the server message; the two built strings live in slots 1 and 2 of
                // voucherStrings.
                String prefix = voucherStrings[1];
                if (prefix == null) {
                    prefix = new String(decodeVoucherString("".toCharArray(), new char[]{})).intern();
                    voucherStrings[1] = prefix;
                }
                String separator = voucherStrings[2];
                if (separator == null) {
                    separator = new String(decodeVoucherString("".toCharArray(), new char[]{})).intern();
                    voucherStrings[2] = separator;
                }
                Log.warning(prefix + errorCode + separator + errorMessage);
                MemberInfoDetailFragment.this.showNetworkErrorToast(errorCode);
            }

        }, new NetworkCacheListener<UserVoucherContainerVO>() {

            @Override
            public void onCache(UserVoucherContainerVO data) {
                // Cached data is used under the same conditions as the server result, but a
                // missing cache entry is simply ignored rather than reported.
                if (getActivity() == null || data == null || getView() == null) {
                    return;
                }

                voucherLayout.setSubTitle(String.format(getResources().getQuantityString(R.plurals.welcome_membership_coupons, maxReadCount), data.totalCount));
            }

        });

        // Tapping the voucher row opens main tab 3, the voucher tab.
        voucherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMainTabFragment(3);
                usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_MEMBER_INFO_DETAIL_FRAGMENT_VOUCHER_MAIN);
            }
        });
    }

    /**
     * Show Benefit info view
     *
     * @param view current View object
     */
    private void showBenefitView(View view) {
        MemberInfoListItemTextLayout benefitLayout = (MemberInfoListItemTextLayout) view.findViewById(R.id.my_benefit_layout);
        // The benefit row has no data of its own; it only shows the arrow icon and opens a tab.
        benefitLayout.setIconVisibility(true);

        benefitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row opens main tab 2, the benefit tab.
                addMainTabFragment(2);
                usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_MEMBER_INFO_DETAIL_FRAGMENT_BENEFITS_MAIN);
            }
        });
    }

    /**
     * When you click on the level / voucher / benefit, launches the main tab fragment according to the index number.
     * @param index View index
     *            <UL>
     *            <LI>1, level
     *            <LI>2, benefit
     *            <LI>3, voucher
     *            </UL>
     */
    private void addMainTabFragment(final int index) {
        // This fragment's menu is hidden and the menu rebuilt before the tab is launched, so the
        // new tab does not show these items.
        setHasOptionsMenu(false);
        getActivity().invalidateOptionsMenu();

        // Launch the fragment after a short delay once the options menu has been invalidated.
        Handler handler = new Handler() {
            // The Handler is created on the main thread from a click handler, so this message is
            // also handled on that thread, 200 ms later.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                MainActivity mainActivity = null;

                // The fragment may have been detached during the delay; getClass on a null
                // activity throws and the launch is dropped.
                try {
                    mainActivity = (MainActivity) getActivity();
                    mainActivity.getClass();
                } catch (NullPointerException e) {
                    return;
                }

                // The tab is not launched into an activity that is already finishing.
                if (!mainActivity.isFinishing()) {
                    mainActivity.launchFragment(index);
                }
            }
        };
        // The single empty message is only a timer; its what value 0 is not read by handleMessage.
        handler.sendEmptyMessageDelayed(0, 200);
    }

    /**
     * Request the user settings and the user profile
     *
     */
    private void getUserSettingAndProfile() {
        // The settings request sends the CSC and the MCC taken from UserData and the current
        // activity.
        UserHttpClient.getInstance().getUserSetting(UserData.getInstance().getCSC(), UserData.getInstance().getMCC(getActivity()), new BaseListener<UserSettingGetResponseVO>() {
            public static final String[] settingStrings = new String[3];

            // XORs the characters in place with the repeating key
            static char[] decodeSettingString(char[] chars, char[] key) {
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
            public void onFail(ErrorCode errorCode, String errorMessage) {
                String prefix = settingStrings[1];
                if (prefix == null) {
                    prefix = new String(decodeSettingString("".toCharArray(), new char[]{})).intern();
                    settingStrings[1] = prefix;
                }
                String separator = settingStrings[2];
                if (separator == null) {
                    separator = new String(decodeSettingString("".toCharArray(), new char[]{})).intern();
                    settingStrings[2] = separator;
                }
                // The error is logged with a prefix and separator kept in slots 1 and 2 of
                // settingStrings, then the network error toast is shown.
                Log.error(prefix + errorCode + separator + errorMessage);
                showNetworkErrorToast(errorCode);
            }

            @Override
            public void onSuccess(BaseResponseVO.Result result, UserSettingGetResponseVO data) {

                try {
                    // A null result is turned into a SERVER_ERROR failure through onFail, so the
                    // settings field keeps its previous value.
                    data.getClass();
                } catch (NullPointerException e) {
                    String message = settingStrings[0];
                    if (message == null) {
                        message = new String(decodeSettingString("".toCharArray(), new char[]{})).intern();
                        settingStrings[0] = message;
                    }
                    onFail(ErrorCode.SERVER_ERROR, message);
                    return;
                }

                // The settings are stored before showMore, which builds the list only if the
                // profile has already arrived as well.
                mSettingVO = data;

                showMore();
            }

        }, new NetworkCacheListener<UserSettingGetResponseVO>() {

            @Override
            public void onCache(UserSettingGetResponseVO data) {
                // A missing cache entry is ignored without an error; a present one is handled
                // exactly like a server result.
                try {
                    data.getClass();
                } catch (NullPointerException e) {
                    return;
                }

                mSettingVO = data;

                showMore();
            }

        });

        // The profile request runs at the same time as the settings request; both end by calling
        // showMore, and whichever of them finds the other field already set builds the view-more
        // list.
        UserHttpClient.getInstance().getUser(new BaseListener<UserGetResponseVO>() {
            public static final String[] userStrings = new String[3];

            // XORs the characters in place with the repeating key
            static char[] decodeUserString(char[] chars, char[] key) {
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
            public void onFail(ErrorCode errorCode, String errorMessage) {
                String prefix = userStrings[1];
                if (prefix == null) {
                    prefix = new String(decodeUserString("".toCharArray(), new char[]{})).intern();
                    userStrings[1] = prefix;
                }
                String separator = userStrings[2];
                if (separator == null) {
                    separator = new String(decodeUserString("".toCharArray(), new char[]{})).intern();
                    userStrings[2] = separator;
                }
                // Same logging and toast pattern as the settings failure, using slots 1 and 2 of
                // userStrings.
                Log.error(prefix + errorCode + separator + errorMessage);
                showNetworkErrorToast(errorCode);
            }

            @Override
            public void onSuccess(BaseResponseVO.Result result, UserGetResponseVO data) {
                try {
                    // A null profile becomes a SERVER_ERROR failure and leaves mDataVO unchanged.
                    data.getClass();
                } catch (NullPointerException e) {
                    String message = userStrings[0];
                    if (message == null) {
                        message = new String(decodeUserString("".toCharArray(), new char[]{})).intern();
                        userStrings[0] = message;
                    }
                    onFail(ErrorCode.SERVER_ERROR, message);
                    return;
                }

                // The profile must be stored first because showRegisteredDateView and showMore
                // both read it from the field rather than from the parameter.
                mDataVO = data;

                showRegisteredDateView();
                showMore();
            }

        }, new NetworkCacheListener<UserGetResponseVO>() {

            @Override
            public void onCache(UserGetResponseVO data) {
                try {
                    data.getClass();
                } catch (NullPointerException e) {
                    return;
                }

                // Cached profile data is applied the same way as the server result, so the date
                // row and list may be drawn twice, once from cache and once from the server.
                mDataVO = data;

                showRegisteredDateView();
                showMore();
            }

        });

    }

    /**
     * Rebuilds the rows of the expandable section from the settings and profile and attaches the
     * toggle handler to the view-more row.
     */
    private void setViewMore(View view) {
        RelativeLayout viewMore = (RelativeLayout) view.findViewById(R.id.view_more);
        final LinearLayout viewMoreDetailLayout = (LinearLayout) view.findViewById(R.id.view_more_detail);
        // Old rows are removed first because this method runs again whenever a cache or server
        // callback supplies new data, which would otherwise duplicate entries.
        viewMoreDetailLayout.removeAllViews();
        MemberInfoListItemTextLayout layout = null;
        // The list always ends with the member number entry, so at least one row is added and
        // layout refers to the last row after the loop.
        for (ListData data : getViewMoreDetailDatas()) {
            layout = new MemberInfoListItemTextLayout(getActivity());
            layout.setTitle(data.getTitle());
            layout.setSubTitle(data.getSubTitle());
            viewMoreDetailLayout.addView(layout);
        }
        try {
            // Hides the divider under the last row only; getClass would throw on a null layout,
            // and the empty catch skips the step in that case.
            layout.getClass();
            layout.setEndDividerVisibility(false);
        } catch (NullPointerException e) {};

        final TextView viewMoreTextview = (TextView) view.findViewById(R.id.view_more_textview);
        final ImageView viewMoreIcon = (ImageView) view.findViewById(R.id.view_more_icon);

        viewMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each click flips the stored state, then sets the label, the expander icon and
                // the detail visibility to match it.
                mIsViewMoreExpanded = !mIsViewMoreExpanded;

                viewMoreTextview.setText(mIsViewMoreExpanded ? R.string.membership_info_list_view_less : R.string.membership_info_list_view_more);
                viewMoreIcon.setImageResource(mIsViewMoreExpanded ? R.drawable.tw_expander_close_mtrl_alpha : R.drawable.tw_expander_open_mtrl_alpha);
                viewMoreDetailLayout.setVisibility(mIsViewMoreExpanded ? View.VISIBLE : View.GONE);

                usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_MEMBER_INFO_DETAIL_FRAGMENT_VIEW_MORE);
            }

        });
    }

    /**
     * Shows the view-more section once both mDataVO and mSettingVO have been obtained
     */
    private void showMore() {
        // Both fields must be set; getClass throws on whichever is still null and the method
        // returns, so the first of the two responses to arrive draws nothing.
        try {
            mDataVO.getClass();
        } catch (NullPointerException e) {
            return;
        }

        try {
            mSettingVO.getClass();
        } catch (NullPointerException e) {
            return;
        }

        View view = null;

        try {
            // The view may be gone when a late network callback calls this, in which case an error
            // built from slot 0 of arrayCacheString is logged instead.
            view = getView();
            view.getClass();
        } catch (NullPointerException e) {
            String message = arrayCacheString[0];
            if (message == null) {
                message = new String(decodeString("".toCharArray(), new char[]{})).intern();
                arrayCacheString[0] = message;
            }
            Log.error(message);
            return;
        }
        // Hands the live view to setViewMore, which reads both fields through
        // getViewMoreDetailDatas.
        setViewMore(getView());
    }

    /**
     * Add the User registered date information view to the main View
     *
     */
    private void showRegisteredDateView() {
        View view = null;

        // Called from the profile callbacks, which can run after the view has been destroyed; a
        // null view logs the slot 0 message and stops.
        try {
            view = getView();
            view.getClass();
        } catch (NullPointerException e) {
            String message = arrayCacheString[0];
            if (message == null) {
                message = new String(decodeString("".toCharArray(), new char[]{})).intern();
                arrayCacheString[0] = message;
            }
            Log.error(message);
            return;
        }

        MemberInfoListItemTextLayout layoutTextItem = (MemberInfoListItemTextLayout) getView().findViewById(R.id.registered_date);

        // mDataVO is checked again before its register datetime is read.
        try {
            mDataVO.getClass();
        } catch (NullPointerException e) {
            return;
        }

        String registered_date = mDataVO.getUserRegisterDatetime();

        if (!TextUtils.isEmpty(registered_date)) {
            // The last two characters of the stored datetime are cut off; a 12-character value
            // shows its first 10. An empty or null value leaves the row as inflated.
            layoutTextItem.setSubTitle(registered_date.substring(0, registered_date.length() - 2));
        }
    }

    /**
     * Request a registered device list
     *
     */
    private void getRegisteredDeviceList() {
        // The device list request is independent of the settings and profile requests and redraws
        // only the device section.
        UserHttpClient.getInstance().getUserDeviceList(new BaseListener<UserDeviceListGetResponseVO>() {
            public static final String[] deviceListStrings = new String[3];

            // XORs the characters in place with the repeating key
            static char[] decodeDeviceListString(char[] chars, char[] key) {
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
            public void onFail(ErrorCode errorCode, String errorMessage) {
                String prefix = deviceListStrings[1];
                if (prefix == null) {
                    prefix = new String(decodeDeviceListString("".toCharArray(), new char[]{})).intern();
                    deviceListStrings[1] = prefix;
                }
                String separator = deviceListStrings[2];
                if (separator == null) {
                    separator = new String(decodeDeviceListString("".toCharArray(), new char[]{})).intern();
                    deviceListStrings[2] = separator;
                }
                // Failures are logged as warnings with the prefix and separator in slots 1 and 2
                // of deviceListStrings, then the network error toast is shown.
                Log.warning(prefix + errorCode + separator + errorMessage);
                showNetworkErrorToast(errorCode);
            }

            @Override
            public void onSuccess(BaseResponseVO.Result result, UserDeviceListGetResponseVO data) {
                try {
                    // A null list becomes a SERVER_ERROR failure so the existing device rows stay
                    // unchanged.
                    data.getClass();
                } catch (NullPointerException e) {
                    String message = deviceListStrings[0];
                    if (message == null) {
                        message = new String(decodeDeviceListString("".toCharArray(), new char[]{})).intern();
                        deviceListStrings[0] = message;
                    }
                    onFail(ErrorCode.SERVER_ERROR, message);
                    return;
                }

                // A non-null list replaces the device rows on screen.
                showRegisteredDeviceList(data);
            }

        }, new NetworkCacheListener<UserDeviceListGetResponseVO>() {

            @Override
            public void onCache(UserDeviceListGetResponseVO data) {
                // A missing cache entry is ignored; a cached list is drawn exactly like a server
                // result and is later replaced by it.
                try {
                    data.getClass();
                } catch (NullPointerException e) {
                    return;
                }

                showRegisteredDeviceList(data);
            }

        });
    }

    /**
     * Show information about the devices that use the service
     *
     * @param data response VO has device information
     */
    private void showRegisteredDeviceList(UserDeviceListGetResponseVO data) {
        View view = null;

        // A null view logs the slot 0 message and returns, since there is no layout to add rows
        // to.
        try {
            view = getView();
            view.getClass();
        } catch (NullPointerException e) {
            String message = arrayCacheString[0];
            if (message == null) {
                message = new String(decodeString("".toCharArray(), new char[]{})).intern();
                arrayCacheString[0] = message;
            }
            Log.error(message);
            return;
        }

        LinearLayout mainLayout = (LinearLayout) getView().findViewById(R.id.registered_device_list_layout);
        // Existing rows are cleared so that the cache result and the server result do not both
        // stay on screen.
        mainLayout.removeAllViews();
        MemberInfoListItemTextLayout layoutTextItem = null;
        // One row per device, each with the same registered-device title.
        for (UserDeviceGetResponseVO vo : data.devices) {
            layoutTextItem = new MemberInfoListItemTextLayout(getActivity());
            layoutTextItem.setTitle(R.string.membership_info_list_title_registered_device);
            String modelPrefix = arrayCacheString[2];
            if (modelPrefix == null) {
                modelPrefix = new String(decodeString("".toCharArray(), new char[]{})).intern();
                arrayCacheString[2] = modelPrefix;
            }
            String modelSuffix = arrayCacheString[3];
            if (modelSuffix == null) {
                modelSuffix = new String(decodeString("".toCharArray(), new char[]{})).intern();
                arrayCacheString[3] = modelSuffix;
            }
            // The subtitle is the group name, then the text in slot 2, then the model name, then
            // the text in slot 3; both strings are built once and shared by every row.
            layoutTextItem.setSubTitle(vo.getDeviceGroupName() + modelPrefix + vo.getDeviceModelName() + modelSuffix);
            mainLayout.addView(layoutTextItem);
        }
    }

    /**
     * Nine lazily filled slots shared by the whole class: 0 is the missing-view log message, 1 the
     * voucher request value, 2 and 3 the device subtitle parts, 4 the birth date separator, 5 the
     * address separator, 6 the interest separator, and 7 and 8 the edit bundle keys.
     */
    public static final String arrayCacheString[] = new String[9];

    // XORs the characters in place with the repeating key
    static char[] decodeString(char[] chars, char[] key) {
        int keyIndex = 0;
        for (int i = 0; i < chars.length; i++) {
            // Characters are changed in the given array and the same array is returned; the key
            // index wraps to zero after the last key character, so the key is applied in turn
            // across the input.
            chars[i] = (char) (key[keyIndex] ^ chars[i]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return chars;
    }

    /**
     * Generate the title / subtitle entries to be displayed in the MemberInfoDetailLayout ViewMore
     * @return Generated ViewMore entries
     */
    private ArrayList<ListData> getViewMoreDetailDatas() {
        // Callers must set both mDataVO and mSettingVO before this runs; showMore guarantees that
        // and is the only path here, through setViewMore.
        ArrayList<ListData> data = new ArrayList<ListData>();
        String interestsValue[] = getResources().getStringArray(R.array.interests);
        String professionValue[] = getResources().getStringArray(R.array.professions);

            // Each optional field is listed only when its settings flag is on and the profile has
            // a value for it.
            if (mSettingVO.getPhoneNumberUseYn()) {
                String phoneNumber = mDataVO.userOptionalVO.getPhoneNumber();
                if (phoneNumber != null) {
                    data.add(new ListData(R.string.membership_info_list_title_phone_number, mDataVO.userOptionalVO.getPhoneNumber()));
                }
            }

            // With both birth flags and both values present, the row shows the first two
            // characters of the mmdd value, the separator, the next two characters, the separator
            // and then the year.
            if (mSettingVO.getBirthDateMmddUseYn() && mSettingVO.getBirthDateYearUseYn() && mDataVO.userOptionalVO.getBirthDateMmdd() != null && mDataVO.userOptionalVO.getBirthDateYear() != null) {
                String dateSeparator = arrayCacheString[4];
                if (dateSeparator == null) {
                    dateSeparator = new String(decodeString("".toCharArray(), new char[]{})).intern();
                    arrayCacheString[4] = dateSeparator;
                }
                String dateOfBirth = mDataVO.userOptionalVO.getBirthDateMmdd().substring(0, 2) + dateSeparator + mDataVO.userOptionalVO.getBirthDateMmdd().substring(2, 4) + dateSeparator + mDataVO.userOptionalVO.getBirthDateYear();
                data.add(new ListData(R.string.date_of_birth, dateOfBirth));
            } else if (mSettingVO.getBirthDateMmddUseYn() && mDataVO.userOptionalVO.getBirthDateMmdd() != null) {
                String dateSeparator = arrayCacheString[4];
                if (dateSeparator == null) {
                    dateSeparator = new String(decodeString("".toCharArray(), new char[]{})).intern();
                    arrayCacheString[4] = dateSeparator;
                }
                // Only the mmdd value applies here, so the row holds its first two characters, the
                // separator and characters two and three, with no year.
                String dateOfBirth = mDataVO.userOptionalVO.getBirthDateMmdd().substring(0, 2) + dateSeparator + mDataVO.userOptionalVO.getBirthDateMmdd().substring(2, 4);
                data.add(new ListData(R.string.date_of_birth, dateOfBirth));
            } else if (mSettingVO.getBirthDateYearUseYn() && mDataVO.userOptionalVO.getBirthDateYear() != null) {
                // Only the year is available, so it gets the year-of-birth title instead of the
                // date-of-birth one.
                data.add(new ListData(R.string.year_of_birth, mDataVO.userOptionalVO.getBirthDateYear()));
            }

            if (mSettingVO.getGenderTypeUseYn() && mDataVO.userOptionalVO.getGenderType() != null) {
                data.add(new ListData(R.string.membership_info_list_title_gender, mDataVO.userOptionalVO.getGenderType()));
            }

            // City, state and detail are joined in that order, each enabled and present part
            // followed by the address separator, so city and detail alone give city, separator,
            // detail, separator.
            String address = "";

            if (mSettingVO.getAddressCityUseYn() && mDataVO.userOptionalVO.getAddressCity() != null) {
                address += mDataVO.userOptionalVO.getAddressCity() + getAddressSeparator();
            }

            if (mSettingVO.getAddressStateUseYn() && mDataVO.userOptionalVO.getAddressState() != null) {
                address += mDataVO.userOptionalVO.getAddressState() + getAddressSeparator();
            }

            if (mSettingVO.getAddressDetailUseYn() && mDataVO.userOptionalVO.getAddressDetail() != null) {
                address += mDataVO.userOptionalVO.getAddressDetail() + getAddressSeparator();
            }

            // The address row is added only when at least one part passed its flag and null check.
            if (address.length() != 0) {
                data.add(new ListData(R.string.membership_info_list_title_address, address));
            }

            if (mSettingVO.getOccupationTypeUseYn() && mDataVO.userOptionalVO.getOccupationType() != null) {
                // The occupation id is mapped through mIdMap to a profession string; an id with no
                // mapping gives null and the row is left out.
                String occupationStringValue = mIdMap.getS(mDataVO.userOptionalVO.getOccupationType(), professionValue);
                if (occupationStringValue != null) {
                    data.add(new ListData(R.string.membership_info_list_title_profession, occupationStringValue));
                }
            }

            // The three interest ids are mapped without checking the preference flag first; the
            // flag is applied only when deciding whether to add the row.
            String preference_type_1 = mIdMap.getS(mDataVO.userOptionalVO.getPreferenceType1(), interestsValue);
            String preference_type_2 = mIdMap.getS(mDataVO.userOptionalVO.getPreferenceType2(), interestsValue);
            String preference_type_3 = mIdMap.getS(mDataVO.userOptionalVO.getPreferenceType3(), interestsValue);
            String interestStringValue = "";

            // A separator follows the first and second interests only when each is present and the
            // third is added as is; first and third present give first, separator, third.
            interestStringValue = ((preference_type_1 != null) ? preference_type_1 + getInterestSeparator() : "") 
                                 + ((preference_type_2 != null) ? preference_type_2 + getInterestSeparator() : "") 
                                 + ((preference_type_3 != null) ? preference_type_3 : "");

            // The interest row needs both the preference flag and at least one mapped interest.
            if (mSettingVO.getPreferenceTypeUseYn() && interestStringValue.length() != 0) {
                data.add(new ListData(R.string.membership_info_list_title_interest, interestStringValue));
            }

            if (mSettingVO.getPreUsedDeviceModelNameUseYn() && mDataVO.userOptionalVO.getPreUsedDeviceModelName() != null) {
                data.add(new ListData(R.string.membership_info_list_title_last_used_models, mDataVO.userOptionalVO.getPreUsedDeviceModelName()));
            }

        // The member number row is added unconditionally and always last, which is why setViewMore
        // can take the final row as the one without a divider.
        data.add(new ListData(R.string.membership_info_list_title_member_number, mDataVO.getMembershipId()));

        return data;
    }

    /**
     * Returns the address separator from slot 5, building and caching it on the first call.
     */
    private static String getAddressSeparator() {
        String separator = arrayCacheString[5];
        if (separator == null) {
            separator = new String(decodeString("".toCharArray(), new char[]{})).intern();
            arrayCacheString[5] = separator;
        }
        return separator;
    }

    /**
     * Returns the interest separator from slot 6, building and caching it on the first call.
     */
    private static String getInterestSeparator() {
        String separator = arrayCacheString[6];
        if (separator == null) {
            separator = new String(decodeString("".toCharArray(), new char[]{})).intern();
            arrayCacheString[6] = separator;
        }
        return separator;
    }

}
