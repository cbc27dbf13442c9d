/*
 * Shows a web page inside a fragment, using a WebView that the host WebActivity supplies under
 * this fragment's tag. onAttach fetches that WebView, and onViewCreated puts it into the layout,
 * installs the page and window clients, then loads the URL from the arguments, so the two must run
 * in that order. The clients share state with the fragment: they toggle the progress bar, set the
 * action bar title, record navigation state and hand new or closed windows back to the activity. A
 * host-lookup failure replaces the page with a network error message and a link to Wi‑Fi settings.
 */
package com.samsung.android.voc.beta.web;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.voc.beta.IVocFragment;
import com.samsung.android.voc.beta.R;
import com.samsung.android.voc.beta.SettingUtility;

public class WebFragment extends Fragment implements IVocFragment {
    // Lazily decoded string constants
    public static final String[] STRINGS = new String[2];
    // Lazily decoded string constants used by the web view client
    private static final String[] CLIENT_STRINGS = new String[5];

    protected static final String _TAG = WebFragment.class.getSimpleName();

    private WebView _webView;
    private String _targetUrl;
    private TextView _emptyTextView;
    private TextView _openWifiConfigTextView;
    private SettingUtility _settingUtility;

    protected ViewGroup _rootView;
    private View _customActionBarView;

    /**
     * Set to false by onPageStarted and to true on every exit path of onPageFinished. strTargetUrl
     * keeps the URL of the most recent page start.
     */
    private boolean bNavigateComplete = false;
    private String strTargetUrl;

    private ViewGroup mVgWebViewContainer = null;
    private ProgressBar mProgressBar;
    private WebActivity mActivity = null;

    /**
     * Cleared only when a back press pops the fragment, so that a late onPageFinished no longer
     * overwrites the action bar title.
     */
    private boolean bChangableTitle = true;

    private View mActionBarBackButton = null;
    private TextView mActionBarTitle = null;
    /**
     * Key the host activity uses to hand out this fragment's WebView. It is built in the
     * constructor as class name, separator and hashCode.
     */
    private String fragmentTag = "";

    public WebFragment() {
        StringBuilder builder = new StringBuilder().append(WebFragment.class.getSimpleName());
        String separator = STRINGS[0];
        if (separator == null) {
            char[] chars = xorDecode("".toCharArray(), new char[]{});
            separator = new String(chars).intern();
            STRINGS[0] = separator;
        }
        // hashCode keeps the tag distinct between instances, so each fragment asks the activity
        // for its own WebView.
        fragmentTag = builder.append(separator).append(hashCode()).toString();
    }

