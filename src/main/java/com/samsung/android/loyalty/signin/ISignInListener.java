/*
 * Callback contract for sign-in results: status changes with the fetched user and
 * device-registration responses, service success, and network failure.
 */
package com.samsung.android.loyalty.signin;

import com.samsung.android.loyalty.network.model.user.device.UserDeviceRegisterResponseVO;
import com.samsung.android.loyalty.network.model.user.user.SspUserGetResponseVO;

public interface ISignInListener {
    void onStatusChanged(boolean isSignedIn, boolean isComplete, SspUserGetResponseVO sspUserGetResponse, UserDeviceRegisterResponseVO userDeviceRegisterResponse);

    void onService(boolean isSuccess);

    void onNetworkFailure();
}
