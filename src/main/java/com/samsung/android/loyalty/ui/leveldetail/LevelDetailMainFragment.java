/*
 * Builds the level-detail screen: a header with the signed-in user's loyalty name and level, above
 * a two-page pager with tabs. onCreateView hands off to onCreateViewWithTab. That method reads the
 * user from the UserData singleton and sizes the name text by its length. It then attaches a
 * LevelDetailViewPagerAdapter, binds the TabLayout to the ViewPager and gives each tab a custom
 * view. A page-view event is recorded whenever a page is selected. Fixed strings come from the
 * static mainStringCache, each slot computed on first read and reused afterwards.
 */
package com.samsung.android.loyalty.ui.leveldetail;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.loyalty.R;
import com.samsung.android.loyalty.signin.UserData;
import com.samsung.android.loyalty.ui.LoyaltyBaseFragment;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.UserEventLog;

public class LevelDetailMainFragment extends LoyaltyBaseFragment {
    /**
     * Shared by every instance because it is static; a slot is filled once by the first code path
     * that finds it null, and later reads return the cached, interned value.
     */
    public static final String[] mainStringCache = new String[8];

    /**
     * Static initializers run when the class loads, so slots 7 and 6 are filled before any
     * instance is created.
     */
    private static final String TITLE_FRAG_ABOUT = mainStringCache[7] != null ? mainStringCache[7] : (mainStringCache[7] = new String(xorDecode("".toCharArray(), new char[]{})).intern());
    private static final String TITLE_FRAG_HISTORY = mainStringCache[6] != null ? mainStringCache[6] : (mainStringCache[6] = new String(xorDecode("".toCharArray(), new char[]{})).intern());
    private PagerAdapter mAdapter;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    // XORs the characters in place with a repeating key.
    static char[] xorDecode(char[] in, char[] key) {
        // j walks the key cyclically and resets to 0 at key.length, so a 3-char input with a
        // 2-char key uses key[0], key[1], key[0]; when in is empty the loop never runs and key is
        // never read.
        int j = 0;
        for (int i = 0; i < in.length; i++) {
            in[i] = (char) (key[j] ^ in[i]);
            j++;
            if (j >= key.length) {
                j = 0;
            }
        }
        return in;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only logs a cached message; all layout work happens in onCreateViewWithTab.
        Log.debug(mainStringCache[0] != null ? mainStringCache[0] : (mainStringCache[0] = new String(xorDecode("".toCharArray(), new char[]{})).intern()));
        return onCreateViewWithTab(inflater, container);
    }

