/*
 * Shows a forum's posts as a pull-to-refresh list, with a forum spinner, a sort and
 * question-category dialog, a posting button, a go-to-top button and a My Page menu entry that
 * shows a badge for new comments. onCreateView binds the views, builds the dialog and spinner, and
 * then reuses the existing BoardRecyclerAdapter or creates one. forceRefresh is the single reload
 * path. It builds a new adapter, pushes the current filter fields (mSortType,
 * mQuestionCategoryMeta, mForumCategory) into it, and then asks the server for the new-comment
 * count. The spinner, the dialog's Done button, the swipe gesture and a successful post all
 * trigger it, so any change to those fields takes effect only on the next forceRefresh.
 */
package com.samsung.android.community.ui.board;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.community.R;
import com.samsung.android.community.constant.LaunchType;
import com.samsung.android.community.member.CommunityMemberData;
import com.samsung.android.community.network.http.community.CommunityClient;
import com.samsung.android.community.network.model.community.MyPageInfoGetResponseVO;
import com.samsung.android.community.signin.CommunitySignIn;
import com.samsung.android.community.signin.ICommunitySignInListener;
import com.samsung.android.community.ui.Category;
import com.samsung.android.community.ui.CategoryManager;
import com.samsung.android.community.ui.CommunityBaseFragment;
import com.samsung.android.community.ui.mypage.FavoritesFragment;
import com.samsung.android.community.ui.mypage.MyPageFragment;
import com.samsung.android.community.ui.mypage.MyPostFragment;
import com.samsung.android.community.ui.pager.CommunityPagerAdapter;
import com.samsung.android.community.ui.pager.CommunityPagerFragment;
import com.samsung.android.community.ui.pager.IPagerFragment;
import com.samsung.android.community.ui.posting.PostingFragment;
import com.samsung.android.voc.beta.common.network.http.BaseListener;
import com.samsung.android.voc.beta.common.network.http.ErrorCode;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;
import com.samsung.android.voc.beta.common.ui.BaseActivityManager;
import com.samsung.android.voc.beta.common.util.CommonData;
import com.samsung.android.voc.beta.common.util.DelayedClickListener;
import com.samsung.android.voc.beta.common.util.DeviceUtil;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.UserEventLog;

import java.util.ArrayList;
import java.util.Iterator;

