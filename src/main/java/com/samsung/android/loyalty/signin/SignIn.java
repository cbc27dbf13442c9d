/*
 * Keeps the membership sign-in state in one process-wide instance and reports it to a single
 * listener. getLatestUserInfo is the entry point: it checks the Samsung account, asks for the
 * membership config, and on success or on a maintenance reply goes on to requestProfile, whose
 * answer sets LOYALTY_SIGNED_IN or SAMSUNG_SIGNED_IN. userRegisterOk and withdrawUser change
 * membership on the server and report the new state the same way. mState and the UserData
 * singleton are written directly by every one of these callbacks.
 */
package com.samsung.android.loyalty.signin;

import com.google.gson.Gson;
import com.samsung.android.loyalty.network.http.ApiGateway.UrlHttpClient;
import com.samsung.android.loyalty.network.http.user.UserHttpClient;
import com.samsung.android.loyalty.network.model.url.UrlGetResponseErrorVO;
import com.samsung.android.loyalty.network.model.url.UrlGetResponseVO;
import com.samsung.android.loyalty.network.model.user.device.UserDeviceRegisterRequest;
import com.samsung.android.loyalty.network.model.user.device.UserDeviceRegisterResponseVO;
import com.samsung.android.loyalty.network.model.user.user.SspUserGetResponseVO;
import com.samsung.android.loyalty.network.model.user.user.SspUserHomeInfoVO;
import com.samsung.android.loyalty.network.model.user.user.UserWithdrawResponseVO;
import com.samsung.android.loyalty.util.FirstCallUtil;
import com.samsung.android.voc.beta.common.network.http.BaseListener;
import com.samsung.android.voc.beta.common.network.http.BaseListener2;
import com.samsung.android.voc.beta.common.network.http.ErrorCode;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;
import com.samsung.android.voc.beta.common.util.CommonData;
import com.samsung.android.voc.beta.common.util.DeviceUtil;
import com.samsung.android.voc.beta.common.util.Log;

/**
 * Membership sign-in state: the Samsung account decides between NOT_SIGNED_IN and
 * SAMSUNG_SIGNED_IN; the membership server's config decides whether the service exists here
 * (NO_SERVICE) and its profile whether the account is a member with this device
 * (LOYALTY_SIGNED_IN). Every change is reported to the one listener set last.
 */
public class SignIn {
    public enum STATE {
        UNKNOWN, NOT_SIGNED_IN, SAMSUNG_SIGNED_IN, LOYALTY_SIGNED_IN, NO_SERVICE
    }

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile SignIn sInstance;
    private final UserData mUserData = UserData.getInstance();
    /**
     * Stays UNKNOWN until getLatestUserInfo runs; after that, checkSamsungAccount, the config and
     * profile callbacks, registration and withdrawal each overwrite it.
     */
    private STATE mState = STATE.UNKNOWN;
    /**
     * Holds a single listener; each notify method checks it for null, so events raised before
     * setListener, or after setting null, are dropped.
     */
    private ISignInListener mListener;

    private SignIn() {
    }

    public static SignIn getInstance() {
        // The unlocked test keeps later calls off the lock; the second test inside the lock stops
        // two threads that both saw null from creating two instances.
        if (sInstance == null) {
            synchronized (SignIn.class) {
                if (sInstance == null) {
                    sInstance = new SignIn();
                }
            }
        }
        return sInstance;
    }

    public STATE getState() {
        return mState;
    }

    public void setListener(ISignInListener listener) {
        mListener = listener;
    }

