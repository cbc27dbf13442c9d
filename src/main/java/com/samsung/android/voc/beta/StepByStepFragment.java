/*
 * Runs a chat-style step-by-step troubleshooting screen, where each step appears as an animated
 * bubble with answer buttons under the previous one. The document is read from the engine, or
 * requested as a CARD when it is not yet there, and loadContents then sends its action link
 * through performActionLink, which turns an internal step link into addStep. Each answer click
 * dims the answered bubble, records the choice in a StepByStepHistory created on the first answer,
 * and after a 533 ms delay follows the answer's links. Those links lead to the next step, to a
 * yes/no check step, to a success bubble or to a fail bubble with search and ask buttons.
 */
package com.samsung.android.voc.beta;

import android.graphics.Paint;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.android.voc.beta.engine.CategoryDocument;
import com.samsung.android.voc.beta.engine.DocumentBase;
import com.samsung.android.voc.beta.engine.StepByStepDocument;
import com.samsung.android.voc.beta.engine.StepByStepHistory;
import com.samsung.android.voc.beta.engine.StepDocument;
import com.samsung.android.voc.beta.engine.VocEngine;
import com.samsung.android.voc.beta.usabilitylog.LogTable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StepByStepFragment extends FragmentBase {
    /**
     * Per-class cache of strings built lazily by xorDecode: each slot is filled on first use,
     * interned and then reused. Slot 0 is shared as the argument key and the id query parameter,
     * slot 3 is the request parameter name and slot 10 is the system service name for the
     * inflater.
     */
    public static final String[] _stringCache = new String[11];
    protected static final String _TAG = StepByStepFragment.class.getSimpleName();
    /**
     * Parent id of the loaded step-by-step document, set in loadContents and appended to the fail
     * bubble's search and ask links.
     */
    protected int _categoryId;
    /**
     * Document id read from the fragment arguments; it picks the document to load and keys the
     * StepByStepHistory.
     */
    protected int _id;
    /**
     * Created by AnswerClickListener on the first answer, when _lastStepSequence is 0, and
     * registered with the engine; onDestroy and the ask button enable it again.
     */
    protected StepByStepHistory _stepByStepHistory;
    /**
     * Count of answers given on this screen, reset to 0 in onCreateView; 0 means no history exists
     * yet.
     */
    protected int _lastStepSequence;
    protected AnimationSet _bubbleAnimation;
    protected Animation _fadeInAnimation;
    protected Animation _fadeOutAnimation;
    protected View _rootView;
    protected ScrollView _scrollView;
    protected ViewGroup _stepsLayout;
    /**
     * One-shot flag: when set, the next layout change of _stepsLayout clears it instead of
     * scrolling to the bottom.
     */
    protected boolean _isFailStep;
    protected TextView _emptyTextView;
    protected TextView _openWifiConfigTextView;
    protected ViewGroup _progressLayout;

    // Decodes an obfuscated string by XOR with a repeating key.
    static char[] xorDecode(char[] chars, char[] key) {
        // Works in place: each char is XORed with the key char at the same position modulo the key
        // length, so a 5-char input with a 2-char key uses key indexes 0,1,0,1,0. The same array
        // is returned, and the key must be non-empty whenever the input is.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _rootView = inflater.inflate(R.layout.fragment_step_by_step, container, false);

        // Lets onCreateOptionsMenu run for this fragment.
        setHasOptionsMenu(true);

        Bundle args = getArguments();
        String idKey = _stringCache[0];
        if (idKey == null) {
            char[] chars = xorDecode("".toCharArray(), new char[]{});
            idKey = new String(chars).intern();
            _stringCache[0] = idKey;
        }
        // Takes the document id from the arguments, so the fragment must be created with arguments
        // that hold this key.
        _id = args.getInt(idKey);

        createAnimations();

        // Resets the answer count so the first answer on this screen creates a new history.
        _lastStepSequence = 0;
        _isFailStep = false;

        _scrollView = (ScrollView)_rootView.findViewById(R.id.stepByStepScrollView);
        _stepsLayout = (ViewGroup)_rootView.findViewById(R.id.stepsLayout);
        // Fires whenever a step bubble is added or resized, so the scroll view follows the newest
        // bubble.
        _stepsLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Posting with zero delay runs the scroll after the current layout pass finishes,
                // when the scroll view knows its new content height.
                _handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After a search or ask click has set the flag, this one layout change
                        // skips the scroll and clears the flag; later changes scroll again.
                        if (_isFailStep == false)	_scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        else 						_isFailStep = false;
                    }
                }, 0);
            }
        });
        _emptyTextView = (TextView)_rootView.findViewById(R.id.emptyTextView);
        _emptyTextView.setText(_mainActivity.getString(R.string.server_empty));
        _openWifiConfigTextView = (TextView)_rootView.findViewById(R.id.openWifiConfigTextView);
        _progressLayout = (ViewGroup)_rootView.findViewById(R.id.progressLayout);

        // A step-by-step document already cached in the engine is shown at once; any other type of
        // document, or none, causes a CARD request whose answer arrives in onServerResponse.
        if (_engine.getDocumentType(_id) == VocEngine.DocumentType.STEP_BY_STEP) {
            StepByStepDocument document = (StepByStepDocument)_engine.getDocument(_id);
            if (document != null) {
                loadContents(document);
            } else {
                // The id names a step-by-step document, but the engine returned no object for it,
                // so the empty message is shown and no request is made.
                _emptyTextView.setVisibility(View.VISIBLE);
            }
        } else {
            requestContents(_id);
        }

        return _rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the menu first, so items that other fragments added do not stay next to this
        // fragment's menu.
        menu.clear();

        inflater.inflate(R.menu.menu_step_by_step, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (_stepByStepHistory != null) {
            // Enables the history again when the screen goes away, as the ask button does before
            // it leaves.
            _stepByStepHistory.setEnable(true);
        }
    }

    @Override
    public void updateActionBar() {
        ActionBar actionBar = _mainActivity.getSupportActionBar();
        // Up navigation and title are set only when the activity has an action bar; without one
        // the base update is skipped as well.
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);

            super.updateActionBar();
        }
    }

    @Override
    public void onServerResponse(int requestId, VocEngine.RequestType type, int statusCode, List<Map<String, Object>> response) {
        int emptyVisibility = View.GONE;

        switch (type) {
            case CARD: {
                // The CARD response is added to the engine before the lookup, so a step-by-step
                // document can be found here even when it was missing in onCreateView.
                _engine.addDocuments(response);

                if (_engine.getDocumentType(_id) == VocEngine.DocumentType.STEP_BY_STEP) {
                    StepByStepDocument document = (StepByStepDocument)_engine.getDocument(_id);
                    if (document != null) {
                        loadContents(document);
                    }
                }

                break;
            }

            default: {
                super.onServerResponse(requestId, type, statusCode, response);
                break;
            }
        }

        // Runs for every request type, the delegated ones too: a null response logs an error and
        // shows the empty message, an empty list shows it without a log, and any other response
        // hides it.
        if (response == null) {
            String logMessage = _stringCache[4];
            if (logMessage == null) {
                char[] chars = xorDecode("".toCharArray(), new char[]{});
                logMessage = new String(chars).intern();
                _stringCache[4] = logMessage;
            }
            Log.e(_TAG, logMessage);
            emptyVisibility = View.VISIBLE;
        } else if (response.size() == 0) {
            emptyVisibility = View.VISIBLE;
        }

        _emptyTextView.setText(_mainActivity.getString(R.string.server_empty));
        _emptyTextView.setVisibility(emptyVisibility);
        // The progress view started by requestContents is hidden whatever the response was.
        _progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void onException(int requestId, VocEngine.RequestType type, int errorCode, int resultCode, String message) {
        switch (type) {
            case CARD: {
                // A CARD error ends the loading state and shows the message view in place of the
                // steps.
                _progressLayout.setVisibility(View.GONE);
                _emptyTextView.setVisibility(View.VISIBLE);

                switch (resultCode) {
                    // Result code 4016 gets the same empty-server text as an empty response. Any
                    // other code gets the server error text with the numeric errorCode placed
                    // between two cached strings.
                    case 4016: {
                        _emptyTextView.setText(_mainActivity.getString(R.string.server_empty));
                        break;
                    }
                    default: {
                        String prefix = _stringCache[5];
                        if (prefix == null) {
                            char[] chars = xorDecode("".toCharArray(), new char[]{});
                            prefix = new String(chars).intern();
                            _stringCache[5] = prefix;
                        }
                        String suffix = _stringCache[6];
                        if (suffix == null) {
                            char[] chars = xorDecode("".toCharArray(), new char[]{});
                            suffix = new String(chars).intern();
                            _stringCache[6] = suffix;
                        }
                        CharSequence errorMessage = _mainActivity.getString(R.string.server_error) + prefix + errorCode + suffix;
                        _emptyTextView.setText(errorMessage);
                        break;
                    }
                }

                // network not connected
                if (errorCode == VocEngine.STATUS_NO_NETWORK) {
                    _emptyTextView.setText(_mainActivity.getString(R.string.network_error_dialog_body));
                    _openWifiConfigTextView.setVisibility(View.VISIBLE);
                    _openWifiConfigTextView.setPaintFlags(_openWifiConfigTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    _openWifiConfigTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            _mainActivity.openSetting(SettingUtility.SettingType.WIFI);
                        }
                    });
                }

                break;
            }

            case IMAGE_DOWNLOAD: {
                super.onException(requestId, type, errorCode, resultCode, message);
                break;
            }

            // Errors of other request types are ignored here and not passed to the base class.
            default: {
                break;
            }
        }
    }

    @Override
    protected void performActionLink(String link) {
        if (link == null) {
            return;
        }
        if (link.length() == 0) {
            return;
        }
        // Trims the link before parsing, so leading or trailing spaces cannot change the scheme or
        // the host.
        Uri uri = Uri.parse(link.trim());
        if (uri == null) {
            return;
        }
        // Scheme and host default to "", so the hashCode and equals calls below never see null.
        String protocol = "";
        if (uri.getScheme() != null) {
            protocol = uri.getScheme();
        }
        String host = null;
        if (uri.getHost() != null) {
            host = uri.getHost();
        } else {
            host = "";
        }
        String path = null;
        if (uri.getPath() != null) {
            path = uri.getPath();
            // Drops the leading slash from the path, for example "/abc" becomes "abc". A path of
            // length 1, such as "/", is kept as it is.
            if (path.length() > 1) {
                path = path.substring(1);
            }
        } else {
            path = "";
        }

        // Each hash check precedes the string comparison, as in a switch on strings
        String expectedProtocol = _stringCache[7];
        if (expectedProtocol == null) {
            char[] chars = xorDecode("".toCharArray(), new char[]{});
            expectedProtocol = new String(chars).intern();
            _stringCache[7] = expectedProtocol;
        }
        // The hash test is a quick pre-check and equals decides. Only a link whose scheme, host
        // and path all match the cached values is handled here; every other link goes to the base
        // class.
        if (protocol.hashCode() == 116938 && protocol.equals(expectedProtocol)) {
            String expectedHost = _stringCache[8];
            if (expectedHost == null) {
                char[] chars = xorDecode("".toCharArray(), new char[]{});
                expectedHost = new String(chars).intern();
                _stringCache[8] = expectedHost;
            }
            if (host.hashCode() == 3619493 && host.equals(expectedHost)) {
                String expectedPath = _stringCache[9];
                if (expectedPath == null) {
                    char[] chars = xorDecode("".toCharArray(), new char[]{});
                    expectedPath = new String(chars).intern();
                    _stringCache[9] = expectedPath;
                }
                if (path.hashCode() == 3540684 && path.equals(expectedPath)) {
                    int documentId = 0;
                    String idKey = _stringCache[0];
                    if (idKey == null) {
                        char[] chars = xorDecode("".toCharArray(), new char[]{});
                        idKey = new String(chars).intern();
                        _stringCache[0] = idKey;
                    }
                    String queryId = uri.getQueryParameter(idKey);
                    if (queryId != null) {
                        // The id defaults to 0 when the query parameter is missing. A value that
                        // is not an integer makes parseInt throw NumberFormatException.
                        documentId = Integer.parseInt(queryId);
                    }
                    // A matching link whose id does not name a STEP document does nothing, and it
                    // is not passed to the base class.
                    if (_engine.getDocumentType(documentId) == VocEngine.DocumentType.STEP) {
                        StepDocument document = (StepDocument)_engine.getDocument(documentId);
                        if (document != null) {
                            addStep(document);
                        }
                    }
                } else {
                    super.performActionLink(link);
                }
            } else {
                super.performActionLink(link);
            }
        } else {
            super.performActionLink(link);
        }
    }

    /**
     * Called when the step-by-step document is available, from onCreateView or from
     * onServerResponse. It sets the title and header, and then starts the first step through the
     * document's own action link.
     */
    protected void loadContents(StepByStepDocument document) {
        if (document == null) {
            return;
        }

        TextView headerTextView = (TextView)_rootView.findViewById(R.id.headerTitle);

        // The parent id is kept as _categoryId, because the fail bubble's links need it later.
        _categoryId = document.getParentId();
        CategoryDocument categoryDocument = _engine.getCategoryDocument(_categoryId);
        if (categoryDocument != null) {
            _title = categoryDocument.getTitle();
        }

        String target = _stringCache[1];
        if (target == null) {
            char[] chars = xorDecode("".toCharArray(), new char[]{});
            target = new String(chars).intern();
            _stringCache[1] = target;
        }
        String replacement = _stringCache[2];
        if (replacement == null) {
            char[] chars = xorDecode("".toCharArray(), new char[]{});
            replacement = new String(chars).intern();
            _stringCache[2] = replacement;
        }
        // Replaces every occurrence of one cached string with another in the document title before
        // it goes into the header.
        CharSequence title = document.getTitle().replace(target, replacement);
        headerTextView.setText(title);

        // The first step appears only when this link matches the internal step link that
        // performActionLink handles; any other link goes to the base class.
        performActionLink(document.getActionLink());

        // Runs after _title has been set from the category, so the action bar shows the category
        // title.
        updateActionBar();
    }

    /**
     * Freezes an answered step. It disables all its buttons, fades every button except the one at
     * position to half alpha, and starts the background transition of the bubble. Position -1
     * matches no index, so every button fades.
     */
    protected void dimStep(final ViewGroup stepView, int position) {
        if (stepView != null) {
            final long LONG_ANIMATION_TIME = 333;
            final long SHORT_ANIMATION_TIME = 233;
            final int TRANSITION_TIME = 599;

            final ViewGroup selfBubbleLayout = (ViewGroup)stepView.findViewById(R.id.selfBubbleLayout);
            // The 599 ms background transition starts 333 ms after the click, so the bubble
            // changes colour after the button fades have begun. The background must be a
            // TransitionDrawable for the cast to work.
            _handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((TransitionDrawable)selfBubbleLayout.getBackground()).startTransition(TRANSITION_TIME);
                }
            }, LONG_ANIMATION_TIME);

            ViewGroup buttonLayout = (ViewGroup)stepView.findViewById(R.id.buttonLayout);
            for (int i = 0; i < buttonLayout.getChildCount(); i++) {
                Button button = (Button)buttonLayout.getChildAt(i);
                button.setEnabled(false);

                if (i != position) {
                    // Each non-chosen button waits 233 ms, then fades from 1 to 0.5 over 233 ms.
                    // setFillAfter keeps it at 0.5 after the animation ends.
                    Animation animation = new AlphaAnimation(1, 0.5f);
                    animation.setDuration(SHORT_ANIMATION_TIME);
                    animation.setStartOffset(SHORT_ANIMATION_TIME);
                    animation.setFillAfter(true);
                    button.startAnimation(animation);
                }
            }
        }
    }

    /**
     * Returns true only when the link's id query parameter names an existing STEP document. Unlike
     * performActionLink, it does not check the scheme, host or path. A missing parameter means id
     * 0.
     */
    protected boolean checkNextStep(String link) {
        boolean isNextStep;

        if (link == null)  return false;
        Uri uri = Uri.parse(link.trim());
        if (uri == null) return false;

        int nextDocumentId = 0;
        String idKey = _stringCache[0];
        if (idKey == null) {
            char[] chars = xorDecode("".toCharArray(), new char[]{});
            idKey = new String(chars).intern();
            _stringCache[0] = idKey;
        }
        String nextStepSequence = uri.getQueryParameter(idKey);
        if (nextStepSequence != null) {
            nextDocumentId = Integer.parseInt(nextStepSequence);
        }

        DocumentBase document = _engine.getDocument(nextDocumentId);
        if (document != null) {
            isNextStep = (document.getType() == VocEngine.DocumentType.STEP);
        } else {
            isNextStep = false;
        }

        return isNextStep;
    }

    /**
     * Appends a yes/no bubble that asks whether the problem is solved. Yes leads to the success
     * bubble. No follows nextStepLink to another step when one exists, and otherwise shows the
     * fail bubble. With previous true, both answers also dim the step shown just before this one.
     */
    protected void addCheckStep(final String nextStepLink, final boolean previous) {
        String serviceName = _stringCache[10];
        if (serviceName == null) {
            char[] chars = xorDecode("".toCharArray(), new char[]{});
            serviceName = new String(chars).intern();
            _stringCache[10] = serviceName;
        }
        // The service looked up by this name must be a LayoutInflater, because the result is cast
        // to one.
        LayoutInflater layoutInflater = (LayoutInflater)_mainActivity.getSystemService(serviceName);
        final ViewGroup stepView = (ViewGroup)layoutInflater.inflate(R.layout.listitem_step, _stepsLayout, false);

        final View delimiter = stepView.findViewById(R.id.delimiter);
        if (stepView.getChildCount() == 0) {
            delimiter.setVisibility(View.GONE);
        }

        final ViewGroup selfBubbleLayout = (ViewGroup)stepView.findViewById(R.id.selfBubbleLayout);
        final TextView stepTitleTextView = (TextView)stepView.findViewById(R.id.stepTitleTextView);
        ViewGroup buttonLayout = (ViewGroup)stepView.findViewById(R.id.buttonLayout);

        stepTitleTextView.setText(R.string.pass_problem_question);

        Button buttonPositive = (Button)layoutInflater.inflate(R.layout.view_answer_button, buttonLayout, false);
        final Button buttonNegative = (Button)layoutInflater.inflate(R.layout.view_answer_button, buttonLayout, false);

        buttonPositive.setText(R.string.faq_list_answer_positive);
        buttonPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLogForInteraction(LogTable.StepByStepFragment_yesButton);
                if (previous) {
                    // The check step is the last child, so childCount - 2 is the step shown just
                    // before it.
                    ViewGroup previousStepView = (ViewGroup)_stepsLayout.getChildAt(_stepsLayout.getChildCount() - 2);
                    dimStep(previousStepView, -1);
                }
                // Position 0 keeps the yes button at full alpha while the no button fades.
                dimStep(stepView, 0);

                addSuccessStep();
            }
        });
        buttonLayout.addView(buttonPositive);

        buttonNegative.setText(R.string.faq_list_answer_negative);
        buttonNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addLogForInteraction(LogTable.StepByStepFragment_noButton);
                if (previous) {
                    ViewGroup previousStepView = (ViewGroup)_stepsLayout.getChildAt(_stepsLayout.getChildCount() - 2);
                    dimStep(previousStepView, -1);
                }
                // Position 1 keeps the no button at full alpha.
                dimStep(stepView, 1);

                try {
                    // getClass on a null link throws NullPointerException, so this block is a null
                    // check: without a next link, "no" goes straight to the fail bubble.
                    nextStepLink.getClass();
                } catch (NullPointerException e) {
                    addFailStep();
                    return;
                }

                if (checkNextStep(nextStepLink) == true) {
                    // The 533 ms delay lets the dim animations start before the next step bubble
                    // appears.
                    _handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            performActionLink(nextStepLink);
                        }
                    }, 333 + 200);
                } else {
                    addFailStep();
                }
            }
        });
        buttonLayout.addView(buttonNegative);

        // The bubble is added at once, so it appears below the step that created it.
        _stepsLayout.addView(stepView);

        // The bubble scales in, while the buttons and text fade in after 233 ms.
        selfBubbleLayout.startAnimation(_bubbleAnimation);
        buttonLayout.startAnimation(_fadeInAnimation);
        stepTitleTextView.startAnimation(_fadeInAnimation);
    }

    /**
     * Shows the closing bubble without buttons. It is added 533 ms later, the same delay used for
     * the next step, so it appears after the dimming of the answered step.
     */
    protected void addSuccessStep() {
        String serviceName = _stringCache[10];
        if (serviceName == null) {
            char[] chars = xorDecode("".toCharArray(), new char[]{});
            serviceName = new String(chars).intern();
            _stringCache[10] = serviceName;
        }
        LayoutInflater layoutInflater = (LayoutInflater)_mainActivity.getSystemService(serviceName);
        final ViewGroup stepView = (ViewGroup)layoutInflater.inflate(R.layout.listitem_step, _stepsLayout, false);

        final View delimiter = stepView.findViewById(R.id.delimiter);
        if (stepView.getChildCount() == 0) {
            delimiter.setVisibility(View.GONE);
        }

        final ViewGroup selfBubbleLayout = (ViewGroup)stepView.findViewById(R.id.selfBubbleLayout);
        final TextView stepTitleTextView = (TextView)stepView.findViewById(R.id.stepTitleTextView);
        // Lets links in the text be tapped.
        stepTitleTextView.setMovementMethod(LinkMovementMethod.getInstance());
        final ViewGroup buttonLayout = (ViewGroup)stepView.findViewById(R.id.buttonLayout);

        stepTitleTextView.setText(R.string.diagnosis_end);
        buttonLayout.setVisibility(View.GONE);

        _handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                _stepsLayout.addView(stepView);

                selfBubbleLayout.startAnimation(_bubbleAnimation);
                stepTitleTextView.startAnimation(_fadeInAnimation);
            }
        }, 333 + 200);
    }

    /**
     * Shows the closing bubble for an unsolved problem, with search and ask buttons that leave
     * through category links. It is added after the same 533 ms delay as the other bubbles.
     */
    protected void addFailStep() {
        String serviceName = _stringCache[10];
        if (serviceName == null) {
            char[] chars = xorDecode("".toCharArray(), new char[]{});
            serviceName = new String(chars).intern();
            _stringCache[10] = serviceName;
        }
        LayoutInflater layoutInflater = (LayoutInflater)_mainActivity.getSystemService(serviceName);
        final ViewGroup stepView = (ViewGroup)layoutInflater.inflate(R.layout.listitem_step, _stepsLayout, false);

        final View delimiter = stepView.findViewById(R.id.delimiter);
        if (stepView.getChildCount() == 0) {
            delimiter.setVisibility(View.GONE);
        }

        final ViewGroup selfBubbleLayout = (ViewGroup)stepView.findViewById(R.id.selfBubbleLayout);
        final TextView stepTitleTextView = (TextView)stepView.findViewById(R.id.stepTitleTextView);
        stepTitleTextView.setMovementMethod(LinkMovementMethod.getInstance());

        final ViewGroup buttonLayout = (ViewGroup)stepView.findViewById(R.id.buttonLayout);

        stepTitleTextView.setText(R.string.step_end_step);

        final Button buttonSearch = (Button)layoutInflater.inflate(R.layout.view_answer_button, buttonLayout, false);
        final Button buttonAsk = (Button)layoutInflater.inflate(R.layout.view_answer_button, buttonLayout, false);

        buttonSearch.setText(R.string.faq_end_step_button_text_search);
        buttonSearch.setOnClickListener(new View.OnClickListener() {
            // Each listener instance has its own one-slot cache for its link prefix, so the two
            // buttons cache their prefixes apart from each other and from the class cache.
            final String[] _linkPrefixCache = new String[1];

            @Override
            public void onClick(View v) {
                addLogForInteraction(LogTable.StepByStepFragment_searchButton);
                // Sets the flag, so the layout change caused by this click does not scroll the
                // steps to the bottom.
                _isFailStep = true;
                String linkPrefix = _linkPrefixCache[0];
                if (linkPrefix == null) {
                    char[] chars = xorDecode("".toCharArray(), new char[]{});
                    linkPrefix = new String(chars).intern();
                    _linkPrefixCache[0] = linkPrefix;
                }
                // Appends the category id to the prefix, for example prefix + "12" when
                // _categoryId is 12.
                performActionLink(linkPrefix + _categoryId);
            }
        });
        buttonLayout.addView(buttonSearch);

        buttonAsk.setText(R.string.faq_end_step_button_text_ask);
        buttonAsk.setOnClickListener(new View.OnClickListener() {
            final String[] _linkPrefixCache = new String[1];

            @Override
            public void onClick(View view) {
                addLogForInteraction(LogTable.StepByStepFragment_askButton);
                _isFailStep = true;
                if (_stepByStepHistory != null) {
                    // Before the ask link is followed, the recorded answers are given to the
                    // engine and the history is enabled.
                    _engine.setStepByStepHistory(_stepByStepHistory);
                    _stepByStepHistory.setEnable(true);
                }
                String linkPrefix = _linkPrefixCache[0];
                if (linkPrefix == null) {
                    char[] chars = xorDecode("".toCharArray(), new char[]{});
                    linkPrefix = new String(chars).intern();
                    _linkPrefixCache[0] = linkPrefix;
                }
                performActionLink(linkPrefix + _categoryId);
            }
        });
        buttonLayout.addView(buttonAsk);

        _handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                _stepsLayout.addView(stepView);

                selfBubbleLayout.startAnimation(_bubbleAnimation);
                buttonLayout.startAnimation(_fadeInAnimation);
                stepTitleTextView.startAnimation(_fadeInAnimation);
            }
        }, 333 + 200);
    }

    /**
     * Builds one step bubble from a STEP document. The HTML description goes into the text and
     * each answer gets a button. The bubble is added below the others, and any follow-up check
     * step is queued as well. Other document types are ignored.
     */
    protected void addStep(StepDocument document) {
        if (document == null) {
            return;
        }
        if (document.getType() != VocEngine.DocumentType.STEP) {
            return;
        }

        String serviceName = _stringCache[10];
        if (serviceName == null) {
            char[] chars = xorDecode("".toCharArray(), new char[]{});
            serviceName = new String(chars).intern();
            _stringCache[10] = serviceName;
        }
        LayoutInflater layoutInflater = (LayoutInflater)_mainActivity.getSystemService(serviceName);
        final ViewGroup stepView = (ViewGroup)layoutInflater.inflate(R.layout.listitem_step, _stepsLayout, false);

        final View delimiter = stepView.findViewById(R.id.delimiter);
        if (stepView.getChildCount() == 0) {
            delimiter.setVisibility(View.GONE);
        }

        final ViewGroup selfBubbleLayout = (ViewGroup)stepView.findViewById(R.id.selfBubbleLayout);
        final TextView stepTitleTextView = (TextView)stepView.findViewById(R.id.stepTitleTextView);
        stepTitleTextView.setMovementMethod(LinkMovementMethod.getInstance());

        final ViewGroup buttonLayout = (ViewGroup)stepView.findViewById(R.id.buttonLayout);

        if (document.getDescription() != null) {
            // The description is parsed as HTML, and its links become clickable through the
            // movement method.
            stepTitleTextView.setText(Html.fromHtml(document.getDescription()));
            stepTitleTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        List<StepDocument.Answer> answers = document.getAnswerList();
        if (answers != null && answers.size() > 0) {

            for (int i = 0; i < answers.size(); i++) {
                final StepDocument.Answer answer = answers.get(i);

                // A single answer gets a button only when it has an action link. A single answer
                // without one hides the button area and is handled after the loop as a check step.
                // With two or more answers, every answer gets a button.
                if (answer.getActionLink() != null || answers.size() > 1) {
                    final Button button = (Button)layoutInflater.inflate(R.layout.view_answer_button, buttonLayout, false);

                    button.setText(answer.getActionTitle());
                    // Each button knows its index, which is used for dimming and recorded in the
                    // history.
                    button.setOnClickListener(new AnswerClickListener(this, stepView, i, answer, document));
                    buttonLayout.addView(button);
                } else {
                    buttonLayout.setVisibility(View.GONE);
                }
            }
        }

        // The first bubble in the list has no delimiter above it.
        if (_stepsLayout.getChildCount() == 0) {
            delimiter.setVisibility(View.GONE);
        }

        _stepsLayout.addView(stepView);

        selfBubbleLayout.startAnimation(_bubbleAnimation);
        buttonLayout.startAnimation(_fadeInAnimation);
        stepTitleTextView.startAnimation(_fadeInAnimation);

        if (answers != null && answers.size() != 0) {
            if (answers.size() == 1) {
                StepDocument.Answer answer = answers.get(0);
                // A single answer that has only an additional link asks the yes/no question right
                // away, and "no" follows that additional link.
                if (answer.getAdditionalLink() != null && answer.getActionLink() == null) {
                    addCheckStep(answer.getAdditionalLink(), true);
                }
            }
        } else {
            // A step with no answers gets no buttons, and it is followed by a check step whose
            // "no" leads straight to the fail bubble.
            buttonLayout.setVisibility(View.GONE);
            addCheckStep(null, true);
        }
    }

    /**
     * Shows the progress view and hides the messages, then asks the server for the CARD with the
     * given id. The result comes back in onServerResponse, or in onException on failure.
     */
    protected void requestContents(int id) {
        _progressLayout.setVisibility(View.VISIBLE);
        _emptyTextView.setVisibility(View.GONE);
        _openWifiConfigTextView.setVisibility(View.GONE);

        Map<String, Object> param = new HashMap<String, Object>();
        String idKey = _stringCache[3];
        if (idKey == null) {
            char[] chars = xorDecode("".toCharArray(), new char[]{});
            idKey = new String(chars).intern();
            _stringCache[3] = idKey;
        }
        param.put(idKey, id);
        request(VocEngine.RequestType.CARD, param);
    }

    protected void createAnimations() {
        // Builds the shared animations once, and the bubble builders reuse them for every new
        // step.
        long SHORT_ANIMATION_TIME = 233;
        // The bubble grows from 0 to 1.05 over 233 ms, then shrinks by 0.9523 over the next 233
        // ms, so it settles near full size (1.05 × 0.9523 ≈ 1.0). The scaling is pivoted on the
        // left edge and the bottom of the bubble.
        _bubbleAnimation = new AnimationSet(true);
        Animation scaleAnimation1 = new ScaleAnimation(
                0, 1.05f, 0, 1.05f,
                ScaleAnimation.ABSOLUTE, 0, ScaleAnimation.RELATIVE_TO_SELF, 1.0f);
        scaleAnimation1.setDuration(SHORT_ANIMATION_TIME);
        _bubbleAnimation.addAnimation(scaleAnimation1);
        Animation scaleAnimation2 = new ScaleAnimation(
                1.00f, 0.9523f, 1.00f, 0.9523f,
                ScaleAnimation.ABSOLUTE, 0, ScaleAnimation.RELATIVE_TO_SELF, 1.0f);
        scaleAnimation2.setDuration(SHORT_ANIMATION_TIME);
        scaleAnimation2.setStartOffset(SHORT_ANIMATION_TIME);
        _bubbleAnimation.addAnimation(scaleAnimation2);

        // The fade-in waits 233 ms, so the text and buttons appear while the bubble springs back.
        _fadeInAnimation = new AlphaAnimation(0, 1);
        _fadeInAnimation.setDuration(SHORT_ANIMATION_TIME);
        _fadeInAnimation.setStartOffset(SHORT_ANIMATION_TIME);
        _fadeOutAnimation = new AlphaAnimation(1, 0);
        _fadeOutAnimation.setDuration(SHORT_ANIMATION_TIME);
    }

    /**
     * Handles a click on one answer button of a step. It dims the step and records the answer in
     * the history. It then follows the answer's action link after 533 ms and handles the
     * additional link either at once as a check step or after 533 ms as a link. When the answer
     * has neither link, it shows the fail bubble.
     */
    static class AnswerClickListener implements View.OnClickListener {
        public static final String[] _stringCache = new String[1];
        final StepByStepFragment fragment;
        final ViewGroup stepView;
        final int position;
        final StepDocument.Answer answer;
        final StepDocument document;

        AnswerClickListener(StepByStepFragment fragment, ViewGroup stepView, int position, StepDocument.Answer answer, StepDocument document) {
            this.fragment = fragment;
            this.stepView = stepView;
            this.position = position;
            this.answer = answer;
            this.document = document;
        }

        // Decodes an obfuscated string by XOR with a repeating key.
        static char[] xorDecode(char[] chars, char[] key) {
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
        public void onClick(View view) {
            fragment.addLogForInteraction(LogTable.StepByStepFragment_answerButton);
            fragment.dimStep(stepView, position);
            final String actionLink = answer.getActionLink();
            // The action link is queued even when it is null, and ActionLinkRunnable passes it to
            // Utility together with the description query.
            fragment._handler.postDelayed(new ActionLinkRunnable(this, actionLink), 533);

            String host = null;
            if (actionLink != null) {
                Uri uri = Uri.parse(actionLink.trim());
                if (uri != null) {
                    host = uri.getHost();
                }
            }
            final String additionalLink = answer.getAdditionalLink();
            boolean isCheckHost = false;
            if (host != null) {
                String checkHost = _stringCache[0];
                if (checkHost == null) {
                    char[] chars = xorDecode("".toCharArray(), new char[]{});
                    checkHost = new String(chars).intern();
                    _stringCache[0] = checkHost;
                }
                // Only a host equal to the cached value leads to a yes/no check step for the
                // additional link. Any other host, or no action link at all, queues the additional
                // link to be followed later.
                isCheckHost = host.equals(checkHost);
            }
            if (isCheckHost) {
                // previous is false because the answered step was already dimmed above.
                fragment.addCheckStep(additionalLink, false);
            } else {
                fragment._handler.postDelayed(new AdditionalLinkRunnable(this, additionalLink), 533);
            }

            // The first answer on this screen creates the history for document _id and registers
            // it with the engine. Later answers add to the same history.
            if (fragment._lastStepSequence == 0) {
                fragment._stepByStepHistory = new StepByStepHistory(fragment._id);
                fragment._engine.setStepByStepHistory(fragment._stepByStepHistory);
            }
            // Records which answer, by position, was chosen for this step document.
            fragment._stepByStepHistory.proceedStep(document.getId(), position);
            fragment._lastStepSequence++;

            try {
                // These getClass calls act as null checks: the fail bubble is added only when both
                // the action link and the additional link are null.
                answer.getActionLink().getClass();
            } catch (NullPointerException e) {
                try {
                    answer.getAdditionalLink().getClass();
                } catch (NullPointerException e1) {
                    fragment.addFailStep();
                }
            }
        }
    }

    /**
     * Runs 533 ms after an answer click. It adds the answer's URL-encoded action description to
     * the action link as a query, after a cached prefix, and hands the result to the fragment's
     * link handling.
     */
    static class ActionLinkRunnable implements Runnable {
        public static final String[] _stringCache = new String[1];
        final AnswerClickListener owner;
        final String actionLink;

        ActionLinkRunnable(AnswerClickListener owner, String actionLink) {
            this.owner = owner;
            this.actionLink = actionLink;
        }

        // Decodes an obfuscated string by XOR with a repeating key.
        static char[] xorDecode(char[] chars, char[] key) {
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
        public void run() {
            String actionDescription = owner.answer.getActionDescription();
            String query;
            if (actionDescription != null) {
                String queryPrefix = _stringCache[0];
                if (queryPrefix == null) {
                    char[] chars = xorDecode("".toCharArray(), new char[]{});
                    queryPrefix = new String(chars).intern();
                    _stringCache[0] = queryPrefix;
                }
                query = queryPrefix + Utility.urlEncode(actionDescription);
            } else {
                // Without a description, a null query goes to Utility.getUriStringWithQuery.
                query = null;
            }
            owner.fragment.performActionLink(Utility.getUriStringWithQuery(actionLink, query));
        }
    }

    /**
     * Runs 533 ms after an answer click whose action link does not lead to a check step, and
     * follows the additional link. A null link makes performActionLink return without doing
     * anything.
     */
    static class AdditionalLinkRunnable implements Runnable {
        final AnswerClickListener owner;
        final String additionalLink;

        AdditionalLinkRunnable(AnswerClickListener owner, String additionalLink) {
            this.owner = owner;
            this.additionalLink = additionalLink;
        }

        @Override
        public void run() {
            owner.fragment.performActionLink(additionalLink);
        }
    }
}
