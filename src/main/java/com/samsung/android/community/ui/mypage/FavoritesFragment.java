/*
 * Lists the user's favorite posts by reusing BoardFragment with a BoardRecyclerAdapter built in
 * the constructor from two cached strings. Both a finished load and page selection refresh the
 * action bar title with the adapter's total count. Selecting the page also hides the board-only
 * controls, and it forces a reload when the list is empty or the pager's detail fragment at index
 * 1 has no data.
 */
package com.samsung.android.community.ui.mypage;

import com.samsung.android.community.R;
import com.samsung.android.community.ui.board.BoardFragment;
import com.samsung.android.community.ui.board.BoardRecyclerAdapter;
import com.samsung.android.community.ui.detail.DetailFragment;
import com.samsung.android.community.ui.pager.CommunityPagerFragment;
import com.samsung.android.voc.beta.common.ui.BaseActivityManager;
import com.samsung.android.voc.beta.common.util.UserEventLog;

public class FavoritesFragment extends BoardFragment {

    // Lazily decoded strings
    public static final String[] STRING_CACHE = new String[2];

    public FavoritesFragment() {
        // Each cache slot is decoded on the first construction and shared by every later instance.
        String decoded = STRING_CACHE[0];
        if (decoded == null) {
            char[] chars = xorDecode("".toCharArray(),
                    new char[]{});
            decoded = new String(chars).intern();
            STRING_CACHE[0] = decoded;
        }
        String decoded1 = STRING_CACHE[1];
        if (decoded1 == null) {
            char[] chars = xorDecode("".toCharArray(),
                    new char[]{});
            decoded1 = new String(chars).intern();
            STRING_CACHE[1] = decoded1;
        }
        // The adapter is installed during construction, before any view exists, so the base class
        // can use it when its view is built.
        setBoardRecyclerAdapter(new BoardRecyclerAdapter(this, this, decoded, decoded1));
    }

    // XOR-decodes data in place with a repeating key
    static char[] xorDecode(char[] data, char[] key) {
        int keyIndex = 0;
        for (int index = 0; index < data.length; index++) {
            // Each char is XORed with the key char at the same index, and the key index wraps to 0
            // at the key length, so the key repeats across the data.
            data[index] = (char) (key[keyIndex] ^ data[index]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return data;
    }

    @Override
    public void forceRefresh() {
        // Overrides the base forceRefresh so that it does a plain refresh of the list.
        refresh();
    }

    @Override
    protected UserEventLog.ScreenID getUserEventLogScreenID() {
        return UserEventLog.ScreenID.COMM_MY_FAVORITES_FRAGMENT;
    }

    @Override
    public void onBoardRecyclerLoadFinish() {
        super.onBoardRecyclerLoadFinish();

        // The title shows the total count, so it is updated after each load when that count may
        // have changed.
        updateActionBarTitle();
    }

    @Override
    public void onPageSelected() {
        setHasOptionsMenu(false);
        hideOrderLayout();
        hidePostingButton();

        updateActionBarTitle();

        // This assumes the parent is a CommunityPagerFragment whose adapter keeps a DetailFragment
        // at index 1; anything else throws ClassCastException.
        if (!((DetailFragment) ((CommunityPagerFragment) getParentFragment()).getAdapter().getFragment(1)).hasData()) {
            forceRefresh();
        }

        // This check is independent of the one above, so refresh can be called twice when both
        // hold.
        if (getBoardRecyclerAdapter().getItemCount() == 0) {
            forceRefresh();
        }
    }

    @Override
    public void updateActionBarTitle() {
        BaseActivityManager actionBarManager = getBaseActivityManager();

        // With no activity manager, the title is left as it is.
        if (actionBarManager == null)
            return;

        actionBarManager.setToolbarAsActionBar();
        // The title uses the adapter's total count, not the number of rows loaded so far.
        actionBarManager.setTitle(getString(R.string.communityMyPageListFavorites, getBoardRecyclerAdapter().getTotalCount()));
    }
}
