/*
 * Shows the level-history page layout and empties the toolbar each time it resumes. Its title
 * comes from cache slot 0. The static TITLE field fills that slot when the class loads, so the
 * constructor's read returns the same cached string.
 */
package com.samsung.android.loyalty.ui.leveldetail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.loyalty.R;
import com.samsung.android.voc.beta.common.ui.BaseFragment;

public class LevelHistoryFragment extends BaseFragment {
    /**
     * Single slot, written by the TITLE initializer and read by the constructor.
     */
    public static final String[] historyFragmentStringCache = new String[1];

    private static final String TITLE = historyFragmentStringCache[0] != null ? historyFragmentStringCache[0] : (historyFragmentStringCache[0] = new String(xorDecode("".toCharArray(), new char[]{})).intern());

    public LevelHistoryFragment() {
        // Static initialization has already run, so this normally finds slot 0 filled and reuses
        // it.
        setTitle(historyFragmentStringCache[0] != null ? historyFragmentStringCache[0] : (historyFragmentStringCache[0] = new String(xorDecode("".toCharArray(), new char[]{})).intern()));
    }

    // XORs the characters in place with a repeating key.
    static char[] xorDecode(char[] in, char[] key) {
        // The key index wraps to 0 once it reaches key.length.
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
    public void onResume() {
        super.onResume();
        // Runs after super.onResume on every resume, so the toolbar is emptied again whenever the
        // user returns to this page.
        getBaseActivityManager().setToolbarAsEmpty();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container; the fragment framework adds the returned view
        // itself.
        return inflater.inflate(R.layout.level_detail_history_tab_page_rv, container, false);
    }
}
