/*
 * Shows the user's saved drafts in the shared board layout, with the board-only parts (ordering
 * bar, posting button, pull-to-refresh) hidden. The constructor builds one DraftRecyclerAdapter
 * that outlives each view. onCreateView wires the list, the go-to-top button and the empty-state
 * text to that adapter. onResume refreshes it and updates the title. When
 * CommunityPagerAdapter.pagerFragment is non-null, action bar updates and back presses go to that
 * pager instead of being handled here.
 */
package com.samsung.android.community.ui.mypage;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.community.R;
import com.samsung.android.community.ui.CommunityBaseFragment;
import com.samsung.android.community.ui.pager.CommunityPagerAdapter;
import com.samsung.android.community.ui.pager.IPagerFragment;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.UserEventLog;

public class DraftFragment extends CommunityBaseFragment implements IPagerFragment {

    // Lazily decoded strings
    public static final String[] STRING_CACHE = new String[2];
    private ImageView mGoToTopIcon;
    private ImageView mPostingIcon;
    private RecyclerView mRecyclerView;
    private TextView mNoContentTextView;
    private SwipeRefreshLayout mRefreshLayout;
    private RelativeLayout mDeviceOrderLayout;
    private DraftRecyclerAdapter mDraftRecyclerAdapter;
    /**
     * Holds the last result of isFirstItemDisplaying. It starts true so a new view shows no
     * go-to-top icon, and it is kept across view re-creation so onCreateView can restore the icon
     * before any scroll event.
     */
    private boolean mFirstItemDisplaying = true;

    public DraftFragment() {
        // The shared slot is filled on the first construction and reused by later instances, so
        // decoding happens at most once per slot unless two threads race on it.
        String decoded = STRING_CACHE[0];
        if (decoded == null) {
            char[] chars = xorDecode("".toCharArray(),
                    new char[]{});
            decoded = new String(chars).intern();
            STRING_CACHE[0] = decoded;
        }
        // The adapter is created once per fragment instance, not per view, so its data survives
        // onDestroyView and onCreateView cycles.
        mDraftRecyclerAdapter = new DraftRecyclerAdapter(this, decoded);
    }

