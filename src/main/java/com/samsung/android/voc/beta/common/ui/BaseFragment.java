/*
 * Abstract base for fragments hosted by a BaseActivity. It carries a title and icon resource id
 * for the host to read, records whether onCreateView has run, and routes action views in the
 * options menu to onOptionsItemSelected. It also offers helpers for child fragments and back
 * navigation. getBaseActivityManager reaches the host's shared manager and returns null when the
 * fragment is detached.
 */
package com.samsung.android.voc.beta.common.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.voc.beta.common.util.AccessibilityUtil;

public abstract class BaseFragment extends Fragment {

    /**
     * Set on the first onCreateView and never reset, so it stays true after the view is destroyed.
     */
    private boolean isOnCreateViewCalled;
    private String mTitle;
    private int mIconResourceId;

    /**
     * Uses the same class-name tag and back-stack naming as replaceFragment, but adds on the child
     * manager, so earlier children stay in the container underneath.
     */
    protected void addChildFragment (int containerId, BaseFragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(containerId, fragment, fragment.getClass().getName())
                .addToBackStack(fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    /**
     * Returns null when not attached. Otherwise the cast requires the host to be a BaseActivity,
     * and the manager is created on first call.
     */
    public BaseActivityManager getBaseActivityManager() {
        BaseActivityManager baseActivityManager;

        try {
            getActivity().getClass();
        } catch (NullPointerException e) {
            return null;
        }
        baseActivityManager = ((BaseActivity) getActivity()).getBaseActivityManager();

        return baseActivityManager;

    }

    public int getIconResourceId() {
        return mIconResourceId;
    }

    public String getTitle () {
        return mTitle;
    }

    public boolean isOnCreateViewCalled () {
        return isOnCreateViewCalled;
    }

    /**
     * Pops from the manager holding this fragment. BaseActivity calls this for the top fragment
     * while back-stack entries remain.
     */
    public void onBackPressed() {
        getFragmentManager().popBackStack();
    }

    /**
     * Subclasses that override this must call super, or the flag stays false.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        isOnCreateViewCalled = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // For each item with an action view, a tap on the view is routed to onOptionsItemSelected
        // so it behaves like selecting the menu item. Items without an action view are skipped.
        for( int i=0; i<menu.size(); i++ ){
            final MenuItem item = menu.getItem(i);
            View actionView = item.getActionView();

            try {
                actionView.getClass();
            } catch (NullPointerException e) {
                continue;
            }
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onOptionsItemSelected(item);
                }
            });
            // A child with the background id, if present, shows the item title when it is a
            // TextView, and is then passed to AccessibilityUtil with the host activity.
            View view = actionView.findViewById(android.R.id.background);
            try {
                view.getClass();
            } catch (NullPointerException e) {
                continue;
            }
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setText(item.getTitle());
            }
            AccessibilityUtil.setAccessibilityView(getActivity(), view);
        }
    }

    /**
     * Default does nothing. Subclasses override it to receive data.
     */
    public void request(Bundle data) {
        //override this method
    }

    public void setIconResourceId(int iconResourceId) {
        mIconResourceId = iconResourceId;
    }

    /**
     * Returning true consumes every touch on the view, so touches never reach views behind it.
     */
    public void setSingleLayerTouchListener (View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    /**
     * Resolves the string immediately, so the fragment must be attached for getResources to work.
     */
    public void setTitle (int resId) {
        setTitle(getResources().getString(resId));
    }

    public void setTitle (String title) {
        mTitle = title;
    }
}
