/*
 * Shows a layout holding a WebView and, on creation, requests an SSO token through SaHelper. The
 * first callback does nothing, and the second logs a message that is decoded once and cached in a
 * static array.
 */
package com.samsung.android.community.litium;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.samsung.android.community.R;
import com.samsung.android.voc.beta.common.util.Log;

public class LitiumActivity extends AppCompatActivity {
    private static final String[] cachedLogMessages = new String[1];

    private SaHelper mHelper;

    private WebView mWebView;

    /**
     * XORs each char with a key char whose index wraps back to 0, changing the data array in
     * place.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_litium);

        mWebView = (WebView)findViewById(R.id.webView);

        mHelper = new SaHelper(this);
        
        mHelper.getSsoToken(new Runnable() {
            @Override
            public void run() {
            }
        }, new Runnable() {
            @Override
            public void run() {
                // The message is decoded on the first call and kept in the static array, so later
                // instances of the activity reuse it.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