    private View onCreateViewWithTab(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.level_detail_main_tab, container, false);
        TextView customerLevel = (TextView) rootView.findViewById(R.id.levelCustomerLevel);
        TextView customerName = (TextView) rootView.findViewById(R.id.levelCustomerName);
        ImageView bannerImage = (ImageView) rootView.findViewById(R.id.levelBannerImage);
        // Fills slot 1 without reading it here, so later readers of the public array find it
        // already cached.
        if (mainStringCache[1] == null) {
            mainStringCache[1] = new String(xorDecode("".toCharArray(), new char[]{})).intern();
        }
        String loyaltyUserName = UserData.getInstance().getLoyaltyUserName();
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP; names of 18+ chars get 25dp and shorter ones
        // 35dp, and names of 35+ chars are cut to 35 chars with the slot-2 suffix appended, e.g.
        // 40 chars gives 35 plus suffix at 25dp, 20 chars stays whole at 25dp, 10 chars gets 35dp.
        if (loyaltyUserName.length() >= 18) {
            if (loyaltyUserName.length() >= 35) {
                loyaltyUserName = loyaltyUserName.substring(0, 35) + (mainStringCache[2] != null ? mainStringCache[2] : (mainStringCache[2] = new String(xorDecode("".toCharArray(), new char[]{})).intern()));
            }
            customerName.setTextSize(1, 25.0f);
        } else {
            customerName.setTextSize(1, 35.0f);
        }
        customerName.setText(loyaltyUserName);
        Log.debug((mainStringCache[3] != null ? mainStringCache[3] : (mainStringCache[3] = new String(xorDecode("".toCharArray(), new char[]{})).intern())) + customerName.getLineCount());
        String userLevelName = UserData.getInstance().getUserLevelName();
        Log.debug((mainStringCache[4] != null ? mainStringCache[4] : (mainStringCache[4] = new String(xorDecode("".toCharArray(), new char[]{})).intern())) + userLevelName);
        // With a null level name the level TextView keeps the text and color given by the layout.
        if (userLevelName != null) {
            customerLevel.setText(userLevelName);
            customerLevel.setTextColor(ContextCompat.getColor(getContext(), R.color.levelTitleNormal));
        }
        // Created once per fragment instance and reused if the view is rebuilt, so the pages are
        // not added again.
        if (this.mAdapter == null) {
            this.mAdapter = new LevelDetailViewPagerAdapter(getChildFragmentManager());
        }
        this.mViewPager = (ViewPager) rootView.findViewById(R.id.levelViewPager);
        this.mViewPager.setAdapter(this.mAdapter);
        this.mTabLayout = (TabLayout) rootView.findViewById(R.id.levelDetailTabLayout);
        // Mode 1 is TabLayout.MODE_FIXED: both tabs share the bar width instead of scrolling.
        this.mTabLayout.setTabMode(1);
        // setupWithViewPager builds one tab per adapter page, so getTabAt(0) and getTabAt(1) below
        // depend on the adapter holding two pages.
        this.mTabLayout.setupWithViewPager(this.mViewPager);
        this.mTabLayout.setVisibility(View.VISIBLE);
        TabLayout.Tab tab1 = this.mTabLayout.getTabAt(0);
        TabLayout.Tab tab2 = this.mTabLayout.getTabAt(1);
        View tabview1 = LayoutInflater.from(getActivity()).inflate(R.layout.level_detail_about_tab_custom_view, null);
        // Marked selected by hand because the pager starts on page 0.
        tabview1.setSelected(true);
        tab1.setCustomView(tabview1);
        tab2.setCustomView(LayoutInflater.from(getActivity()).inflate(R.layout.level_detail_history_tab_custom_view, null));
        // ViewPager does not call onPageSelected for the initial page, so only later page changes
        // are recorded here.
        this.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions match LEVEL_ABOUT (0) and LEVEL_HISTORY (1) in the adapter; any other
                // position logs nothing.
                switch (position) {
                    case 0:
                        UserEventLog.getInstance().addUserEventLog(UserEventLog.ScreenID.LOYALTY_LEVEL_ABOUT_FRAGMENT, UserEventLog.InteractionObjectID.TYPE_PAGE_VIEW, null);
                        return;
                    case 1:
                        UserEventLog.getInstance().addUserEventLog(UserEventLog.ScreenID.LOYALTY_LEVEL_HISTORY_FRAGMENT, UserEventLog.InteractionObjectID.TYPE_PAGE_VIEW, null);
                        return;
                    default:
                        return;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Apply the typeface to every text view inside the tabs.
        ViewGroup vg = (ViewGroup) this.mTabLayout.getChildAt(0);
        Log.debug("" + vg.getChildCount());
        // Only direct children of each tab view are checked; the family name comes from cache slot
        // 5, and style 0 is Typeface.NORMAL.
        for (int j = 0; j < vg.getChildCount(); j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            Log.debug("" + vgTab.getChildCount());
            for (int i = 0; i < vgTab.getChildCount(); i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(Typeface.create(mainStringCache[5] != null ? mainStringCache[5] : (mainStringCache[5] = new String(xorDecode("".toCharArray(), new char[]{})).intern()), 0));
                }
            }
        }
        return rootView;
    }

    @Override
    protected boolean logOnResume() {
        // Returns false; tab page views are recorded from onPageSelected above instead.
        return false;
    }

    @Override
    protected UserEventLog.ScreenID getUserEventLogScreenID() {
        return UserEventLog.ScreenID.LOYALTY_LEVEL_MAIN_FRAGMENT;
    }
}
