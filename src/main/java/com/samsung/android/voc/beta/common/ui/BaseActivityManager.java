/*
 * Holds per-activity UI helpers. It tracks the app bar, toolbar and optional bottom elevation
 * view, and drives fragment navigation through the activity's support FragmentManager.
 * replaceFragment uses a fragment's class name as both its tag and its back-stack entry name, and
 * getCurrentFragment depends on that to find the top fragment. A back-stack listener finishes the
 * activity once the stack is empty. setToolbar or setToolbarWithBottomElevation must run before
 * the toolbar-based methods that touch mToolbar directly.
 */
package com.samsung.android.voc.beta.common.ui;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;

import com.samsung.android.voc.beta.common.R;

public class BaseActivityManager {

    private BaseActivity mBaseActivity;

    private AppBarLayout mAppBarLayout;
    private Toolbar mToolbar;
    private boolean mHasToolbar;
    private View mBottomElevation;

    private FragmentManager mFragmentManager;

    protected BaseActivityManager(final BaseActivity baseActivity) {
        mBaseActivity = baseActivity;

        mFragmentManager = mBaseActivity.getSupportFragmentManager();
        // Runs after each back-stack change. When a pop leaves no entries, getCurrentFragment
        // returns null and the activity finishes, so popping the last fragment closes the screen.
        mFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                BaseFragment currentFragment = getCurrentFragment();

                try {
                    currentFragment.getClass();
                } catch (NullPointerException e) {
                    mBaseActivity.supportFinishAfterTransition();
                }
            }
        });
    }

    public AppBarLayout getAppBarLayout() {
        return mAppBarLayout;
    }

    public BaseActivity getBaseActivity() {
        return mBaseActivity;
    }

    /**
     * Finds the fragment by using the top entry's name as a tag, which matches because
     * replaceFragment uses the class name for both. Example: after replacing with A and then B,
     * the top entry is B's class name, so B is returned. With an empty stack it returns null.
     */
    public BaseFragment getCurrentFragment() {
        BaseFragment currentFragment = null;
        if (mFragmentManager.getBackStackEntryCount() > 0) {
            currentFragment = (BaseFragment) mFragmentManager.findFragmentByTag(mFragmentManager.getBackStackEntryAt(mFragmentManager.getBackStackEntryCount() - 1).getName());
        }

        return currentFragment;
    }

    public Toolbar getToolbar () {
        return mToolbar;
    }

    public boolean hasToolbar () {
        return mHasToolbar;
    }

    /**
     * Needs setAppBarLayout and setToolbar first. Removing all children leaves the toolbar as the
     * app bar's only child.
     */
    public void initAppBar () {
        getAppBarLayout().removeAllViews();
        getAppBarLayout().addView(getToolbar());
    }

    public void pressBack () {
        mFragmentManager.popBackStack();
    }

    /**
     * commitAllowingStateLoss lets this run after the activity has saved its state, at the cost of
     * the transaction possibly not being restored.
     */
    public void replaceFragment (int containerId, BaseFragment fragment) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(containerId, fragment, fragment.getClass().getName())
                .addToBackStack(fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    public void setAppBarLayout(AppBarLayout appBarLayout) {
        mAppBarLayout = appBarLayout;
    }

    public void setTitle (int resId) {
        mBaseActivity.setTitle(resId);
    }

    public void setTitle (String title) {
        mBaseActivity.setTitle(title);
    }

    /**
     * Makes the toolbar the support action bar. This is the only place mHasToolbar becomes true.
     */
    public void setToolbar (Toolbar toolbar) {
        mToolbar = toolbar;
        mBaseActivity.setSupportActionBar(mToolbar);

        mHasToolbar = true;
    }

    /**
     * Each view step is skipped when that view was never set. The action-bar step returns early
     * when the activity has no support action bar.
     */
    public void setToolbarAsActionBar () {
        try {
            mToolbar.getClass();
            mToolbar.setVisibility(View.VISIBLE);
            // Navigation icon taps go through the activity's back handling, the same path as the
            // hardware back key.
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBaseActivity.onBackPressed();
                }
            });
        } catch (NullPointerException e) {
            //do nothing
        }

        try {
            mBottomElevation.getClass();
            mBottomElevation.setVisibility(View.VISIBLE);
        } catch (NullPointerException e) {
            //do nothing
        }

        try {
            mBaseActivity.getSupportActionBar().getClass();
        } catch (NullPointerException e) {
            return;
        }

        Drawable drawable = ResourcesCompat.getDrawable(mBaseActivity.getResources(), R.drawable.tw_ic_ab_back_mtrl, null);
        String s;
        // The colour string is cached in the static one-slot array and computed once for all
        // instances.
        if (decodedStrings[0] != null) {
            s = decodedStrings[0];
        } else {
            char[] key = {};
            char[] encoded = "".toCharArray();
            char[] decoded = xorDecode(encoded, key);

            s = new String(decoded).intern();

            decodedStrings[0] = s;
        }
        // SRC_ATOP paints the colour only where the icon is drawn, keeping its shape and alpha.
        drawable.setColorFilter(Color.parseColor(s), PorterDuff.Mode.SRC_ATOP);
        mBaseActivity.getSupportActionBar().setHomeAsUpIndicator(drawable);
        mBaseActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mBaseActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
        mBaseActivity.getSupportActionBar().setDisplayShowCustomEnabled(false);
    }

    /**
     * Dereferences mToolbar directly, so a toolbar must be set. The given listener replaces the
     * back listener installed just above.
     */
    public void setToolbarAsActionBar(View.OnClickListener onClickListener) {
        setToolbarAsActionBar();

        mToolbar.setNavigationOnClickListener(onClickListener);
    }

    /**
     * Needs a support action bar. The custom view fills the bar and is centred horizontally, with
     * the title hidden.
     */
    public void setToolbarAsCustom (View customTitleView, boolean enableUpMenu) {
        mBaseActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(enableUpMenu);

        if (enableUpMenu) {
            Drawable drawable = ResourcesCompat.getDrawable(mBaseActivity.getResources(), R.drawable.tw_ic_ab_back_mtrl, null);
            mBaseActivity.getSupportActionBar().setHomeAsUpIndicator(drawable);
        }
        mBaseActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        mBaseActivity.getSupportActionBar().setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT
        );
        lp.gravity = Gravity.CENTER_HORIZONTAL;

        mBaseActivity.getSupportActionBar().setCustomView(customTitleView, lp);
    }

    /**
     * Needs mToolbar to be set, unlike the two-argument form.
     */
    public void setToolbarAsCustom (View customTitleView, boolean enableUpMenu, View.OnClickListener onClickListener) {
        setToolbarAsCustom(customTitleView, enableUpMenu);

        mToolbar.setNavigationOnClickListener(onClickListener);
    }

    /**
     * Hides whichever of the toolbar and elevation view have been set. Unset ones are skipped.
     */
    public void setToolbarAsEmpty () {
        try {
            mToolbar.getClass();
            mToolbar.setVisibility(View.GONE);
        } catch (NullPointerException e) {
            //Do nothing
        }

        try {
            mBottomElevation.getClass();
            mBottomElevation.setVisibility(View.GONE);
        } catch (NullPointerException e) {
            //Do nothing
        }
    }

    /**
     * The elevation view is stored after setToolbar, and setToolbarAsActionBar and
     * setToolbarAsEmpty later show or hide it.
     */
    public void setToolbarWithBottomElevation (Toolbar toolbar, View bottomElevation) {
        setToolbar(toolbar);
        mBottomElevation = bottomElevation;
    }

    /**
     * One-slot cache for the colour string used by setToolbarAsActionBar.
     */
    public static final String[] decodedStrings = new String[1];

    /**
     * XORs in place with a key that cycles, and returns the same array.
     */
    static char[] xorDecode(char[] encoded, char[] key) {
        for (int i = 0, j = 0; i < encoded.length; i++) {
            encoded[i] ^= key[j];
            j++;

            if (j >= key.length) {
                j = 0;
            }
        }

        return encoded;
    }
}
