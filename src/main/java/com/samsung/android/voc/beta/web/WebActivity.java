/*
 * Activity that shows a stack of WebFragments in R.id.container, one per page or new window, with
 * the Adviser holding each fragment's WebView by tag. onCreate builds the first fragment from the
 * launch intent's extras; createNewWebView adds one for a window request, hands its WebView back
 * through the message and routes its navigations through urlSchemeProc. Each new fragment hides
 * the one shown before it and goes on the back stack under its tag; popFragment unregisters the
 * top tag before popping and finishes the activity when one entry is left. mAdviser and
 * _fragmentManager are set in onCreate and are needed by the other methods.
 */
package com.samsung.android.voc.beta.web;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.samsung.android.voc.beta.IVocFragment;
import com.samsung.android.voc.beta.R;

public class WebActivity extends FragmentActivity {

    /**
     * Slot 0 holds the text placed between class name and hash code in fragment tags, slot 1 the
     * tag value; both are filled on first use.
     */
    public static final String[] cachedStrings = new String[2];

    private static final String _TAG;

    private android.app.FragmentManager _fragmentManager;
    private Adviser mAdviser = null;

    static {
        String cachedTag = cachedStrings[1];
        String tag = cachedTag;
        if (cachedTag == null) {
            char[] decoded = xorDecode("".toCharArray(), new char[]{});
            tag = new String(decoded).intern();
            cachedStrings[1] = tag;
        }
        _TAG = tag;
    }


    /**
     * Same keyed in-place XOR as Adviser.xorDecode, with the key index wrapping to 0.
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
     * Builds the tag as class simple name, slot 0 text and hash code, registers the WebView under
     * it through the Adviser, then adds the fragment and a back stack entry under that same tag.
     * The view is created before the fragment is attached, so it can be found by tag at that
     * point.
     */
    private android.webkit.WebView createNewFragment(Bundle bundle) {

        android.app.FragmentTransaction transaction = _fragmentManager.beginTransaction();

        WebFragment frag = new WebFragment();

        StringBuilder tagBuilder = new StringBuilder().append(frag.getClass().getSimpleName());
        String cachedTagPart = cachedStrings[0];
        String tagPart = cachedTagPart;
        if (cachedTagPart == null) {
            char[] decoded = xorDecode("".toCharArray(), new char[]{});
            tagPart = new String(decoded).intern();
            cachedStrings[0] = tagPart;
        }
        String fragTag = tagBuilder.append(tagPart).append(frag.hashCode()).toString();

        android.webkit.WebView newWebView = mAdviser.createNewWebView(fragTag, bundle);


        transaction.add(R.id.container, frag, fragTag);
        transaction.addToBackStack(fragTag);

        // Looked up before the commit, so this is the fragment shown until now; on the first call
        // it is null and nothing is hidden.
        android.app.Fragment lastFrag = _fragmentManager.findFragmentById(R.id.container);

        try {
            lastFrag.getClass();
            transaction.hide(lastFrag);
        } catch (NullPointerException e) {

        }

        // Commits even after state has been saved, then applies the transaction at once so the
        // container and back stack reflect the new fragment when this method returns.
        transaction.commitAllowingStateLoss();
        _fragmentManager.executePendingTransactions();

        return newWebView;
    }

    /**
     * Chooses the status bar color resource by API level (23 and later or older) and applies it.
     * The id makes an XOR-masked round trip through longArr[0], and the final shift pair truncates
     * it back to the chosen int id.
     */
    private void setActionBarColor() {
        // The color id is kept masked in the low 32 bits of longArr[0]
        long[] longArr = new long[2];
        longArr[1] = 1L;
        long initial = longArr[0];
        longArr[0] = (initial != 0L ? initial ^ 0xf122c3f8c0621a29L : initial) >>> 32 << 32 ^ (long) 0 << 32 >>> 32 ^ 0xf122c3f8c0621a29L;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            long current = longArr[0];
            longArr[0] = (current != 0L ? current ^ 0xf122c3f8c0621a29L : current) >>> 32 << 32 ^ ((long) R.color.voc_header_background_color) << 32 >>> 32 ^ 0xf122c3f8c0621a29L;
        } else {
            long current = longArr[0];
            longArr[0] = (current != 0L ? current ^ 0xf122c3f8c0621a29L : current) >>> 32 << 32 ^ ((long) R.color.voc_header_background_color_pre23) << 32 >>> 32 ^ 0xf122c3f8c0621a29L;
        }

