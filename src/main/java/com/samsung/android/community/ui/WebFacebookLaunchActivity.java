/*
 * Works as a pass-through screen. It reads an integer ID extra from its launch intent and builds
 * the community web URL for that ID. It puts a cached prefix in front, starts an activity for the
 * result with a cached action, then finishes itself. When the extra is absent, the default -1
 * skips the launch and the screen just closes.
 */
package com.samsung.android.community.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.samsung.android.community.R;
import com.samsung.android.community.network.http.BaseUrl;

public class WebFacebookLaunchActivity extends Activity {

    // lazily decoded strings, filled on first use
    public static final String[] DECODED_STRINGS = new String[3];

    // XOR-decodes data in place with a repeating key
    static char[] xorWithKey(char[] data, char[] key) {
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

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.community_webfacebook_activity);

        Intent intent = getIntent();
        String extraName = DECODED_STRINGS[0];
        if (extraName == null) {
            char[] chars = xorWithKey("".toCharArray(), new char[]{});
            extraName = new String(chars).intern();
            DECODED_STRINGS[0] = extraName;
        }
        // -1 stands for a missing extra, so a real ID of -1 cannot be opened.
        int id = intent.getIntExtra(extraName,-1);

        if(id != -1) {
            String url = BaseUrl.COMMUNITY_WEB.getWebCommunityUrl(id);
            String urlPrefix = DECODED_STRINGS[1];
            if (urlPrefix == null) {
                char[] chars = xorWithKey("".toCharArray(), new char[]{});
                urlPrefix = new String(chars).intern();
                DECODED_STRINGS[1] = urlPrefix;
            }
            // The prefix goes in front of the full community URL; the result is parsed into the
            // launch Uri.
            String targetUrl = urlPrefix + url;
            String action = DECODED_STRINGS[2];
            if (action == null) {
                char[] chars = xorWithKey("".toCharArray(), new char[]{});
                action = new String(chars).intern();
                DECODED_STRINGS[2] = action;
            }
            Intent fbIntent = new Intent(action, Uri.parse(targetUrl));
            startActivity(fbIntent);
        }
        // Reached on both branches, so this screen closes right after handing off or finding no
        // ID.
        finish();
	}
}
