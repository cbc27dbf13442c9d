/*
 * Retrofit declaration of the gateway config request; UrlHttpClient builds it and fills the three
 * query values.
 */
package com.samsung.android.loyalty.network.http.ApiGateway;

import com.samsung.android.loyalty.network.model.url.UrlGetResponseVO;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface UrlAPI {
    /**
     * Resolved against the client's base URL, BaseUrl.APIGATEWAY.
     */
    @GET("config")
    Call<BaseResponseVO<UrlGetResponseVO>> getUrl(@Query("mcc") String mcc, @Query("csc") String csc, @Query("deviceModelName") String deviceModelName);
}
