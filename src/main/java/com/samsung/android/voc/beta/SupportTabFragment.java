/*
 * Shows two tabs, after-sales service and the Galaxy shop, as pages of a ViewPager. A private
 * adapter on the child fragment manager creates the pages. The TabLayout takes its tabs and labels
 * from that adapter.
 */
package com.samsung.android.voc.beta;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** The support tabs: after-sales service (links, call centres, Smart Tutor) and the Galaxy shop. */
public class SupportTabFragment extends FragmentBase {

    protected View _rootView;

    private class ViewPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Titles are resolved when the adapter is built, and their count, two, sets the number of
         * pages.
         */
        private final String[] _tabTitles = {_mainActivity.getString(R.string.after_sales_service),
                _mainActivity.getString(R.string.galaxy_shop)};

        ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return _tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Every position other than 0 yields the shop page, and each call creates a new
            // fragment instance.
            return position == 0 ? new AfterSalesServiceFragment() : new GalaxyShopFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return _tabTitles[position];
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _independentLogging = true;
        _rootView = inflater.inflate(R.layout.fragment_tab, container, false);
        _title = _mainActivity.getString(R.string.support);
        TabLayout tabLayout = (TabLayout) _rootView.findViewById(R.id.tabs);
        ViewPager viewPager = (ViewPager) _rootView.findViewById(R.id.pager);
        // The child fragment manager makes the pages belong to this fragment rather than the
        // activity.
        viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
        // setupWithViewPager creates one tab per page and labels it with getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        return _rootView;
    }

    @Override
    public void updateActionBar() {
        ActionBar supportActionBar = _mainActivity.getSupportActionBar();
        // Without an action bar, the display options and the base class update are both skipped.
        if (supportActionBar == null) {
            return;
        }
        supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
        super.updateActionBar();
    }
}
