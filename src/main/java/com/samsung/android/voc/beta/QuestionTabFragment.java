/*
 * Hosts a two-page swipeable tab screen. Page 0 is a category list and page 1 is a feedback
 * history list. onCreateView wires a ViewPager to a TabLayout through ViewPagerAdapter. The
 * adapter appends each page fragment it creates to _fragmentList, and the page-change listener and
 * addLog later look fragments up by position in that list. The selected page decides whether the
 * search menu is shown and which tab label is bold. An optional int argument picks the starting
 * page.
 */
package com.samsung.android.voc.beta;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.voc.beta.history.HistoryDataProvider;
import com.samsung.android.voc.beta.history.HistoryFragment;
import com.samsung.android.voc.beta.usabilitylog.LogTable;

import java.util.ArrayList;
import java.util.List;

public class QuestionTabFragment extends FragmentBase implements IVocFragment {
    // Lazily decoded strings
    public static final String[] CACHED_STRINGS = new String[2];
    View _rootView = null;
    List<FragmentBase> _fragmentList = null;
    int _prePosition = 0;
    int _curPosition = 0;

    // XOR-decodes the chars in place with a repeating key
    static char[] xorChars(char[] chars, char[] key) {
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
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Supplies exactly two pages; any position other than 0 or 1 yields null from getItem.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {
        // Lazily decoded strings
        public static final String[] ADAPTER_CACHED_STRINGS = new String[2];
        /**
         * Titles are read from _mainActivity when the adapter is constructed, so it must be built
         * while the fragment is attached. Their order matches the getItem positions.
         */
        private String tabtitles[] = new String[]{_mainActivity.getString(R.string.faqs), _mainActivity.getString(R.string.ask_and_error)};
        Context context;
        final int PAGE_COUNT = 2;
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // XOR-decodes the chars in place with a repeating key
        static char[] xorAdapterChars(char[] chars, char[] key) {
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
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            FragmentBase fragment = null;
            switch (position) {
                case 0:
                    fragment = new CategoryFragment();
                    Bundle bHelpBrowse = new Bundle();
                    String helpKey = ADAPTER_CACHED_STRINGS[0];
                    if (helpKey == null) {
                        helpKey = new String(xorAdapterChars("".toCharArray(), new char[]{})).intern();
                        ADAPTER_CACHED_STRINGS[0] = helpKey;
                    }
                    bHelpBrowse.putBoolean(helpKey, true);
                    fragment.setArguments(bHelpBrowse);
                    _fragmentList.add(fragment);
                    // Only page 0 logs on creation. addLog(int, ...) reads _fragmentList at index
                    // 0, which the preceding add has just filled.
                    addLog(position, -1, null);
                    break;
                case 1:
                    fragment = new HistoryFragment();
                    Bundle bContactUs = new Bundle();
                    String typeKey = ADAPTER_CACHED_STRINGS[1];
                    if (typeKey == null) {
                        typeKey = new String(xorAdapterChars("".toCharArray(), new char[]{})).intern();
                        ADAPTER_CACHED_STRINGS[1] = typeKey;
                    }
                    // The history type travels as an enum ordinal, so the receiving side must map
                    // it back using the same enum order.
                    bContactUs.putInt(typeKey, HistoryDataProvider.HistoryType.FEEDBACKS_HISTORY.ordinal());
                    String contactKey = ADAPTER_CACHED_STRINGS[0];
                    if (contactKey == null) {
                        contactKey = new String(xorAdapterChars("".toCharArray(), new char[]{})).intern();
                        ADAPTER_CACHED_STRINGS[0] = contactKey;
                    }
                    bContactUs.putBoolean(contactKey, true);
                    fragment.setArguments(bContactUs);
                    _fragmentList.add(fragment);
                    break;
            }

            return fragment;

        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged.
            // Pages are then rebuilt through getItem, which appends further entries to
            // _fragmentList.
            return ViewPagerAdapter.POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabtitles[position];

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items added by other fragments, so only this fragment's menu
        // remains.
        menu.clear();
        inflater.inflate(R.menu.menu_category, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean result;
        switch (menuItem.getItemId()) {
            case R.id.action_search:
                // The interaction is logged before the link is performed.
                addLogForInteraction(LogTable.QuestionTabFragment_Search);
                String link = CACHED_STRINGS[1];
                if (link == null) {
                    link = new String(xorChars("".toCharArray(), new char[]{})).intern();
                    CACHED_STRINGS[1] = link;
                }
                performActionLink(link);

                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(menuItem);
        }

        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // This fragment logs its own screen views through addLog rather than relying on the base
        // class.
        _independentLogging = true;
        _rootView = inflater.inflate(R.layout.fragment_tab, container, false);

        _title = _mainActivity.getResources().getString(R.string.feedbacks);
        setHasOptionsMenu(true);
        // The list is reset on each view creation; the adapter fills it as pages are built.
        _fragmentList = new ArrayList<>();
        TabLayout tabLayout = (TabLayout) _rootView.findViewById(R.id.tabs);

        final ViewPager viewPager = (ViewPager) _rootView.findViewById(R.id.pager);
        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
        // A limit of 3 exceeds the two pages, so once both pages are built neither is destroyed by
        // swiping.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        // The TabLayout's first child is its strip of tab views. Giving each tab an empty click
        // listener replaces the tab's own handler, so tapping a tab does not switch pages; swiping
        // or setCurrentItem still does.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            View tabViewChild = vg.getChildAt(j);
            tabViewChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The search menu belongs to the first page only, so the options menu is turned
                // off on page 1.
                if (position == 0) {
                    setHasOptionsMenu(true);
                } else
                    setHasOptionsMenu(false);
                setTabTextFontStyle(tabLayout, position);
                // The size check skips logging when the selected page's fragment has not been
                // created yet.
                if (_fragmentList.size() > position) {
                    addLog(getScreenId(_fragmentList.get(position).getClass().getSimpleName()), -1, null);
                }
            }

            // This method will be invoked when the current page is
            // scrolled
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Called when the scroll state changes

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        Bundle bundle = getArguments();
        // Without arguments the screen opens on page 0, so tab 0 is bolded directly.
        if (bundle == null) {
            setTabTextFontStyle(tabLayout, 0);
            addLog(_screenId, -1, null);
            return _rootView;
        }
        String cached = CACHED_STRINGS[0];
        if (cached == null) {
            cached = new String(xorChars("".toCharArray(), new char[]{})).intern();
            CACHED_STRINGS[0] = cached;
        }
        // Bundle.getInt returns 0 for a missing key, so an argument bundle without the key also
        // opens page 0. The same value then bolds the matching tab.
        viewPager.setCurrentItem(bundle.getInt(cached));
        cached = CACHED_STRINGS[0];
        if (cached == null) {
            cached = new String(xorChars("".toCharArray(), new char[]{})).intern();
            CACHED_STRINGS[0] = cached;
        }
        setTabTextFontStyle(tabLayout, bundle.getInt(cached));
        addLog(_screenId, -1, null);
        return _rootView;
    }


    /**
     * Sets the text at pos bold and every other tab's text normal. The method returns without
     * change when pos is negative, at least the tab count, or the layout is null.
     */
    protected void setTabTextFontStyle(TabLayout tabLayout, int pos) {
        if (pos< 0)
            return;
        if(tabLayout == null)
            return;
        if (tabLayout.getTabCount() <= pos)
            return;
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null)
                continue;
            // Tab views sit one level down, inside the strip at child 0. Only their
            // AppCompatTextView children are restyled.
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            ViewGroup tabChild = null;
            if (vg != null)
                tabChild = (ViewGroup) vg.getChildAt(tab.getPosition()); // First layer group view in Tab layout
            if (tabChild == null)
                continue;
            for (int j = 0; j < tabChild.getChildCount(); j++) {
                View tabViewChild = tabChild.getChildAt(j);
                if (tabViewChild instanceof AppCompatTextView) {
                    if (i == pos) {
                        ((AppCompatTextView) tabViewChild).setTypeface(null, Typeface.BOLD);
                    } else
                        ((AppCompatTextView) tabViewChild).setTypeface(null, Typeface.NORMAL);
                }
            }
        }
    }


    /**
     * Maps a page position to its fragment's screen id and passes it to the String-keyed addLog
     * overload.
     */
    public void addLog(int newPos, int eventId, String data) {
        if (_fragmentList == null)
            return;
        // Nothing is logged before any page fragment has been added.
        if (_fragmentList.size() == 0 || _fragmentList.size() < _prePosition)
            return;

        // newPos indexes _fragmentList directly, so it must be below the list size.
        String fragmentName = getScreenId(_fragmentList.get(newPos).getClass().getSimpleName());
        addLog(fragmentName, eventId, data);
    }

    private void setTitle(CharSequence title) {
        // The stored title takes effect only through the updateActionBar call that follows.
        _title = title.toString();
        updateActionBar();
    }

    @Override
    public void updateActionBar() {
        // If the activity has no support action bar, the method returns without calling the base
        // update.
        ActionBar supportActionBar = _mainActivity.getSupportActionBar();
        if (supportActionBar == null) {
            return;
        }
        // The title and up arrow are enabled before the base class applies its own action-bar
        // state.
        supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
        super.updateActionBar();
    }
}
