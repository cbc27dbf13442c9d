/*
 * Hosts a two-page ViewPager whose page at index 1 is expected to hold a DetailFragment, with a
 * list page in front of it chosen from the fragment's arguments. onCreateView fills the static
 * pagerFragment, listFragment and detailFragment fields of CommunityPagerAdapter before attaching
 * the adapter, and onDestroyView clears them, so those statics are shared state tied to this
 * view's lifetime. Selecting a board item loads the detail page and scrolls to it, deleting a
 * board clears it and scrolls back, and swiping toward an empty detail page snaps the pager back
 * to 0. Back presses and action bar refreshes go to whichever page fragment is current.
 */
package com.samsung.android.community.ui.pager;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.samsung.android.community.R;
import com.samsung.android.community.ui.CommunityBaseFragment;
import com.samsung.android.community.ui.SearchResultFragment;
import com.samsung.android.community.ui.board.BoardFragment;
import com.samsung.android.community.ui.detail.DetailFragment;
import com.samsung.android.community.ui.mypage.DraftFragment;
import com.samsung.android.community.ui.mypage.FavoritesFragment;
import com.samsung.android.community.ui.mypage.MyCommentFrameFragment;
import com.samsung.android.community.ui.mypage.MyPostFragment;
import com.samsung.android.voc.beta.common.ui.BaseFragment;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.UserEventLog;

public class CommunityPagerFragment extends CommunityBaseFragment {
    /**
     * These values pick which list fragment fills the first page; onCreateView reads one from the
     * arguments, defaulting to BOARD_FRAGMENT.
     */
    public static final int BOARD_FRAGMENT = 1;
    public static final int FAVORITES_FRAGMENT = 2;
    public static final int MYPOST_FRAGMENT = 3;
    public static final int DRAFT_FRAGMENT = 4;
    public static final int MY_COMMENT_FRAGMENT = 5;
    public static final int SEARCH_RESULT_FRAGMENT_FRAGMENT = 6;

    /**
     * Cache of eleven log and key strings, slots 0 to 10, each built once on first use and
     * interned; every method checks its slot for null before building.
     */
    public static final String[] decodedStrings14 = new String[11];
    /**
     * Taken from slot 1, the same slot onCreateView uses as the argument key for the first page,
     * so callers that store the page number under this key are read back by that lookup.
     */
    public static final String KEY_FIRST_PAGE;

    static {
        String str = decodedStrings14[1];
        if (str == null) {
            char[] chars = CommunityPagerFragment.xorDecode("".toCharArray(), new char[]{});
            str = new String(chars).intern();
            decodedStrings14[1] = str;
        }
        KEY_FIRST_PAGE = str;
    }

    private ViewPager mViewPager;

    private DetailFragment mDetailFragment;

    private CommunityPagerAdapter mAdapter;