    /** Reads the Samsung account, then asks the server for its config and the member's profile. */
    public void getLatestUserInfo() {
        // When no account is signed in, checkSamsungAccount has already set NOT_SIGNED_IN and the
        // stored account data is cleared. A LOYALTY_SIGNED_IN state is kept as it is until the
        // profile answer arrives.
        if (!checkSamsungAccount()) {
            mUserData.clearSaData();
        } else if (mState != STATE.LOYALTY_SIGNED_IN) {
            // membership is known only from the server's profile (requestProfile)
            mState = STATE.SAMSUNG_SIGNED_IN;
        }
        Log.debug("membership state " + mState);
        // The config is requested in every case, so NO_SERVICE can replace even NOT_SIGNED_IN.
        UrlHttpClient.getInstance().getConfig(new BaseListener2<UrlGetResponseVO>() {
            @Override
            public void onSuccess(BaseResponseVO.Result result, UrlGetResponseVO config) {
                mUserData.setLoyaltyMaintanence(false);
                // A null config, or any serviceYN other than "Y" (case ignored, null included),
                // means the service is absent; the profile is then not requested.
                boolean service = config != null && "Y".equalsIgnoreCase(config.getServiceYN());
                if (!service) {
                    mState = STATE.NO_SERVICE;
                    notifyService(false);
                    return;
                }
                // Stores the membership URL from the config, then reports that the service exists
                // and asks for the profile.
                mUserData.setLoyaltyUrl(config.getUrl());
                notifyService(true);
                requestProfile();
            }

            @Override
            public void onFail(int errorCode, String message, BaseResponseVO.Result result) {
                // A failed config request may carry a maintenance window as JSON in its message; a
                // parse error is logged and treated like having no window.
                UrlGetResponseErrorVO maintenance = null;
                try {
                    maintenance = new Gson().fromJson(message, UrlGetResponseErrorVO.class);
                } catch (Exception e) {
                    Log.warning(e);
                }
                // Only a window with a non-zero end timestamp counts as maintenance; anything else
                // is reported as a network failure and no profile is requested.
                if (maintenance == null || maintenance.getEndTimestamp() == 0) {
                    notifyNetworkFailure();
                    return;
                }
                // During maintenance the service is still reported as present, and the window's
                // start, end and message are stored; the profile request still goes ahead.
                mUserData.setLoyaltyMaintanence(true);
                mUserData.setLoyaltyMaintStart(maintenance.getStartTimestamp());
                mUserData.setLoyaltyMaintEnd(maintenance.getEndTimestamp());
                mUserData.setLoyaltyMaintMsg(maintenance.getMessage());
                notifyService(true);
                requestProfile();
            }
        });
    }

    /** Joins the membership with this device (the user has agreed). */
    public void userRegisterOk() {
        // The device's first-call date is fetched asynchronously first, because the registration
        // request carries it.
        new FirstCallUtil().requestFirstCall(new FirstCallUtil.FirstCallRunnable() {
            @Override
            public void run(String firstCall) {
                registerUserWithDevice(firstCall);
            }
        });
    }

    /** Quits the membership. */
    public void withdrawUser() {
        UserHttpClient.getInstance().withdrawUser(new BaseListener<UserWithdrawResponseVO>() {
            @Override
            public void onSuccess(BaseResponseVO.Result result, UserWithdrawResponseVO response) {
                // After a successful withdrawal the local membership data is reset and the
                // cancellation flag is set. The account stays signed in, so the listener gets
                // signedIn true and member false.
                mUserData.resetLoyaltyData();
                mUserData.setUserCancelledMembership(true);
                mState = STATE.SAMSUNG_SIGNED_IN;
                notifyStatus(true, false, null, null);
            }

            @Override
            public void onFail(ErrorCode errorCode, String message) {
                // A failure leaves mState and the stored data as they were.
                notifyNetworkFailure();
            }
        });
    }

    /** Sets NOT_SIGNED_IN or keeps a signed-in state; true when an account is signed in. */
    private boolean checkSamsungAccount() {
        // An account counts as signed in only when CommonData reports a login and both the stored
        // user id and the access token are non-null; on success mState is left unchanged.
        if (CommonData.getInstance().isSALoggedIn() && mUserData.getSaUserId() != null
                && mUserData.getSaAccessToken() != null) {
            return true;
        }
        mState = STATE.NOT_SIGNED_IN;
        return false;
    }

