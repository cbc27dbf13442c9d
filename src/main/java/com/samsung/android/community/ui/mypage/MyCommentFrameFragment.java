/*
 * Displays a paged, swipe-to-refresh list of comments fetched through
 * CommunityClient.getMyMessagesList, each row showing the comment, its post's title, category
 * labels, date, author and view count. onCreateView inflates the shared board layout, hides its
 * order spinner and posting control, and builds the inner adapter, whose constructor picks a
 * category id and requests page 1. Binding the footer row past the data calls loadMore for the
 * next page, and each network answer ends in updateUI, which recomputes hasMore, redraws the list
 * and rebuilds the action-bar title from mTotalCount. A swipe refresh swaps in a new adapter,
 * which resets paging and rows. Back and item navigation go through the static
 * CommunityPagerAdapter.pagerFragment when it is set, otherwise through the base activity manager.
 */
package com.samsung.android.community.ui.mypage;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.community.R;
import com.samsung.android.community.constant.LaunchType;
import com.samsung.android.community.constant.ServerResponseConstant;
import com.samsung.android.community.network.http.community.CommunityClient;
import com.samsung.android.community.network.model.community.MyCommentVO;
import com.samsung.android.community.network.model.community.MyMessageListResponseVO;
import com.samsung.android.community.ui.Category;
import com.samsung.android.community.ui.CategoryManager;
import com.samsung.android.community.ui.CommunityBaseFragment;
import com.samsung.android.community.ui.detail.DetailFragment;
import com.samsung.android.community.ui.pager.CommunityPagerAdapter;
import com.samsung.android.community.ui.pager.IPagerFragment;
import com.samsung.android.community.util.CountDisplayUtil;
import com.samsung.android.voc.beta.common.network.http.BaseListener;
import com.samsung.android.voc.beta.common.network.http.ErrorCode;
import com.samsung.android.voc.beta.common.network.http.NetworkCacheListener;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;
import com.samsung.android.voc.beta.common.util.DateUtil;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.UserEventLog;

import java.util.ArrayList;

public class MyCommentFrameFragment extends CommunityBaseFragment implements SwipeRefreshLayout.OnRefreshListener, IPagerFragment {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private TextView mNoContentTextView;
    private ImageView mGoToTopIcon;
    /**
     * Replaced wholesale on every refresh, so the loaded rows and paging state live in the adapter
     * instance rather than in the fragment.
     */
    private RecyclerView.Adapter mRecyclerViewAdapter = null;
    /**
     * Written only by isFirstItemDisplaying, which also returns it.
     */
    private boolean mFirstItemDisplaying;
    /**
     * Server-reported total shown in the action-bar title; set to 0 when a success answer carries
     * no comment list.
     */
    int mTotalCount = 0;

    @Override
    protected UserEventLog.ScreenID getUserEventLogScreenID() {
        return UserEventLog.ScreenID.COMM_MY_COMMENT_FRAGMENT;
    }