    // XORs the data in place with the repeating key
    static char[] xorDecode(char[] data, char[] key) {
        // Key characters are reused cyclically: with 5 data chars and a 2-char key, the indices
        // run 0,1,0,1,0. The array is changed in place and returned. Whenever data is not empty,
        // key needs at least one char, because key[0] is read first.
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

    // XORs the data in place with the repeating key
    static char[] xorDecodeClient(char[] data, char[] key) {
        // Same cyclic XOR as xorDecode, used only for the client's log prefixes.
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
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a WebActivity, or this cast throws ClassCastException. _webView is set
        // here because onViewCreated and onDestroy use it without checks.
        mActivity = (WebActivity)activity;
        _webView = mActivity.getWebView(fragmentTag);
        _settingUtility = new SettingUtility(mActivity);
    }

    @Override
    public void onBackPressed() {

        // History inside the WebView is used up first. Only when nothing is left does the fragment
        // clear the title flag and ask the activity to pop it.
        if (_webView.canGoBack()) {
            _webView.goBack();
        }
        else {
            bChangableTitle = false;
            mActivity.popFragment();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        _rootView = (ViewGroup)inflater.inflate(R.layout.fragment_web, container, false);

        return _rootView;
    }

    @Override
    public void onDestroy() {

        // The activity-supplied WebView is destroyed together with this fragment, so it must not
        // be reused afterwards.
        _webView.destroy();

        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mActionBarTitle = (TextView) _rootView.findViewById(R.id.actionBarTitle);
        // The app name stays as the title until a finished page reports a non-empty title.
        mActionBarTitle.setText(getString(R.string.app_name));
        mActionBarBackButton = _rootView.findViewById(R.id.actionBarBackButton);
        mActionBarBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ImageView backIcon = (ImageView) mActionBarBackButton.findViewById(R.id.actionBarBackButtonImage);
        backIcon.setColorFilter(getResources().getColor(R.color.grace_actionbar_back), PorterDuff.Mode.SRC_ATOP);

        mVgWebViewContainer = (ViewGroup) _rootView.findViewById(R.id.webViewContainer);
        // The WebView is created by the activity, not by the layout, so it is added to the
        // container at runtime.
        mVgWebViewContainer.addView(_webView);
        mProgressBar = (ProgressBar) _rootView.findViewById(R.id.progressBar);

        _emptyTextView = (TextView)_rootView.findViewById(R.id.emptyTextView);
        _openWifiConfigTextView = (TextView)_rootView.findViewById(R.id.openWifiConfigTextView);

        _webView.setWebViewClient(new WebViewClient() {

            // 웹뷰에서 페이지 로딩이 시작될 떄
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                String prefix = CLIENT_STRINGS[0];
                if (prefix == null) {
                    char[] chars = xorDecodeClient(""
                            .toCharArray(),
                            new char[]{});
                    prefix = new String(chars).intern();
                    CLIENT_STRINGS[0] = prefix;
                }
                Log.d(_TAG, prefix + url);

                // The bar is shown at each page start and hidden in onPageFinished or the network
                // error view.
                mProgressBar.setVisibility(View.VISIBLE);

                bNavigateComplete = false;
                strTargetUrl = url;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // If the activity handles the URL scheme, returning true stops the WebView from
                // loading it. Otherwise the default behaviour applies.
                if(mActivity.urlSchemeProc(url)){
                    return true;
                }
                else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                String prefix = CLIENT_STRINGS[1];
                if (prefix == null) {
                    char[] chars = xorDecodeClient(""
                            .toCharArray(),
                            new char[]{});
                    prefix = new String(chars).intern();
                    CLIENT_STRINGS[1] = prefix;
                }
                Log.d(_TAG, prefix + url);
                mProgressBar.setVisibility(View.GONE);

                // getClass() on a null view or title throws NullPointerException. Either case ends
                // the method early, leaving the title unchanged but still marking navigation
                // complete.
                if(bChangableTitle) {
                    try {
                        view.getClass();
                    }
                    catch (NullPointerException e) {
                        bNavigateComplete = true;
                        return;
                    }

                    try {
                        view.getTitle().getClass();
                    }
                    catch (NullPointerException e) {
                        bNavigateComplete =true;
                        return;
                    }

                    // An empty title leaves the previous title in place.
                    if(view.getTitle().length() >0) {
                        mActionBarTitle.setText(view.getTitle());
                        updateActionBar();
                    }
                }
                bNavigateComplete =  true;
            }

            @Override
            public void onReceivedError(WebView view, final int errorCode, final String description, final String failingUrl) {
                String codePrefix = CLIENT_STRINGS[2];
                if (codePrefix == null) {
                    char[] chars = xorDecodeClient(""
                            .toCharArray(),
                            new char[]{});
                    codePrefix = new String(chars).intern();
                    CLIENT_STRINGS[2] = codePrefix;
                }
                String descriptionPrefix = CLIENT_STRINGS[3];
                if (descriptionPrefix == null) {
                    char[] chars = xorDecodeClient(""
                            .toCharArray(),
                            new char[]{});
                    descriptionPrefix = new String(chars).intern();
                    CLIENT_STRINGS[3] = descriptionPrefix;
                }
                String urlPrefix = CLIENT_STRINGS[4];
                if (urlPrefix == null) {
                    char[] chars = xorDecodeClient(""
                            .toCharArray(),
                            new char[]{});
                    urlPrefix = new String(chars).intern();
                    CLIENT_STRINGS[4] = urlPrefix;
                }
                Log.d(_TAG, codePrefix + errorCode + descriptionPrefix + description + urlPrefix + failingUrl);

                boolean shouldShowSettingView = false;

                // Internet Error
                if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                    shouldShowSettingView = true;
                }

                if (shouldShowSettingView) {
                    // Loading stops and goes back one history step before the WebView is hidden,
                    // so the failed page is not the current entry.
                    _webView.stopLoading();

                    if (_webView.canGoBack()) {
                        _webView.goBack();
                    }

                    showNetworkErrorSettingView();
                }
            }
        });
        _webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
                // Progress arrives from the WebView as 0 to 100 and is passed straight to the bar.
                mProgressBar.setProgress(progress);
            }

            // When closing window.
            @Override
            public void onCloseWindow (WebView window) {
                super.onCloseWindow(window);
                // A page closing its window, for example through script, pops this fragment from
                // the activity.
                mActivity.popFragment();
            }

            @Override
            public boolean onCreateWindow (WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // The activity decides whether to create the new window. Its result tells the
                // WebView whether resultMsg was used.
                return mActivity.createNewWebView(view, isDialog, isUserGesture, resultMsg);
            }
        });

        Bundle arguments = getArguments();
        // getClass() on null arguments throws, so without arguments the clients stay installed but
        // no URL is loaded.
        try {
            arguments.getClass();
        }
        catch (NullPointerException e) {
            return;
        }

        String urlKey = STRINGS[1];
        if (urlKey == null) {
            char[] chars = xorDecode("".toCharArray(), new char[]{});
            urlKey = new String(chars).intern();
            STRINGS[1] = urlKey;
        }
        // The URL stored under the decoded key is kept in _targetUrl and loaded immediately.
        _targetUrl = arguments.getString(urlKey);
        _webView.loadUrl(_targetUrl);
    }

    protected void showNetworkErrorSettingView() {
        // Both the WebView and the progress bar are hidden, so only the message and the settings
        // link remain visible.
        _webView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);

        _emptyTextView.setText(getString(R.string.network_error_dialog_body));
        _emptyTextView.setVisibility(View.VISIBLE);
        _openWifiConfigTextView.setVisibility(View.VISIBLE);
        // The existing paint flags are kept and the underline bit is added with OR, so the text
        // reads as a link.
        _openWifiConfigTextView.setPaintFlags(_openWifiConfigTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        _openWifiConfigTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _settingUtility.openSetting(SettingUtility.SettingType.WIFI);
            }
        });
    }

    @Override
    public void updateContents() {
    }

    @Override
    public void updateActionBar() {

    }


}
