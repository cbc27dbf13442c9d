/*
 * Backs a view pager with an ordered list of fragments that callers add. The pager reads the page
 * count, the fragment, the icon and the title by position from that one list, so page order is the
 * order of the addFragment calls.
 */
package com.samsung.android.voc.beta.common.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<BaseFragment> mFragmentList = new ArrayList<>();

    public BaseFragmentPagerAdapter(FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
    }

    public void addFragment(BaseFragment fragment) {
        mFragmentList.add(fragment);
    }

    public int getCount() {
        return mFragmentList.size();
    }

    public BaseFragment getFragment(int position) {
        return mFragmentList.get(position);
    }

    /**
     * Any exception here becomes a bare IndexOutOfBoundsException without its cause, including one
     * thrown by the fragment's own getIconResourceId. For example, position 2 with two fragments
     * added fails this way.
     */
    public int getIconResourceId(int position) {
        try {
            return mFragmentList.get(position).getIconResourceId();
        } catch (Exception e) {
            throw new IndexOutOfBoundsException();
        }
    }

    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    /**
     * As with icons, a bad position or a failing getTitle both surface as
     * IndexOutOfBoundsException.
     */
    public CharSequence getPageTitle(int position) {
        try {
            return mFragmentList.get(position).getTitle();
        } catch (Exception e) {
            throw new IndexOutOfBoundsException();
        }
    }
}
