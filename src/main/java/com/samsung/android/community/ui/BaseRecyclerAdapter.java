/*
 * Base RecyclerView adapter for a list of boards that always shows one extra "load more" row after
 * the loaded items. The subclass supplies refresh(), and the board list is set with setBoardList
 * or extended with addBoardList. Item count and view type both come from that list. The fragment
 * passed in gives access to the activity manager used for fragment navigation. Debug messages are
 * decoded the first time they are needed and cached in DECODED_STRINGS.
 */
package com.samsung.android.community.ui;

import android.support.v7.widget.RecyclerView;

import com.samsung.android.community.R;
import com.samsung.android.community.network.model.community.BoardListVO;
import com.samsung.android.community.ui.board.BoardViewHolder;
import com.samsung.android.voc.beta.common.ui.BaseActivityManager;
import com.samsung.android.voc.beta.common.ui.BaseFragment;
import com.samsung.android.voc.beta.common.util.Log;

import java.util.ArrayList;

public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BoardViewHolder> {

    // Lazily filled cache of decoded strings
    public static final String[] DECODED_STRINGS = new String[2];

    private BaseFragment mBaseFragment;
    private String mCategoryRootMeta;
    private ArrayList<BoardListVO> mBoardList;

    public BaseRecyclerAdapter(BaseFragment baseFragment, String categoryRootMeta) {
        mBaseFragment = baseFragment;
        mCategoryRootMeta = categoryRootMeta;
    }

    // XORs the value in place with the repeating key
    static char[] decode(char[] value, char[] key) {
        // Key index wraps to 0 after the last key char, so with a value of length 5 and a key of
        // length 2 the key indices used are 0,1,0,1,0; the value array itself is overwritten and
        // returned.
        int keyIndex = 0;
        for (int i = 0; i < value.length; i++) {
            value[i] = (char) (key[keyIndex] ^ value[i]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return value;
    }

    public abstract void refresh();


    @Override
    public int getItemViewType(int position) {
        int itemViewType = R.layout.board_item;
        // Any position at or past the list size is the trailing row, e.g. with 3 boards position 3
        // gets the load-more layout.
        if (position >= getBoardList().size()) {
            itemViewType = R.layout.board_item_load_more;
        }

        return itemViewType;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // A null list yields 0 rows, so no load-more row shows before the first setBoardList;
        // otherwise the extra 1 is the load-more row.
        if (getBoardList() != null) {
            count = getBoardList().size() + 1;
        }
        return count;
    }

    public BaseActivityManager getBaseActivityManager() {
        return getBaseFragment().getBaseActivityManager();
    }

    public BaseFragment getBaseFragment() {
        return mBaseFragment;
    }

    public ArrayList<BoardListVO> getBoardList() {
        return mBoardList;
    }

    public String getCategoryRootMeta() {
        return mCategoryRootMeta;
    }

    public void setBoardList(ArrayList<BoardListVO> boardList) {
        mBoardList = boardList;
    }

    public void startFragment(BaseFragment fragment) {
        // Swaps the given fragment into the community container through the owning fragment's
        // activity manager.
        getBaseFragment().getBaseActivityManager()
            .replaceFragment(R.id.community_container, fragment);
    }

    public void addBoardList(ArrayList<BoardListVO> boardList) {
        // Appends only when at least one incoming item is not already present, and then appends
        // the whole batch, including items already in the list; mBoardList must have been set
        // first.
        if (!mBoardList.containsAll(boardList)) {
            mBoardList.addAll(boardList);
            // Slot 0 holds the message for the appended case and slot 1 the one for the skipped
            // case; each is decoded once and reused after that.
            String message = DECODED_STRINGS[0];
            if (message == null) {
                char[] chars = decode(""
                        .toCharArray(),
                        new char[]{});
                message = new String(chars).intern();
                DECODED_STRINGS[0] = message;
            }
            Log.debug(message);
        } else {
            String message = DECODED_STRINGS[1];
            if (message == null) {
                char[] chars = decode(""
                        .toCharArray(),
                        new char[]{});
                message = new String(chars).intern();
                DECODED_STRINGS[1] = message;
            }
            Log.debug(message);
        }
    }

}
