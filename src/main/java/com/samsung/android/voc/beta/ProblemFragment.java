/*
 * Shows one engine category as a clickable list: its subcategories first, then its FAQ and
 * step-by-step documents, with an optional banner image and a search entry. onCreateView reads the
 * category id from the fragment arguments into _id, looks the category up and calls
 * initializeList, which rebuilds _problemsLayout through addCategory and addProblem. Each row
 * carries its document id as an Integer tag. The shared click listeners read that tag back, log
 * the interaction and open an action link built from a cached prefix plus the id. Keys, prefixes
 * and the service name are decoded on first use and then kept in static arrays.
 */
package com.samsung.android.voc.beta;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.voc.beta.engine.CategoryDocument;
import com.samsung.android.voc.beta.engine.DocumentBase;
import com.samsung.android.voc.beta.engine.VocEngine;
import com.samsung.android.voc.beta.usabilitylog.LogTable;

public class ProblemFragment extends FragmentBase {

    // Lazily decoded string constants
    public static final String[] STRINGS = new String[4];

    /**
     * Set in onCreateView before initializeList runs. initializeList reads it, so calling that
     * method earlier would look up whatever id the field held before.
     */
    protected int _id;

    private static final String _TAG = ProblemFragment.class.getSimpleName();

    protected View _rootView;
    protected TextView _emptyTextView;
    protected ViewGroup _problemsLayout;

    /**
     * One listener instance serves every category row, so the row's identity comes only from the
     * tag that addCategory sets.
     */
    protected final View.OnClickListener _onCategoryClickListener = new View.OnClickListener() {

        public static final String[] CATEGORY_STRINGS = new String[1];

        // XOR-decodes the characters in place with a repeating key.
        static char[] decodeCategoryString(char[] chars, char[] key) {
            int k = 0;
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (key[k] ^ chars[i]);
                k++;
                if (k >= key.length) {
                    k = 0;
                }
            }
            return chars;
        }

