/*
 * Shows a quick guide page in a VocWebView, loading a URL that is decoded once and cached. While
 * the fragment is attached, the window leaves fullscreen and the action bar is shown if present.
 * On detach the bar is hidden and fullscreen is restored, so the pair must run as attach, then
 * detach.
 */
package com.samsung.android.voc.beta;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class QuickGuideFragment extends FragmentBase{
    // Lazily decoded strings
    public static final String[] GUIDE_CACHED_STRINGS = new String[1];
    private static final String _TAG = QuickGuideFragment.class.getSimpleName();

    protected View _rootView;

    // XOR-decodes the chars in place with a repeating key
    static char[] xorGuideChars(char[] chars, char[] key) {
        int keyIndex = 0;
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (key[keyIndex] ^ chars[i]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return chars;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // showActionBar runs only when a support action bar exists. Fullscreen is cleared in both
        // branches.
        ActionBar supportActionBar = _mainActivity.getSupportActionBar();
        if (supportActionBar != null) {
            _mainActivity.showActionBar(true);
            _mainActivity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            _mainActivity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        _rootView = inflater.inflate(R.layout.fragment_quick_guide, container, false);
        _title = _mainActivity.getString(R.string.quick_guide);

        VocWebView webView = (VocWebView) _rootView.findViewById(R.id.webView);
        String cached = GUIDE_CACHED_STRINGS[0];
        if (cached == null) {
            cached = new String(xorGuideChars("".toCharArray(), new char[]{})).intern();
            GUIDE_CACHED_STRINGS[0] = cached;
        }
        // The URL is loaded on every view creation, so recreating the view reloads the page.
        webView.loadUrl(cached);

        return _rootView;
    }

    @Override
    public void onDetach() {
        // The action bar is hidden and fullscreen restored before super.onDetach, while
        // _mainActivity is still reachable.
        ActionBar supportActionBar = _mainActivity.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
            _mainActivity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            _mainActivity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onDetach();
    }

    @Override
    public void updateActionBar() {
        ActionBar supportActionBar = _mainActivity.getSupportActionBar();
        if (supportActionBar == null) {
            return;
        }
        supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
        super.updateActionBar();
    }
}
