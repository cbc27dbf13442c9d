/*
 * Declares one Retrofit call that POSTs a form-encoded request to oauth2/ssoToken, with the login
 * id type, authorization code and client credentials as form fields, and parses the reply as
 * SaTokenResponseVO.
 */
package com.samsung.android.community.network.http.sa;

import com.samsung.android.community.network.model.sa.SaTokenResponseVO;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SaAPI {

    @FormUrlEncoded
    @POST("oauth2/ssoToken")
    Call<SaTokenResponseVO> getSsoToken(@Field("login_id_type") final String loginIdType, @Field("code") final String code, @Field("client_id") final String clientId, @Field("client_secret") final String clientSecret);

}
