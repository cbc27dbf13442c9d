/*
 * Hosts the three membership pages in a ViewPager with tabs and keeps mActivePage, numbered from
 * 1, in step with the pager. onCreate builds the page fragments once, and onCreateView wires them
 * into a fresh adapter each time the view is created, opening on mActivePage. activePage and
 * requestPage let callers switch pages or pass data to one page. logPageView records a page view
 * for whichever page mActivePage names.
 */
package com.samsung.android.loyalty.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.loyalty.R;
import com.samsung.android.loyalty.signin.UserData;
import com.samsung.android.loyalty.ui.benefit.BenefitMainFragment;
import com.samsung.android.loyalty.ui.leveldetail.LevelDetailMainFragment;
import com.samsung.android.loyalty.ui.mypage.MyPageMainFragment;
import com.samsung.android.loyalty.ui.voucher.VoucherMainFragment;
import com.samsung.android.voc.beta.common.ui.BaseFragment;
import com.samsung.android.voc.beta.common.ui.BaseFragmentPagerAdapter;
import com.samsung.android.voc.beta.common.util.UserEventLog;

/**
 * Tab host of the membership pages: 1 = levels (LevelDetailMainFragment when the server shows the
 * level tab, else MyPageMainFragment), 2 = benefits, 3 = vouchers. The pages log no page view of
 * their own; the host logs one whenever a page comes to the front.
 */
public class MainTabFragment extends BaseFragment {
    /** Argument: the page (1..3) to show first. */
    public static final String ARG_TAB = "tab";

    private LoyaltyBaseFragment[] mPages;
    private ViewPager mViewPager;
    /**
     * Numbered from 1, while the pager's positions start at 0, so each conversion adds or
     * subtracts 1.
     */
    private int mActivePage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mActivePage = getArguments().getInt(ARG_TAB, 1);
        }
        // Out-of-range arguments fall back to the level page: for example, tab 5 or tab 0 opens
        // page 1.
        if (mActivePage < 1 || mActivePage > 3) {
            mActivePage = 1;
        }
        // The level page type is chosen once, from UserData, when the fragment is created; a later
        // change to that flag takes effect only in a new fragment.
        LoyaltyBaseFragment levelPage = UserData.getInstance().getLoyaltyLevelTab()
                ? new LevelDetailMainFragment() : new MyPageMainFragment();
        levelPage.setTitle(getString(R.string.loyalty_tab_level));
        BenefitMainFragment benefitPage = new BenefitMainFragment();
        benefitPage.setTitle(getString(R.string.loyalty_tab_benefits));
        VoucherMainFragment voucherPage = new VoucherMainFragment();
        voucherPage.setTitle(getString(R.string.loyalty_tab_vouchers));
        // Built in onCreate, so the same page instances survive when the view is destroyed and
        // recreated.
        mPages = new LoyaltyBaseFragment[]{levelPage, benefitPage, voucherPage};
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.loyalty_main_tab_fragment, container, false);
        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getChildFragmentManager());
        for (LoyaltyBaseFragment page : mPages) {
            adapter.addFragment(page);
        }
        mViewPager = (ViewPager) view.findViewById(R.id.loyalty_main_tab_pager);
        // A limit of 3 keeps every page alive whichever page is showing, so pages are not torn
        // down while swiping.
        mViewPager.setOffscreenPageLimit(mPages.length);
        mViewPager.setAdapter(adapter);
        // Set before the listener is added, so opening the first page logs nothing here; onResume
        // logs it instead.
        mViewPager.setCurrentItem(mActivePage - 1, false);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Converts position 0..2 back to page 1..3 before logging.
                mActivePage = position + 1;
                logPageView();
            }
        });
        ((TabLayout) view.findViewById(R.id.loyalty_main_tab_layout)).setupWithViewPager(mViewPager);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getBaseActivityManager().setTitle(R.string.category_title_samsung_membership);
        // Logs the current page each time the host comes back to the front, not only on swipes.
        logPageView();
    }

    /** Brings page 1..3 to the front. */
    public void activePage(int page) {
        // Page numbers outside 1..3 are ignored.
        if (page < 1 || page > mPages.length) {
            return;
        }
        mActivePage = page;
        // Before the view exists only mActivePage changes, and onCreateView then opens that page.
        // Afterwards the scroll fires onPageSelected, which logs the view.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(page - 1);
        }
    }

    /** Hands a request (e.g. VoucherConstant flags) to page 1..3. */
    public void requestPage(int page, Bundle data) {
        if (page < 1 || page > mPages.length) {
            return;
        }
        // The Bundle goes to that page's request method.
        mPages[page - 1].request(data);
    }

    private void logPageView() {
        // The screen id comes from the page now active, so each page supplies its own.
        UserEventLog.getInstance().addUserEventLog(mPages[mActivePage - 1].getUserEventLogScreenID(),
                UserEventLog.InteractionObjectID.TYPE_PAGE_VIEW, null);
    }
}