        long encoded = longArr[0];
        getWindow().setStatusBarColor(getResources().getColor((int) ((encoded != 0L ? encoded ^ 0xf122c3f8c0621a29L : encoded) << 32 >> 32)));

    }

    /**
     * Answers a new-window request: makes a fragment with no bundle, so nothing loads, hands its
     * view to WebView through the WebViewTransport in resultMsg and sends the message.
     * resultMsg.obj must be a WebViewTransport for the cast to succeed. The new view's client
     * sends each navigation to urlSchemeProc and loads the URL itself only when that returns
     * false.
     */
    public boolean createNewWebView(android.webkit.WebView view, boolean isDialog, boolean isUserGesture, android.os.Message resultMsg) {

        final android.webkit.WebView newWebView = createNewFragment(null);
        android.webkit.WebView.WebViewTransport transport = (android.webkit.WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWebView);
        resultMsg.sendToTarget();

        newWebView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                if (!urlSchemeProc(url)) {
                    newWebView.loadUrl(url);
                }
                return true;
            }
        });
        return true;
    }


    public android.webkit.WebView getWebView(String fragTag) {
        return mAdviser.getWebView(fragTag);
    }

    @Override
    public void onBackPressed() {
        // Otherwise the container's top fragment is cast to IVocFragment, so every fragment placed
        // there must implement it.
        if (_fragmentManager.getBackStackEntryCount() == 0) {
            finish();
        } else {
            ((IVocFragment) _fragmentManager.findFragmentById(R.id.container)).onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null); // the pages' WebViews live in the adviser only: each start opens its page anew

        setContentView(R.layout.activity_web);

        mAdviser = new Adviser(this);

        _fragmentManager = getFragmentManager();
        // Without a fragment manager or a launch intent the activity finishes before building any
        // fragment.
        try {
            _fragmentManager.getClass();
        } catch (NullPointerException e1) {
            finish();
            return;
        }

        Intent intent = getIntent();
        try {
            intent.getClass();
        } catch (NullPointerException e2) {
            finish();
            return;
        }

        // Status bar color is set before the first fragment is created.
        setActionBarColor();

        Bundle bundle = intent.getExtras();

        createNewFragment(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Expects at least one back stack entry. The top entry's name is the fragment tag from
     * createNewFragment, so its WebView is dropped from the Adviser first; with a single entry the
     * activity finishes instead of popping it.
     */
    public void popFragment() {
        // The last back stack index is kept masked in the low 32 bits of longArr[0]
        long[] longArr = new long[2];
        longArr[1] = 1L;
        // count minus one, zero-extended into the low 32 bits; the later <<32 >>32 restores the
        // signed int, so a count of 3 gives index 2.
        long lastIndex = (long) (_fragmentManager.getBackStackEntryCount() - 1) << 32 >>> 32;
        long initial = longArr[0];
        longArr[0] = (initial != 0L ? initial ^ 0x7391967212944206L : initial) >>> 32 << 32 ^ lastIndex ^ 0x7391967212944206L;
        long encoded = longArr[0];
        android.app.FragmentManager.BackStackEntry backEntry
                = _fragmentManager.getBackStackEntryAt((int) ((encoded != 0L ? encoded ^ 0x7391967212944206L : encoded) << 32 >> 32));
        try {
            backEntry.getClass();
        } catch (NullPointerException e) {
            return;
        }

        mAdviser.removeWebView(backEntry.getName());

        if (_fragmentManager.getBackStackEntryCount() == 1) {
            finish();
        } else {
            _fragmentManager.popBackStackImmediate();
        }
    }


    /**
     * Delegates to the Adviser; true means the URL was consumed outside the WebView.
     */
    public boolean urlSchemeProc(String url) {
        return mAdviser.urlSchemeProc(url);
    }
}
