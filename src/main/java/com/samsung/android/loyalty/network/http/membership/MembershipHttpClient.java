/*
 * Gives one shared client for the membership endpoints: getInstance builds it with default headers
 * from getHeaders, and each request method reads the current user id, builds a cache key from a
 * prefix plus that id, and enqueues the MembershipAPI call. lookupStrings is static state shared
 * by all methods, filled lazily through xorWithKey with header names in slots 0 to 4 and cache key
 * prefixes in slots 5 to 7. The constructor subscribes to CommonData so that each token update
 * rebuilds every default header.
 */
package com.samsung.android.loyalty.network.http.membership;

import com.samsung.android.loyalty.network.http.BaseUrl;
import com.samsung.android.loyalty.network.model.membership.MembershipGetLevelHistoryResponseVO;
import com.samsung.android.loyalty.network.model.membership.MembershipGetLevelResponseVO;
import com.samsung.android.loyalty.network.model.membership.MembershipGetMyPageResponseVO;
import com.samsung.android.loyalty.signin.UserData;
import com.samsung.android.voc.beta.common.network.http.BaseCallback;
import com.samsung.android.voc.beta.common.network.http.BaseListener;
import com.samsung.android.voc.beta.common.network.http.HttpClient;
import com.samsung.android.voc.beta.common.network.http.NetworkCacheInterceptor;
import com.samsung.android.voc.beta.common.network.http.NetworkCacheListener;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;
import com.samsung.android.voc.beta.common.util.CommonData;
import com.samsung.android.voc.beta.common.util.ICommonDataListener;
import com.samsung.android.voc.beta.common.util.Log;

import java.util.HashMap;

public class MembershipHttpClient extends HttpClient<MembershipAPI> {
    private static MembershipHttpClient mMembershipHttpClient;

    private MembershipHttpClient(HashMap<String, String> headerMap) {
        super(BaseUrl.LOYALTY.getUrl(), headerMap);
        // The listener ignores the token it is passed and calls getHeaders again, which re-reads
        // the token, device id and server URL from their holders, so all headers stay consistent.
        CommonData.getInstance().registerListener(new ICommonDataListener() {
            @Override
            public void updateAuthToken(String authToken) {
                resetAPIHeaders(getHeaders());
            }
        });
    }

    public static MembershipHttpClient getInstance() {
        // The unlocked check skips locking once the instance exists; the second check inside the
        // lock stops two racing threads from both constructing it and both registering a token
        // listener.
        if (mMembershipHttpClient == null) {
            synchronized (MembershipHttpClient.class) {
                if (mMembershipHttpClient == null) {
                    mMembershipHttpClient = new MembershipHttpClient(getHeaders());
                }
            }
        }
        return mMembershipHttpClient;
    }

    /**
     * Slot use: 0 and 1 are a header name and its value, 2 to 4 are header names, and 5, 6 and 7
     * are the cache key prefixes for level, history and my-page.
     */
    public static final String[] lookupStrings = new String[8];

    // XORs each character with a repeating key
    static char[] xorWithKey(char[] chars, char[] key) {
        char[] out = new char[chars.length];
        for (int i = 0 , j = 0; i < chars.length; i++) {
            out[i] = (char) (chars[i] ^ key[j]);
            if (++j >= key.length) j = 0;
        }
        return out;
    }

    /**
     * Builds a new map on each call and reads values at call time, so a call made after a token
     * change picks up the new token.
     */
    private static HashMap<String, String> getHeaders() {
        HashMap<String, String> headerMap = new HashMap<>();

        String nameZero = MembershipHttpClient.lookupStrings[0];
        // The slot is computed once and then reused; intern returns the canonical shared instance
        // of the string.
        if (nameZero == null) {
            nameZero = new String(xorWithKey("".toCharArray(), new char[]{})).intern();
            MembershipHttpClient.lookupStrings[0] = nameZero;
        }
        java.lang.String nameOne = MembershipHttpClient.lookupStrings[1];
        if (nameOne == null) {
            nameOne = new String(xorWithKey("".toCharArray(), new char[]{})).intern();
            MembershipHttpClient.lookupStrings[1] = nameOne;
        }
        headerMap.put(nameZero, nameOne);

        java.lang.String nameTwo = MembershipHttpClient.lookupStrings[2];
        if (nameTwo == null) {
            nameTwo = new String(xorWithKey("".toCharArray(), new char[]{})).intern();
            MembershipHttpClient.lookupStrings[2] = nameTwo;
        }
        headerMap.put(nameTwo, CommonData.getInstance().getAuthorizationToken());

        java.lang.String nameThree = MembershipHttpClient.lookupStrings[3];
        if (nameThree == null) {
            nameThree = new String(xorWithKey("".toCharArray(), new char[]{})).intern();
            MembershipHttpClient.lookupStrings[3] = nameThree;
        }
        headerMap.put(nameThree, UserData.getInstance().getUserDeviceId());

        String saServerUrl = CommonData.getInstance().getSaApiServerUrl();
        // The server URL header is added only when a URL is set; otherwise the map has no entry
        // for it.
        if (saServerUrl != null) {
            java.lang.String nameFour = MembershipHttpClient.lookupStrings[4];
            if (nameFour == null) {
                nameFour = new String(xorWithKey("".toCharArray(), new char[]{})).intern();
                MembershipHttpClient.lookupStrings[4] = nameFour;
            }
            headerMap.put(nameFour, CommonData.getInstance().getSaApiServerUrl());
        }

        // Only the header names are logged, so the token and device id values stay out of the log.
        Log.debug(headerMap.keySet().toString());
        return headerMap;
    }


