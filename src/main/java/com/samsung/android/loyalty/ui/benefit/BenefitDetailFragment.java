/*
 * Shows one loyalty benefit: a fragment that reads a BenefitVO from its arguments, sets the title,
 * and builds one of three layouts depending on the benefit's offer type. Offer-type pages show an
 * image or text, a detail or call button, and a voucher button. The web-based types first ask
 * FirstCallUtil for call data, then POST a filled-in parameter string to the event page in a
 * WebView. The voucher button either downloads the coupon through VoucherHttpClient, with
 * IssueVoucherTaskCallback handling the result, or jumps to the vouchers tab. Download on web
 * pages first needs an agreement check run as JavaScript in that page.
 */
package com.samsung.android.loyalty.ui.benefit;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.loyalty.R;
import com.samsung.android.loyalty.network.http.voucher.VoucherHttpClient;
import com.samsung.android.loyalty.network.model.benefit.BenefitVO;
import com.samsung.android.loyalty.network.model.voucher.IssuingVoucherVO;
import com.samsung.android.loyalty.network.model.voucher.UserVoucherVO;
import com.samsung.android.loyalty.signin.UserData;
import com.samsung.android.loyalty.ui.LoyaltyBaseFragment;
import com.samsung.android.loyalty.ui.MainActivity;
import com.samsung.android.loyalty.ui.MainTabFragment;
import com.samsung.android.loyalty.util.FirstCallUtil;
import com.samsung.android.voc.beta.common.network.http.BaseListener;
import com.samsung.android.voc.beta.common.network.http.ErrorCode;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;
import com.samsung.android.voc.beta.common.ui.BaseActivityManager;
import com.samsung.android.voc.beta.common.util.CommonData;
import com.samsung.android.voc.beta.common.util.DeviceUtil;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.ToastUtil;
import com.samsung.android.voc.beta.common.util.UserEventLog;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BenefitDetailFragment extends LoyaltyBaseFragment {

    /**
     * Lazily filled slots for strings decoded by cachedString; each call site owns a fixed index,
     * so an index must never be reused for a different string. The smaller arrays below work the
     * same way for specific callbacks.
     */
    public static final String[] STRING_CACHE = new String[35];
    private static final String[] AGREEMENT_STRINGS = new String[2];
    private static final String[] IMAGE_TARGET_STRINGS = new String[2];
    private static final String[] VIEW_DETAIL_STRINGS = new String[1];
    private static final String[] CALL_STRINGS = new String[2];
    private static final String[] FIRST_CALL_STRINGS = new String[2];
    private static final String[] DOWNLOAD_LOG_STRINGS = new String[2];
    private static final String[] VIEW_COUPON_LOG_STRINGS = new String[1];
    private static final String[] WEB_CLIENT_STRINGS = new String[7];

    /**
     * Set from the arguments in onCreateView; package-private because IssueVoucherTaskCallback
     * updates its download flag and voucherId after a successful issue.
     */
    BenefitVO mBenefit;
    private WebView mOfferingWebView;
    /**
     * When true, the voucher button downloads directly; when false, each click first asks the web
     * page for agreement through chekAgreement.
     */
    private boolean mIsAgreementOfWeb;
    /**
     * Kept in a field because Picasso holds a Target only weakly, so an anonymous Target
     * referenced nowhere else could be collected before the bitmap arrives.
     */
    private Target mPicassoTarget;

    /**
     * XORs each character in place with the key, cycling through the key. With data of length 5
     * and a key of length 2, the key indices used are 0,1,0,1,0. The input array itself is changed
     * and returned.
     */
    static char[] xorDecode(char[] data, char[] key) {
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

    // Decodes an XOR-masked string once and keeps the interned result in the given cache.
    private static String cachedString(String[] cache, int index, char[] data, char[] key) {
        String value = cache[index];
        // A null slot means the string has not been decoded yet; after the first call the same
        // interned instance is returned without decoding again.
        if (value == null) {
            value = new String(xorDecode(data, key)).intern();
            cache[index] = value;
        }
        return value;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View rootView;
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.benefit_detail_fragment, container, false);
        setSingleLayerTouchListener(rootView);
        mBenefit = (BenefitVO) getArguments().getSerializable(
                cachedString(STRING_CACHE, 1, "".toCharArray(), new char[]{}));
        try {
            // Acts as a null check: without a benefit in the arguments, the bare layout is
            // returned with no title and no content.
            mBenefit.getClass();
        } catch (NullPointerException e) {
            return rootView;
        }
        getBaseActivityManager().setTitle(mBenefit.title);

        // Offer types are matched ignoring case; an offer type matching none of the three leaves
        // only the title set.
        if (cachedString(STRING_CACHE, 2, "".toCharArray(), new char[]{}).equalsIgnoreCase(mBenefit.offerType)) {
            createViewOfferType0(rootView);
        } else if (cachedString(STRING_CACHE, 3, "".toCharArray(), new char[]{}).equalsIgnoreCase(mBenefit.offerType)) {
            createViewOfferType1(rootView);
        } else if (cachedString(STRING_CACHE, 4, "".toCharArray(), new char[]{}).equalsIgnoreCase(mBenefit.offerType)) {
            createViewOfferType2(rootView);
        }

        return rootView;
    }

    private void createViewOfferType0(View rootView) {
        // Main content is either an image or plain text; for any other type neither view is made
        // visible here.
        if (mBenefit.mainContentType.equalsIgnoreCase(cachedString(STRING_CACHE, 5, "".toCharArray(), new char[]{}))) {
            final ImageView offeringImage = (ImageView) rootView.findViewById(R.id.offering_image);
            offeringImage.setVisibility(View.VISIBLE);
            mPicassoTarget = new Target() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                    Log.debug(cachedString(IMAGE_TARGET_STRINGS, 0, "".toCharArray(), new char[]{}) + from.toString());

                    ViewGroup.MarginLayoutParams parentParams = (ViewGroup.MarginLayoutParams)
                            ((LinearLayout) offeringImage.getParent()).getLayoutParams();
                    int width, height;
                    // screen width minus the parent's left and right margins
                    width = DeviceUtil.getScreenWidth() - parentParams.leftMargin - parentParams.rightMargin;
                    // Keeps the bitmap's aspect ratio at the available width, using integer
                    // division. For example, a 1080 px screen with 24 px margins on each side
                    // gives width 1032; an 800x600 bitmap then gives height 1032*600/800 = 774.
                    height = width * bitmap.getHeight() / bitmap.getWidth();

                    ViewGroup.LayoutParams params = offeringImage.getLayoutParams();
                    // Only the height is changed; the width comes from the layout, so the image
                    // fills the width while showing the computed height.
                    params.height = height;
                    offeringImage.setLayoutParams(params);
                    offeringImage.setImageBitmap(bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    Log.debug(cachedString(IMAGE_TARGET_STRINGS, 1, "".toCharArray(), new char[]{}));
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            // Without an image URL, nothing is loaded and the image view stays visible but empty.
            if (mBenefit.mainImageUrl == null) {
                Log.warning(this, cachedString(STRING_CACHE, 6, "".toCharArray(), new char[]{}));
            } else {
                Picasso.with(getActivity()).load(mBenefit.mainImageUrl)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(mPicassoTarget);
            }
        } else if (mBenefit.mainContentType.equalsIgnoreCase(cachedString(STRING_CACHE, 7, "".toCharArray(), new char[]{}))) {
            TextView offeringText = (TextView) rootView.findViewById(R.id.offering_text);
            offeringText.setVisibility(View.VISIBLE);
            offeringText.setText(mBenefit.mainText);
        }
        // The detail content is either a link opened in another app or a phone number to call;
        // detailContentUrl holds whichever one applies.
        if (mBenefit.detailContentType.equalsIgnoreCase(cachedString(STRING_CACHE, 8, "".toCharArray(), new char[]{}))) {
            TextView viewDetailButton = (TextView) rootView.findViewById(R.id.view_detail_button);
            viewDetailButton.setVisibility(View.VISIBLE);
            final String detailUrl = mBenefit.detailContentUrl;
            viewDetailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // If no installed app can handle the intent, a toast is shown instead of
                        // crashing.
                        Intent intent = new Intent(cachedString(VIEW_DETAIL_STRINGS, 0, "".toCharArray(), new char[]{}),
                                Uri.parse(detailUrl));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.warning(BenefitDetailFragment.this, e);
                        ToastUtil.show(getActivity(), R.string.benefit_unable_to_find_application, Toast.LENGTH_SHORT);
                    }
                    // The interaction is logged whether or not an app was found.
                    usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_BENEFIT_DETAIL_FRAGMENT_VIEW_DETAIL);
                }
            });
        } else if (mBenefit.detailContentType.equalsIgnoreCase(cachedString(STRING_CACHE, 9, "".toCharArray(), new char[]{}))) {
            TextView callButton = (TextView) rootView.findViewById(R.id.call_button);
            callButton.setVisibility(View.VISIBLE);
            final String phoneNumber = mBenefit.detailContentUrl;
            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String action = cachedString(CALL_STRINGS, 0, "".toCharArray(), new char[]{});
                        Intent call = new Intent(action,
                                Uri.parse(cachedString(CALL_STRINGS, 1, "".toCharArray(), new char[]{}) + phoneNumber));
                        startActivity(call);
                    } catch (ActivityNotFoundException e) {
                        Log.warning(BenefitDetailFragment.this, e);
                        ToastUtil.show(getActivity(), R.string.benefit_unable_to_find_application, Toast.LENGTH_SHORT);
                    }
                    usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_BENEFIT_DETAIL_FRAGMENT_CALL);
                }
            });
        }

        // For this type no web page is shown, so no agreement check is possible and the voucher
        // button downloads directly.
        setIsAgreementOfWeb(true);
        showVoucherButton(rootView);
    }

    private void createViewOfferType1(View rootView) {
        // Web pages must confirm agreement before download, so the flag is cleared before the
        // WebView and voucher button are set up.
        setIsAgreementOfWeb(false);
        createViewOfferType2(rootView);
        showVoucherButton(rootView);
    }

    private void createViewOfferType2(final View rootView) {
        FirstCallUtil firstCallUtil = new FirstCallUtil();
        // The page is loaded only after call data arrives, so the WebView stays hidden until the
        // callback runs.
        firstCallUtil.requestFirstCall(new FirstCallUtil.FirstCallRunnable() {
            @Override
            public void run(String callData) {
                Log.warning(cachedString(FIRST_CALL_STRINGS, 0, "".toCharArray(), new char[]{}) + callData);
                // The callback can arrive after the fragment has been removed; touching views or
                // context then would fail, so it is skipped.
                if (isAdded()) {
                    Uri uri = Uri.parse(mBenefit.eventPageUrl);
                    // Rebuilds the URL from scheme, host and path only; the original query is not
                    // kept in the URL but is filled in and sent as the POST body.
                    String refinedUrl = uri.getScheme()
                            + cachedString(FIRST_CALL_STRINGS, 1, "".toCharArray(), new char[]{})
                            + uri.getHost() + uri.getPath();
                    String query = uri.getQuery();
                    String refinedQuery = makeUrlQueryParam(query, callData);

                    loadWebView(rootView, refinedUrl, refinedQuery);
                }
            }
        });
    }

    private void loadWebView(View rootView, String url, String query) {
        // Also stored in a field so that chekAgreement can run JavaScript in this same page later.
        mOfferingWebView = (WebView) rootView.findViewById(R.id.offering_web);
        mOfferingWebView.setVisibility(View.VISIBLE);
        mOfferingWebView.setWebViewClient(new BenefitWebViewClient(getContext()));
        mOfferingWebView.setWebChromeClient(new BenefitWebChromeClient(getContext()));
        // Exposes this fragment to page scripts under the cached name; only methods annotated with
        // JavascriptInterface are reachable.
        mOfferingWebView.addJavascriptInterface(this, cachedString(STRING_CACHE, 10, "".toCharArray(), new char[]{}));
        // A fixed 100% zoom keeps the page layout independent of the system font size.
        mOfferingWebView.getSettings().setTextZoom(100);
        // Together with the automatic-window setting below, this makes window.open calls reach
        // BenefitWebChromeClient.onCreateWindow.
        mOfferingWebView.getSettings().setSupportMultipleWindows(true);
        mOfferingWebView.getSettings().setJavaScriptEnabled(true);
        mOfferingWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mOfferingWebView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, HTTP resources inside an HTTPS page are blocked; older
            // versions lack this setting.
            mOfferingWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        Log.debug(cachedString(STRING_CACHE, 11, "".toCharArray(), new char[]{}) + url);
        // The filled parameter string becomes the request body, encoded with the platform default
        // charset.
        mOfferingWebView.postUrl(url, query.getBytes());
    }

    /**
     * Fills the page's query template in a fixed order: device identifiers, account ID and token,
     * the call data, device ID, payment serial, model, phone number and finally the API server
     * URL. Each step goes through addQueryParam, so a missing value removes its name instead of
     * leaving a placeholder.
     */
    private String makeUrlQueryParam(String query, String callData) {
        query = addQueryParam(query, cachedString(STRING_CACHE, 13, "".toCharArray(), new char[]{}),
                UserData.getInstance().getDeviceIMEI());
        query = addQueryParam(query, cachedString(STRING_CACHE, 14, "".toCharArray(), new char[]{}),
                UserData.getInstance().getDeviceSerialNo());
        query = addQueryParam(query, cachedString(STRING_CACHE, 15, "".toCharArray(), new char[]{}),
                UserData.getInstance().getSaUserId());
        query = addQueryParam(query, cachedString(STRING_CACHE, 16, "".toCharArray(), new char[]{}),
                UserData.getInstance().getSaAccessToken());
        query = addQueryParam(query, cachedString(STRING_CACHE, 17, "".toCharArray(), new char[]{}), callData);
        query = addQueryParam(query, cachedString(STRING_CACHE, 18, "".toCharArray(), new char[]{}),
                UserData.getInstance().getUserDeviceId());
        query = addQueryParam(query, cachedString(STRING_CACHE, 19, "".toCharArray(), new char[]{}),
                UserData.getInstance().getSPaySerialNo(getContext()));
        query = addQueryParam(query, cachedString(STRING_CACHE, 20, "".toCharArray(), new char[]{}),
                DeviceUtil.getDeviceModelId());
        query = addQueryParam(query, cachedString(STRING_CACHE, 21, "".toCharArray(), new char[]{}),
                DeviceUtil.getPhoneNumber(getContext()));
        String apiUrl = CommonData.getInstance().getSaApiServerUrl();
        // The cached prefix is added only when the server URL does not already contain it, so the
        // prefix never appears twice.
        if (!apiUrl.contains(cachedString(STRING_CACHE, 22, "".toCharArray(), new char[]{}))) {
            apiUrl = cachedString(STRING_CACHE, 22, "".toCharArray(), new char[]{}) + apiUrl;
        }
        query = addQueryParam(query, cachedString(STRING_CACHE, 23, "".toCharArray(), new char[]{}), apiUrl);

        return query;
    }

    /**
     * Replaces one named placeholder in the query with the URL-encoded value, or removes the name
     * and placeholder when the value is null. It then normalises the result with a regex
     * replacement and trims a trailing separator, so it is called once per parameter and each call
     * sees the output of the previous one.
     */
    private String addQueryParam(String query, String name, String value) {
        if (value == null) {
            // no value: drop the whole name/placeholder pair
            query = query.replace(name + cachedString(STRING_CACHE, 27, "".toCharArray(), new char[]{})
                    + name + cachedString(STRING_CACHE, 26, "".toCharArray(), new char[]{}), "");
        } else {
            try {
                // The charset name comes from the cache; if it is rejected, the placeholder is
                // left as is and the cleanup below still runs.
                String encodedData = URLEncoder.encode(value,
                        cachedString(STRING_CACHE, 24, "".toCharArray(), new char[]{}));
                query = query.replace(cachedString(STRING_CACHE, 25, "".toCharArray(), new char[]{})
                        + name + cachedString(STRING_CACHE, 26, "".toCharArray(), new char[]{}), encodedData);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // replaceAll treats the first cached string as a regular expression, not as literal text.
        query = query.replaceAll(cachedString(STRING_CACHE, 28, "".toCharArray(), new char[]{}),
                cachedString(STRING_CACHE, 29, "".toCharArray(), new char[]{}));
        // Drops exactly one trailing character when the query ends with the separator, for example
        // after the last parameter was removed.
        if (query.endsWith(cachedString(STRING_CACHE, 29, "".toCharArray(), new char[]{}))) {
            query = query.substring(0, query.length()-1);
        }

        return query;
    }

    @JavascriptInterface
    public void callAndroidPost(final String json, final String tagId, final String status) {
    }

    /**
     * Shows the voucher button only when the benefit has a voucher. Its label and click action
     * depend on whether the user already downloaded the coupon and on whether agreement is needed.
     */
    private void showVoucherButton(View rootView) {
        final TextView voucherButton = (TextView) rootView.findViewById(R.id.voucher_button);
        String voucherId = mBenefit.voucherId;
        try {
            // Acts as a null check: without a voucherId the button is never made visible or given
            // a listener.
            voucherId.getClass();
        } catch (NullPointerException e) {
            return;
        }
        voucherButton.setVisibility(View.VISIBLE);

        // 0 means not yet downloaded; any other value shows the view-voucher action instead.
        if (mBenefit.couponUserDownloadedYn == 0) {
            // The listener is chosen once here, so on web pages every click goes through
            // chekAgreement, even after agreement was once recorded.
            if (!isAgreementOfWeb()) {
                voucherButton.setText(getString(R.string.benefitDownloadButton));
                voucherButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chekAgreement(voucherButton);
                    }
                });
            } else {
                voucherButton.setText(getString(R.string.benefitDownloadButton));
                voucherButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both the offer ID and voucher ID are logged under the two cached keys.
                        downloadCoupon(voucherButton);
                        usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_BENEFIT_DETAIL_FRAGMENT_DOWNLOAD,
                                new String[]{cachedString(DOWNLOAD_LOG_STRINGS, 0, "".toCharArray(), new char[]{}),
                                        cachedString(DOWNLOAD_LOG_STRINGS, 1, "".toCharArray(), new char[]{})},
                                new String[]{mBenefit.offerId, mBenefit.voucherId});
                    }
                });
            }
        } else {
            voucherButton.setText(getString(R.string.benefitViewVoucherButton));
            voucherButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs the voucher ID under a single cached key.
                    viewCoupon();
                    usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_BENEFIT_DETAIL_FRAGMENT_VIEW_COUPON,
                            new String[]{cachedString(VIEW_COUPON_LOG_STRINGS, 0, "".toCharArray(), new char[]{})},
                            new String[]{mBenefit.voucherId});
                }
            });
        }
    }

    /**
     * Runs the cached script in the event page and downloads only when the returned value equals
     * the expected cached string, ignoring case. evaluateJavascript returns the result
     * JSON-encoded, so string results arrive wrapped in quotes. A null or different value only
     * gets logged.
     */
    private void chekAgreement(final TextView voucherButton) {
        mOfferingWebView.evaluateJavascript(cachedString(STRING_CACHE, 30, "".toCharArray(), new char[]{}),
                new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (value != null
                        && value.equalsIgnoreCase(cachedString(AGREEMENT_STRINGS, 0, "".toCharArray(), new char[]{}))) {
                    setIsAgreementOfWeb(true);
                    downloadCoupon(voucherButton);
                    return;
                }
                Log.debug(cachedString(AGREEMENT_STRINGS, 1, "".toCharArray(), new char[]{}) + value);
            }
        });
    }

    private void setIsAgreementOfWeb(boolean isAgreementOfWeb) {
        mIsAgreementOfWeb = isAgreementOfWeb;
    }

    private boolean isAgreementOfWeb() {
        return mIsAgreementOfWeb;
    }

    private void downloadCoupon(final TextView voucherButton) {
        // The benefit's list position from the arguments is passed on so that the callback can
        // record which list entry needs refreshing; a missing key yields 0.
        int position = getArguments().getInt(cachedString(STRING_CACHE, 31, "".toCharArray(), new char[]{}));
        // Disabled until IssueVoucherTaskCallback enables it again on success or failure, so
        // repeated taps cannot send duplicate issue requests.
        voucherButton.setClickable(false);
        IssuingVoucherVO issuingVoucherVO = new IssuingVoucherVO();
        issuingVoucherVO.deviceId = UserData.getInstance().getUserDeviceId();
        issuingVoucherVO.userId = UserData.getInstance().getSaUserId();

        // The request carries the user's device ID and account ID; the result arrives
        // asynchronously in IssueVoucherTaskCallback.
        VoucherHttpClient.getInstance().issueVoucher(mBenefit.voucherId, issuingVoucherVO, new IssueVoucherTaskCallback(this, voucherButton, position));
    }

    /**
     * Leaves this detail screen and opens the vouchers tab at the current voucher. It is also
     * called from IssueVoucherTaskCallback after a download.
     */
    final void viewCoupon() {
        MainTabFragment mainTabFragment = ((MainActivity) getActivity()).getMainTabFragment();
        try {
            // Acts as a null check: without the main tab fragment, only a warning is logged and
            // the screen stays.
            mainTabFragment.getClass();
        } catch (NullPointerException e) {
            Log.warning(this, cachedString(STRING_CACHE, 34, "".toCharArray(), new char[]{}));
            return;
        }
        // Pops this fragment first, then switches the tab and sends it the request bundle.
        getBaseActivityManager().pressBack();
        mainTabFragment.activePage(3);
        Bundle bundle = new Bundle();
        // Sends the int 1 and the voucher ID under cached keys; the success path in
        // IssueVoucherTaskCallback sends 2 with the whole voucher instead.
        bundle.putInt(cachedString(STRING_CACHE, 32, "".toCharArray(), new char[]{}), 1);
        bundle.putString(cachedString(STRING_CACHE, 33, "".toCharArray(), new char[]{}), mBenefit.voucherId);
        mainTabFragment.requestPage(3, bundle);
    }

    @Override
    public void onBackPressed() {
        // The back press is handled by the base class first and logged afterwards.
        super.onBackPressed();
        usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_BENEFIT_DETAIL_FRAGMENT_BACK);
    }

    @Override
    protected UserEventLog.ScreenID getUserEventLogScreenID() {
        return UserEventLog.ScreenID.LOYALTY_BENEFIT_DETAIL_FRAGMENT;
    }

    @Override
    protected Object[] getUserEventLogPageViewData() {
        // Pairs a single cached key with the offer ID. This relies on mBenefit being set, which
        // onCreateView does when the arguments contain a benefit.
        return new Object[]{new String[]{cachedString(STRING_CACHE, 0, "".toCharArray(), new char[]{})},
                new String[]{mBenefit.offerId}};
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set again on every resume so that the toolbar is the action bar when returning to this
        // screen.
        getBaseActivityManager().setToolbarAsActionBar();
    }

    /**
     * Handles window.open from the event page by opening the new window inside the current page
     * rather than in a separate screen.
     */
    class BenefitWebChromeClient extends WebChromeClient {

        private Context mContext;

        public BenefitWebChromeClient(Context context) {
            this.mContext = context;
        }

        @Override
        public boolean onCreateWindow(WebView parentWebView, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg) {
            // The child view is added into the parent WebView and given to the WebView through the
            // transport in resultMsg; sendToTarget completes the handoff.
            WebView childWebView = new WebView(mContext);
            parentWebView.addView(childWebView);
            ((WebView.WebViewTransport) resultMsg.obj).setWebView(childWebView);
            resultMsg.sendToTarget();
            // The child gets its own BenefitWebViewClient so its navigation follows the same
            // routing and shows its own progress dialog.
            childWebView.setWebViewClient(new BenefitWebViewClient(mContext));
            return true;
        }
    }

    /**
     * Routes page navigation and shows a progress dialog while pages load. Each instance owns one
     * dialog, shown on page start and dismissed on page finish; a load error replaces the page and
     * shows an alert.
     */
    class BenefitWebViewClient extends WebViewClient {
        private Context mContext;
        private ProgressDialog mProgressDialog;

        public BenefitWebViewClient(Context context) {
            mContext = context;
            // The dialog uses the fragment's current context, and the spinner drawable is loaded
            // from the context passed in.
            mProgressDialog = new ProgressDialog(BenefitDetailFragment.this.getContext(), R.style.loadingProgressBar);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setIndeterminateDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.tw_progress_large_material, null));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = false;
            // Once the fragment is detached, navigation is cancelled because starting activities
            // or showing toasts would fail.
            if (!BenefitDetailFragment.this.isAdded()) {
                Log.debug(cachedString(WEB_CLIENT_STRINGS, 3, "".toCharArray(), new char[]{}));
                result = true;
            } else if (!url.contains(cachedString(WEB_CLIENT_STRINGS, 4, "".toCharArray(), new char[]{}))
                    && !url.contains(cachedString(WEB_CLIENT_STRINGS, 5, "".toCharArray(), new char[]{}))) {
                Intent intent = new Intent(cachedString(WEB_CLIENT_STRINGS, 6, "".toCharArray(), new char[]{}),
                        Uri.parse(url));
                try {
                    BenefitDetailFragment.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.warning(BenefitDetailFragment.this, e);
                    ToastUtil.show(getActivity(), R.string.benefit_unable_to_find_application, Toast.LENGTH_SHORT);
                }
                result = true;
            } else {
                // URLs with either marker stay in this WebView.
                view.loadUrl(url);
            }
            return result;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.debug(cachedString(WEB_CLIENT_STRINGS, 0, "".toCharArray(), new char[]{}) + url);
            try {
                BenefitDetailFragment.this.getActivity().getClass();
            } catch (NullPointerException e) {
                return;
            }
            // The isShowing check keeps nested page starts, such as redirects, from showing the
            // dialog twice.
            if (!BenefitDetailFragment.this.getActivity().isFinishing()) {
                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.debug(cachedString(WEB_CLIENT_STRINGS, 1, "".toCharArray(), new char[]{}) + url);
            try {
                BenefitDetailFragment.this.getActivity().getClass();
            } catch (NullPointerException e) {
                return;
            }
            if (!BenefitDetailFragment.this.getActivity().isFinishing()) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        }

        @Override
        public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            try {
                BenefitDetailFragment.this.getActivity().getClass();
            } catch (NullPointerException e) {
                return;
            }
            if (!BenefitDetailFragment.this.getActivity().isFinishing()) {
                view.loadUrl(cachedString(WEB_CLIENT_STRINGS, 2, "".toCharArray(), new char[]{}));
                String errorMsg = getString(R.string.loyalty_network_error_detail);
                // On API 23 and later, a host lookup failure shows the network error message and
                // any other error code shows the server error message; below that the network
                // message is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    switch (error.getErrorCode()) {
                        case WebViewClient.ERROR_HOST_LOOKUP:
                            errorMsg = getString(R.string.loyalty_network_error_detail);
                            break;
                        default:
                            errorMsg = getString(R.string.loyalty_server_error_occurred);
                            break;
                    }
                }
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                alertDialog.setMessage(errorMsg);
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        }
    }

    /** Result of issuing the benefit's voucher: updates the button and the vouchers page. */
    static class IssueVoucherTaskCallback implements BaseListener<UserVoucherVO> {
        /**
         * Lazily decoded strings used by onFail and onSuccess, indexed the same way as
         * STRING_CACHE in the fragment.
         */
        public static final String[] decodedStrings = new String[3];
        final BenefitDetailFragment fragment;
        final TextView voucherButton;
        /**
         * The benefit's list position, stored on MainActivity after a successful issue.
         */
        final int benefitIndex;

        IssueVoucherTaskCallback(BenefitDetailFragment fragment, TextView voucherButton, int benefitIndex) {
            this.fragment = fragment;
            this.voucherButton = voucherButton;
            this.benefitIndex = benefitIndex;
        }

        // XOR-decodes the characters in place with a repeating key.
        static char[] xorDecode(char[] paramArrayOfChar, char[] paramKey) {
            int keyIndex = 0;
            for (int i = 0; i < paramArrayOfChar.length; i++) {
                paramArrayOfChar[i] = (char) (paramKey[keyIndex] ^ paramArrayOfChar[i]);
                keyIndex++;
                if (keyIndex >= paramKey.length) {
                    keyIndex = 0;
                }
            }
            return paramArrayOfChar;
        }

        @Override
        public void onFail(ErrorCode paramErrorCode, String paramString) {
            // The server message is logged only when present; the dialog below never shows it.
            if (paramString != null) {
                String str = decodedStrings[2];
                if (str == null) {
                    char[] arrayOfChar = xorDecode("".toCharArray(), new char[]{});
                    str = new String(arrayOfChar).intern();
                    decodedStrings[2] = str;
                }
                Log.debug(str + paramString);
            }
            // Re-enabled before any lifecycle check, so the button works again even when no dialog
            // can be shown.
            this.voucherButton.setClickable(true);
            int messageId = R.string.benefitPopupDownloadErrorMessage;
            // Either of the two exhaustion codes picks the fail message; every other error shows
            // the generic download error.
            if ((paramErrorCode == ErrorCode.CLIENT_ERROR_COUPON_EXHAUSTION_3RD) || (paramErrorCode == ErrorCode.CLIENT_ERROR_COUPON_EXHAUSTION)) {
                messageId = R.string.benefitPopupDownloadFailMessage;
            }
            // A detached fragment has no activity to host the dialog, so the callback ends here.
            if (this.fragment.getActivity() == null)
                return;
            if (!this.fragment.getActivity().isFinishing()) {
                AlertDialog localAlertDialog = new AlertDialog.Builder(this.fragment.getActivity()).create();
                localAlertDialog.setMessage(this.fragment.getString(messageId));
                localAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.fragment.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        paramDialogInterface.dismiss();
                        IssueVoucherTaskCallback.this.fragment.usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_BENEFIT_DETAIL_FRAGMENT_DOWNLOAD_COUPON_ERROR);
                    }
                });
                localAlertDialog.show();
            }
        }

        @Override
        public void onSuccess(BaseResponseVO.Result paramResult, UserVoucherVO paramUserVoucherVO) {
            // Enabled first, for the same reason as in onFail.
            this.voucherButton.setClickable(true);
            // A voucher in the response and a live activity are both required; otherwise the code
            // falls through to the error dialog below.
            if ((paramUserVoucherVO != null) && (this.fragment.getActivity() != null) && (!this.fragment.getActivity().isFinishing())) {
                // Marks the benefit as downloaded and stores the issued voucher's ID, so
                // viewCoupon and the logs below use the new voucher.
                this.fragment.mBenefit.couponUserDownloadedYn = 1;
                this.fragment.mBenefit.voucherId = paramUserVoucherVO.voucherId;
                ((MainActivity) this.fragment.getActivity()).mRefeshBenefitIndex = this.benefitIndex;
                Bundle localBundle = new Bundle();
                String str1 = decodedStrings[0];
                if (str1 == null) {
                    char[] arrayOfChar = xorDecode("".toCharArray(), new char[]{});
                    str1 = new String(arrayOfChar).intern();
                    decodedStrings[0] = str1;
                }
                // The vouchers tab gets the int 2 and the issued voucher object under cached keys.
                localBundle.putInt(str1, 2);
                String str2 = decodedStrings[1];
                if (str2 == null) {
                    char[] arrayOfChar = xorDecode("".toCharArray(), new char[]{});
                    str2 = new String(arrayOfChar).intern();
                    decodedStrings[1] = str2;
                }
                localBundle.putSerializable(str2, paramUserVoucherVO);
                final MainTabFragment localMainTabFragment = ((MainActivity) this.fragment.getActivity()).getMainTabFragment();
                localMainTabFragment.requestPage(3, localBundle);
                this.voucherButton.setText(this.fragment.getString(R.string.benefitViewVoucherButton));
                // Replaces the download listener, so the next tap opens the voucher instead of
                // issuing another one.
                this.voucherButton.setOnClickListener(new View.OnClickListener() {
                    public static final String[] decodedStrings = new String[1];

                    @Override
                    public void onClick(View paramView) {
                        IssueVoucherTaskCallback.this.fragment.viewCoupon();
                        BenefitDetailFragment localBenefitDetailFragment = IssueVoucherTaskCallback.this.fragment;
                        UserEventLog.InteractionObjectID localInteractionObjectID = UserEventLog.InteractionObjectID.LOYALTY_BENEFIT_DETAIL_FRAGMENT_VIEW_COUPON;
                        String[] arrayOfString = new String[1];
                        String str = decodedStrings[0];
                        if (str == null) {
                            char[] arrayOfChar = xorDecode("".toCharArray(), new char[]{});
                            str = new String(arrayOfChar).intern();
                            decodedStrings[0] = str;
                        }
                        arrayOfString[0] = str;
                        localBenefitDetailFragment.usabilityLog(localInteractionObjectID, arrayOfString, new String[]{IssueVoucherTaskCallback.this.fragment.mBenefit.voucherId});
                    }
                });
                // Rechecks the activity before building the success dialog.
                if (this.fragment.getActivity() == null)
                    return;
                if (!this.fragment.getActivity().isFinishing()) {
                    AlertDialog localAlertDialog = new AlertDialog.Builder(this.fragment.getActivity()).create();
                    localAlertDialog.setTitle(this.fragment.mBenefit.title);
                    final BaseActivityManager localBaseActivityManager = this.fragment.getBaseActivityManager();
                    // Fills the success message with the voucher title and a count of 1.
                    localAlertDialog.setMessage(String.format(this.fragment.getString(R.string.benefitPopupDownloadSuccessMessage), paramUserVoucherVO.title, Integer.valueOf(1)));
                    localAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.fragment.getString(R.string.benefitViewVoucherButton).toUpperCase(), new DialogInterface.OnClickListener() {
                        public static final String[] decodedStrings = new String[2];

                        @Override
                        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                            // Same steps as viewCoupon: pop this screen, activate tab 3 and
                            // request it with 1 and the voucher ID.
                            localBaseActivityManager.pressBack();
                            localMainTabFragment.activePage(3);
                            Bundle localBundle = new Bundle();
                            String str1 = decodedStrings[0];
                            if (str1 == null) {
                                char[] arrayOfChar = xorDecode("".toCharArray(), new char[]{});
                                str1 = new String(arrayOfChar).intern();
                                decodedStrings[0] = str1;
                            }
                            localBundle.putInt(str1, 1);
                            String str2 = decodedStrings[1];
                            if (str2 == null) {
                                char[] arrayOfChar = xorDecode("".toCharArray(), new char[]{});
                                str2 = new String(arrayOfChar).intern();
                                decodedStrings[1] = str2;
                            }
                            localBundle.putString(str2, IssueVoucherTaskCallback.this.fragment.mBenefit.voucherId);
                            localMainTabFragment.requestPage(3, localBundle);
                            IssueVoucherTaskCallback.this.fragment.usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_BENEFIT_DETAIL_FRAGMENT_VIEW_COUPON_OK);
                        }
                    });
                    // Cancel only closes the dialog and logs it; the button has already been
                    // switched to the view action.
                    localAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.fragment.getString(R.string.dialog_cancel).toUpperCase(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                            paramDialogInterface.dismiss();
                            IssueVoucherTaskCallback.this.fragment.usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_BENEFIT_DETAIL_FRAGMENT_VIEW_COUPON_CANCEL);
                        }
                    });
                    localAlertDialog.show();
                }
                return;
            }
            // Reached when the response has no voucher or the activity is gone; the dialog is
            // shown only when the activity is still alive.
            if ((this.fragment.getActivity() != null) && (!this.fragment.getActivity().isFinishing())) {
                AlertDialog localAlertDialog = new AlertDialog.Builder(this.fragment.getActivity()).create();
                localAlertDialog.setMessage(this.fragment.getString(R.string.benefitPopupDownloadErrorMessage));
                localAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.fragment.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        paramDialogInterface.dismiss();
                        IssueVoucherTaskCallback.this.fragment.usabilityLog(UserEventLog.InteractionObjectID.LOYALTY_BENEFIT_DETAIL_FRAGMENT_VIEW_COUPON_ERROR);
                    }
                });
                localAlertDialog.show();
            }
        }
    }
}
