/*
 * Single shared Retrofit client that sends voucher requests and delivers the results to listeners
 * asynchronously. getInstance builds the one instance on first use with a fixed header map. That
 * map holds the authorization token, the device id and, when set, the server URL, each under a
 * header name cached in decodedStrings. getVouchersByUser routes the response through
 * NetworkCacheInterceptor under a key built from the filter and paging values. issueVoucher and
 * updateUserCoupon pass their listener straight to a callback. Every request method gets its
 * service through getAPI on the instance returned by getInstance.
 */
package com.samsung.android.loyalty.network.http.voucher;

import com.samsung.android.loyalty.network.http.BaseUrl;
import com.samsung.android.loyalty.network.model.voucher.IssuingVoucherVO;
import com.samsung.android.loyalty.network.model.voucher.UpdatingVoucherRequestVO;
import com.samsung.android.loyalty.network.model.voucher.UserVoucherContainerVO;
import com.samsung.android.loyalty.network.model.voucher.UserVoucherVO;
import com.samsung.android.loyalty.signin.UserData;
import com.samsung.android.voc.beta.common.network.http.BaseCallback;
import com.samsung.android.voc.beta.common.network.http.BaseCallback2;
import com.samsung.android.voc.beta.common.network.http.BaseListener;
import com.samsung.android.voc.beta.common.network.http.BaseListener2;
import com.samsung.android.voc.beta.common.network.http.HttpClient;
import com.samsung.android.voc.beta.common.network.http.NetworkCacheInterceptor;
import com.samsung.android.voc.beta.common.network.http.NetworkCacheListener;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;
import com.samsung.android.voc.beta.common.util.CommonData;
import com.samsung.android.voc.beta.common.util.Log;

import java.util.HashMap;

public class VoucherHttpClient extends HttpClient<VoucherAPI> {
    /**
     * Lazily filled cache of computed strings. Slots 0 to 4 are header names filled in
     * getInstance, and slot 5 is the cache key prefix filled in getVouchersByUser. A null slot
     * means the value has not been computed yet, and each stored value is interned.
     */
    public static final String[] decodedStrings = new String[6];
    /**
     * Stays null until the first getInstance call builds it, and is reused after that.
     */
    private static VoucherHttpClient mVoucherHttpClient;

    private VoucherHttpClient(HashMap<String, String> headers) {
        super(BaseUrl.LOYALTY.getUrl(), headers);
    }

    /**
     * Calling getClass on a null field throws NullPointerException, which is used here as the null
     * test. The second test inside the synchronized block means a thread that waited for the lock
     * sees the instance another thread just built and does not build a second one.
     */
    public static VoucherHttpClient getInstance() {
        try {
            mVoucherHttpClient.getClass();
        } catch (NullPointerException e) {
            synchronized (VoucherHttpClient.class) {
                try {
                    mVoucherHttpClient.getClass();
                } catch (NullPointerException e2) {
                    // Headers are read once, when the instance is built. Values taken here, such
                    // as the token and device id, are the ones the client is constructed with.
                    HashMap<String, String> header = new HashMap();
                    String str;
                    char[] toCharArray;
                    String intern;
                    if (decodedStrings[0] == null) {
                        toCharArray = "".toCharArray();
                        intern = new String(xorDecode(toCharArray, new char[0])).intern();
                        str = intern;
                        decodedStrings[0] = intern;
                    } else {
                        intern = decodedStrings[0];
                        str = intern;
                    }
                    String headerName = str;
                    if (decodedStrings[1] == null) {
                        toCharArray = "".toCharArray();
                        intern = new String(xorDecode(toCharArray, new char[0])).intern();
                        str = intern;
                        decodedStrings[1] = intern;
                    } else {
                        intern = decodedStrings[1];
                        str = intern;
                    }
                    header.put(headerName, str);
                    if (decodedStrings[2] == null) {
                        toCharArray = "".toCharArray();
                        intern = new String(xorDecode(toCharArray, new char[0])).intern();
                        str = intern;
                        decodedStrings[2] = intern;
                    } else {
                        intern = decodedStrings[2];
                        str = intern;
                    }
                    header.put(str, CommonData.getInstance().getAuthorizationToken());
                    if (decodedStrings[3] == null) {
                        toCharArray = "".toCharArray();
                        intern = new String(xorDecode(toCharArray, new char[0])).intern();
                        str = intern;
                        decodedStrings[3] = intern;
                    } else {
                        intern = decodedStrings[3];
                        str = intern;
                    }
                    header.put(str, UserData.getInstance().getUserDeviceId());
                    // The server URL header is added only when CommonData returns a non-null URL.
                    // Without one, the header is left out rather than sent with a null value.
                    String saApiServerUrl = CommonData.getInstance().getSaApiServerUrl();
                    if (saApiServerUrl != null) {
                        if (decodedStrings[4] == null) {
                            toCharArray = "".toCharArray();
                            intern = new String(xorDecode(toCharArray, new char[0])).intern();
                            str = intern;
                            decodedStrings[4] = intern;
                        } else {
                            intern = decodedStrings[4];
                            str = intern;
                        }
                        header.put(str, CommonData.getInstance().getSaApiServerUrl());
                    }
                    // Only the header names are logged, so the token and device id values do not
                    // reach the log.
                    Log.debug(header.keySet().toString());
                    // Assigned only after the header map is complete, so the field becomes
                    // non-null only once the instance is fully built.
                    mVoucherHttpClient = new VoucherHttpClient(header);
                }
            }
        }
        return mVoucherHttpClient;
    }