        @Override
        public void onClick(View v) {

            addLogForInteraction(LogTable.ProblemFragment_onCategoryClickListener);

            // Unboxes the Integer tag set by addCategory. A view without an Integer tag would fail
            // here with a cast or null-unboxing exception.
            final int id = (Integer) v.getTag();

            String prefix = CATEGORY_STRINGS[0];
            if (prefix == null) {
                prefix = new String(decodeCategoryString("".toCharArray(), new char[]{})).intern();
                CATEGORY_STRINGS[0] = prefix;
            }

            // For a row tagged 12, the link is the cached prefix followed by "12".
            performActionLink(prefix + id);

        }

    };

    /**
     * Shared by every problem row. Like the category listener, it relies on the Integer tag that
     * addProblem stores.
     */
    protected final View.OnClickListener _onProblemListItemClickListener = new View.OnClickListener() {

        public static final String[] PROBLEM_STRINGS = new String[1];

        // XOR-decodes the characters in place with a repeating key.
        static char[] decodeProblemString(char[] chars, char[] key) {
            int k = 0;
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (key[k] ^ chars[i]);
                k++;
                if (k >= key.length) {
                    k = 0;
                }
            }
            return chars;
        }

        @Override
        public void onClick(View v) {

            addLogForInteraction(LogTable.ProblemFragment_onProblemListItemClickListener);

            final int id = (Integer) v.getTag();

            String prefix = PROBLEM_STRINGS[0];
            if (prefix == null) {
                prefix = new String(decodeProblemString("".toCharArray(), new char[]{})).intern();
                PROBLEM_STRINGS[0] = prefix;
            }

            performActionLink(prefix + id);

        }

    };

    // XOR-decodes the characters in place with a repeating key.
    static char[] decode(char[] chars, char[] key) {
        int k = 0;
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (key[k] ^ chars[i]);
            k++;
            if (k >= key.length) {
                k = 0;
            }
        }
        return chars;
    }

    protected void addCategory(final CategoryDocument d) {

        // A null entry in the subcategory list is skipped, so no row is added for it.
        if (d == null) return;

        String service = STRINGS[1];
        if (service == null) {
            service = new String(decode("".toCharArray(), new char[]{})).intern();
            STRINGS[1] = service;
        }

        // Passing the parent with attachToRoot false applies the parent's layout params, while the
        // explicit addView call below does the attaching.
        final ViewGroup view = (ViewGroup) ((LayoutInflater) _mainActivity.getSystemService(service)).inflate(R.layout.listitem_category, _problemsLayout, false);

        // The tag is the only link between this row and the category; _onCategoryClickListener
        // reads it back on click.
        view.setTag(Integer.valueOf(d.getId()));

        final ImageView iconBackgroundImageView = (ImageView) view.findViewById(R.id.iconBackgroundImageView);
        iconBackgroundImageView.setColorFilter(_mainActivity.getResources().getColor(R.color.category_icon_bg));

        final ImageView iconImageView = (ImageView) view.findViewById(R.id.iconImageView);
        requestImage(iconImageView, d.getImageUrl());

        final TextView title = (TextView) view.findViewById(R.id.titleTextView);
        title.setText(d.getTitle());

        final TextView subTitle = (TextView) view.findViewById(R.id.subTitleTextView);
        subTitle.setText(d.getDescription());

        view.setClickable(true);

        view.setOnClickListener(_onCategoryClickListener);

        _problemsLayout.addView(view);

    }

    protected void addProblem(final DocumentBase d) {

        if (d == null) return;

        String service = STRINGS[1];
        if (service == null) {
            service = new String(decode("".toCharArray(), new char[]{})).intern();
            STRINGS[1] = service;
        }

        final ViewGroup view = (ViewGroup) ((LayoutInflater) _mainActivity.getSystemService(service)).inflate(R.layout.listitem_problem, _problemsLayout, false);

        final TextView title = (TextView)view.findViewById(R.id.titleTextView);
        // Titles go through Html.fromHtml, so markup in a title is shown as styled text instead of
        // raw tags.
        title.setText(Html.fromHtml(d.getTitle()));

        view.setClickable(true);

        // Unlike category rows, problem rows are also made focusable, so they can be reached
        // without touch.
        view.setFocusable(true);

        view.setTag(Integer.valueOf(d.getId()));

        view.setOnClickListener(_onProblemListItemClickListener);

        _problemsLayout.addView(view);

    }

    protected void initializeList() {

        // Clearing first means repeated calls rebuild the list instead of appending duplicate
        // rows.
        _problemsLayout.removeAllViews();

        final CategoryDocument d = _engine.getCategoryDocument(_id);

        // If the category is missing, this returns before the empty-text check, so the list stays
        // empty and no empty message is shown.
        if (d == null) return;

        for (final CategoryDocument c : d.getSubCategoryDocumentList()) {
            addCategory(c);
        }

        for (final Integer i : d.getDocumentIdList()) {

            final int documentId = i.intValue();

            final DocumentBase doc = _engine.getDocument(documentId);

            // An id that the engine cannot resolve is logged with its number and skipped, and the
            // remaining ids are still processed.
            if (doc == null) {
                String prefix = STRINGS[2];
                if (prefix == null) {
                    prefix = new String(decode("".toCharArray(), new char[]{})).intern();
                    STRINGS[2] = prefix;
                }
                String suffix = STRINGS[3];
                if (suffix == null) {
                    suffix = new String(decode("".toCharArray(), new char[]{})).intern();
                    STRINGS[3] = suffix;
                }
                Log.e(_TAG, prefix + documentId + suffix);
                continue;
            }

            // Only FAQ and step-by-step documents become rows. Any other type is dropped without a
            // log entry.
            if (doc.getType() != VocEngine.DocumentType.FAQ && doc.getType() != VocEngine.DocumentType.STEP_BY_STEP) {
                continue;
            }

            addProblem(doc);

        }

        // The count includes category rows, so a category that has only subcategories does not
        // show the empty text. This code only makes the text visible and never hides it.
        if (_problemsLayout.getChildCount() == 0) {
            _emptyTextView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing the menu drops items left by other fragments before this fragment's menu is
        // inflated.
        menu.clear();
        inflater.inflate(R.menu.menu_step_by_step, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        _rootView = inflater.inflate(R.layout.fragment_problems, container, false);

        setHasOptionsMenu(true);

        final Bundle arguments = getArguments();

        String idKey = STRINGS[0];
        if (idKey == null) {
            idKey = new String(decode("".toCharArray(), new char[]{})).intern();
            STRINGS[0] = idKey;
        }

        // getArguments must be non-null here, or this line throws. A missing key yields 0.
        _id = arguments.getInt(idKey);

        // Kept final so the search listener below can capture it and decide its link when clicked.
        final CategoryDocument d = _engine.getCategoryDocument(_id);

        _problemsLayout = (ViewGroup) _rootView.findViewById(R.id.problemsLayout);

        _emptyTextView = (TextView) _rootView.findViewById(R.id.emptyTextView);

        final ImageView problemMainImageView = (ImageView) _rootView.findViewById(R.id.problemMainImageView);

        if (d != null) {

            _title = d.getTitle();

            // The banner is requested only when the layout has the image view, the category exists
            // and it has a banner URL.
            if (problemMainImageView != null) {

                final String bannerUrl = d.getBannerUrl();

                if (bannerUrl != null) {
                    requestImage(problemMainImageView, d.getBannerUrl());
                }

            }

        }

        // Must run after _problemsLayout and _emptyTextView are found above, because
        // initializeList uses both.
        initializeList();

        final TextView searchTextView = (TextView) _rootView.findViewById(R.id.searchTextView);

        searchTextView.setFocusable(true);

        searchTextView.setOnClickListener(new View.OnClickListener() {

            public static final String[] SEARCH_STRINGS = new String[2];

            // XOR-decodes the characters in place with a repeating key.
            static char[] decodeSearchString(char[] chars, char[] key) {
                int k = 0;
                for (int i = 0; i < chars.length; i++) {
                    chars[i] = (char) (key[k] ^ chars[i]);
                    k++;
                    if (k >= key.length) {
                        k = 0;
                    }
                }
                return chars;
            }

            @Override
            public void onClick(View v) {

                addLogForInteraction(LogTable.ProblemFragment_searchTextView);

                // With no category, the search opens a fixed link. Otherwise it opens the cached
                // prefix followed by the category id, for example the prefix plus "7" for category
                // 7.
                if (d == null) {
                    String link = SEARCH_STRINGS[1];
                    if (link == null) {
                        link = new String(decodeSearchString("".toCharArray(), new char[]{})).intern();
                        SEARCH_STRINGS[1] = link;
                    }
                    performActionLink(link);
                    return;
                }

                String prefix = SEARCH_STRINGS[0];
                if (prefix == null) {
                    prefix = new String(decodeSearchString("".toCharArray(), new char[]{})).intern();
                    SEARCH_STRINGS[0] = prefix;
                }
                performActionLink(prefix + d.getId());

            }

        });

        return _rootView;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void updateActionBar() {

        final ActionBar actionBar = _mainActivity.getSupportActionBar();

        try {
            // getClass on a null action bar throws NullPointerException, which is caught to return
            // early. In that case no display options are set and the superclass update is skipped.
            actionBar.getClass();
        } catch (NullPointerException e) {
            return;
        }

        // Shows the up affordance together with the title.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);

        super.updateActionBar();

    }

}
