/*
 * Creates and tracks the WebViews of the hosting WebActivity, keyed by fragment tag, and routes
 * URLs that pages try to open towards other apps through intents. createNewWebView configures a
 * view, registers it in the tag map and loads the bundle's URL extra if there is one, while
 * getWebView and removeWebView read and drop entries in that same map. urlSchemeProc tests a URL
 * against a chain of prefixes and launches the intent of the first branch that matches; its result
 * tells the caller whether the URL was consumed or should be loaded in the WebView. Every text
 * value is built by xorDecode on first use and kept in the static cachedStrings table, so later
 * calls reuse it.
 */
package com.samsung.android.voc.beta.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;

import com.samsung.android.voc.beta.web.enumeration.WebFragParam;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class Adviser {

    /**
     * Lazily filled table shared by all instances: each slot belongs to one fixed value (0 the
     * text encoding, 1 to 15 the prefixes and intent parts used by urlSchemeProc) and stays null
     * until first needed.
     */
    public static final String[] cachedStrings = new String[16];

    /**
     * Context for new WebViews, and the object used to reach the package manager and to start
     * activities.
     */
    private WebActivity mActivity = null;
    /**
     * Tag to WebView registry; putting a tag that is already present replaces the earlier view.
     */
    private Map<String, android.webkit.WebView> mMapWebView;
    /**
     * Most recently created view, replaced on every createNewWebView call.
     */
    private android.webkit.WebView mWebView;

    public Adviser(WebActivity activity) {
        mWebView = null;
        mMapWebView = new HashMap<>();

        mActivity = activity;
    }


    /**
     * Parses an intent: style URI, then adds the BROWSABLE category and clears any explicit
     * component and selector, so a page cannot name the exact component to start. Malformed input
     * throws URISyntaxException, which every caller catches.
     */
    private static Intent parseWebIntent(String url) throws URISyntaxException {
        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }

    /**
     * XORs each char in place with the key char at the same position modulo the key length; with a
     * 3-char key, index 3 wraps back to key[0]. The input array itself is modified and returned,
     * and applying the same key twice gives the input back.
     */
    static char[] xorDecode(char[] chars, char[] cipherKey) {
        int k = 0;
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ cipherKey[k]);
            k++;
            if (k >= cipherKey.length) k = 0;
        }
        return chars;
    }


    /**
     * Builds and configures a WebView on the activity, registers it under fragTag, then starts
     * loading the bundle's URL extra if present. With a null bundle, as
     * WebActivity.createNewWebView passes for new windows, the view is returned blank.
     */
    public android.webkit.WebView createNewWebView(String fragTag, Bundle bundle) {
        mWebView = new android.webkit.WebView(mActivity);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        // Read from slot 0, or built and stored there on the first call.
        String cachedEncoding = cachedStrings[0];
        String textEncoding = cachedEncoding;
        if (cachedEncoding == null) {
            char[] decoded = xorDecode("".toCharArray(), new char[]{});
            textEncoding = new String(decoded).intern();
            cachedStrings[0] = textEncoding;
        }
        settings.setDefaultTextEncodingName(textEncoding);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Network responses are not served from the HTTP cache, while DOM storage, database and
        // app cache stay enabled.
        settings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        // Lets window.open style requests reach the chrome client's create-window callback instead
        // of loading in this view.
        settings.setSupportMultipleWindows(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);


        // Lollipop and later
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Blocks insecure subresources on secure pages; this setting is only available from
            // API 21.
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }


        // Hardware layer from API 19, software layer below that.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            mWebView.setLayerType(android.view.View.LAYER_TYPE_HARDWARE, null);
        } else {
            mWebView.setLayerType(android.view.View.LAYER_TYPE_SOFTWARE, null);
        }

        mWebView.setVerticalScrollBarEnabled(false);

        // Registered before any load, so the view can be found by tag even when no URL is given.
        mMapWebView.put(fragTag, mWebView);


        try {
            // Calling getClass on a null reference throws NullPointerException; that catch serves
            // as the null check here and in the other methods.
            bundle.getClass();
        } catch (NullPointerException e) {
            return mWebView;
        }
        // The bundle key is the enum constant's string form.
        String urlKey = WebFragParam.URL.toString();
        if (bundle.containsKey(urlKey)) {
            String url = bundle.getString(urlKey);
            mWebView.loadUrl(url);
        }
        return mWebView;
    }

    /**
     * Returns the view registered under fragTag, or null when the map is empty or lacks the tag.
     */
    public android.webkit.WebView getWebView(String fragTag) {
        try {
            mMapWebView.getClass();
        } catch (NullPointerException e) {
            return null;
        }

        if (mMapWebView.size() > 0 && mMapWebView.containsKey(fragTag) == true) {
            return mMapWebView.get(fragTag);
        }

        return null;
    }

    /**
     * Drops only the map entry; the WebView object itself is left as it is.
     */
    public void removeWebView(String fragTag) {
        if (mMapWebView.containsKey(fragTag) == true) {
            mMapWebView.remove(fragTag);
        }
    }

    /**
     * Returns true when the URL must not be loaded in the WebView: null or empty input, or an
     * intent started. The prefix tests run in a fixed order (slots 1, 4, 5, 7) and the first match
     * wins; a URL matching none, or a launch that fails with a caught exception, leaves handled
     * false so the caller loads it.
     */
    public boolean urlSchemeProc(String url) {
        boolean handled = false;

        try {
            url.getClass();
        } catch (NullPointerException e3) {
            return true;
        }

        if (url.length() > 0) {

            String cachedPackagePrefix = cachedStrings[1];
            String packagePrefix = cachedPackagePrefix;
            if (cachedPackagePrefix == null) {
                char[] decoded = xorDecode("".toCharArray(), new char[]{});
                packagePrefix = new String(decoded).intern();
                cachedStrings[1] = packagePrefix;
            }
            if (url.startsWith(packagePrefix)) {
                // Launch the target package, or open the fallback page when it is not installed
                try {
                    Intent intent = parseWebIntent(url);
                    // Used only as an installed check: the package manager gives null here when
                    // the package has no launch intent, which sends control to the catch below.
                    Intent launchIntent = mActivity.getPackageManager().getLaunchIntentForPackage(intent.getPackage());
                    try {
                        launchIntent.getClass();
                    } catch (NullPointerException e) {

                        // Fallback intent: action from slot 2, data URI made of slot 3 followed
                        // directly by the package name.
                        String cachedFallbackAction = cachedStrings[2];
                        String fallbackAction = cachedFallbackAction;
                        if (cachedFallbackAction == null) {
                            char[] decoded = xorDecode("".toCharArray(), new char[]{});
                            fallbackAction = new String(decoded).intern();
                            cachedStrings[2] = fallbackAction;
                        }

                        Intent fallbackIntent = new Intent(fallbackAction);
                        StringBuilder uriBuilder = new StringBuilder();
                        String cachedDataPrefix = cachedStrings[3];
                        String dataPrefix = cachedDataPrefix;
                        if (cachedDataPrefix == null) {
                            char[] decoded = xorDecode("".toCharArray(), new char[]{});
                            dataPrefix = new String(decoded).intern();
                            cachedStrings[3] = dataPrefix;
                        }
                        fallbackIntent.setData(android.net.Uri.parse(uriBuilder.append(dataPrefix).append(intent.getPackage()).toString()));
                        mActivity.startActivity(fallbackIntent);
                        // Opening the fallback page also counts as handled.
                        return true;
                    }
                    // Starts the parsed browsable intent, not launchIntent.
                    mActivity.startActivity(intent);
                    handled = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String cachedIntentPrefix = cachedStrings[4];
                String intentPrefix = cachedIntentPrefix;
                if (cachedIntentPrefix == null) {
                    char[] decoded = xorDecode("".toCharArray(), new char[]{});
                    intentPrefix = new String(decoded).intern();
                    cachedStrings[4] = intentPrefix;
                }
                if (url.startsWith(intentPrefix)) {
                    try {
                        // Intent prefix branch: the URL itself is parsed and launched as a
                        // browsable intent.
                        Intent intent = parseWebIntent(url);
                        try {
                            intent.getClass();
                        } catch (NullPointerException e1) {
                            return true;
                        }
                        mActivity.startActivity(intent);
                        handled = true;
                    } catch (URISyntaxException | ActivityNotFoundException e2) {
                        e2.printStackTrace();
                    }

                } else {
                    String cachedActionPrefix = cachedStrings[5];
                    String actionPrefix = cachedActionPrefix;
                    if (cachedActionPrefix == null) {
                        char[] decoded = xorDecode("".toCharArray(), new char[]{});
                        actionPrefix = new String(decoded).intern();
                        cachedStrings[5] = actionPrefix;
                    }
                    if (url.startsWith(actionPrefix)) {

                        String cachedViewAction = cachedStrings[6];
                        String viewAction = cachedViewAction;
                        if (cachedViewAction == null) {
                            char[] decoded = xorDecode("".toCharArray(), new char[]{});
                            viewAction = new String(decoded).intern();
                            cachedStrings[6] = viewAction;
                        }

                        // The whole URL becomes the intent data, with the action from slot 6.
                        android.net.Uri sendUrl = android.net.Uri.parse(url);
                        Intent intent = new Intent(viewAction, sendUrl);
                        try {
                            mActivity.startActivity(intent);
                            handled = true;
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }

                    } else {

                        String cachedExtrasPrefix = cachedStrings[7];
                        String extrasPrefix = cachedExtrasPrefix;
                        if (cachedExtrasPrefix == null) {
                            char[] decoded = xorDecode("".toCharArray(), new char[]{});
                            extrasPrefix = new String(decoded).intern();
                            cachedStrings[7] = extrasPrefix;
                        }
                        // This intent is built only from slots 8 to 15; the URL chooses the branch
                        // but is not put into the intent.
                        if (url.startsWith(extrasPrefix)) {

                            String cachedLastExtra = cachedStrings[8];
                            String lastExtraValue = cachedLastExtra;
                            if (cachedLastExtra == null) {
                                char[] decoded = xorDecode("".toCharArray(), new char[]{});
                                lastExtraValue = new String(decoded).intern();
                                cachedStrings[8] = lastExtraValue;
                            }
                            String lastExtra = lastExtraValue;

                            String cachedActionName = cachedStrings[9];
                            String actionName = cachedActionName;
                            if (cachedActionName == null) {
                                char[] decoded = xorDecode("".toCharArray(), new char[]{});
                                actionName = new String(decoded).intern();
                                cachedStrings[9] = actionName;
                            }

                            Intent intent = new Intent(actionName);
                            String cachedMimeType = cachedStrings[10];
                            String mimeType = cachedMimeType;
                            if (cachedMimeType == null) {
                                char[] decoded = xorDecode("".toCharArray(), new char[]{});
                                mimeType = new String(decoded).intern();
                                cachedStrings[10] = mimeType;
                            }
                            intent.setType(mimeType);
                            String cachedArrayExtraKey = cachedStrings[11];
                            String arrayExtraKey = cachedArrayExtraKey;
                            if (cachedArrayExtraKey == null) {
                                char[] decoded = xorDecode("".toCharArray(), new char[]{});
                                arrayExtraKey = new String(decoded).intern();
                                cachedStrings[11] = arrayExtraKey;
                            }
                            // Passed as a one-element string array extra.
                            String[] arrayExtra = new String[1];
                            String cachedArrayExtraItem = cachedStrings[12];
                            String arrayExtraItem = cachedArrayExtraItem;
                            if (cachedArrayExtraItem == null) {
                                char[] decoded = xorDecode("".toCharArray(), new char[]{});
                                arrayExtraItem = new String(decoded).intern();
                                cachedStrings[12] = arrayExtraItem;
                            }
                            arrayExtra[0] = arrayExtraItem;
                            intent.putExtra(arrayExtraKey, arrayExtra);

                            String cachedExtraKey = cachedStrings[13];
                            String extraKey = cachedExtraKey;
                            if (cachedExtraKey == null) {
                                char[] decoded = xorDecode("".toCharArray(), new char[]{});
                                extraKey = new String(decoded).intern();
                                cachedStrings[13] = extraKey;
                            }
                            String cachedExtraText = cachedStrings[14];
                            String extraText = cachedExtraText;
                            if (cachedExtraText == null) {
                                char[] decoded = xorDecode("".toCharArray(), new char[]{});
                                extraText = new String(decoded).intern();
                                cachedStrings[14] = extraText;
                            }
                            intent.putExtra(extraKey, extraText);

                            String cachedLastExtraKey = cachedStrings[15];
                            String lastExtraKey = cachedLastExtraKey;
                            if (cachedLastExtraKey == null) {
                                char[] decoded = xorDecode("".toCharArray(), new char[]{});
                                lastExtraKey = new String(decoded).intern();
                                cachedStrings[15] = lastExtraKey;
                            }
                            intent.putExtra(lastExtraKey, lastExtra);

                            // Not wrapped in a catch, so an ActivityNotFoundException from this
                            // launch propagates to the caller.
                            mActivity.startActivity(intent);
                            handled = true;

                        }
                    }
                }
            }
        } else {
            // An empty URL counts as handled, so the caller does not load it.
            handled = true;
        }
        return handled;
    }
}