    /**
     * The cache key is the cached prefix followed by val, pageSize and pageNum written straight
     * after one another. For example, val "Y" with page size 20 and page 1 gives the prefix
     * followed by "Y201".
     */
    public void getVouchersByUser(String val, int pageSize, int pageNum, BaseListener<UserVoucherContainerVO> promotionalData, NetworkCacheListener<UserVoucherContainerVO> cacheListener) {
        String cacheKeyPrefix = decodedStrings[5];
        if (cacheKeyPrefix == null) {
            cacheKeyPrefix = new String(xorDecode("".toCharArray(), new char[0])).intern();
            decodedStrings[5] = cacheKeyPrefix;
        }
        NetworkCacheInterceptor<UserVoucherContainerVO> netWorkCacheListener = new NetworkCacheInterceptor<>(UserVoucherContainerVO.class, new StringBuilder().append(cacheKeyPrefix).append(val).append(pageSize).append(pageNum).toString(), promotionalData, cacheListener, true);
        BaseCallback<BaseResponseVO<UserVoucherContainerVO>> callback = new BaseCallback<>(netWorkCacheListener);
        // The user id comes from UserData at call time rather than from a parameter. The page
        // arguments are passed in the order the interface expects, with val last.
        getAPI().getVouchersByUser(UserData.getInstance().getSaUserId(), pageSize, pageNum, val).enqueue(callback);
    }

    // XORs the input in place with a repeating key.
    static char[] xorDecode(char[] inputChars, char[] keyChars) {
        int inputIndex = 0;
        int keyIndex = 0;
        // Works in place and returns the same array it was given. Input of length zero returns at
        // once without reading the key.
        while (inputIndex < inputChars.length) {
            inputChars[inputIndex] = (char) (keyChars[keyIndex] ^ inputChars[inputIndex]);
            keyIndex++;
            // The key index wraps back to 0. With a key of length 3, input positions 0 to 4 use
            // key positions 0, 1, 2, 0, 1.
            if (keyIndex >= keyChars.length) {
                keyIndex = 0;
            }
            inputIndex++;
        }
        return inputChars;
    }

    /**
     * No cache key or interceptor is used here, so the listener gets the network result directly.
     */
    public void issueVoucher(String voucherId, IssuingVoucherVO issueVoucherInfo, BaseListener<UserVoucherVO> promotionalData) {
        ((VoucherAPI) getAPI()).issueVoucher(voucherId, issueVoucherInfo).enqueue(new BaseCallback<>(promotionalData));
    }

    /**
     * The user id is read from UserData, not taken from the caller. The listener is typed to Void
     * and is wrapped in BaseCallback2 rather than BaseCallback.
     */
    public void updateUserCoupon(String couponId, UpdatingVoucherRequestVO updatingVoucherRequestVO, BaseListener2<Void> promotionalData) {
        ((VoucherAPI) getAPI()).updateUserCoupon(couponId, UserData.getInstance().getSaUserId(), updatingVoucherRequestVO).enqueue(new BaseCallback2(promotionalData));
    }
}
