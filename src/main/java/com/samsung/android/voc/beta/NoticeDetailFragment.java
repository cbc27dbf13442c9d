/*
 * Shows one notice as a title line and an HTML body in a web view, taking both from the fragment
 * arguments. onCreateView reads the argument names through the lazily filled decodedKeys cache,
 * then fills the views and picks the screen title from a boolean flag. Links tapped inside the
 * body go to performActionLink instead of loading in the web view. updateActionBar sets
 * up-navigation and title display before handing over to the base class.
 */
package com.samsung.android.voc.beta;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class NoticeDetailFragment extends FragmentBase {
    private static final String _TAG;
    /**
     * Cache of the three argument names, filled on first use: slot 0 is the flag, 1 the title and
     * 2 the body.
     */
    public static final String[] decodedKeys;
    protected VocWebView _contentWebView;
    protected View _rootView;
    protected TextView _titleTextView;

    static {
        _TAG = NoticeDetailFragment.class.getSimpleName();
        decodedKeys = new String[3];
    }

    public NoticeDetailFragment() {
        this._rootView = null;
    }

    /**
     * XORs each char with the key in turn, wrapping the key index, so a 3-char key over 5 chars
     * uses key indices 0,1,2,0,1; it changes the passed array and returns that same array.
     */
    static char[] decodeStringJNI(char[] encoded, char[] key) {
        int keyIdx = 0;
        for (int i = 0; i < encoded.length; i++) {
            encoded[i] = (char) (encoded[i] ^ key[keyIdx]);
            keyIdx++;
            if (keyIdx >= key.length) {
                keyIdx = 0;
            }
        }
        return encoded;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this._rootView = inflater.inflate(R.layout.fragment_notice_detail, container, false);
        this._titleTextView = (TextView) this._rootView.findViewById(R.id.titleTextView);
        this._contentWebView = (VocWebView) this._rootView.findViewById(R.id.contentWebView);
        setHasOptionsMenu(true);
        boolean isBeta = false;
        Bundle bundle = getArguments();
        String content;
        if (bundle != null) {
            String key = decodedKeys[0];
            if (key == null) {
                // Decodes the name once and interns it, so later calls reuse the cached slot.
                key = new String(decodeStringJNI("".toCharArray(), new char[0])).intern();
                decodedKeys[0] = key;
            }
            if (bundle.containsKey(key)) {
                key = decodedKeys[0];
                if (key == null) {
                    key = new String(decodeStringJNI("".toCharArray(), new char[0])).intern();
                    decodedKeys[0] = key;
                }
                // The flag stays false unless the arguments hold this entry.
                isBeta = bundle.getBoolean(key);
            }
            TextView textView = this._titleTextView;
            key = decodedKeys[1];
            if (key == null) {
                key = new String(decodeStringJNI("".toCharArray(), new char[0])).intern();
                decodedKeys[1] = key;
            }
            textView.setText(bundle.getString(key));
            key = decodedKeys[2];
            if (key == null) {
                key = new String(decodeStringJNI("".toCharArray(), new char[0])).intern();
                decodedKeys[2] = key;
            }
            content = bundle.getString(key);
            // With no body the web view keeps no client and loads nothing.
            if (content != null) {
                this._contentWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        // Reveals the web view 200 ms after a page begins loading, on the
                        // inherited handler.
                        NoticeDetailFragment.this._handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                NoticeDetailFragment.this._contentWebView.setVisibility(View.VISIBLE);
                            }
                        }, 200);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        NoticeDetailFragment.this.performActionLink(url);
                        // Returning true stops the web view from navigating to the link itself.
                        return true;
                    }
                });
                this._contentWebView.loadPartialData(this._engine.getDataPath(), content);
            }
        }
        // Without arguments this falls through to the plain notice title.
        if (isBeta) {
            content = this._mainActivity.getString(R.string.os_beta_notice);
        } else {
            content = this._mainActivity.getString(R.string.notice);
        }
        this._title = content;
        return this._rootView;
    }

    @Override
    public void updateActionBar() {
        ActionBar actionBar = this._mainActivity.getSupportActionBar();
        if (actionBar == null) {
            // Leaves without calling the base method when the activity has no action bar.
            return;
        }
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        super.updateActionBar();
    }
}