    // XOR-decodes data in place with a repeating key
    static char[] xorDecode(char[] data, char[] key) {
        int keyIndex = 0;
        for (int index = 0; index < data.length; index++) {
            // Each char is XORed with the key char at the same position modulo the key length;
            // data of 5 chars with a 2-char key uses key indexes 0,1,0,1,0. The passed array is
            // overwritten and returned.
            data[index] = (char) (key[keyIndex] ^ data[index]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return data;
    }

    private void initGoToTopButton() {
        mGoToTopIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only starts the animated scroll; the icon is hidden by the scroll listener once
                // the scroll state changes at the top.
                mRecyclerView.smoothScrollToPosition(0);
                usabilityLog(UserEventLog.InteractionObjectID.COMM_DRAFT_FRAGMENT_TOP_LIST);
            }
        });
    }

    private void initRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This runs on each scroll state change (drag, settle, idle), so the icon reflects
                // wherever scrolling stops.
                if (isFirstItemDisplaying()) {
                    mGoToTopIcon.setVisibility(View.INVISIBLE);
                } else {
                    mGoToTopIcon.setVisibility(View.VISIBLE);
                }
                usabilityLog(UserEventLog.InteractionObjectID.COMM_DRAFT_FRAGMENT_SCROLL);
            }
        });
    }

    private boolean isFirstItemDisplaying() {
        // Returns false only when item 0 is not fully visible and the list has items. With 10
        // drafts and position 3 first fully visible, it returns false and the icon shows; with no
        // drafts it returns true. NO_POSITION (-1) also counts as not at the top. The cast depends
        // on the LinearLayoutManager set in initRecyclerView.
        if ((((LinearLayoutManager) mRecyclerView.getLayoutManager())
                .findFirstCompletelyVisibleItemPosition() != 0) && (mDraftRecyclerAdapter.getItemCount() != 0)) {
            mFirstItemDisplaying = false;
        } else {
            mFirstItemDisplaying = true;
        }
        return mFirstItemDisplaying;
    }

    private boolean isPreviousFirstItemDisplaying() {
        return mFirstItemDisplaying;
    }

    private void updateActionBar() {
        // Without a pager this fragment sets its own title and empty text; inside a pager, the
        // pager decides what the action bar shows.
        if (CommunityPagerAdapter.pagerFragment == null) {
            if (getBaseActivityManager() != null) {
                updateActionBarTitle();
            }
            // The view is null until onCreateView has run, hence the check.
            if (getNoContentTextView() != null) {
                getNoContentTextView().setVisibility((mDraftRecyclerAdapter.getItemCount() == 0) ? View.VISIBLE : View.GONE);
            }
        } else {
            (CommunityPagerAdapter.pagerFragment).requestActionbarUpdate();
        }
    }

    /**
     * Unlike updateActionBar, this does not check for a null activity manager or empty-state view,
     * so callers need the view created and an activity manager present.
     */
    private void updateActionBarTitle() {
        getBaseActivityManager().setToolbarAsActionBar();
        // The title string is formatted with the draft count, so 3 drafts puts 3 into it.
        getBaseActivityManager().setTitle(getString(R.string.communityMyPageListDrafts, mDraftRecyclerAdapter.getItemCount()));
        getNoContentTextView().setVisibility((mDraftRecyclerAdapter.getItemCount() == 0) ? View.VISIBLE : View.GONE);
    }

    public TextView getNoContentTextView() {
        return mNoContentTextView;
    }

    @Override
    protected UserEventLog.ScreenID getUserEventLogScreenID() {
        return UserEventLog.ScreenID.COMM_DRAFT_FRAGMENT;
    }

    @Override
    public void onBackPressed() {
        // In standalone mode, the base class handles back. Inside the pager, the pager is asked to
        // remove this fragment. Both paths log the same back event.
        if (CommunityPagerAdapter.pagerFragment == null) {
            super.onBackPressed();
            usabilityLog(UserEventLog.InteractionObjectID.COMM_DRAFT_FRAGMENT_BACK);
        } else {
            (CommunityPagerAdapter.pagerFragment).requestRemoveFragment();
            usabilityLog(UserEventLog.InteractionObjectID.COMM_DRAFT_FRAGMENT_BACK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        String decoded = STRING_CACHE[1];
        if (decoded == null) {
            char[] chars = xorDecode(""
                    .toCharArray(),
                    new char[]{});
            decoded = new String(chars).intern();
            STRING_CACHE[1] = decoded;
        }
        Log.debug(decoded);
        // Publishes this instance through a static field on the pager adapter, where other code
        // can reach the current list fragment.
        CommunityPagerAdapter.listFragment = this;
        // The board layout is reused; its no-content text is swapped for the drafts message.
        View contentView = inflater.inflate(R.layout.board_fragment, container, false);
        ((TextView) contentView.findViewById(R.id.community_no_content)).setText(getResources().getText(R.string.communityNoDrafts));

        mDeviceOrderLayout = (RelativeLayout) contentView.findViewById(R.id.community_forum_order_layout);
        mPostingIcon = (ImageView) contentView.findViewById(R.id.community_posting);
        mGoToTopIcon = (ImageView) contentView.findViewById(R.id.community_go_to_top);
        mRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.community_recycler_view_refresh);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.community_recycler_view);
        mNoContentTextView = (TextView) contentView.findViewById(R.id.community_no_content);

        // Drafts do not use pull-to-refresh, forum ordering or posting, so these controls from the
        // shared layout are disabled or hidden.
        mRefreshLayout.setEnabled(false);
        mDeviceOrderLayout.setVisibility(View.GONE);
        mPostingIcon.setVisibility(View.GONE);

        initRecyclerView();
        initGoToTopButton();
        mRecyclerView.setAdapter(mDraftRecyclerAdapter);
        // A re-created view gets no scroll event, so the icon is restored from the last known
        // state.
        if (isPreviousFirstItemDisplaying())
            mGoToTopIcon.setVisibility(View.INVISIBLE);
        else
            mGoToTopIcon.setVisibility(View.VISIBLE);

        updateActionBar();

        // onResume later sets this to false, and onResume runs after onCreateView, so a resumed
        // fragment ends with no options menu.
        setHasOptionsMenu(true);

        return contentView;
    }

    @Override
    public void onPageSelected() {
        updateActionBarTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh comes first so that updateActionBar reads the adapter's current item count
        // for the title and empty text.
        mDraftRecyclerAdapter.refresh();
        setHasOptionsMenu(false);
        updateActionBar();
    }
}
