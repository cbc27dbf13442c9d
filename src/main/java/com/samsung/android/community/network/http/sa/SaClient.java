/*
 * Wraps SaAPI in the shared HttpClient base so callers can request an SSO token asynchronously.
 * getSsoToken builds the login id type on its first use, keeps it in ENCODED_STRINGS for later
 * calls, and then enqueues the request so the result arrives on the supplied Callback.
 */
package com.samsung.android.community.network.http.sa;

import com.samsung.android.community.network.model.sa.SaTokenResponseVO;
import com.samsung.android.voc.beta.common.network.http.HttpClient;
import com.samsung.android.voc.beta.common.util.Log;

import java.util.HashMap;

import retrofit2.Callback;

public class SaClient extends HttpClient<SaAPI> {
    /**
     * Slot 0 holds the login id type once getSsoToken has built it, so later calls reuse the same
     * interned String.
     */
    public static final String[] ENCODED_STRINGS = new String[1];

    public SaClient(String baseUrl) {
        super(baseUrl);
        Log.debug("");
    }

    public SaClient(String baseUrl, HashMap<String, String> headers) {
        super(baseUrl, headers);
    }

    // XORs the data in place with the repeating key
    static char[] xorDecode(char[] data, char[] key) {
        // The key index wraps back to 0 after the key's last char, so five data chars with a
        // two-char key use key positions 0, 1, 0, 1, 0; the data array is overwritten and
        // returned.
        int keyIndex = 0;
        for (int i = 0; i < data.length; i++) {
            data[i] = (char) (key[keyIndex] ^ data[i]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return data;
    }

    public void getSsoToken(String authCode, String clientId, String clientSecret, Callback<SaTokenResponseVO> callback) {
        Log.debug("");
        SaAPI api = getAPI();
        String loginIdType = ENCODED_STRINGS[0];
        if (loginIdType == null) {
            char[] decoded = xorDecode("".toCharArray(),
                    new char[]{});
            loginIdType = new String(decoded).intern();
            ENCODED_STRINGS[0] = loginIdType;
        }
        // enqueue returns at once; the callback later receives either the parsed token response or
        // the failure.
        api.getSsoToken(loginIdType, authCode, clientId, clientSecret).enqueue(callback);
    }
}
