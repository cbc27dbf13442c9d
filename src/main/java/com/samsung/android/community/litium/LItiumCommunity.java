/*
 * Sends the user to a community site. The constructor asks a SaHelper for an SSO token, and its
 * first callback builds an auth URL from the auth base address, the URL-encoded token and a
 * URL-encoded return address. It then starts an intent whose action is a decoded string and whose
 * data is that URL. The other callback only logs. Decoded URL pieces and the log text sit in
 * static arrays, so later calls reuse them.
 */
package com.samsung.android.community.litium;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.samsung.android.community.network.http.BaseUrl;
import com.samsung.android.voc.beta.common.util.Log;

import java.net.URLEncoder;

public class LItiumCommunity {
    private final SaHelper mHelper;
    Activity mActivity;

    /**
     * A null activity is rejected up front because both the helper and the later startActivity
     * call need it. The token request starts right here, so constructing the object begins the
     * whole flow.
     */
    public LItiumCommunity(final Activity act) {
        if(act == null) {
            throw new NullPointerException();
        }

        mActivity = act;

        mHelper = new SaHelper(act);

        // The first Runnable starts the redirect, which reads the token back through
        // getSsoTokenResult; the second only writes a debug log.
        mHelper.getSsoToken(new Runnable() {
            @Override
            public void run() {
                startLitiumCommunity();
            }
        }, new Runnable() {
            @Override
            public void run() {
                String message = cachedLogMessages[0];
                if (message == null) {
                    char[] original = xorDecode("".toCharArray(),
                            new char[]{});
                    message = new String(original).intern();
                    cachedLogMessages[0] = message;
                }
                Log.debug(message);
            }
        });

    }

    /**
     * Slots hold 0 the text between the auth base and the token, 1 the charset name passed to
     * URLEncoder, 2 the text before the return URL, 3 the return URL suffix and 4 the intent
     * action.
     */
    public static final String[] cachedUrlParts = new String[5];

    private static final String[] cachedLogMessages = new String[1];

    /**
     * Each char is XORed with a key char whose index wraps back to 0 after the last one; the data
     * array is changed in place and returned.
     */
    static char[] xorDecode(char[] data, char[] key) {
        int keyLength = key.length;
        int keyIndex = 0;

        for (int i = 0; i < data.length; i++) {
            data[i] = (char)(key[keyIndex] ^ data[i]);
            if (++keyIndex >= keyLength) {
                keyIndex = 0;
            }
        }

        return data;
    }

    private void startLitiumCommunity(){
        // The launch is skipped when the activity is already finishing, since the token callback
        // can run after that.
        if (mActivity.isFinishing()) {
            return;
        }

        try {
            String cached = cachedUrlParts[0];
            if (cached == null) {
                char[] original = xorDecode("".toCharArray(),
                        new char[]{});
                cached = new String(original).intern();
                cachedUrlParts[0] = cached;
            }

            String cached2 = cachedUrlParts[1];
            if (cached2 == null) {
                char[] original = xorDecode("".toCharArray(),
                        new char[]{});
                cached2 = new String(original).intern();
                cachedUrlParts[1] = cached2;
            }

            // The final shape is auth base + part 0 + encoded token + part 2 + encoded(return base
            // + part 3). The return URL is encoded whole, so its own separators stay inside one
            // parameter value.
            StringBuilder urlBuilder = new StringBuilder()
                    .append(BaseUrl.LITIUM_AUTH.getUrl())
                    .append(cached)
                    .append(URLEncoder.encode(mHelper.getSsoTokenResult().sso_token, cached2));

            String cached3 = cachedUrlParts[2];
            if (cached3 == null) {
                char[] original = xorDecode("".toCharArray(),
                        new char[]{});
                cached3 = new String(original).intern();
                cachedUrlParts[2] = cached3;
            }

            String cached4 = cachedUrlParts[3];
            if (cached4 == null) {
                char[] original = xorDecode("".toCharArray(),
                        new char[]{});
                cached4 = new String(original).intern();
                cachedUrlParts[3] = cached4;
            }
            String returnUrl = new StringBuilder()
                    .append(BaseUrl.LITIUM_RETURN.getUrl())
                    .append(cached4)
                    .toString();
            urlBuilder.append(cached3)
                    .append(URLEncoder.encode(returnUrl, cached2));
            String redirectUrl = urlBuilder.toString();
            
            String cached5 = cachedUrlParts[4];
            if (cached5 == null) {
                char[] original = xorDecode("".toCharArray(),
                        new char[]{});
                cached5 = new String(original).intern();
                cachedUrlParts[4] = cached5;
            }
            Uri uri = Uri.parse(redirectUrl);
            Intent litiumInfoIntent = new Intent(cached5, uri);
            mActivity.startActivity(litiumInfoIntent);
        }
        catch(Exception ex)
        {
            // Any failure, such as an unknown charset name, a null token result or no activity
            // able to handle the intent, is logged and the launch is dropped.
            Log.error(ex);
        }
    }
}
