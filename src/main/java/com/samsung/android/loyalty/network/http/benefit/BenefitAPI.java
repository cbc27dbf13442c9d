/*
 * Retrofit declaration that fetches a user's related offers one page at a time.
 */
package com.samsung.android.loyalty.network.http.benefit;

import com.samsung.android.loyalty.network.model.benefit.BenefitListVO;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface BenefitAPI {
    /**
     * The user id fills the path segment, the device id goes as a per-call deviceId header, and
     * pagenum and pagesize are sent as query parameters.
     */
    @GET("offers/related/users/{userId}")
    Call<BaseResponseVO<BenefitListVO>> getBenefitList(@Path("userId") String userId, @Header("deviceId") String deviceId, @Query("pagenum") int pageNum, @Query("pagesize") int pageSize);
}
