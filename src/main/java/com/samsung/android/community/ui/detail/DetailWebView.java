/*
 * A WebView subclass where every constructor runs the same setup. A plain WebViewClient keeps
 * navigation inside the view instead of handing links to a browser. The setup also fixes text
 * zoom, enables JavaScript and DOM storage, and sets the app background colour.
 */
package com.samsung.android.community.ui.detail;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.android.community.R;

public class DetailWebView extends WebView {

    public DetailWebView(Context context) {
        super(context);
        initView(context);
    }

    public DetailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DetailWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * A text zoom of 100 keeps page text from following the system font scale. setMixedContentMode
     * exists only from API 21, hence the version check. Compatibility mode lets some insecure
     * content load inside secure pages.
     */
    private void initView(Context context) {
        setWebViewClient(new WebViewClient());
        getSettings().setTextZoom(100);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);

        setBackgroundColor(ContextCompat.getColor(context, R.color.communityDefaultBackgroud));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }
}
