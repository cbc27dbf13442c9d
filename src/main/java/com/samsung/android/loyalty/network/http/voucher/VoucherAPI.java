/*
 * Retrofit service interface for three loyalty coupon endpoints. Each method only builds an
 * unexecuted Call whose payload is wrapped in BaseResponseVO. VoucherHttpClient supplies the user
 * id and enqueues the call.
 */
package com.samsung.android.loyalty.network.http.voucher;

import com.samsung.android.loyalty.network.model.voucher.IssuingVoucherVO;
import com.samsung.android.loyalty.network.model.voucher.UpdatingVoucherRequestVO;
import com.samsung.android.loyalty.network.model.voucher.UserVoucherContainerVO;
import com.samsung.android.loyalty.network.model.voucher.UserVoucherVO;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface VoucherAPI {
    /**
     * Lists the coupons linked to one user, one page at a time. The page size and page number go
     * as query parameters, and val is passed through unchanged as the valid filter.
     */
    @GET("offers/coupons/related/users/{userId}")
    Call<BaseResponseVO<UserVoucherContainerVO>> getVouchersByUser(@Path("userId") String userId, @Query("pagesize") int pageSize, @Query("pagenum") int pageNum, @Query("valid") String val);

    @POST("offers/coupons/{couponId}")
    Call<BaseResponseVO<UserVoucherVO>> issueVoucher(@Path("couponId") String couponId, @Body IssuingVoucherVO body);

    /**
     * The same user id fills the userid path segment that getVouchersByUser uses.
     */
    @PUT("offers/coupons/{issuedcouponid}/related/users/{userid}")
    Call<BaseResponseVO<UserVoucherContainerVO>> updateUserCoupon(@Path("issuedcouponid") String issuedCouponId, @Path("userid") String saUserId, @Body UpdatingVoucherRequestVO body);
}
