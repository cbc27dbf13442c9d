/*
 * Declares the Retrofit endpoints for user profiles, devices, settings, account deletion or
 * withdrawal, and marketing-consent updates. Every method takes the Authorization header as an
 * explicit argument, so callers must supply the token on each call. Paths follow two groups:
 * "user/user/{userid}" for account-level operations and "user/{userid}/devices" for per-device
 * ones.
 */
package com.samsung.android.loyalty.network.http.user;

import com.samsung.android.loyalty.network.model.user.device.UserDeviceListGetResponseVO;
import com.samsung.android.loyalty.network.model.user.device.UserDevicePushIdRequestVO;
import com.samsung.android.loyalty.network.model.user.device.UserDevicePushIdResponseVO;
import com.samsung.android.loyalty.network.model.user.device.UserDeviceRegisterRequest;
import com.samsung.android.loyalty.network.model.user.device.UserDeviceRegisterResponseVO;
import com.samsung.android.loyalty.network.model.user.device.UserDeviceUpdateRequest;
import com.samsung.android.loyalty.network.model.user.device.UserDeviceUpdateResponseVO;
import com.samsung.android.loyalty.network.model.user.device.UserReceiveMarketingInfoRequestVO;
import com.samsung.android.loyalty.network.model.user.device.UserReceiveMarketingInfoResponseVO;
import com.samsung.android.loyalty.network.model.user.user.SspUserGetResponseVO;
import com.samsung.android.loyalty.network.model.user.user.UserDeleteResponseVO;
import com.samsung.android.loyalty.network.model.user.user.UserGetResponseVO;
import com.samsung.android.loyalty.network.model.user.user.UserOptionalVO;
import com.samsung.android.loyalty.network.model.user.user.UserSettingGetResponseVO;
import com.samsung.android.loyalty.network.model.user.user.UserUpdateResponseVO;
import com.samsung.android.loyalty.network.model.user.user.UserWithdrawResponseVO;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UserAPI {
    /**
     * The IMEI is sent in its own "x-loyalty-imei" header. Retrofit omits a header whose value is
     * null.
     */
    @GET("user/user/{userid}/sspprofile/homeinfo")
    Call<BaseResponseVO<SspUserGetResponseVO>> getUserSspProfileHomeInfo(@Path("userid") String userId, @Header("Authorization") String authToken, @Header("x-loyalty-imei") String imeiHeader);

    @GET("user/{userid}/devices/list")
    Call<BaseResponseVO<UserDeviceListGetResponseVO>> getUserDeviceList(@Header("Authorization") String authToken, @Path("userid") String userId);

    /**
     * The push id travels in the JSON body, while the user and device are identified only by the
     * path.
     */
    @PUT("user/{userid}/devices/{deviceid}/pushid")
    Call<BaseResponseVO<UserDevicePushIdResponseVO>> updateUserDevicePushId(@Header("Authorization") String authToken, @Path("userid") String userId, @Path("deviceid") String deviceId, @Body UserDevicePushIdRequestVO pushRequestVO);

    @PUT("user/{userid}/devices/{deviceid}")
    Call<BaseResponseVO<UserDeviceUpdateResponseVO>> updateUserDevice(@Header("Authorization") String authToken, @Path("userid") String userId, @Path("deviceid") String deviceId, @Body UserDeviceUpdateRequest updateRequest);

    /**
     * This is the only POST here; it creates a user record together with a device described by the
     * request body.
     */
    @POST("user/user/{userid}/withdevice")
    Call<BaseResponseVO<UserDeviceRegisterResponseVO>> registerUserWithDevice(@Header("Authorization") String token, @Path("userid") String userId, @Body UserDeviceRegisterRequest registerRequest);

    @GET("user/{userid}/devices/{deviceid}/profile")
    Call<BaseResponseVO<UserGetResponseVO>> getUser(@Header("Authorization") String token, @Path("userid") String userId, @Path("deviceid") String deviceId);

    /**
     * The body is UserOptionalVO rather than a dedicated request type.
     */
    @PUT("user/user/{userid}")
    Call<BaseResponseVO<UserUpdateResponseVO>> updateUser(@Header("Authorization") String token, @Path("userid") String userId, @Body UserOptionalVO optionalVO);

    /**
     * deleteUser is an HTTP DELETE on the user resource, while withdrawUser below is a PUT to a
     * separate "withdraw" sub-path with no body.
     */
    @DELETE("user/user/{userid}")
    Call<BaseResponseVO<UserDeleteResponseVO>> deleteUser(@Header("Authorization") String token, @Path("userid") String userId);

    /**
     * This endpoint has no user path segment; it is selected by two query parameters. Retrofit
     * leaves out any query parameter whose value is null.
     */
    @GET("user/setting")
    Call<BaseResponseVO<UserSettingGetResponseVO>> getUserSetting(@Header("Authorization") String token, @Query("carrierSalesCode") String carrierSalesCode, @Query("mobileCountryCode") String mobileCountryCode);

    @PUT("user/user/{userid}/withdraw")
    Call<BaseResponseVO<UserWithdrawResponseVO>> withdrawUser(@Header("Authorization") String token, @Path("userid") String userId);

    @PUT("user/{userid}/devices/{deviceId}/receivemarketinginfo")
    Call<BaseResponseVO<UserReceiveMarketingInfoResponseVO>> updateUserReceiveMarketingInfo(@Header("Authorization") String token, @Header("x-osp-server-url") String ospServerUrl, @Path("userid") String userId, @Path("deviceId") String deviceId, @Body UserReceiveMarketingInfoRequestVO requestVO);
}
