/*
 * Shows a list of FAQ categories. onCreateView inflates the layout, sets the title and fills a
 * container with one clickable row per category from the engine. Categories with no subcategories
 * and no documents get no row, and an empty-state text appears when no row was added. Clicking a
 * row logs the interaction and opens an action link built from a decoded prefix plus the category
 * id kept in the row's tag. Decoded strings are cached in static arrays, so each slot is decoded
 * once and then reused.
 */
package com.samsung.android.voc.beta;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.voc.beta.engine.CategoryDocument;
import com.samsung.android.voc.beta.usabilitylog.LogTable;

import java.util.List;

public class CategoryFragment extends FragmentBase {
    // cache of decoded strings
    public static final String[] categoryStrings = new String[2];
    final static private String _TAG = CategoryFragment.class.getSimpleName();
    protected View _rootView;
    protected ViewGroup _categoryListLayout;
    protected TextView _emptyTextView;

    /**
     * XORs each char with the key, cycling through it, so a 2-char key over 3 chars uses key[0],
     * key[1], key[0]. It works in place, so the array passed in is changed and returned.
     */
    static char[] decodeCategoryChars(char[] input, char[] key) {
        int key_ix = 0;
        for (int in_ix = 0; in_ix < input.length; ++in_ix) {
            input[in_ix] = (char) (key[key_ix] ^ input[in_ix]);
            key_ix++;
            if (key_ix >= key.length) key_ix = 0;
        }
        return input;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _rootView = inflater.inflate(R.layout.fragment_category, container, false);
        setHasOptionsMenu(true);
        _title = _mainActivity.getString(R.string.faqs);
        _categoryListLayout = (ViewGroup) _rootView.findViewById(R.id.categoryListLayout);
        _emptyTextView = (TextView) _rootView.findViewById(R.id.emptyTextView);
        // The rows are built before the view is returned, so the first layout already shows the
        // list.
        updateCategoryList();
        return _rootView;
    }

    protected void updateCategoryList() {
        // Clearing first keeps repeated calls from adding duplicate rows.
        _categoryListLayout.removeAllViews();
        List<CategoryDocument> categoryList = _engine.getCategoryList();
        // A null or empty list only logs an error; the empty-state text is then shown by the
        // child-count check below.
        if(categoryList != null && categoryList.size() > 0) {
            for(CategoryDocument categoryDocument : categoryList) {
                addCategory(categoryDocument);
            }
        } else {
            String message = categoryStrings[0];
            if (message == null) {
                message = new String(decodeCategoryChars("".toCharArray(), new char[]{})).intern();
                categoryStrings[0] = message;
            }
            Log.e(_TAG, message);
        }
        // Checked after the loop because addCategory may skip every category, leaving no rows even
        // when the list is non-empty; nothing here hides the text again.
        if(_categoryListLayout.getChildCount() == 0) _emptyTextView.setVisibility(View.VISIBLE);
    }

    protected void addCategory(CategoryDocument categoryDocument) {
        if(categoryDocument == null) return;
        // For example, 0 subcategories plus 0 document ids gives 0, so the row is skipped.
        if(categoryDocument.getSubCategoryDocumentList().size() + categoryDocument.getDocumentIdList().size() == 0) return;
        String serviceName = categoryStrings[1];
        if (serviceName == null) {
            serviceName = new String(decodeCategoryChars("".toCharArray(), new char[]{})).intern();
            categoryStrings[1] = serviceName;
        }
        ViewGroup categoryLayout = (ViewGroup) ((LayoutInflater)_mainActivity.getSystemService(serviceName)).inflate(R.layout.listitem_category, _categoryListLayout, false);
        // The click listener reads this tag back and casts it to Integer to build the link.
        categoryLayout.setTag(categoryDocument.getId());
        ((ImageView) categoryLayout.findViewById(R.id.iconBackgroundImageView)).setColorFilter(_mainActivity.getResources().getColor(R.color.category_icon_bg));
        requestImage(((ImageView) categoryLayout.findViewById(R.id.iconImageView)), categoryDocument.getImageUrl());
        ((TextView) categoryLayout.findViewById(R.id.titleTextView)).setText(categoryDocument.getTitle());
        ((TextView) categoryLayout.findViewById(R.id.subTitleTextView)).setText(categoryDocument.getDescription());
        // Clickable and focusable so the row reacts to touch and can also take focus.
        categoryLayout.setClickable(true);
        categoryLayout.setFocusable(true);
        categoryLayout.setOnClickListener(_onCategoryClickListener);
        _categoryListLayout.addView(categoryLayout);
    }

    /**
     * One listener is shared by every row; the row is told apart only by its tag.
     */
    protected final View.OnClickListener _onCategoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addLogForInteraction(LogTable.CategoryFragment_onCategoryClickListener);
            int categoryId = ((Integer) v.getTag()).intValue();
            String linkPrefix = clickStrings[0];
            if (linkPrefix == null) {
                linkPrefix = new String(decodeClickChars("".toCharArray(), new char[]{})).intern();
                clickStrings[0] = linkPrefix;
            }
            // For category id 7, the link is the decoded prefix followed by "7".
            performActionLink(linkPrefix + categoryId);
        }
        // cache of decoded strings
        public static final String[] clickStrings = new String[1];

        // Same cycling in-place XOR as decodeCategoryChars, used for the link prefix.
        static char[] decodeClickChars(char[] input, char[] key) {
            int key_ix = 0;
            for (int in_ix = 0; in_ix < input.length; ++in_ix) {
                input[in_ix] = (char) (key[key_ix] ^ input[in_ix]);
                key_ix++;
                if (key_ix >= key.length) key_ix = 0;
            }
            return input;
        }
    };
}
