/*
 * Shows one FAQ document: a header title, an HTML description in a web view, settings buttons and
 * expandable numbered answers built from the document's action links. onCreateView finds the
 * shared views and then either renders a FAQ document the engine already holds or asks the server
 * for it with a CARD request. The reply comes back through onServerResponse, which adds the
 * documents to the engine and renders them, or through onException, which shows an error text.
 * Every method after onCreateView relies on the view fields it sets, so onCreateView must run
 * first.
 */
package com.samsung.android.voc.beta;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.android.voc.beta.engine.CategoryDocument;
import com.samsung.android.voc.beta.engine.FAQDocument;
import com.samsung.android.voc.beta.engine.StepDocument;
import com.samsung.android.voc.beta.engine.VocEngine;
import com.samsung.android.voc.beta.usabilitylog.LogTable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FAQFragment extends FragmentBase {
    /**
     * Per-index cache filled lazily by decode; slots 0 to 16 are each used somewhere in this
     * class, and slot 0 serves both as the argument key and as a query parameter name.
     */
    public static final String[] _decodedStrings = new String[17];
    /**
     * Separate one-slot cache used only for the query prefix added to answer-button links.
     */
    public static final String[] _answerButtonStrings = new String[1];
    private static final String _TAG = FAQFragment.class.getSimpleName();

    protected View _rootView;
    /**
     * _id is the document shown, read from the arguments; _categoryId is the FAQ's parent, set in
     * loadContents.
     */
    protected int _id;
    protected int _categoryId;

    /**
     * These views are looked up in onCreateView and used by loadContents, addAnswer and the server
     * callbacks, which all assume they are non-null.
     */
    protected ViewGroup _buttonLayout;
    protected ViewGroup _answerListLayout;
    protected TextView _emptyTextView;
    protected TextView _openWifiConfigTextView;
    protected ViewGroup _progressLayout;

    /**
     * Set only in loadContents, so it is null until a document has been rendered; the answer
     * expand handler scrolls it.
     */
    protected ScrollView _faqScrollView;

    /**
     * XORs each char of data in place with the key, restarting the key when it runs out, so with a
     * 3-char key data[3] uses key[0] again. It returns the same array, and applying it twice with
     * the same key restores the input.
     */
    static char[] xorChars(char[] data, char[] key) {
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

    // Returns the cached string at the index, decoding it on first use.
    private static String decode(String[] cache, int index, String data, char[] key) {
        // Only the first call for an index uses data and key; later calls for that index return
        // the cached value whatever arguments they pass.
        String s = cache[index];
        if (s == null) {
            s = new String(xorChars(data.toCharArray(), key)).intern();
            cache[index] = s;
        }
        return s;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        _rootView = inflater.inflate(R.layout.fragment_faq, container, false);
        // Needed so onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);

        Bundle args = getArguments();
        // getArguments must be non-null here; a missing key yields id 0.
        _id = args.getInt(decode(_decodedStrings, 0, "", new char[]{}));

        _buttonLayout = (ViewGroup) _rootView.findViewById(R.id.buttonLayout);
        _answerListLayout = (ViewGroup) _rootView.findViewById(R.id.answerListLayout);
        _emptyTextView = (TextView) _rootView.findViewById(R.id.emptyTextView);
        _emptyTextView.setText(_mainActivity.getString(R.string.server_empty));
        _openWifiConfigTextView = (TextView) _rootView.findViewById(R.id.openWifiConfigTextView);
        _progressLayout = (ViewGroup) _rootView.findViewById(R.id.progressLayout);

        // An id the engine already types as FAQ is rendered at once, and a FAQ id with no stored
        // document shows the empty text without asking the server.
        if (_engine.getDocumentType(_id) == VocEngine.DocumentType.FAQ) {
            FAQDocument faqDocument = (FAQDocument) _engine.getDocument(_id);

            if (faqDocument != null) {
                loadContents(faqDocument);
            } else {
                _emptyTextView.setVisibility(View.VISIBLE);
            }
        } else {
            // Any other type makes a server request, whose result arrives later in
            // onServerResponse.
            requestContents(_id);
        }

        return _rootView;
    }

    /**
     * Fills the header, the description web view and the action-link views, then refreshes the
     * action bar; a null document returns early and leaves every view as it was.
     */
    protected void loadContents(final FAQDocument faqDocument) {
        if (faqDocument == null) {
            return;
        }

        TextView headerTitleTextView = (TextView) _rootView.findViewById(R.id.headerTitle);
        _categoryId = faqDocument.getParentId();

        CategoryDocument categoryDocument = _engine.getCategoryDocument(_categoryId);
        // If the parent category is unknown, _title keeps whatever value it had before.
        if (categoryDocument != null) {
            _title = categoryDocument.getTitle();
        }

        // The display title swaps every occurrence of one decoded string for another.
        String title = faqDocument.getTitle().replace(
                decode(_decodedStrings, 1, "", new char[]{}),
                decode(_decodedStrings, 2, "", new char[]{}));
        headerTitleTextView.setText(title);

        _faqScrollView = (ScrollView) _rootView.findViewById(R.id.faqScrollView);
        String description = faqDocument.getDescription();
        // A null or empty description falls back to a resource text, so the web view never loads
        // empty content.
        if (description == null
                || description.length() == 0) {
            description = _mainActivity.getString(R.string.faq_document_document_description);
        }

        VocWebView descriptionWebView = (VocWebView) _rootView.findViewById(R.id.descriptionWebView);
        // Returning true consumes the long press, so the web view's own long-press handling does
        // not run.
        descriptionWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        descriptionWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The child counts are checked 200 ms later, when the runnable runs, not when it
                // is posted. By then the action-link loop below, which runs in this same call
                // after loadPartialData, has added its buttons and answers. Empty layouts are not
                // revealed.
                _handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (_buttonLayout.getChildCount() > 0) {
                            _buttonLayout.setVisibility(View.VISIBLE);
                        }

                        if (_answerListLayout.getChildCount() > 0) {
                            _answerListLayout.setVisibility(View.VISIBLE);
                            // The border above the answers appears only when at least one answer
                            // exists.
                            _rootView.findViewById(R.id.border).setVisibility(View.VISIBLE);
                        }
                    }
                }, 200);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link the page tries to open goes to performActionLink; returning true
                // stops the web view from loading it itself.
                performActionLink(url);

                return true;
            }
        });

        descriptionWebView.loadPartialData(_engine.getDataPath(), description);

        // The two lists are paired by index, so the description list must be at least as long as
        // the link list. Each non-null description becomes a URL-encoded query, added after a
        // decoded prefix, to the link at the same index; a null description passes a null query.
        List<String> actionLinkList = faqDocument.getActionLinkList();
        List<String> actionDescList = faqDocument.getActionDescList();
        String actionLinkString;
        String descriptionString;

        for (int i = 0; i < actionLinkList.size(); ++i) {
            actionLinkString = actionLinkList.get(i);
            descriptionString = actionDescList.get(i);

            initializeActionLink(Utility.getUriStringWithQuery(actionLinkString, descriptionString != null ? decode(_decodedStrings, 3, "", new char[]{}) + Utility.urlEncode(descriptionString) : null));
        }

        // Runs after the title fields are set, so the action bar reflects this document.
        updateActionBar();
    }

    /**
     * Parses a link and acts on scheme, host and path: one host adds a settings button to
     * _buttonLayout, and another host with a matching path and a document id query adds an answer.
     * Any other combination does nothing, and a missing scheme, host or answer path is logged.
     */
    protected void initializeActionLink(final String actionLink) {
        if (actionLink == null
                || actionLink.length() == 0) {
            return;
        }

        Uri uri = null;
        String scheme = null;
        String path = null;

        try {
            // Leading and trailing whitespace is trimmed before parsing; a NullPointerException
            // from parsing is logged and the link is dropped.
            uri = Uri.parse(actionLink.trim());
        } catch (NullPointerException e) {
            Log.e(_TAG, e.getMessage(), e);

            return;
        }

        if (uri == null) {
            return;
        }

        scheme = uri.getScheme();
        String host = uri.getHost();
        path = uri.getPath();

        // Drops the first character, which for a hierarchical URI is the leading slash, so "/abc"
        // becomes "abc". A path of just "/" is left unchanged and cannot match a one-segment name.
        if (path != null && path.length() > 1) {
            path = path.substring(1);
        }

        if (scheme == null) {
            Log.e(_TAG, decode(_decodedStrings, 8, "", new char[]{}));

            return;
        }

        if (host == null) {
            Log.e(_TAG, decode(_decodedStrings, 9, "", new char[]{}));

            return;
        }

        // Only one scheme maps to 0; every other scheme stays -1 and matches no case of the switch
        // below.
        int schemeType = -1;
        if (scheme.equals(decode(_decodedStrings, 10, "", new char[]{}))) {
            schemeType = 0;
        }

        switch (schemeType) {
            case 0: {
                // The host in slot 12 means a button (1) and the host in slot 11 means an answer
                // (0); any other host is ignored.
                int hostType = -1;
                if (host.equals(decode(_decodedStrings, 12, "", new char[]{}))) {
                    hostType = 1;
                } else if (host.equals(decode(_decodedStrings, 11, "", new char[]{}))) {
                    hostType = 0;
                }

                switch (hostType) {
                    // Answer part
                    case 0: {
                        if (path == null) {
                            Log.e(_TAG, decode(_decodedStrings, 13, "", new char[]{}));

                            break;
                        }

                        int pathType = -1;
                        if (path.equals(decode(_decodedStrings, 14, "", new char[]{}))) {
                            pathType = 0;
                        }

                        switch (pathType) {
                            // Query value is a document ID.
                            case 0: {
                                // docId stays 0 when the id parameter is absent.
                                int docId = 0;

                                String docIdString = uri.getQueryParameter(decode(_decodedStrings, 0, "", new char[]{}));
                                if (docIdString != null) {
                                    docId = Integer.parseInt(docIdString);
                                }

                                // Add step
                                if (_engine.getDocumentType(docId) == VocEngine.DocumentType.STEP) {
                                    StepDocument stepDocument = (StepDocument) _engine.getDocument(docId);

                                    if (stepDocument != null) {
                                        addAnswer(stepDocument);
                                    }
                                }

                                break;
                            }
                        }

                        break;
                    }

                    // Button part
                    case 1: {
                        // The button is inflated with attachToRoot false and added explicitly
                        // below; its click logs the interaction and passes the whole original
                        // link, query included, to performActionLink.
                        LayoutInflater inflater = (LayoutInflater) _mainActivity.getSystemService(decode(_decodedStrings, 15, "", new char[]{}));
                        Button actionBtn = (Button) inflater.inflate(R.layout.view_faq_setting_button, _buttonLayout, false);
                        String actionTitle = _mainActivity.getString(R.string.go_to_settings);
                        if (actionTitle.length() == 0) {
                            actionTitle = _mainActivity.getString(R.string.go_to_settings);
                        }
                        actionBtn.setText(actionTitle);

                        actionBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addLogForInteraction(LogTable.FAQFragment_gotoSetting);

                                performActionLink(actionLink);
                            }
                        });

                        // _buttonLayout starts hidden; the delayed runnable in loadContents
                        // reveals it once it has children.
                        _buttonLayout.addView(actionBtn);
                        break;
                    }
                }

                break;
            }
        }
    }

    /**
     * Builds one answer item and appends it last. Because it is added only at the end, the child
     * count read here is the item's zero-based position, so the first answer is numbered 1 and the
     * second 2.
     */
    protected void addAnswer(StepDocument stepDocument) {
        LayoutInflater inflater = (LayoutInflater) _mainActivity.getSystemService(decode(_decodedStrings, 15, "", new char[]{}));
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.listitem_answer, _answerListLayout, false);
        final ViewGroup answerLayout = layout;

        View delimiterView = layout.findViewById(R.id.delimiter);
        // Only the first answer hides its delimiter, so separators appear between items and not
        // above the first one.
        if (_answerListLayout.getChildCount() == 0) {
            delimiterView.setVisibility(View.GONE);
        }

        String answerTitle = stepDocument.getTitle();
        if (answerTitle == null || answerTitle.length() == 0) {
            // An untitled answer gets the resource prefix plus its position, so a third untitled
            // answer ends with "3".
            answerTitle = _mainActivity.getString(R.string.faq_answer_title_prefix) + String.valueOf(_answerListLayout.getChildCount() + 1);
        }

        String answerDescription = stepDocument.getDescription();
        if (answerDescription == null || answerDescription.length() == 0) {
            answerDescription = _mainActivity.getString(R.string.faq_document_document_description);
        }

        TextView titleTextView = (TextView) layout.findViewById(R.id.titleTextView);
        // Concatenating the Spanned from Html.fromHtml with Strings calls its toString, so the
        // title shows the parsed text without styling.
        titleTextView.setText(String.valueOf(_answerListLayout.getChildCount() + 1) + decode(_decodedStrings, 16, "", new char[]{}) + Html.fromHtml(answerTitle));
        final VocWebView descriptionWebView = (VocWebView) layout.findViewById(R.id.descriptionWebView);

        // No delayed reveal here; links clicked in the answer body still go to performActionLink.
        descriptionWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                performActionLink(url);

                return true;
            }
        });
        descriptionWebView.loadPartialData(_engine.getDataPath(), answerDescription);

        final ImageView openImageView = (ImageView) layout.findViewById(R.id.openImageView);
        openImageView.setColorFilter(_mainActivity.getResources().getColor(R.color.b));

        // Clicking an item toggles its contents. Expanding first collapses every item in the list,
        // this one included, and resets their icons, so at most one answer is open at a time.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLogForInteraction(LogTable.FAQFragment_itemViewGroup);

                View contentsLayout = answerLayout.findViewById(R.id.contentsLayout);

                if (contentsLayout.getVisibility() == View.GONE) { // Expanding
                    // Close all other answers.
                    for (int j = 0; j < _answerListLayout.getChildCount(); ++j) {
                        ViewGroup childLayout = (ViewGroup) _answerListLayout.getChildAt(j);

                        if (childLayout != null) {
                            View childContentsLayout = childLayout.findViewById(R.id.contentsLayout);
                            ImageView childOpenImageView = (ImageView) childLayout.findViewById(R.id.openImageView);

                            if (childContentsLayout != null) {
                                childContentsLayout.setVisibility(View.GONE);
                            }

                            if (childOpenImageView != null) {
                                childOpenImageView.setImageResource(R.drawable.tw_expander_open_mtrl_alpha);
                            }
                        }
                    }

                    // The scroll target is the item's y position plus the height of its
                    // description web view, measured before the contents are made visible.
                    int scrollMaxY = (int) answerLayout.getY() + descriptionWebView.getHeight();
                    int scrollCurY = _faqScrollView.getScrollY();
                    Point displaySize = new Point();

                    _mainActivity.getWindowManager().getDefaultDisplay().getSize(displaySize);

                    contentsLayout.setVisibility(View.VISIBLE);

                    _mainActivity.expandAnimation(openImageView);

                    final int finalScrollMaxY = scrollMaxY;
                    final int finalScrollCurY = scrollCurY;

                    // After 100 ms the view scrolls only down: a target of 800 with the scroll at
                    // 300 moves to 800, while a target of 200 leaves the scroll where it is.
                    _handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (finalScrollMaxY > finalScrollCurY) {
                                _faqScrollView.smoothScrollTo(0, finalScrollMaxY);
                            }
                        }
                    }, 100);
                } else { // Collapsing
                    // Collapsing affects only this item, and the animation runs on its icon.
                    contentsLayout.setVisibility(View.GONE);
                    _mainActivity.collapseAnimation(openImageView);
                }
            }
        });

        ViewGroup buttonLayout = (ViewGroup) layout.findViewById(R.id.buttonLayout);
        // Each answer in the step document gets its own button inside this item's button layout.
        List<StepDocument.Answer> answerList = stepDocument.getAnswerList();

        for (int i = 0; i < answerList.size(); ++i) {
            final StepDocument.Answer answer = answerList.get(i);

            Button actionBtn = (Button) inflater.inflate(R.layout.view_faq_setting_button, buttonLayout, false);
            String actionTitle = answer.getActionTitle();
            // A missing action title falls back to the generic settings label.
            if (actionTitle == null || actionTitle.length() == 0) {
                actionTitle = _mainActivity.getString(R.string.go_to_settings);
            }
            actionBtn.setText(actionTitle);
            actionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addLogForInteraction(LogTable.FAQFragment_gotoSetting);

                    String actionLink = answer.getActionLink();
                    String actionDescription = answer.getActionDescription();

                    // The description query uses the prefix from the separate one-slot cache and
                    // is omitted when the description is null.
                    performActionLink(Utility.getUriStringWithQuery(actionLink, actionDescription != null ? decode(_answerButtonStrings, 0, "", new char[]{}) + Utility.urlEncode(actionDescription) : null));

                    String additionalLink = answer.getAdditionalLink();
                    // The additional link is performed second, after the main action link.
                    performActionLink(additionalLink);
                }
            });

            buttonLayout.addView(actionBtn);
        }

        // Appending last keeps the child counts used above equal to this item's position.
        _answerListLayout.addView(layout);
    }

    /**
     * For CARD replies the documents are added to the engine and rendered when _id is a FAQ; every
     * other request type goes to the base class. After either branch, the empty text and progress
     * are updated from the result list alone.
     */
    @Override
    public void onServerResponse(int requestId, final VocEngine.RequestType requestType, int statusCode, List<Map<String, Object>> resultList) {
        switch (requestType) {
            case CARD: {
                _engine.addDocuments(resultList);

                if (_engine.getDocumentType(_id) == VocEngine.DocumentType.FAQ) {
                    FAQDocument faqDocument = (FAQDocument) _engine.getDocument(_id);

                    if (faqDocument != null) {
                        loadContents(faqDocument);
                    }
                }

                break;
            }

            default: {
                super.onServerResponse(requestId, requestType, statusCode, resultList);

                break;
            }
        }

        boolean hasError = false;

        try {
            // A null resultList throws here, is logged and counts as an error, like an empty list.
            hasError = (resultList.size() == 0);
        } catch (NullPointerException e) {
            Log.e(_TAG, decode(_decodedStrings, 5, "", new char[]{}));

            hasError = true;
        }

        _emptyTextView.setText(_mainActivity.getString(R.string.server_empty));
        _emptyTextView.setVisibility(hasError ? View.VISIBLE : View.GONE);
        _progressLayout.setVisibility(View.GONE);
    }

    /**
     * Only CARD and IMAGE_DOWNLOAD failures are handled; any other request type is ignored.
     */
    @Override
    public void onException(int requestId, final VocEngine.RequestType requestType, int errorCode, int errorMessageCode, String errorMessage) {
        switch (requestType) {
            case CARD: {
                _progressLayout.setVisibility(View.GONE);
                _emptyTextView.setVisibility(View.VISIBLE);

                // Error message code 4016 shows the same text as an empty result; any other code
                // shows the server error text with errorCode between two decoded strings.
                switch (errorMessageCode) {
                    case 4016: {
                        _emptyTextView.setText(_mainActivity.getString(R.string.server_empty));

                        break;
                    }

                    default: {
                        _emptyTextView.setText(_mainActivity.getString(R.string.server_error) + decode(_decodedStrings, 6, "", new char[]{}) + errorCode + decode(_decodedStrings, 7, "", new char[]{}));

                        break;
                    }
                }

                // Runs after the message switch, so a no-network error replaces that text and also
                // shows an underlined link that opens Wi-Fi settings.
                switch (errorCode) {
                    case VocEngine.STATUS_NO_NETWORK: {
                        _emptyTextView.setText(_mainActivity.getString(R.string.network_error_dialog_body));
                        _openWifiConfigTextView.setVisibility(View.VISIBLE);
                        _openWifiConfigTextView.setPaintFlags(_openWifiConfigTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        _openWifiConfigTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                _mainActivity.openSetting(SettingUtility.SettingType.WIFI);
                            }
                        });

                        break;
                    }
                }

                break;
            }

            case IMAGE_DOWNLOAD: {
                super.onException(requestId, requestType, errorCode, errorMessageCode, errorMessage);

                break;
            }
        }
    }

    /**
     * Shows the progress view and hides both messages, then sends a CARD request with the id under
     * the key in slot 4. The outcome arrives in onServerResponse or onException.
     */
    protected void requestContents(int id) {
        _progressLayout.setVisibility(View.VISIBLE);
        _emptyTextView.setVisibility(View.GONE);
        _openWifiConfigTextView.setVisibility(View.GONE);

        Map<String, Object> params = new HashMap<>();
        params.put(decode(_decodedStrings, 4, "", new char[]{}), id);
        request(VocEngine.RequestType.CARD, params);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first stops items left from another fragment's menu from staying alongside this
        // menu.
        menu.clear();
        inflater.inflate(R.menu.menu_step_by_step, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void updateActionBar() {
        ActionBar actionBar = _mainActivity.getSupportActionBar();

        // Without an action bar nothing is set, and the base class update is skipped as well.
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);

            super.updateActionBar();
        }
    }
}