public class BoardFragment extends CommunityBaseFragment implements SwipeRefreshLayout.OnRefreshListener,
    BoardRecyclerAdapter.BoardRecyclerAdapterCallback, IPagerFragment {
    /**
     * Static cache of resolved constant strings, shared by all instances; cachedString fills each
     * slot on first use, and each slot index always stands for the same constant throughout the
     * class.
     */
    public static final String[] STRINGS = new String[19];

    private BoardRecyclerAdapter mBoardRecyclerAdapter = null;

    private AppBarLayout mAppBarLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private FloatingActionButton mPostingIcon;
    private RecyclerView mRecyclerView;
    private Spinner mForumSpinner;
    private RelativeLayout mForumOrderLayout;
    private ViewGroup mOrderButton;
    private AlertDialog mOrderDialog;
    private View mOrderDialogView;
    private RadioGroup mSortRadioGroup;
    private RadioGroup mQuestionRadioGroup;
    /**
     * Forum categories backing the spinner; in the normal layout spinner position 0 is "All" and
     * position p > 0 maps to index p - 1, while in app-community mode position p maps directly to
     * index p.
     */
    private ArrayList<Category> mCategoryList;
    private TextView mNoContentTextView;
    private TextView mMenuMyPageNewIcon;
    private ImageView mGoToTopIcon;

    private int mLaunchType;
    /**
     * Last spinner position the user picked, read by ForumSpinnerAdapter to mark that row as
     * selected.
     */
    private int mForumSpinnerSelected;
    /**
     * Kept only while a posting screen opened from here may still report success; onResume checks
     * it and then clears it.
     */
    private PostingFragment mPostingFragment = null;
    /**
     * Cached result of the last isFirstItemDisplaying check, so a recreated view can restore the
     * go-to-top button without measuring the list.
     */
    private boolean mFirstItemDisplaying;

    private String mSortType;
    private String mOrderSortType; // the sort when the order dialog opened: a choice counts only with Done
    private String mQuestionCategoryMeta;
    private int mForumCategory;
    /**
     * Id of the question radio button confirmed with Done: 0 is the "All" button, and 1..n are the
     * forum's question categories in child order.
     */
    private int mQuestionRadioButtonId;
    /**
     * Id of the sort radio button confirmed with Done; -1 means no sort has been confirmed yet,
     * which the dismiss handler and showOrderDialog both test for.
     */
    private int mSortRadioButtonId;

    public BoardFragment() {
        super();
        mSortType = cachedString(STRINGS, 0, "", new char[]{});
        mQuestionCategoryMeta = cachedString(STRINGS, 1, "", new char[]{});
        mForumCategory = 0;
        mLaunchType = 0;
        mForumSpinnerSelected = 0;
        mQuestionRadioButtonId = 0;
        // -1 marks that no sort choice has been saved yet; 0 for the question id selects the "All"
        // button.
        mSortRadioButtonId = -1;
        mFirstItemDisplaying = true;
    }

    /**
     * Replaces the adapter instead of reusing it, so each reload starts from an empty list;
     * refresh then copies the filter fields into the new adapter before loading, and the
     * new-comment badge is re-queried afterwards.
     */
    public void forceRefresh() {
        setBoardRecyclerAdapter(new BoardRecyclerAdapter(this, this, cachedString(STRINGS, 4, "", new char[]{}),
                cachedString(STRINGS, 15, "", new char[]{})));
        refresh();
        checkNewComment();
    }

    public BoardRecyclerAdapter getBoardRecyclerAdapter(){
        return mBoardRecyclerAdapter;
    }

    @Override
    protected UserEventLog.ScreenID getUserEventLogScreenID() {
        return UserEventLog.ScreenID.COMM_BOARD_FRAGMENT;
    }

    public TextView getNoContentTextView(){
        return mNoContentTextView;
    }

    public void hideOrderLayout() {
        mForumOrderLayout.setVisibility(View.GONE);
    }

    public void hidePostingButton() {
        mPostingIcon.setVisibility(View.GONE);
    }

    public void initGoToTopButton() {
        // Jumps back to the first row and expands the app bar at once; the log id depends on which
        // subclass is showing the list.
        mGoToTopIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.smoothScrollToPosition(0);
                mAppBarLayout.setExpanded(true, false);
                if (BoardFragment.this instanceof FavoritesFragment) {
                    usabilityLog(UserEventLog.InteractionObjectID.COMM_MY_FAVORITES_FRAGMENT_TOP_LIST);
                } else if (BoardFragment.this instanceof MyPostFragment) {
                    usabilityLog(UserEventLog.InteractionObjectID.COMM_MY_POST_FRAGMENT_TOP_LIST);
                } else {
                    usabilityLog(UserEventLog.InteractionObjectID.COMM_BOARD_FRAGMENT_TOP_LIST);
                }
            }
        });
    }

    public void initRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Re-evaluates the go-to-top button whenever the scroll state changes, not on every
        // scrolled pixel.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                showGoToTopButton();
            };
        });
    }

    @Override
    public void onAttach (Context context) {
        super.onAttach(context);
    }

    @Override
    public void onBackPressed() {
        // When the pager fragment is registered in the static field, it handles removal; otherwise
        // the base class handles back.
        if (CommunityPagerAdapter.pagerFragment != null) {
            CommunityPagerAdapter.pagerFragment.requestRemoveFragment();
        } else {
            super.onBackPressed();
        }

        if (this instanceof FavoritesFragment) {
            usabilityLog(UserEventLog.InteractionObjectID.COMM_MY_FAVORITES_FRAGMENT_BACK);
        } else if (this instanceof MyPostFragment) {
            usabilityLog(UserEventLog.InteractionObjectID.COMM_MY_POST_FRAGMENT_BACK);
        } else {
            usabilityLog(UserEventLog.InteractionObjectID.COMM_BOARD_FRAGMENT_BACK);
        }
    }

    /**
     * Adapter callback that ends the swipe-refresh spinner started in refresh.
     */
    @Override
    public void onBoardRecyclerLoadFinish() {
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.destroyDrawingCache();
        mSwipeRefreshLayout.clearAnimation();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.community_main_menu, menu);

        // The badge view lives inside the My Page item's action view; checkNewComment can only
        // toggle it after this has run, and until then it is null.
        final MenuItem item = menu.findItem(R.id.community_menu_my_page);
        View actionView = item.getActionView();
        mMenuMyPageNewIcon = (TextView) actionView.findViewById(R.id.community_menu_item_new_icon);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Log.debug(cachedString(STRINGS, 11, "", new char[]{}));

        super.onCreateView(layoutInflater, viewGroup, savedInstanceState);

        // Registers this instance in a static field of the pager adapter so other screens can
        // reach the current list.
        CommunityPagerAdapter.listFragment = this;

        // getClass throws NullPointerException when no state was saved, so the catch simply skips
        // restoring; the keys match the ones written in onSaveInstanceState.
        try {
            savedInstanceState.getClass();
            mSortType = savedInstanceState.getString(cachedString(STRINGS, 8, "", new char[]{}));
            mQuestionCategoryMeta = savedInstanceState.getString(cachedString(STRINGS, 9, "", new char[]{}));
            mForumCategory = savedInstanceState.getInt(cachedString(STRINGS, 10, "", new char[]{}));
        } catch (NullPointerException e) {
            // do nothing
        }

        // init layout
        View fragmentView = layoutInflater.inflate(R.layout.board_fragment, viewGroup, false);

        // Only the favorites subclass swaps in its own empty-list text.
        TextView noFavoriteTextView = (TextView)fragmentView.findViewById(R.id.community_no_content);

        if(this instanceof FavoritesFragment) {
            noFavoriteTextView.setText(getResources().getText(R.string.communityNoFavourites));
        }

        mAppBarLayout = (AppBarLayout) fragmentView.findViewById(R.id.community_appbar_layout);
        mForumOrderLayout = (RelativeLayout) fragmentView.findViewById(R.id.community_forum_order_layout);
        mForumSpinner = (Spinner) fragmentView.findViewById(R.id.community_forum_spinner);
        mOrderButton = (ViewGroup) fragmentView.findViewById(R.id.community_order_button);
        mPostingIcon = (FloatingActionButton) fragmentView.findViewById(R.id.community_posting);
        mGoToTopIcon = (ImageView) fragmentView.findViewById(R.id.community_go_to_top);
        mSwipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.community_recycler_view_refresh);
        mRecyclerView = (RecyclerView) fragmentView.findViewById(R.id.community_recycler_view);
        mNoContentTextView = (TextView) fragmentView.findViewById(R.id.community_no_content);

        mForumOrderLayout.setVisibility(View.VISIBLE);
        mForumSpinner.setVisibility(View.VISIBLE);
        mPostingIcon.setVisibility(View.VISIBLE);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.communityRefreshProgress1,
                R.color.communityRefreshProgress2);

        mForumSpinner.setDropDownVerticalOffset((int) DeviceUtil.pxFromDp(3));

        // The dialog content is inflated once per view creation and reused by initOrderDialog and
        // showOrderDialog, so it must exist before initOrderDialog runs.
        mOrderDialogView = layoutInflater.inflate(R.layout.board_order_dialog, viewGroup, false);

        mSortRadioGroup = (RadioGroup) mOrderDialogView.findViewById(R.id.community_sort_radio_group);
        // Updates mSortType live while the dialog is open; the dismiss handler undoes unconfirmed
        // changes.
        mSortRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            private final String[] strings = new String[1];

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                setSortType(checkedId);
                usabilityLog(UserEventLog.InteractionObjectID.COMM_BOARD_FRAGMENT_SORT_LIST_BY,
                        new String[]{cachedString(strings, 0, "", new char[]{})}, new String[]{mSortType});
            }
        });

        mQuestionRadioGroup = (RadioGroup) mOrderDialogView.findViewById(R.id.community_question_radio_group);
        // Turns the checked button id back into a category: id 0 means all questions; id k maps to
        // child k - 1 of the forum currently selected in the spinner, using the same
        // position-to-index rule as showOrderDialog (position 0 and 1 both give index 0, position
        // 3 gives index 2).
        mQuestionRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            private final String[] strings = new String[4];

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == 0) {
                    mQuestionCategoryMeta = cachedString(strings, 0, "", new char[]{});
                } else {
                    Log.debug(cachedString(strings, 1, "", new char[]{}) + mForumSpinner.getSelectedItemPosition()
                            + cachedString(strings, 2, "", new char[]{}) + checkedId);
                    mQuestionCategoryMeta =
                            mCategoryList.get((mForumSpinner.getSelectedItemPosition() == 0 ? 0 :
                                    mForumSpinner.getSelectedItemPosition() - 1)).getChildList().get(checkedId - 1).getVO().meta;
                }

                usabilityLog(UserEventLog.InteractionObjectID.COMM_BOARD_FRAGMENT_SORT_LIST_CAT,
                        new String[]{cachedString(strings, 3, "", new char[]{})}, new String[]{mQuestionCategoryMeta});
            }
        });

        //Init Event Handler
        initRecyclerView();
        // initCategorySpinner must run before the content block below, because in app-community
        // mode it sets mForumCategory, which the first refresh copies into the adapter.
        initGoToTopButton();
        initOrderDialog();
        initPostingButton();
        initCategorySpinner();
        updateActionBarTitle();
        setHasOptionsMenu(true);

        //Init Contents
        try {
            // getClass throws when no adapter exists yet, so the first creation falls through to
            // forceRefresh; a recreated view (for example on return from another fragment)
            // reattaches the old adapter and restores the go-to-top state from the cached flag.
            mBoardRecyclerAdapter.getClass();
            mRecyclerView.setAdapter(mBoardRecyclerAdapter);
            if(isPreviousFirstItemDisplaying()) {
                mGoToTopIcon.setVisibility(View.INVISIBLE);
            } else {
                mGoToTopIcon.setVisibility(View.VISIBLE);
            }
        } catch (NullPointerException e) {
            forceRefresh();
        }

        // search post request
        handlePostIdRequest();

        // A post id passed in the launching intent is handled after the list is set up, so the
        // post opens over the board.
        return fragmentView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The result of super is returned in every case, including after the items handled here.
        switch (item.getItemId()) {
            case R.id.community_menu_search: {
                usabilityLog(UserEventLog.InteractionObjectID.COMM_BOARD_FRAGMENT_SEARCH);

                showSearchFragment("");
                break;
            }

            case R.id.community_menu_my_page: {
                usabilityLog(UserEventLog.InteractionObjectID.COMM_BOARD_FRAGMENT_MY_PAGE);

                // My Page needs a signed-in account; otherwise sign-in is started, and only a
                // failed sign-in shows a toast.
                if (CommonData.getInstance().isSALoggedIn() == true) {
                    BaseActivityManager baseActivityManager = getBaseActivityManager();
                    try {
                        // A null activity manager (for example when detached) makes the catch
                        // leave the switch without navigating.
                        baseActivityManager.getClass();
                    } catch (NullPointerException e) {
                        break;
                    }
                    baseActivityManager.replaceFragment(R.id.community_container,
                        new MyPageFragment());
                } else {
                    CommunitySignIn.getInstance().startSignIn(new ICommunitySignInListener() {
                        private final String[] strings = new String[2];

                        @Override
                        public void onAbort() {
                            Log.info(cachedString(strings, 1, "", new char[]{}));
                        }

                        @Override
                        public void onFail() {
                            showToastMsg(R.string.community_server_error_occurred);
                            Log.info(cachedString(strings, 0, "", new char[]{}));
                        }
                    });
                }
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageSelected() {
        updateActionBarTitle();
        checkNewComment();
    }

    @Override
    public void onRefresh() {
        forceRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Detects a return from a posting screen that succeeded, so the new post shows up;
        // clearing the reference makes this happen only once per post.
        if (mPostingFragment != null && mPostingFragment.isPostingSucceed()) {
            forceRefresh();
            mPostingFragment = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match those read in onCreateView.
        outState.putString(cachedString(STRINGS, 8, "", new char[]{}), mSortType);
        outState.putString(cachedString(STRINGS, 9, "", new char[]{}), mQuestionCategoryMeta);
        outState.putInt(cachedString(STRINGS, 10, "", new char[]{}), mForumCategory);
    }

    public void refresh() {
        // Shows the empty-content text whenever the adapter reports a change and has zero items.
        getBoardRecyclerAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                getNoContentTextView().setVisibility(
                    getBoardRecyclerAdapter().getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });

        if(!mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(true);
        }

        // The filter values must be set before adapter.refresh so the load uses them; the
        // go-to-top button is hidden because the new list starts at the top.
        mRecyclerView.setAdapter(getBoardRecyclerAdapter());
        mBoardRecyclerAdapter.setSortType(mSortType);
        mBoardRecyclerAdapter.setQuestionCategoryMeta(mQuestionCategoryMeta);
        mBoardRecyclerAdapter.setForumCategory(mForumCategory);
        mBoardRecyclerAdapter.refresh();
        mGoToTopIcon.setVisibility(View.INVISIBLE);
    }

    public void setBoardRecyclerAdapter(BoardRecyclerAdapter adapter) {
        mBoardRecyclerAdapter = adapter;
    }

    public void updateActionBarTitle() {
        getBaseActivityManager().setToolbarAsActionBar();
        getBaseActivityManager().setTitle(getString(CommonData.getInstance().isOsBetaMode() ? R.string.community_title_beta :
            R.string.community_title));
    }

    // category spinner
    private static final int SPINNER_LAYOUT_TITLE = R.layout.board_forum_spinner_title;
    /**
     * Layout for drop-down rows; SPINNER_LAYOUT_TITLE is used for the closed spinner.
     */
    private static final int SPINNER_LAYOUT_ITEM = R.layout.board_forum_spinner_item;

    /**
     * Spinner adapter that draws both the closed spinner and its drop-down rows itself,
     * highlighting the row the user last picked.
     */
    private class ForumSpinnerAdapter extends ArrayAdapter<String> {
        ArrayList<String> items;

        public ForumSpinnerAdapter(Context context, int layoutResId, ArrayList<String> items) {
            super(context, layoutResId, items);
            this.items = items;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, with convertView ignored, so the selected state
            // set below never carries over from a recycled row.
            View view = getActivity().getLayoutInflater().inflate(SPINNER_LAYOUT_ITEM, parent, false);
            TextView tv = (TextView) view.findViewById(R.id.board_forum_spinner_item);
            tv.setText(items.get(position));

            if(mForumSpinnerSelected == position) {
                tv.setSelected(true);
            } else {
                tv.setSelected(false);
            }
            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getActivity().getLayoutInflater();

            View view;
            if (null == convertView){
                view = inflater.inflate(SPINNER_LAYOUT_TITLE, parent, false);
            } else {
                view = convertView;
            }

            AdapterView<?> spinner = (AdapterView<?>)parent;
            // The closed spinner always shows the currently selected item's text, whatever
            // position is passed in.
            int selectedItem = spinner.getSelectedItemPosition();

            TextView tv = (TextView)view.findViewById(R.id.board_forum_spinner_title);
            tv.setText(items.get(selectedItem));
            tv.setPadding(0, 0, (int) DeviceUtil.pxFromDp(2), 0);

            if(mForumSpinnerSelected == position) {
                tv.setSelected(true);
            }else {
                tv.setSelected(false);
            }

            return view;
        }
    }

    // private member functions
    static char[] xorChars(char[] data, char[] key) {
        // XORs data in place with the key, restarting the key when it runs out; for example, 5
        // chars with a 2-char key use key indices 0,1,0,1,0, and the same array is returned.
        int keyIndex = 0;
        for (int i = 0; i < data.length; i++) {
            data[i] = (char) (key[keyIndex] ^ data[i]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return data;
    }

    // Resolves an obfuscated string literal once and keeps it in the given cache.
    private static String cachedString(String[] cache, int index, String data, char[] key) {
        // The first call for a slot computes the string, interns it and stores it, and later calls
        // with the same cache and index return the stored value without recomputing; each inner
        // listener keeps its own small cache array indexed the same way.
        String s = cache[index];
        if (s == null) {
            s = new String(xorChars(data.toCharArray(), key)).intern();
            cache[index] = s;
        }
        return s;
    }

    private void checkNewComment() {
        // The badge check runs only on the plain board, not in the My Post or Favorites
        // subclasses, and only for a signed-in account; the request uses the first id of the
        // category list looked up by that constant.
        if (!(this instanceof MyPostFragment || this instanceof FavoritesFragment)
                && CommonData.getInstance().isSALoggedIn()) {
            ArrayList<Integer> categoryIds =
                    CategoryManager.getInstance().getCategoryIds(cachedString(STRINGS, 4, "", new char[]{}));
            if (categoryIds != null) {
                CommunityClient.getInstance().getMypageInfo(categoryIds.get(0).toString(),
                  new BaseListener<MyPageInfoGetResponseVO>() {
                    private final String[] strings = new String[2];

                    @Override
                    public void onFail(ErrorCode errorCode, String errorMessage) {
                        Log.error(cachedString(strings, 1, "", new char[]{}) + errorMessage);
                    }

                    @Override
                    public void onSuccess(BaseResponseVO.Result result, final MyPageInfoGetResponseVO vo) {
                        Log.debug(cachedString(strings, 0, "", new char[]{}) + vo.getNewCommentCount());

                        // mMenuMyPageNewIcon is null until the options menu has been created, and
                        // the catch then skips the badge update.
                        try {
                            mMenuMyPageNewIcon.getClass();
                            if (vo.getNewCommentCount() > 0) {
                                mMenuMyPageNewIcon.setVisibility(View.VISIBLE);
                            } else {
                                mMenuMyPageNewIcon.setVisibility(View.GONE);
                            }
                        } catch (NullPointerException np) {
                            // do nothing
                        }

                        // The nickname is filled from the server only when none is stored locally
                        // and the returned one is non-null and non-empty.
                        if (!CommunityMemberData.getInstance().isNickNameSet()) {
                            try {
                                vo.getNickName().getClass();
                                if (!vo.getNickName().isEmpty()) {
                                    CommunityMemberData.getInstance().setNickname(vo.getNickName());
                                }
                            } catch (NullPointerException e) {
                                // do nothing
                            }
                        }
                    }
                });
            }
        }
    }

    private void handlePostIdRequest() {
        Bundle bundle = getActivity().getIntent().getExtras();
        try {
            bundle.getClass();
        } catch (NullPointerException e) {
            return;
        }

        // -1 is the "no post requested" default; removing the extra afterwards keeps a recreated
        // view from opening the same post again.
        int extraPostId = bundle.getInt(cachedString(STRINGS, 12, "", new char[]{}), -1);
        if (extraPostId == -1) {
            // no post id request.
            return;
        }
        getActivity().getIntent().removeExtra(cachedString(STRINGS, 12, "", new char[]{}));

        Bundle args = new Bundle();
        args.putInt(cachedString(STRINGS, 12, "", new char[]{}), extraPostId);
        // The post is opened through the pager fragment registered in CommunityPagerAdapter.
        CommunityPagerAdapter.pagerFragment.onBoardItemSelected(args);
    }

    /**
     * Counts as "at top" when the list is empty or item 0 is fully visible; if no item is fully
     * visible the layout manager returns -1, which counts as not at top, so the go-to-top button
     * shows.
     */
    private boolean isFirstItemDisplaying() {
        int firstVisiblePosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                .findFirstCompletelyVisibleItemPosition();
        if (getBoardRecyclerAdapter().getItemCount() != 0 && firstVisiblePosition != 0) {
            mFirstItemDisplaying = false;
        } else {
            mFirstItemDisplaying = true;
        }
        return mFirstItemDisplaying;
    }

    private boolean isPreviousFirstItemDisplaying() {
        return mFirstItemDisplaying;
    }

    /**
     * Builds the spinner names and the parallel mCategoryList. Without intent extras, or with any
     * launch type other than app community, the full forum list is used. In app-community mode a
     * single category is shown and preselected as mForumCategory, falling back to the forum list
     * with launch type 0 when it cannot be found.
     */
    private void initCategorySpinner() {
        mCategoryList = new ArrayList<Category>();
        ArrayList<String> categoryList = null;

        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle == null) {
            categoryList = loadForumCategorySpinner();
        } else {
            mLaunchType = bundle.getInt(cachedString(STRINGS, 6, "", new char[]{}), 0);
            if (mLaunchType == LaunchType.COMMUNITY_APP_FREEBOARD) {    // 0:default, 2:App Community
                categoryList = loadAppCommunityCategorySpinner(bundle.getString(cachedString(STRINGS, 7, "", new char[]{}), ""));
                if (categoryList == null) {
                    categoryList = loadForumCategorySpinner();
                    mLaunchType = 0;
                } else {
                    mForumCategory = mCategoryList.get(0).getVO().id;
                }
            } else {
                categoryList = loadForumCategorySpinner();
            }
        }

        try {
            // A null list means the forum root was missing (the activity is already finishing),
            // and the spinner gets no adapter.
            categoryList.getClass();
        } catch (NullPointerException e) {
            return;
        }

        ForumSpinnerAdapter adapter = new ForumSpinnerAdapter(getContext(), SPINNER_LAYOUT_ITEM, categoryList);
        mForumSpinner.setAdapter(adapter);

        // The listener is attached only after 100 ms, so a selection event delivered before then
        // reaches no listener and starts no refresh.
        mForumSpinner.postDelayed(new Runnable() {
            @Override
            public void run() {
                mForumSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    private final String[] strings = new String[2];

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        Log.debug(cachedString(strings, 0, "", new char[]{}) + position);
                        // A new forum resets the question filter to all and the question button to
                        // id 0, because question ids only make sense within one forum.
                        mForumSpinnerSelected = position;     //for selected effect on forum spinner
                        mForumCategory = 0;
                        mQuestionCategoryMeta = cachedString(STRINGS, 1, "", new char[]{}); // another forum's questions
                        mQuestionRadioButtonId = 0;

                        // In app-community mode spinner positions map directly to mCategoryList;
                        // otherwise position 0 ("All") keeps category 0 and position p uses index
                        // p - 1, so position 2 selects mCategoryList.get(1).
                        if (mLaunchType == LaunchType.COMMUNITY_APP_FREEBOARD) {
                            mForumCategory = mCategoryList.get(position).getVO().id;
                        } else if(position > 0) {
                            mForumCategory = mCategoryList.get(position - 1).getVO().id;
                        }

                        forceRefresh();

                        usabilityLog(UserEventLog.InteractionObjectID.COMM_BOARD_FRAGMENT_FORUM_CAT_SELECT,
                                new String[]{cachedString(strings, 1, "", new char[]{})},
                                new String[]{Integer.toString(mForumCategory)});
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        }, 100);
    }

    private void initOrderDialog() {
        // Done first saves the checked ids and then reloads; Cancel has no handler of its own and
        // relies on the dismiss handler.
        mOrderDialog = new AlertDialog.Builder(getActivity()).setView(mOrderDialogView)
            .setPositiveButton(getString(R.string.communityOrderDone), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    usabilityLog(UserEventLog.InteractionObjectID.COMM_BOARD_FRAGMENT_SORT_LIST_DONE);

                    saveOrderSelection();
                    forceRefresh();
                }
            })
            .setNegativeButton(getString(R.string.communityOrderCancel), null)
            .setCancelable(true).create();
        // Runs after Done or Cancel. Checking the saved ids fires the radio listeners when the
        // check changes, which recomputes the sort and question meta for the saved choice. With no
        // saved sort, check(-1) only clears the group, and setSortType ignores -1, so mSortType is
        // restored explicitly to its value when the dialog opened.
        mOrderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mSortRadioGroup.check(mSortRadioButtonId);
                mQuestionRadioGroup.check(mQuestionRadioButtonId);
                if (mSortRadioButtonId == -1) {
                    mSortType = mOrderSortType;
                }
            }
        });


        mOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usabilityLog(UserEventLog.InteractionObjectID.COMM_BOARD_FRAGMENT_SORT_LIST);

                showOrderDialog();
            }
        });
    }

    private void initPostingButton() {
        // The click is ignored when the fragment is detached or its activity is finishing.
        mPostingIcon.setOnClickListener(new DelayedClickListener(new View.OnClickListener() {
            private final String[] strings = new String[2];

            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                try {
                    activity.getClass();
                } catch (NullPointerException e) {
                    return;
                }
                if (activity.isFinishing() == false && isAdded()) {
                    usabilityLog(UserEventLog.InteractionObjectID.COMM_BOARD_FRAGMENT_NEW_POST);

                    // A signed-in user gets a posting screen with the category root meta from the
                    // adapter and the forum name shown in the spinner; otherwise sign-in starts,
                    // and the user must tap again after it.
                    if(CommunitySignIn.getInstance().isSignedIn() == true) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(cachedString(strings, 0, "", new char[]{}),
                            mBoardRecyclerAdapter.getCategoryRootMeta());
                        bundle.putString(cachedString(strings, 1, "", new char[]{}),
                            (String) mForumSpinner.getSelectedItem());
                        mPostingFragment = new PostingFragment();
                        mPostingFragment.setArguments(bundle);
                        getBaseActivityManager().replaceFragment(R.id.community_container, mPostingFragment);
                    } else {
                        CommunitySignIn.getInstance().startSignIn(new ICommunitySignInListener() {
                            private final String[] strings = new String[2];

                            @Override
                            public void onAbort() {
                                Log.info(cachedString(strings, 1, "", new char[]{}));
                            }

                            @Override
                            public void onFail() {
                                Log.info(cachedString(strings, 0, "", new char[]{}));
                            }
                        });
                    }
                }
            }
        }));
    }

    /**
     * Returns a one-name list and adds the matching category to mCategoryList, or null when the
     * meta string is null, empty or unknown, which makes the caller fall back to the forum list.
     */
    private ArrayList<String> loadAppCommunityCategorySpinner(String categoryMetaString) {
        if (categoryMetaString != null && categoryMetaString.length() != 0) {
            CategoryManager categoryContainer = CategoryManager.getInstance();
            Category materialCategory = categoryContainer.getCategory(categoryMetaString);

            if (materialCategory == null) {
                Log.error(cachedString(STRINGS, 3, "", new char[]{}) + categoryMetaString);
                return null;
            }

            ArrayList<String> categoryList = new ArrayList<String>();
            mCategoryList.add(materialCategory);
            categoryList.add(materialCategory.getVO().name);
            return categoryList;
        }

        Log.error(cachedString(STRINGS, 2, "", new char[]{}));

        return null;
    }

    /**
     * Lists only the grandchildren of the root category, two levels down, after an "All" entry;
     * for example, a root with two children holding 3 and 2 items yields 5 categories and 6 names.
     * A missing root finishes the activity and returns null.
     */
    private ArrayList<String> loadForumCategorySpinner() {
        CategoryManager categoryContainer = CategoryManager.getInstance();
        Category materialCategory = categoryContainer.getCategory(cachedString(STRINGS, 4, "", new char[]{}));
        ArrayList<String> categoryList = null;
        try {
            materialCategory.getClass();
            categoryList = new ArrayList<String>();
            categoryList.add(getText(R.string.communityForumCategoryAll).toString());
        } catch (NullPointerException e) {
            Log.debug(cachedString(STRINGS, 5, "", new char[]{}));
            getActivity().finish();
            return null;
        }

        Iterator<Category> materials = materialCategory.getChildList().iterator();
        while (materials.hasNext()) {
            Category material = materials.next();

            ArrayList<Category> items = material.getChildList();
            Iterator<Category> itemsIterator = items.iterator();
            while (itemsIterator.hasNext()) {
                Category item = itemsIterator.next();
                mCategoryList.add(item);
                categoryList.add(item.getVO().name);
            }
        }

        return categoryList;
    }

    /**
     * Stores the confirmed choices that showOrderDialog and the dismiss handler restore later; it
     * must run before the dialog dismisses.
     */
    private void saveOrderSelection() {
        mQuestionRadioButtonId = mQuestionRadioGroup.getCheckedRadioButtonId();
        mSortRadioButtonId = mSortRadioGroup.getCheckedRadioButtonId();
    }

    /**
     * An id outside the three sort buttons, such as -1 after clearCheck, leaves mSortType
     * unchanged.
     */
    private void setSortType(int checkedId) {
        switch (checkedId) {
            case R.id.community_sort_radio_latest:
                mSortType = cachedString(STRINGS, 0, "", new char[]{});
                break;

            case R.id.community_sort_radio_comment:
                mSortType = cachedString(STRINGS, 13, "", new char[]{});
                break;

            case R.id.community_sort_radio_view:
                mSortType = cachedString(STRINGS, 14, "", new char[]{});
                break;
        }
    }

    private void showGoToTopButton() {
        mGoToTopIcon.setVisibility(isFirstItemDisplaying() ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Rebuilds the question buttons each time because the forum may have changed since the last
     * opening; a forum with 3 question categories gets ids 0 (All) to 3, and the one equal to
     * mQuestionRadioButtonId starts checked.
     */
    private void showOrderDialog() {
        float PADDING_LEFT_INIT = 16;
        float PADDING_BOTTOM_INIT = 2;
        mQuestionRadioGroup.removeAllViews();

        // Same position-to-index mapping as the question radio listener, so button id k refers to
        // child k - 1 of this category.
        final Category currentForum = mCategoryList.get(mForumSpinner
                .getSelectedItemPosition() == 0 ? 0 : mForumSpinner.getSelectedItemPosition() - 1);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) DeviceUtil.pxFromDp(49));
        int radioButtonId = 0;

        AppCompatRadioButton allRadioButton = new AppCompatRadioButton(getContext());
        // Below Android M the button background drawable is set explicitly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            allRadioButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.board_item_radio_button));
        }
        allRadioButton.setText(getText(R.string.communityQuestionAll));
        allRadioButton.setPaddingRelative((int) DeviceUtil.pxFromDp(PADDING_LEFT_INIT), 0,
                0, (int) DeviceUtil.pxFromDp(PADDING_BOTTOM_INIT));
        allRadioButton.setMinHeight((int) DeviceUtil.pxFromDp(44));
        allRadioButton.setId(radioButtonId);
        if (mQuestionRadioButtonId == 0) {
            allRadioButton.setChecked(true);
        } else {
            allRadioButton.setChecked(false);
        }
        radioButtonId++;       //the All button always has id 0.
        mQuestionRadioGroup.addView(allRadioButton, params);

        Iterator<Category> questionItems = currentForum.getChildList().iterator();
        while (questionItems.hasNext()) {
            final Category questionItem = questionItems.next();
            AppCompatRadioButton questionRadioButton = new AppCompatRadioButton(getActivity());
            questionRadioButton.setButtonDrawable(ContextCompat.getDrawable(getContext(), R.drawable.tw_btn_radio_material_anim));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                questionRadioButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.board_item_radio_button));
            }
            questionRadioButton.setPaddingRelative((int) DeviceUtil.pxFromDp(PADDING_LEFT_INIT), 0, 0,
                    (int) DeviceUtil.pxFromDp(PADDING_BOTTOM_INIT));
            questionRadioButton.setId(radioButtonId);  //question buttons start with id 1.
            questionRadioButton.setText(questionItem.getVO().name);

            if(radioButtonId == mQuestionRadioButtonId) {
                questionRadioButton.setChecked(true);
            } else {
                questionRadioButton.setChecked(false);
            }

            radioButtonId++;
            mQuestionRadioGroup.addView(questionRadioButton, params);
        }

        AppCompatRadioButton rbLatest = (AppCompatRadioButton) mOrderDialogView.findViewById(R.id.community_sort_radio_latest);
        AppCompatRadioButton rbComment = (AppCompatRadioButton) mOrderDialogView.findViewById(R.id.community_sort_radio_comment);
        AppCompatRadioButton rbView = (AppCompatRadioButton) mOrderDialogView.findViewById(R.id.community_sort_radio_view);

        // Restores the confirmed sort button; clearCheck comes first so the group reports the
        // saved id as a fresh change.
        if(mSortRadioButtonId != -1) {
            AppCompatRadioButton sortRadioButton = (AppCompatRadioButton) mOrderDialogView.findViewById(mSortRadioButtonId);
            mSortRadioGroup.clearCheck();
            sortRadioButton.setChecked(true);
        }

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            rbLatest.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.board_item_radio_button));
            rbComment.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.board_item_radio_button));
            rbView.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.board_item_radio_button));
        }

        final View scroll = mOrderDialogView.findViewById(R.id.main_order_dialog_scroll);
        final View line = mOrderDialogView.findViewById(R.id.main_order_dialog_footer_line);

        // On M and later, the footer line stays visible while the dialog content can still scroll
        // down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    line.setVisibility(scroll.canScrollVertically(1) ? View.VISIBLE : View.INVISIBLE);
                }
            });
        }

        // Captured just before showing, so a cancel with no confirmed sort can undo live changes
        // to mSortType.
        mOrderSortType = mSortType;
        mOrderDialog.show();
    }

    private void showSearchFragment(String searchWord) {
        Bundle bundle = new Bundle();
        // Opens a pager fragment in search-result mode with the given word and an empty third
        // argument.
        bundle.putInt(cachedString(STRINGS, 16, "", new char[]{}), CommunityPagerFragment.SEARCH_RESULT_FRAGMENT_FRAGMENT);
        bundle.putString(cachedString(STRINGS, 17, "", new char[]{}), searchWord);
        bundle.putString(cachedString(STRINGS, 18, "", new char[]{}), "");
        CommunityPagerFragment fragment = new CommunityPagerFragment();
        fragment.setArguments(bundle);

        getBaseActivityManager().replaceFragment(R.id.community_container, fragment);
    }

    private void showToastMsg(int messageStringResourceId) {
        // The toast is skipped once the fragment is detached, because it needs the fragment's
        // context and resources.
        if(isAdded()) {
            View layout = LayoutInflater.from(getContext()).
                inflate(R.layout.hero_toast_view, null, false);
            TextView toastText = (TextView) layout.findViewById(R.id.toastText);
            Toast toast = new Toast(getActivity());
            toastText.setText(getString(messageStringResourceId));
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
    }
}
