/*
 * Searches the engine's FAQ and step-by-step documents by text, within one category tree or across
 * all categories. documentIdsInScope walks the categories breadth-first and collects document ids.
 * requestMissingDocuments sends one CARD request for each id the engine lacks, and each CARD
 * response is stored and triggers a redraw. Every text edit and every CARD response calls
 * showResults, which rebuilds the whole result list from search(). Tapping a row pushes a FAQ or
 * step-by-step screen for that document.
 */
package com.samsung.android.voc.beta;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.android.voc.beta.engine.CategoryDocument;
import com.samsung.android.voc.beta.engine.DocumentBase;
import com.samsung.android.voc.beta.engine.VocEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Searches the self-help documents (FAQ and step-by-step) that the engine holds, by title and
 * description; with a category id argument only that category and its sub-categories.
 * Documents in scope that the engine lacks are fetched with CARD requests. A result opens its FAQ or
 * step-by-step screen.
 */
public class SearchFragment extends FragmentBase {
    /** Optional int argument: the category to search in (default: all categories). */
    public static final String ARG_CATEGORY_ID = "categoryId";
    /** The document id: CARD request parameter and argument of the screen a result opens. */
    protected static final String ARG_DOCUMENT_ID = "id";

    protected View _rootView;
    protected EditText _searchEditText;
    protected ViewGroup _resultLayout;
    protected TextView _emptyTextView;
    /**
     * A negative value means no category, so every category is searched; only values of zero or
     * more select one category.
     */
    protected int _categoryId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _rootView = inflater.inflate(R.layout.fragment_search, container, false);
        _title = _mainActivity.getString(R.string.search);

        Bundle args = getArguments();
        if (args != null) {
            // With no argument, or an argument without this key, the value stays -1, which means
            // all categories.
            _categoryId = args.getInt(ARG_CATEGORY_ID, -1);
        }

        _resultLayout = (ViewGroup) _rootView.findViewById(R.id.resultLayout);
        _emptyTextView = (TextView) _rootView.findViewById(R.id.emptyTextView);
        _searchEditText = (EditText) _rootView.findViewById(R.id.searchEditText);
        // Every keystroke reruns the full search over the scope, with no delay and no batching.
        _searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showResults(s.toString());
            }
        });

        // Requests go out each time the view is created; results already held are shown once the
        // user types.
        requestMissingDocuments();

        return _rootView;
    }

    /** Ids of the documents in the category in scope and its sub-categories (all categories without one). */
    protected List<Integer> documentIdsInScope() {
        List<CategoryDocument> categories = new ArrayList<>();
        // An id the engine does not know adds no category, so the scope is empty: no requests are
        // sent and no results are found.
        if (_categoryId >= 0) {
            CategoryDocument category = _engine.getCategoryDocument(_categoryId);
            if (category != null) {
                categories.add(category);
            }
        } else {
            categories.addAll(_engine.getCategoryList());
        }

        // A LinkedHashSet keeps ids in first-seen order and keeps a document listed under several
        // categories only once.
        Set<Integer> ids = new LinkedHashSet<>();
        // size() is read again on every pass, so sub-categories appended below are visited too.
        // For example, [A] with subs B and C becomes [A, B, C], and B and C are then walked in
        // turn.
        for (int i = 0; i < categories.size(); i++) {
            CategoryDocument category = categories.get(i);
            categories.addAll(category.getSubCategoryDocumentList());
            ids.addAll(category.getDocumentIdList());
        }
        return new ArrayList<>(ids);
    }

    /** Asks the server for the documents in scope that the engine does not hold yet. */
    protected void requestMissingDocuments() {
        // Each missing id gets its own request; an id whose response is still pending is requested
        // again if the view is recreated.
        for (Integer id : documentIdsInScope()) {
            if (_engine.getDocument(id) == null) {
                Map<String, Object> params = new HashMap<>();
                params.put(ARG_DOCUMENT_ID, id);
                request(VocEngine.RequestType.CARD, params);
            }
        }
    }

    /** FAQ and step-by-step documents in scope whose title or description holds the query. */
    protected List<DocumentBase> search(String query) {
        List<DocumentBase> result = new ArrayList<>();
        // The query and the document texts are both lowercased with the default locale, so the
        // substring match ignores case in the same way on both sides.
        String needle = query.trim().toLowerCase(Locale.getDefault());
        // A blank query returns no documents rather than all of them.
        if (needle.length() == 0) {
            return result;
        }
        for (Integer id : documentIdsInScope()) {
            DocumentBase document = _engine.getDocument(id);
            // Documents still being fetched (null) and documents of other types are skipped.
            if (document == null || (document.getType() != VocEngine.DocumentType.FAQ
                    && document.getType() != VocEngine.DocumentType.STEP_BY_STEP)) {
                continue;
            }
            // Title and description are matched as plain text with the HTML removed, so tags and
            // entities never match. For example, "<b>Wi-Fi</b> off" becomes "wi-fi off" and
            // matches "fi o".
            if (plainText(document.getTitle()).contains(needle) || plainText(document.getDescription()).contains(needle)) {
                result.add(document);
            }
        }
        return result;
    }

    @Override
    public void onServerResponse(int requestId, VocEngine.RequestType requestType, int successCode, List<Map<String, Object>> itemList) {
        // CARD documents are added first, so the redraw with the current query can include them;
        // other response types go to the base class.
        if (requestType == VocEngine.RequestType.CARD) {
            _engine.addDocuments(itemList);
            showResults(_searchEditText.getText().toString());
        } else {
            super.onServerResponse(requestId, requestType, successCode, itemList);
        }
    }

    protected void showResults(String query) {
        // Old rows are removed first, because the list is rebuilt from scratch each time.
        _resultLayout.removeAllViews();
        List<DocumentBase> documents = search(query);
        LayoutInflater inflater = LayoutInflater.from(_mainActivity);
        for (final DocumentBase document : documents) {
            View itemView = inflater.inflate(R.layout.listitem_problem, _resultLayout, false);
            ((TextView) itemView.findViewById(R.id.titleTextView)).setText(Html.fromHtml(document.getTitle()));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDocument(document);
                }
            });
            _resultLayout.addView(itemView);
        }
        // The empty message shows only when a non-blank query found nothing; a blank query hides
        // it.
        _emptyTextView.setVisibility(documents.isEmpty() && query.trim().length() > 0 ? View.VISIBLE : View.GONE);
    }

    protected void openDocument(DocumentBase document) {
        // Any type other than FAQ opens the step-by-step screen; search() returns only these two
        // types.
        FragmentBase fragment = document.getType() == VocEngine.DocumentType.FAQ ? new FAQFragment() : new StepByStepFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_DOCUMENT_ID, document.getId());
        fragment.setArguments(args);
        _mainActivity.pushFragment(fragment);
    }

    private static String plainText(String html) {
        // A null text becomes "", which can never contain the needle, because search() has already
        // excluded an empty needle.
        return html == null ? "" : Html.fromHtml(html).toString().toLowerCase(Locale.getDefault());
    }

    @Override
    public void updateActionBar() {
        ActionBar actionBar = _mainActivity.getSupportActionBar();
        if (actionBar != null) {
            // The base class update runs only when an action bar exists, after the up arrow and
            // title options are set.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
            super.updateActionBar();
        }
    }
}
