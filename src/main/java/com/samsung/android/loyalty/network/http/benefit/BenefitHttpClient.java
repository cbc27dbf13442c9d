/*
 * Requests a paged list of offers related to the signed-in user from the loyalty server through
 * one lazily created shared client. getInstance builds that instance once. Its headers carry a
 * fixed pair, the authorization token from CommonData, the user device id and, when one is set,
 * the SA API server URL, so all of these values are captured at creation. getBenefitList then
 * sends the user id, the device id and the paging values, and routes the reply through a
 * NetworkCacheInterceptor whose key includes page and size. Header names and the cache prefix are
 * decoded once through xorDecode and kept in STRING_CACHE.
 */
package com.samsung.android.loyalty.network.http.benefit;

import com.samsung.android.loyalty.network.http.BaseUrl;
import com.samsung.android.loyalty.network.model.benefit.BenefitListVO;
import com.samsung.android.loyalty.signin.UserData;
import com.samsung.android.voc.beta.common.network.http.BaseCallback;
import com.samsung.android.voc.beta.common.network.http.BaseListener;
import com.samsung.android.voc.beta.common.network.http.HttpClient;
import com.samsung.android.voc.beta.common.network.http.NetworkCacheInterceptor;
import com.samsung.android.voc.beta.common.network.http.NetworkCacheListener;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;
import com.samsung.android.voc.beta.common.util.CommonData;
import com.samsung.android.voc.beta.common.util.Log;

import java.util.HashMap;

public class BenefitHttpClient extends HttpClient<BenefitAPI> {
    private static BenefitHttpClient mBenefitHttpClient = null;
    /**
     * Slots 0 to 4 hold header names and the first header value, and slot 5 holds the cache-key
     * prefix; a null slot means not yet decoded.
     */
    public static final String[] STRING_CACHE = new String[6];

    // XORs the input in place with the repeating key.
    static char[] xorDecode(char[] input, char[] keyBytes)
    {
        int keyPos = 0;

        for(int i = 0; i < input.length; i++)
        {
            // Each char is XORed with the key char at keyPos, and the key repeats once its last
            // char has been used.
            input[i] = (char)(keyBytes[keyPos] ^ input[i]);

            keyPos++;
            if(keyPos >= keyBytes.length)
                keyPos = 0;
        }
        return input;
    }

    /**
     * The constructor is private, so getInstance is the only way to get a client, and the base URL
     * is always BaseUrl.LOYALTY.
     */
    private BenefitHttpClient(HashMap<String, String> headers) {
        super(BaseUrl.LOYALTY.getUrl(), headers);
    }

    public static BenefitHttpClient getInstance() {
        try {
            // A NullPointerException from getClass stands in for a null test of the shared
            // instance.
            mBenefitHttpClient.getClass();
        } catch (NullPointerException e) {
            synchronized (BenefitHttpClient.class) {
                try {
                    // Checked again under the class lock, so concurrent first callers build only
                    // one client.
                    mBenefitHttpClient.getClass();
                } catch (NullPointerException e2) {
                    HashMap<String, String> headers = new HashMap<>();
                    String firstName = STRING_CACHE[0];
                    if (firstName == null) {
                        char[] decoded = xorDecode("".toCharArray(), new char[]{});
                        firstName = new String(decoded).intern();
                        STRING_CACHE[0] = firstName;
                    }
                    String firstValue = STRING_CACHE[1];
                    if (firstValue == null) {
                        char[] decoded = xorDecode("".toCharArray(), new char[]{});
                        firstValue = new String(decoded).intern();
                        STRING_CACHE[1] = firstValue;
                    }
                    headers.put(firstName, firstValue);
                    String authorizationName = STRING_CACHE[2];
                    if (authorizationName == null) {
                        char[] decoded = xorDecode("".toCharArray(), new char[]{});
                        authorizationName = new String(decoded).intern();
                        STRING_CACHE[2] = authorizationName;
                    }
                    // The token is read only when the singleton is built, and this class never
                    // rebuilds the singleton.
                    headers.put(authorizationName, CommonData.getInstance().getAuthorizationToken());
                    String deviceIdName = STRING_CACHE[3];
                    if (deviceIdName == null) {
                        char[] decoded = xorDecode("".toCharArray(), new char[]{});
                        deviceIdName = new String(decoded).intern();
                        STRING_CACHE[3] = deviceIdName;
                    }
                    // The user device id is also passed on each request as BenefitAPI's deviceId
                    // header.
                    headers.put(deviceIdName, UserData.getInstance().getUserDeviceId());
                    String saApiServerUrl = CommonData.getInstance().getSaApiServerUrl();
                    // The server-URL header is added only when CommonData has a value, so it is
                    // left out rather than sent as null.
                    if (saApiServerUrl != null) {
                        String serverUrlName = STRING_CACHE[4];
                        if (serverUrlName == null) {
                            char[] decoded = xorDecode("".toCharArray(), new char[]{});
                            serverUrlName = new String(decoded).intern();
                            STRING_CACHE[4] = serverUrlName;
                        }
                        headers.put(serverUrlName, CommonData.getInstance().getSaApiServerUrl());
                    }
                    // Only header names are logged; values include the authorization token.
                    Log.debug(headers.keySet().toString());
                    mBenefitHttpClient = new BenefitHttpClient(headers);
                }
            }
        }
        return mBenefitHttpClient;
    }

    public void getBenefitList(int page, int size, BaseListener<BenefitListVO> responseListener, NetworkCacheListener<BenefitListVO> onCachedResponse) {
        String keyPrefix = STRING_CACHE[5];
        if (keyPrefix == null) {
            char[] decoded = xorDecode("".toCharArray(), new char[]{});
            keyPrefix = new String(decoded).intern();
            STRING_CACHE[5] = keyPrefix;
        }
        // The key joins prefix, page and size as text. For example, page 2 with size 10 gives the
        // prefix followed by "210". The final flag is false here, while UrlHttpClient passes true.
        NetworkCacheInterceptor interceptor = new NetworkCacheInterceptor<>(BenefitListVO.class, keyPrefix + page + size, responseListener, onCachedResponse, false);
        BaseCallback<BaseResponseVO<BenefitListVO>> callback = new BaseCallback<>(interceptor);
        // The SA user id and device id are read from UserData on every call, unlike the header
        // values fixed in getInstance; results come back asynchronously through the callback.
        getAPI().getBenefitList(UserData.getInstance().getSaUserId(), UserData.getInstance().getUserDeviceId(), page, size).enqueue(callback);
    }
}
