/*
 * Wraps a list of user vouchers, which Gson reads from the JSON key coupons, together with total
 * and available counts. toString joins both counts and the list's own string form.
 */
package com.samsung.android.loyalty.network.model.voucher;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserVoucherContainerVO {

    @SerializedName("coupons")
    public ArrayList<UserVoucherVO> userVoucher = new ArrayList<UserVoucherVO>();
    public int totalCount;
    public int availableCount;

    @Override
    public String toString() {
        return new StringBuilder().append("").append(totalCount).append("").append(availableCount).append("").append(userVoucher).append('}').toString();
    }
}