    private void requestProfile() {
        // Checked again because the account may have signed out while the config request was in
        // flight; in that case the listener hears signedIn false.
        if (!checkSamsungAccount()) {
            notifyStatus(false, false, null, null);
            return;
        }
        UserHttpClient.getInstance().getUserSspProfileHomeInfo(new BaseListener<SspUserGetResponseVO>() {
            @Override
            public void onSuccess(BaseResponseVO.Result result, SspUserGetResponseVO response) {
                if (response == null) {
                    notifyNetworkFailure();
                    return;
                }
                SspUserHomeInfoVO homeInfo = response.getSspUserHomeInfoVO();
                mUserData.setSsp(response);
                // Both registration flags are stored even when the result is not a member.
                mUserData.setUserRegistration(homeInfo.isLoyaltyUserYn());
                mUserData.setDeviceRegistration(homeInfo.isDeviceRegisterYn());
                // A null device id keeps the one stored earlier.
                if (homeInfo.getDeviceId() != null) {
                    mUserData.setUserDeviceId(homeInfo.getDeviceId());
                }
                // Membership needs both flags: for example, loyaltyUser true with deviceRegister
                // false gives SAMSUNG_SIGNED_IN and member false.
                boolean member = homeInfo.isLoyaltyUserYn() && homeInfo.isDeviceRegisterYn();
                mState = member ? STATE.LOYALTY_SIGNED_IN : STATE.SAMSUNG_SIGNED_IN;
                notifyStatus(true, member, response, null);
            }

            @Override
            public void onFail(ErrorCode errorCode, String message) {
                notifyNetworkFailure();
            }
        }, null);
    }

    private void registerUserWithDevice(String firstCall) {
        UserDeviceRegisterRequest request = new UserDeviceRegisterRequest();
        // The registration body is filled from UserData and DeviceUtil identifiers, the first-call
        // date passed in and the app start time.
        request.setCarrierSalesCode(mUserData.getCSC());
        request.setMobileCountryCode(mUserData.getMCC(CommonData.getInstance().getAppContext()));
        request.setDeviceImei(mUserData.getDeviceIMEI());
        request.setDeviceSecondImei(mUserData.getDeviceSecondIMEI());
        request.setDeviceSerialNo(mUserData.getDeviceSerialNo());
        request.setDeviceModelName(DeviceUtil.getDeviceModelId());
        request.setDeviceFirstCallDate(firstCall);
        request.setLanguageCode(DeviceUtil.getDefaultLanguageCode());
        // the push manager sends the user's marketing choice once the device is registered
        request.setReceiveMarketingInformationYn(false);
        request.setRegisterDatetime(mUserData.getAppStartTime());
        UserHttpClient.getInstance().registerUserWithDevice(request, new BaseListener<UserDeviceRegisterResponseVO>() {
            @Override
            public void onSuccess(BaseResponseVO.Result result, UserDeviceRegisterResponseVO response) {
                if (response == null) {
                    notifyNetworkFailure();
                    return;
                }
                // errorType 0 is the only success. Any other value leaves the state and the stored
                // flags unchanged, but the response is still passed to the listener so it can read
                // the error.
                boolean registered = response.getErrorType() == 0;
                if (registered) {
                    mUserData.setUserDeviceId(response.getDeviceId());
                    mUserData.setUserRegistration(true);
                    mUserData.setDeviceRegistration(true);
                    // Joining again clears the cancelled flag that withdrawUser set.
                    mUserData.setUserCancelledMembership(false);
                    mState = STATE.LOYALTY_SIGNED_IN;
                }
                notifyStatus(true, registered, null, response);
            }

            @Override
            public void onFail(ErrorCode errorCode, String message) {
                notifyNetworkFailure();
            }
        });
    }

    /**
     * This and the two methods below forward to the current listener, if one is set.
     */
    private void notifyService(boolean service) {
        if (mListener != null) {
            mListener.onService(service);
        }
    }

    private void notifyStatus(boolean signedIn, boolean member, SspUserGetResponseVO profile,
                              UserDeviceRegisterResponseVO registration) {
        if (mListener != null) {
            mListener.onStatusChanged(signedIn, member, profile, registration);
        }
    }

    private void notifyNetworkFailure() {
        if (mListener != null) {
            mListener.onNetworkFailure();
        }
    }
}
