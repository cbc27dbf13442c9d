/*
 * Supplies a view pager with up to two pages: position 0 is the static list fragment and position
 * 1 the static detail fragment, both assigned outside this adapter. The page count starts at 2 and
 * drops to 1 while the detail page is disabled. getItem and instantiateItem log through labels
 * that are built lazily into the static labelCache. instantiateItem bypasses the superclass
 * whenever no fragment exists for a position.
 */
package com.samsung.android.community.ui.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.samsung.android.voc.beta.common.ui.BaseFragment;
import com.samsung.android.voc.beta.common.util.Log;

public class CommunityPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Slots 0 to 2 hold instantiateItem's log labels and slot 3 holds getItem's. Each slot is
     * filled on first need and then reused.
     */
    public static final String[] labelCache = new String[4];
    public static BaseFragment detailFragment = null;
    public static BaseFragment listFragment = null;
    public static CommunityPagerFragment pagerFragment = null;
    /**
     * After construction this only ever holds 1 or 2, and getCount returns it directly.
     */
    private int mPageCount = 2;

    public CommunityPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    static char[] xorChars(char[] data, char[] key) {
        int keyIndex = 0;

        for (int index = 0; index < data.length; ++index) {
            data[index] = (char) (key[keyIndex] ^ data[index]);
            ++keyIndex;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }

        return data;
    }

    public void disableDetailPage(boolean disable) {
        this.mPageCount = disable ? 1 : 2;
        // Notifying makes the pager re-read getCount, so the detail page disappears or reappears.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.mPageCount;
    }

    /**
     * Any position other than 0 or 1 yields null.
     */
    public BaseFragment getFragment(int position) {
        BaseFragment fragment;
        if (position == 0) {
            fragment = listFragment;
        } else {
            fragment = null;
            if (position == 1) {
                fragment = detailFragment;
            }
        }

        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        StringBuilder builder = new StringBuilder();
        String label = labelCache[3];
        if (label == null) {
            char[] chars = xorChars("".toCharArray(), new char[0]);
            label = (new String(chars)).intern();
            labelCache[3] = label;
        }

        // Debug log of the cached label followed by the position.
        Log.debug(builder.append(label).append(position).toString());
        BaseFragment fragment;
        if (position == 0) {
            fragment = listFragment;
        } else {
            fragment = null;
            if (position == 1) {
                fragment = detailFragment;
            }
        }

        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment item = this.getItem(position);
        StringBuilder builder = new StringBuilder();
        String prefix = labelCache[0];
        if (prefix == null) {
            char[] chars = xorChars("".toCharArray(), new char[0]);
            prefix = (new String(chars)).intern();
            labelCache[0] = prefix;
        }

        builder = builder.append(prefix).append(position);
        String separator = labelCache[1];
        if (separator == null) {
            char[] chars = xorChars("".toCharArray(), new char[0]);
            separator = (new String(chars)).intern();
            labelCache[1] = separator;
        }

        StringBuilder message = builder.append(separator);
        String itemName;
        // With no fragment, the log shows a cached placeholder label in place of a class name.
        if (item == null) {
            itemName = labelCache[2];
            if (itemName == null) {
                char[] chars = xorChars("".toCharArray(), new char[0]);
                itemName = (new String(chars)).intern();
                labelCache[2] = itemName;
            }
        } else {
            itemName = item.getClass().getName();
        }

        Log.warning(message.append(itemName).toString());

        // Returning null keeps the superclass, which calls getItem again and adds its result, from
        // receiving a missing fragment; the pager gets null for this page.
        if (item == null) {
            return null;
        }

        return super.instantiateItem(container, position);
    }
}
