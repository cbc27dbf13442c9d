/*
 * Fetches the loyalty URL configuration from the API gateway through one lazily created shared
 * client. getInstance builds that instance once, with the base URL from BaseUrl.APIGATEWAY and two
 * fixed headers from getHeaders. getConfig then sends the user's MCC, the CSC and the device
 * model, and routes the reply through a NetworkCacheInterceptor2 keyed by GET_CONFIG_CACHE_KEY.
 * getConfigCache uses the same key. String constants are decoded by xorDecode on first use and
 * kept in STRING_CACHE, so each is decoded once.
 */
package com.samsung.android.loyalty.network.http.ApiGateway;

import com.samsung.android.loyalty.network.http.BaseUrl;
import com.samsung.android.loyalty.network.model.url.UrlGetResponseVO;
import com.samsung.android.loyalty.signin.UserData;
import com.samsung.android.voc.beta.common.network.http.BaseCallback2;
import com.samsung.android.voc.beta.common.network.http.BaseListener2;
import com.samsung.android.voc.beta.common.network.http.HttpClient;
import com.samsung.android.voc.beta.common.network.http.NetworkCacheInterceptor2;
import com.samsung.android.voc.beta.common.network.http.NetworkCacheListener;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;
import com.samsung.android.voc.beta.common.util.CommonData;
import com.samsung.android.voc.beta.common.util.DeviceUtil;
import com.samsung.android.voc.beta.common.util.Log;

import java.util.HashMap;

public class UrlHttpClient extends HttpClient<UrlAPI> {
    /**
     * Slots 0 to 3 hold the two header name and value pairs from getHeaders, and slot 4 holds the
     * cache-key prefix.
     */
    public static final String[] STRING_CACHE = new String[5];
    private static final String GET_CONFIG_CACHE_KEY;
    private static UrlHttpClient mUrlHttpClient = null;

    static {
        String keyPrefix = STRING_CACHE[4];
        if (keyPrefix == null) {
            char[] decoded = xorDecode("".toCharArray(), new char[]{});
            keyPrefix = new String(decoded).intern();
            STRING_CACHE[4] = keyPrefix;
        }
        // Appending the device model id ties the cached config to this model, the same value
        // getConfig sends as deviceModelName.
        GET_CONFIG_CACHE_KEY = keyPrefix + DeviceUtil.getDeviceModelId();
    }

    // XORs the input in place with the repeating key.
    static char[] xorDecode(char[] input, char[] encodingKey)
    {
        int keyPos = 0;

        for(int i = 0; i < input.length; i++)
        {
            // XOR is its own inverse, so applying the same key twice restores the input.
            input[i] = (char)(encodingKey[keyPos] ^ input[i]);

            keyPos++;
            // The key index returns to 0 after the last key char. For example, a 5-char input with
            // a 2-char key uses key positions 0, 1, 0, 1, 0.
            if(keyPos >= encodingKey.length)
                keyPos = 0;
        }
        return input;
    }

    public UrlHttpClient(String baseUrl) {
        super(baseUrl);
    }

    public UrlHttpClient(String baseUrl, HashMap<String, String> headers) {
        super(baseUrl, headers);
    }

    /**
     * Builds the header map for the singleton; it is called only from getInstance, so these
     * headers are fixed when the client is created.
     */
    private static HashMap<String, String> getHeaders() {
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
        String secondName = STRING_CACHE[2];
        if (secondName == null) {
            char[] decoded = xorDecode("".toCharArray(), new char[]{});
            secondName = new String(decoded).intern();
            STRING_CACHE[2] = secondName;
        }
        String secondValue = STRING_CACHE[3];
        if (secondValue == null) {
            char[] decoded = xorDecode("".toCharArray(), new char[]{});
            secondValue = new String(decoded).intern();
            STRING_CACHE[3] = secondValue;
        }
        headers.put(secondName, secondValue);
        Log.debug(headers.toString());
        return headers;
    }

    public static UrlHttpClient getInstance() {
        try {
            // Calling getClass on a null field throws NullPointerException, which serves as the
            // null test; the locked path runs only while no instance exists.
            mUrlHttpClient.getClass();
        } catch (NullPointerException e) {
            synchronized (UrlHttpClient.class) {
                try {
                    // Checked again under the class lock, so two threads that both saw null create
                    // only one client.
                    mUrlHttpClient.getClass();
                } catch (NullPointerException e2) {
                    mUrlHttpClient = new UrlHttpClient(BaseUrl.APIGATEWAY.getUrl(), getHeaders());
                }
            }
        }
        return mUrlHttpClient;
    }

    public void getConfig(BaseListener2<UrlGetResponseVO> listener) {
        // Only the response listener is set here and the cache-listener slot is null;
        // getConfigCache fills the other slot with the same key.
        NetworkCacheInterceptor2 interceptor = new NetworkCacheInterceptor2<>(UrlGetResponseVO.class, GET_CONFIG_CACHE_KEY, listener, (NetworkCacheListener) null, true);
        BaseCallback2<BaseResponseVO<UrlGetResponseVO>> callback = new BaseCallback2<>(interceptor);
        // The MCC lookup needs the app context from CommonData. enqueue returns at once, and the
        // result reaches the listener through the callback and then the interceptor.
        getAPI().getUrl(UserData.getInstance().getMCC(CommonData.getInstance().getAppContext()), UserData.getInstance().getCSC(), DeviceUtil.getDeviceModelId()).enqueue(callback);
    }

    public void getConfigCache(NetworkCacheListener<UrlGetResponseVO> listener) {
        // Nothing is enqueued and the interceptor is not kept, so anything delivered to the
        // listener starts inside that constructor, under the same key getConfig uses.
        new NetworkCacheInterceptor2<>(UrlGetResponseVO.class, GET_CONFIG_CACHE_KEY, (BaseListener2) null, listener, true);
    }
}