    /**
     * Returns quietly when either argument is null, for example when called after the view is
     * gone; otherwise it asks the system service named by slot 6 to hide the soft input for the
     * view's window, with flags 0.
     */
    private void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        String string = decodedStrings14[6];
        if (string == null) {
            char[] chars = CommunityPagerFragment.xorDecode("".toCharArray(), new char[]{});
            string = new String(chars).intern();
            decodedStrings14[6] = string;
        }
        ((InputMethodManager) context.getSystemService(string)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // XOR-decodes the chars in place with a repeating key
    static char[] xorDecode(char[] chars, char[] key) {
        int keyIndex = 0;
        int index = 0;
        int length = chars.length;
        do {
            if (index >= length) {
                return chars;
            }
            chars[index] = (char)(key[keyIndex] ^ chars[index]);
            int next = keyIndex + 1;
            keyIndex = next;
            if (next >= key.length) {
                keyIndex = 0;
            }
            ++index;
        } while (true);
    }

    public CommunityPagerAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    protected UserEventLog.ScreenID getUserEventLogScreenID() {
        return null;
    }

    /**
     * Resets the detail page with null data and returns to page 0; does nothing when the adapter
     * has no fragment at index 1 or it is not a DetailFragment.
     */
    public void notifyBoardDeleted() {
        BaseFragment baseFragment = this.mAdapter.getFragment(1);
        if (baseFragment == null) {
            return;
        }
        if (baseFragment instanceof DetailFragment) {
            ((DetailFragment)baseFragment).initData(null);
            this.setPagerSelection(0);
        }
    }

    @Override
    public void onBackPressed() {
        // The current page, not this fragment, gets the back press; only when the adapter has no
        // fragment at that index does the default handling in the base class run.
        int currentItem = this.mViewPager.getCurrentItem();
        StringBuilder stringBuilder = new StringBuilder();
        String string = decodedStrings14[8];
        if (string == null) {
            char[] chars = CommunityPagerFragment.xorDecode("".toCharArray(), new char[]{});
            string = new String(chars).intern();
            decodedStrings14[8] = string;
        }
        stringBuilder.append(string);
        stringBuilder.append(currentItem);
        Log.debug(stringBuilder.toString());
        BaseFragment fragment = this.mAdapter.getFragment(currentItem);
        if (fragment == null) {
            super.onBackPressed();
            return;
        }
        fragment.onBackPressed();
    }

    /**
     * Loads the given bundle into the detail page and then selects page 1, which also re-enables
     * the detail page through setPagerSelection.
     */
    public void onBoardItemSelected(Bundle bundle) {
        DetailFragment detailFragment;
        BaseFragment baseFragment = this.mAdapter.getFragment(1);
        if (baseFragment == null) {
            return;
        }
        if (baseFragment instanceof DetailFragment) {
            detailFragment = (DetailFragment)baseFragment;
            detailFragment.initData(bundle);
            this.setPagerSelection(1);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(layoutInflater, container, savedInstanceState);
        View view = layoutInflater.inflate(R.layout.community_pager_fragment, container, false);
        // Set before the adapter is created so the adapter's static field already points at this
        // fragment when the pager starts asking it for pages.
        CommunityPagerAdapter.pagerFragment = this;
        String string = decodedStrings14[0];
        if (string == null) {
            char[] chars = CommunityPagerFragment.xorDecode("".toCharArray(), new char[]{});
            string = new String(chars).intern();
            decodedStrings14[0] = string;
        }
        Log.debug(string);
        this.mAdapter = new CommunityPagerAdapter(this.getChildFragmentManager());
        this.mViewPager = (ViewPager) view.findViewById(R.id.communityViewPager);
        // The listener keeps the detail page out of reach while it has no data, and on each
        // settled page hides the keyboard and notifies the page.
        this.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            // Three cached log strings for this listener, filled lazily like the outer cache.
            public static final String[] pageLogStrings = new String[3];

            static char[] xorDecodeChars(char[] chars, char[] key) {
                int keyIndex = 0;
                int index = 0;
                int length = chars.length;
                do {
                    if (index >= length) {
                        return chars;
                    }
                    chars[index] = (char)(key[keyIndex] ^ chars[index]);
                    int next = keyIndex + 1;
                    keyIndex = next;
                    if (next >= key.length) {
                        keyIndex = 0;
                    }
                    ++index;
                } while (true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            // position is the left page of the pair being shown, so 0 means the user is between
            // the list and the detail page.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position != 0) {
                    return;
                }
                BaseFragment fragment = CommunityPagerFragment.this.mAdapter.getFragment(1);
                if (fragment == null) {
                    return;
                }
                fragment.getClass().getSimpleName();
                // Example: with no board item chosen, hasData() is false, so the pager is pinned
                // to page 0 and the detail page disabled until setPagerSelection(1) turns it back
                // on.
                if (!(fragment instanceof DetailFragment)) return;
                if (((DetailFragment)fragment).hasData()) return;
                CommunityPagerFragment.this.setPagerSelection(0);
                CommunityPagerFragment.this.mAdapter.disableDetailPage(true);
            }

            @Override
            public void onPageSelected(int position) {
                StringBuilder stringBuilder = new StringBuilder();
                String string = pageLogStrings[0];
                if (string == null) {
                    char[] chars = xorDecodeChars("".toCharArray(), new char[]{});
                    string = new String(chars).intern();
                    pageLogStrings[0] = string;
                }
                stringBuilder.append(string);
                stringBuilder.append(position);
                Log.debug(stringBuilder.toString());
                // A missing fragment is logged as an error and the keyboard and page callbacks are
                // skipped.
                BaseFragment fragment = CommunityPagerFragment.this.mAdapter.getFragment(position);
                if (fragment == null) {
                    stringBuilder = new StringBuilder();
                    string = pageLogStrings[2];
                    if (string == null) {
                        char[] chars = xorDecodeChars("".toCharArray(), new char[]{});
                        string = new String(chars).intern();
                        pageLogStrings[2] = string;
                    }
                    stringBuilder.append(string);
                    stringBuilder.append(position);
                    Log.error(stringBuilder.toString());
                    return;
                }
                String simpleName = fragment.getClass().getSimpleName();
                // Pages that don't implement IPagerFragment, or that are no longer attached to an
                // activity, get no keyboard hiding and no callback.
                if (!(fragment instanceof IPagerFragment)) return;
                FragmentActivity activity = fragment.getActivity();
                if (activity == null) {
                    return;
                }
                stringBuilder = new StringBuilder();
                String string3 = pageLogStrings[1];
                if (string3 == null) {
                    char[] chars = xorDecodeChars("".toCharArray(), new char[]{});
                    string3 = new String(chars).intern();
                    pageLogStrings[1] = string3;
                }
                stringBuilder.append(string3);
                stringBuilder.append(simpleName);
                Log.debug(stringBuilder.toString());
                CommunityPagerFragment.this.hideKeyboard(CommunityPagerFragment.this.getContext(), CommunityPagerFragment.this.getView());
                ((IPagerFragment)fragment).onPageSelected();
            }
        });
        // A fresh start reads the page choice and detail id from the arguments; a restored start
        // only logs a warning and attaches the adapter without reassigning the list and detail
        // statics.
        if (savedInstanceState == null) {
            Bundle arguments = this.getArguments();
            // Without arguments the adapter is attached while listFragment and detailFragment keep
            // whatever values they have, which after onDestroyView are null.
            if (arguments == null) {
                String string3 = decodedStrings14[3];
                if (string3 == null) {
                    char[] chars = CommunityPagerFragment.xorDecode("".toCharArray(), new char[]{});
                    string3 = new String(chars).intern();
                    decodedStrings14[3] = string3;
                }
                Log.error(string3);
                this.mViewPager.setAdapter(this.mAdapter);
                return view;
            }
            String string4 = decodedStrings14[1];
            if (string4 == null) {
                char[] chars = CommunityPagerFragment.xorDecode("".toCharArray(), new char[]{});
                string4 = new String(chars).intern();
                decodedStrings14[1] = string4;
            }
            // An argument value outside 1 to 6 falls to the default branch and leaves listFragment
            // unchanged.
            int firstPage = arguments.getInt(string4, BOARD_FRAGMENT);
            switch (firstPage) {
                case BOARD_FRAGMENT: {
                    CommunityPagerAdapter.listFragment = new BoardFragment();
                    break;
                }
                case FAVORITES_FRAGMENT: {
                    CommunityPagerAdapter.listFragment = new FavoritesFragment();
                    break;
                }
                case MYPOST_FRAGMENT: {
                    CommunityPagerAdapter.listFragment = new MyPostFragment();
                    break;
                }
                case DRAFT_FRAGMENT: {
                    CommunityPagerAdapter.listFragment = new DraftFragment();
                    break;
                }
                case MY_COMMENT_FRAGMENT: {
                    CommunityPagerAdapter.listFragment = new MyCommentFrameFragment();
                    break;
                }
                case SEARCH_RESULT_FRAGMENT_FRAGMENT: {
                    SearchResultFragment searchResultFragment = new SearchResultFragment();
                    // Only the search result page receives this fragment's whole argument bundle,
                    // so search parameters reach it unchanged.
                    searchResultFragment.setArguments(this.getArguments());
                    CommunityPagerAdapter.listFragment = searchResultFragment;
                    break;
                }
                default: {
                    break;
                }
            }
            String string5 = decodedStrings14[2];
            if (string5 == null) {
                char[] chars = CommunityPagerFragment.xorDecode("".toCharArray(), new char[]{});
                string5 = new String(chars).intern();
                decodedStrings14[2] = string5;
            }
            // With no id stored, DetailFragment.newInstance receives -1.
            int detailId = arguments.getInt(string5, -1);
            CommunityPagerAdapter.detailFragment = DetailFragment.newInstance(detailId);
            // setAdapter comes last on each path so the adapter reads the statics set above.
            this.mViewPager.setAdapter(this.mAdapter);
            return view;
        }
        String string6 = decodedStrings14[4];
        if (string6 == null) {
            char[] chars = CommunityPagerFragment.xorDecode("".toCharArray(), new char[]{});
            string6 = new String(chars).intern();
            decodedStrings14[4] = string6;
        }
        Log.warning(string6);
        this.mViewPager.setAdapter(this.mAdapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CommunityPagerAdapter.pagerFragment = null;
        CommunityPagerAdapter.listFragment = null;
        CommunityPagerAdapter.detailFragment = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        String string = decodedStrings14[9];
        if (string == null) {
            char[] chars = CommunityPagerFragment.xorDecode("".toCharArray(), new char[]{});
            string = new String(chars).intern();
            decodedStrings14[9] = string;
        }
        Log.debug(string);
        this.requestActionbarUpdate();
    }

    /**
     * The refresh reaches the current page only if it implements IPagerFragment, is attached to an
     * activity and has already built its view; a null fragment fails the instanceof check and
     * returns.
     */
    public void requestActionbarUpdate() {
        int currentItem = this.mViewPager.getCurrentItem();
        StringBuilder stringBuilder = new StringBuilder();
        String string = decodedStrings14[8];
        if (string == null) {
            char[] chars = CommunityPagerFragment.xorDecode("".toCharArray(), new char[]{});
            string = new String(chars).intern();
            decodedStrings14[8] = string;
        }
        stringBuilder.append(string);
        stringBuilder.append(currentItem);
        Log.debug(stringBuilder.toString());
        BaseFragment fragment = this.mAdapter.getFragment(currentItem);
        if (!(fragment instanceof IPagerFragment)) {
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        if (fragment.isOnCreateViewCalled()) {
            stringBuilder = new StringBuilder();
            string = decodedStrings14[10];
            if (string == null) {
                char[] chars = CommunityPagerFragment.xorDecode("".toCharArray(), new char[]{});
                string = new String(chars).intern();
                decodedStrings14[10] = string;
            }
            stringBuilder.append(string);
            stringBuilder.append(fragment);
            Log.debug(stringBuilder.toString());
            ((IPagerFragment)fragment).onPageSelected();
        }
    }

    /**
     * Removes this pager by sending a back press through the base activity manager rather than
     * popping it directly.
     */
    public void requestRemoveFragment() {
        String string = decodedStrings14[7];
        if (string == null) {
            char[] chars = CommunityPagerFragment.xorDecode("".toCharArray(), new char[]{});
            string = new String(chars).intern();
            decodedStrings14[7] = string;
        }
        Log.debug(string);
        this.getBaseActivityManager().pressBack();
    }

    /**
     * Animates to position unless it is negative, not below getCount(), or already current.
     */
    public void setPagerSelection(int position) {
        StringBuilder stringBuilder = new StringBuilder();
        String string = decodedStrings14[5];
        if (string == null) {
            char[] chars = CommunityPagerFragment.xorDecode("".toCharArray(), new char[]{});
            string = new String(chars).intern();
            decodedStrings14[5] = string;
        }
        stringBuilder.append(string);
        stringBuilder.append(position);
        Log.debug(stringBuilder.toString());
        // Runs before the range and current-page checks, so asking for page 1 re-enables the
        // detail page even when the pager is already there; for example, with two pages and page 0
        // current, position 1 enables the detail page and then scrolls to it.
        if (position == 1) {
            this.mAdapter.disableDetailPage(false);
        }
        if (position < 0) return;
        if (position >= this.mAdapter.getCount()) return;
        if (this.mViewPager.getCurrentItem() == position) return;
        this.mViewPager.setCurrentItem(position, true);
    }

}
