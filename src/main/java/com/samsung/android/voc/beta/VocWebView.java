package com.samsung.android.voc.beta;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** WebView of the VOC screens; shows the HTML parts of the server's documents. */
public class VocWebView extends WebView {

    public VocWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows an HTML fragment (a body part) as a page; relative links and images resolve
     * against dataPath (the engine's data directory), if given.
     */
    public void loadPartialData(String dataPath, String htmlPart) {
        String html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"></head><body>"
                + (htmlPart == null ? "" : htmlPart) + "</body></html>";
        loadDataWithBaseURL(dataPath, html, "text/html", "utf-8", null);
    }
}