    private void initRecyclerView() {
        mRecyclerViewAdapter = new MyCommentListRecyclerAdapter();
        // Item changes do not change the RecyclerView's own size, so layout can skip remeasuring
        // it.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The go-to-top icon is re-evaluated only when the scroll state changes, for example when
        // a fling settles, not on every scrolled pixel.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                mGoToTopIcon.setVisibility(isFirstItemDisplaying() ? View.INVISIBLE : View.VISIBLE);
            }

        });
        mRecyclerView.setAdapter(mRecyclerViewAdapter);
    }

    public void initGoToTopButton() {
        mGoToTopIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.smoothScrollToPosition(0);

                usabilityLog(UserEventLog.InteractionObjectID.COMM_MY_COMMENT_FRAGMENT_TOP_LIST);
            }
        });
    }

    private boolean isFirstItemDisplaying() {
        // findFirstCompletelyVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when no
        // item is fully visible.
        int firstVisiblePosition = ((LinearLayoutManager)mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        // An empty list counts as showing the first item, so the icon stays hidden; otherwise
        // position 0 must be fully visible, e.g. position 3 at the top gives false and shows the
        // icon.
        if(this.mRecyclerViewAdapter.getItemCount() != 0
                && firstVisiblePosition != 0){
            mFirstItemDisplaying = false;
        } else {
            mFirstItemDisplaying = true;
        }
        return mFirstItemDisplaying;
    }

    @Override
    public void onBackPressed() {
        // getClass() serves as a null check: it throws NullPointerException when no pager fragment
        // is registered, which sends back handling to the default behaviour.
        try {
            CommunityPagerAdapter.pagerFragment.getClass();
        } catch (NullPointerException e) {
            super.onBackPressed();
            usabilityLog(UserEventLog.InteractionObjectID.COMM_MY_COMMENT_FRAGMENT_BACK);
            return;
        }
        // Inside a pager, the pager fragment removes this page instead of running the default back
        // action.
        CommunityPagerAdapter.pagerFragment.requestRemoveFragment();
        usabilityLog(UserEventLog.InteractionObjectID.COMM_MY_COMMENT_FRAGMENT_BACK);
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.debug("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.debug("");
        // Publishes this instance through a static field of the pager adapter, so code holding the
        // pager adapter can reach the current list.
        CommunityPagerAdapter.listFragment = this;

        // Reuses the general board layout; its order spinner and posting control are not used by
        // this list and are hidden below.
        View v = inflater.inflate(R.layout.board_fragment, container, false);

        View boardOrderSpinner = v.findViewById(R.id.community_forum_order_layout);
        boardOrderSpinner.setVisibility(View.GONE);

        View writeButton = v.findViewById(R.id.community_posting);
        writeButton.setVisibility(View.GONE);

        mGoToTopIcon = (ImageView) v.findViewById(R.id.community_go_to_top);

        mRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.community_recycler_view_refresh);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeResources(R.color.communityRefreshProgress1, R.color.communityRefreshProgress2);

        mNoContentTextView = (TextView) v.findViewById(R.id.community_no_content);
        mNoContentTextView.setText(R.string.community_no_comments);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.community_recycler_view);
        // Runs after mGoToTopIcon and mNoContentTextView are bound, because the adapter
        // constructor can start a request whose refresh touches the icon at once and whose
        // callbacks touch the empty-content text.
        initRecyclerView();
        initGoToTopButton();

        setHasOptionsMenu(true);

        updateActionBar();

        return v;
    }

    @Override
    public void onRefresh() {
        // Resets paging by installing a new adapter, whose constructor reloads page 1; the refresh
        // spinner stops in updateUI once an answer arrives.
        mRecyclerViewAdapter = new MyCommentListRecyclerAdapter();
        mRecyclerView.setAdapter(mRecyclerViewAdapter);
    }

    @Override
    public void onPageSelected() {
        // Title is rebuilt each time this page becomes the selected pager page.
        updateActionBarTitle();
    }

    private void updateActionBar() {
        // With a pager, the pager is asked to update the action bar; without one, this fragment
        // sets the toolbar and title itself.
        try {
            CommunityPagerAdapter.pagerFragment.getClass();
        } catch (NullPointerException e) {
            updateActionBarTitle();
            return;
        }
        CommunityPagerAdapter.pagerFragment.requestActionbarUpdate();
    }

    private void updateActionBarTitle() {
        getBaseActivityManager().setToolbarAsActionBar();
        // The title is formatted with mTotalCount, so it shows the total from the last success or
        // cache answer.
        getBaseActivityManager().setTitle(getString(R.string.communityMyPageListComments, mTotalCount));

    }

    public class MyCommentListRecyclerAdapter extends RecyclerView.Adapter<MyCommentHolder> {
        /**
         * Loaded rows in server order, with each later page appended after the earlier ones.
         */
        ArrayList<MyCommentVO> data = new ArrayList<>();
        /**
         * Footer progress bar, captured only when the footer row is bound, so it is null until
         * then.
         */
        private ProgressBar mLoadMoreProgress;
        /**
         * One-based number of the last page requested; countPerPage below sets the page size sent
         * with each request.
         */
        int page = 1;
        int countPerPage = 30;
        /**
         * True only when the rows loaded fill every requested page exactly, as computed in
         * updateUI.
         */
        private boolean hasMore = false;
        private String mCategory;

        public MyCommentListRecyclerAdapter() {
            // A default category is looked up first; if it is absent the constructor returns
            // without requesting, leaving the list empty.
            Category category = CategoryManager.getInstance().getCategory("");
            try {
                category.getClass();
            } catch (NullPointerException e) {
                Log.error("");
                return;
            }
            mCategory = "" + category.getVO().id;

            // Extras on the hosting activity's intent can override the category; with no extras
            // the default category is requested.
            Bundle args = getActivity().getIntent().getExtras();
            try {
                args.getClass();
            } catch (NullPointerException e) {
                refresh();
                return;
            }

            int launchType = args.getInt("", -1);
            // Only the COMMUNITY_APP_FREEBOARD launch type swaps in the category named by the
            // extras; a guid with no matching category keeps the default and is logged.
            if (launchType == LaunchType.COMMUNITY_APP_FREEBOARD) {
                String categoryGuid = args.getString("", "");

                Category notiCategory = CategoryManager.getInstance().getCategory(categoryGuid);
                try {
                    notiCategory.getClass();
                } catch (NullPointerException e) {
                    Log.info("" + categoryGuid + "");
                    refresh();
                    return;
                }
                mCategory = "" + notiCategory.getVO().id;
            }
            refresh();
        }

        private void refresh() {
            try {
                // The footer bar exists only after the footer row was bound, so the null case is
                // skipped silently.
                mLoadMoreProgress.getClass();
                mLoadMoreProgress.setVisibility(View.VISIBLE);
            } catch (NullPointerException e) { }

            mGoToTopIcon.setVisibility(View.INVISIBLE);

            // Requests page number `page` of countPerPage items; BaseListener receives the network
            // answer, and NetworkCacheListener can deliver a cached copy.
            CommunityClient.getInstance().getMyMessagesList(mCategory, countPerPage, page, new BaseListener<MyMessageListResponseVO>() {
                @Override
                public void onSuccess(BaseResponseVO.Result result, MyMessageListResponseVO vo) {
                    // Rows are cleared first, so rows already added from a cached answer or an
                    // earlier load are not kept twice.
                    data.clear();

                    try {
                        vo.getClass();
                        vo.comments.getClass();
                    } catch (NullPointerException e) {
                        mNoContentTextView.setVisibility(View.VISIBLE);
                        mTotalCount = 0;
                        updateUI();
                        return;
                    }

                    mNoContentTextView.setVisibility(View.GONE);
                    data.addAll(vo.comments);
                    mTotalCount = vo.getTotalCount();
                    updateUI();
                }

                @Override
                public void onFail(ErrorCode code, String message) {
                    // On failure the data stays as it was; updateUI still stops the spinners and
                    // redraws.
                    updateUI();
                }
            }, new NetworkCacheListener<MyMessageListResponseVO>() {
                @Override
                public void onCache(MyMessageListResponseVO vo) {
                    // A cached answer fills rows and total ahead of the network answer; a null
                    // comment list only shows the empty text and does not call updateUI.
                    try {
                        vo.getClass();
                    } catch (NullPointerException e) {
                        return;
                    }
                    try {
                        vo.comments.getClass();
                    } catch (NullPointerException e) {
                        mNoContentTextView.setVisibility(View.VISIBLE);
                        return;
                    }

                    mNoContentTextView.setVisibility(View.GONE);
                    data.addAll(vo.comments);
                    mTotalCount = vo.getTotalCount();
                    updateUI();
                }
            });
        }

        private void updateUI() {
            // Callbacks can arrive after the fragment detached or while the activity is finishing;
            // in both cases no view is touched.
            Activity activity = getActivity();
            try {
                activity.getClass();
            } catch (NullPointerException e) {
                return;
            }
            if (activity.isFinishing()) {
                return;
            }

            mRefreshLayout.setRefreshing(false);

            // Full pages imply the server may hold more: on page 2 with 30 per page, 60 loaded
            // rows set hasMore, while 45 clear it.
            if (page * countPerPage == data.size()) {
                hasMore = true;
            } else {
                hasMore = false;
            }

            try {
                mLoadMoreProgress.getClass();
                mLoadMoreProgress.setVisibility(View.GONE);
            } catch (NullPointerException e) { }
            notifyDataSetChanged();
            updateActionBarTitle();
            // After the title is set here, updateActionBar lets a pager, if present, update the
            // bar again.
            updateActionBar();
        }

        @Override
        public int getItemViewType(int position) {
            // Positions inside data use the comment row layout; the one extra position at
            // data.size() uses the load-more footer, and the layout id doubles as the view type so
            // onCreateViewHolder can inflate it directly.
            return position < data.size() ? R.layout.my_comment_list_item : R.layout.board_item_load_more;
        }

        void loadMore() {
            // With no further pages, only the footer spinner is hidden, if it has been bound.
            if (hasMore == false) {
                try {
                    mLoadMoreProgress.getClass();
                    mLoadMoreProgress.setVisibility(View.GONE);
                } catch (NullPointerException e) {
                    return;
                }
                return;
            }
            try {
                mLoadMoreProgress.getClass();
                mLoadMoreProgress.setVisibility(View.VISIBLE);
            } catch (NullPointerException e) { }
            hasMore = false; // until this page's answer
            // The incremented page number is the one sent, and updateUI then compares data.size()
            // against page times countPerPage.
            page++;
            // No cache listener is passed, so pages after the first come only from the network,
            // and their rows are appended without clearing.
            CommunityClient.getInstance().getMyMessagesList(mCategory, countPerPage, page, new BaseListener<MyMessageListResponseVO>() {
                @Override
                public void onSuccess(BaseResponseVO.Result result, MyMessageListResponseVO vo) {
                    try {
                        vo.getClass();
                        vo.comments.getClass();
                    } catch (NullPointerException e) {
                        return;
                    }

                    data.addAll(vo.comments);
                    updateUI();
                }

                @Override
                public void onFail(ErrorCode code, String message) {
                    updateUI();
                }
            }, null);
        }

        // One extra row at the end holds the load-more progress item
        @Override
        public int getItemCount() {
            // No footer row exists while the list is empty, so an empty list never triggers
            // loadMore.
            if (data == null || data.size() == 0) {
                return 0;
            }
            return data.size() + 1;
        }

        @Override
        public MyCommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is a layout resource id from getItemViewType, so row and footer are both
            // inflated here into the same holder type.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

            return new MyCommentHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyCommentHolder holder, final int position) {
            if (holder.getItemViewType() == R.layout.board_item_load_more) {
                // Keeps the footer's progress bar so refresh, updateUI and loadMore can show or
                // hide it.
                mLoadMoreProgress = (ProgressBar) holder.itemView.findViewById(R.id.main_item_load_more_progress);
            }
            // Binding the footer, at position data.size(), is what requests the next page.
            if (position > data.size() - 1) {
                loadMore();
                return;
            }

            MyCommentVO vo = data.get(position);

            // The post's category can be unknown; the null case is handled for both category
            // labels below.
            Category cat = CategoryManager.getInstance().getCategory(vo.post.categoryId);

            // Deleted comments show a deletion notice instead of their body; the post title is
            // treated the same way using the post's own delete code.
            if (vo.deleteCode == ServerResponseConstant.DeleteCode.DELETED_BY_USER) {
                holder.tvComment.setText(R.string.post_deleted_by_poster);
            }
            else if(vo.deleteCode == ServerResponseConstant.DeleteCode.DELETED_BY_ADMIN){
                holder.tvComment.setText(R.string.post_deleted_by_administrator);
            }
            else {
                holder.tvComment.setText(vo.body);
            }

            if (vo.post.deleteCode == ServerResponseConstant.DeleteCode.DELETED_BY_USER) {
                holder.tvBoardTitle.setText(R.string.post_deleted_by_poster);
            }
            else if(vo.post.deleteCode == ServerResponseConstant.DeleteCode.DELETED_BY_ADMIN){
                holder.tvBoardTitle.setText(R.string.post_deleted_by_administrator);
            }
            else {
                holder.tvBoardTitle.setText(vo.post.subject);
            }

            String postCategoryString = "";
            // Announcements and polls are labelled by type; other posts take their category name,
            // or stay blank when the category is unknown.
            switch (vo.post.noticeTypeCode) {
                case ServerResponseConstant.NoticeTypeCode.ANNOUNCEMENT:
                    postCategoryString = getString(R.string.communityItemNotice);
                    break;
                case ServerResponseConstant.NoticeTypeCode.POLL:
                    postCategoryString = getString(R.string.communityItemPoll);
                    break;
                default:
                    try {
                        cat.getClass();
                    } catch (NullPointerException e) {
                        break;
                    }
                    postCategoryString = cat.getVO().name;
                    break;
            }
            holder.tvSubCategory.setText("" + postCategoryString + "");


            if (cat != null) {
                // The main label is the name of the parent of the post's category.
                holder.tvMainCategory.setText(cat.getParent().getVO().name);
            }

            // The post's creation timestamp is formatted with the activity's resources.
            holder.tvDateTime.setText(DateUtil.makeTimestampToString(getActivity().getResources(), vo.post.created, false));

            // The gallery icon is always hidden in this list.
            holder.iconView.setVisibility(View.INVISIBLE);

            holder.tvAuthorName.setText(vo.post.name);
            String viewCount = CountDisplayUtil.getViewsCountText(getContext(), vo.post.readCount);
            holder.tvViewCount.setText(viewCount);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The post id is read at click time from the position this row was bound at.
                    int postId = data.get(position).post.id;
                    Bundle args = new Bundle();
                    args.putInt("", postId);
                    // Without a pager, the detail screen replaces the content of
                    // community_container directly; inside a pager, the pager receives the post id
                    // in a Bundle.
                    try {
                        CommunityPagerAdapter.pagerFragment.getClass();
                    } catch (NullPointerException e) {
                        DetailFragment detailFragment = DetailFragment.newInstance(postId);
                        getBaseActivityManager().replaceFragment(R.id.community_container, detailFragment);
                        usabilityLog(UserEventLog.InteractionObjectID.COMM_MY_COMMENT_FRAGMENT_LIST_ITEM_SELECT);
                        return;
                    }
                    CommunityPagerAdapter.pagerFragment.onBoardItemSelected(args);
                    usabilityLog(UserEventLog.InteractionObjectID.COMM_MY_COMMENT_FRAGMENT_LIST_ITEM_SELECT);
                }
            });
        }
    }

    /**
     * One holder type serves both the comment row and the footer; for the footer, onBindViewHolder
     * reads only itemView.
     */
    class MyCommentHolder extends RecyclerView.ViewHolder {
        private final TextView tvComment;
        private final TextView tvBoardTitle;
        private final TextView tvSubCategory;
        private final TextView tvMainCategory;
        private final TextView tvDateTime;
        private final View iconView;
        private final TextView tvAuthorName;
        private final TextView tvViewCount;

        public MyCommentHolder(View itemView) {
            super(itemView);
            tvComment = (TextView) itemView.findViewById(R.id.my_comment_text);
            tvBoardTitle = (TextView) itemView.findViewById(R.id.my_comment_title);
            tvSubCategory = (TextView) itemView.findViewById(R.id.my_comment_question_category);
            tvMainCategory = (TextView) itemView.findViewById(R.id.comment_item_device_category);
            tvDateTime = (TextView) itemView.findViewById(R.id.comment_item_date);
            tvAuthorName = (TextView) itemView.findViewById(R.id.comment_item_user_id);
            tvViewCount = (TextView) itemView.findViewById(R.id.comment_item_read_count);
            iconView = itemView.findViewById(R.id.community_item_gallery_icon);
        }
    }

}
