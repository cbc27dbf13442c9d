/*
 * Declares the Retrofit endpoints for a user's membership level, level history and my-page data,
 * each keyed by the user id in the path. Each returns a Call wrapping BaseResponseVO of its own
 * response type, and MembershipHttpClient enqueues these calls with its own callbacks.
 */
package com.samsung.android.loyalty.network.http.membership;

import com.samsung.android.loyalty.network.model.membership.MembershipGetLevelHistoryResponseVO;
import com.samsung.android.loyalty.network.model.membership.MembershipGetLevelResponseVO;
import com.samsung.android.loyalty.network.model.membership.MembershipGetMyPageResponseVO;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface MembershipAPI {

    @GET("membership/level/{userid}/history")
    Call<BaseResponseVO<MembershipGetLevelHistoryResponseVO>> getLevelHistory(@Path("userid") String userId);

    @GET("membership/level/{userid}")
    public Call<BaseResponseVO<MembershipGetLevelResponseVO>> getLevel(@Path("userid") String userId);

    /**
     * Unlike the other two endpoints, this one also sends the device id as a per-call "deviceId"
     * header, on top of any client-level headers.
     */
    @GET("membership/level/{userid}/mypage")
    Call<BaseResponseVO<MembershipGetMyPageResponseVO>> getMyPage(@Path("userid") String userId, @Header("deviceId") String deviceId);

}