    public void getLevel(BaseListener<MembershipGetLevelResponseVO> listener,
                         NetworkCacheListener<MembershipGetLevelResponseVO> cacheListener) {
        // The user id is both the path parameter and the cache key suffix, so cached entries are
        // kept per user. For a user "42", the key is the slot-5 prefix followed by "42".
        String userId = CommonData.getInstance().getSaUserId();
        String cacheKeyPrefix = MembershipHttpClient.lookupStrings[5];
        if (cacheKeyPrefix == null) {
            cacheKeyPrefix = new String(xorWithKey("".toCharArray(), new char[]{})).intern();
            MembershipHttpClient.lookupStrings[5] = cacheKeyPrefix;
        }
        // The interceptor gets the response class, the per-user key and both listeners;
        // BaseCallback adapts it to Retrofit's callback for the wrapped BaseResponseVO.
        BaseCallback<BaseResponseVO<MembershipGetLevelResponseVO>> callback = new BaseCallback<>(new NetworkCacheInterceptor<>(MembershipGetLevelResponseVO.class, (new StringBuilder()).append(cacheKeyPrefix).append(userId).toString(), listener, cacheListener, true));
        // The call is asynchronous: this method returns at once and results arrive through the
        // callback chain.
        getAPI().getLevel(userId).enqueue(callback);
    }
    public void getMyPage(BaseListener<MembershipGetMyPageResponseVO> listener,
                          NetworkCacheListener<MembershipGetMyPageResponseVO> cacheListener) {
        String userId = CommonData.getInstance().getSaUserId();
        // My-page uses slot 7 and history uses slot 6, so the slot order does not follow the
        // method order.
        String cacheKeyPrefix = MembershipHttpClient.lookupStrings[7];
        if (cacheKeyPrefix == null) {
            cacheKeyPrefix = new String(xorWithKey("".toCharArray(), new char[]{})).intern();
            MembershipHttpClient.lookupStrings[7] = cacheKeyPrefix;
        }
        BaseCallback<BaseResponseVO<MembershipGetMyPageResponseVO>> callback = new BaseCallback<>(new NetworkCacheInterceptor<>(MembershipGetMyPageResponseVO.class,
                (new StringBuilder()).append(cacheKeyPrefix).append(userId).toString(),
                listener, cacheListener, true));
        // The device id goes in a per-call header as well as the default header map built by
        // getHeaders.
        getAPI().getMyPage(userId, UserData.getInstance().getUserDeviceId()).enqueue(callback);
    }

    public void getLevelHistory(BaseListener<MembershipGetLevelHistoryResponseVO> listener,
                                NetworkCacheListener<MembershipGetLevelHistoryResponseVO> cacheListener) {
        String userId = CommonData.getInstance().getSaUserId();
        String cacheKeyPrefix = MembershipHttpClient.lookupStrings[6];
        if (cacheKeyPrefix == null) {
            cacheKeyPrefix = new String(xorWithKey("".toCharArray(), new char[]{})).intern();
            MembershipHttpClient.lookupStrings[6] = cacheKeyPrefix;
        }
        BaseCallback<BaseResponseVO<MembershipGetLevelHistoryResponseVO>> callback = new BaseCallback<>(new NetworkCacheInterceptor<>(MembershipGetLevelHistoryResponseVO.class, (new StringBuilder()).append(cacheKeyPrefix).append(userId).toString(), listener, cacheListener, true));
        // Same flow as getLevel, but with the slot-6 prefix and the history endpoint.
        getAPI().getLevelHistory(userId).enqueue(callback);
    }
}
