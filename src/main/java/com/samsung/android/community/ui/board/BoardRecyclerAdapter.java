/*
 * Feeds a RecyclerView with a paged list of community board posts fetched through CommunityClient,
 * drawing each post either as a notice row (poll or announcement) or as a regular row with
 * categories, author, counts, date and icons. refresh() resets paging and requests page one, and
 * it may also show a cached result. Only after the network reply sets isRefreshSuccess can
 * loadMore() fetch later pages, which onBindViewHolder triggers while rows are bound. The page
 * number, last message id, total count and loading flag are shared between these paths and their
 * network callbacks. Tapping a row marks it read and opens its detail, and the category and sort
 * setters take effect through getCategoryList on the next request.
 */
package com.samsung.android.community.ui.board;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.samsung.android.community.R;
import com.samsung.android.community.constant.ServerResponseConstant;
import com.samsung.android.community.network.http.community.CommunityClient;
import com.samsung.android.community.network.model.community.BoardListResVO;
import com.samsung.android.community.network.model.community.BoardListVO;
import com.samsung.android.community.ui.BaseRecyclerAdapter;
import com.samsung.android.community.ui.CategoryManager;
import com.samsung.android.community.ui.detail.DetailFragment;
import com.samsung.android.community.ui.mypage.FavoritesFragment;
import com.samsung.android.community.ui.mypage.MyPostFragment;
import com.samsung.android.community.ui.pager.CommunityPagerAdapter;
import com.samsung.android.community.ui.pager.CommunityPagerFragment;
import com.samsung.android.community.util.CountDisplayUtil;
import com.samsung.android.voc.beta.common.network.http.BaseListener;
import com.samsung.android.voc.beta.common.network.http.ErrorCode;
import com.samsung.android.voc.beta.common.network.http.NetworkCacheListener;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;
import com.samsung.android.voc.beta.common.util.DateUtil;
import com.samsung.android.voc.beta.common.util.DelayedClickListener;
import com.samsung.android.voc.beta.common.util.DeviceUtil;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.UserEventLog;

import java.util.ArrayList;

public class BoardRecyclerAdapter extends BaseRecyclerAdapter {
    /**
     * Page size sent with every request, also used to decide when to prefetch and whether more
     * pages remain.
     */
    private final static int COUNT_PER_PAGE = 30;

    /**
     * Lazily filled cache for decodeString; each index holds one string used in this class, and
     * index 0 also backs the "all" question-category constant.
     */
    public static final String[] DECODED_STRINGS = new String[8];
    /**
     * Separate two-slot cache for the strings used by the row click handler.
     */
    private static final String[] CLICK_DECODED_STRINGS = new String[2];

    public static final int SELECTED_FORUM_CATEGORY_ID_ALL = 0;
    public static final String SELECTED_QUESTION_CATEGORY_META_ALL = decodeString(DECODED_STRINGS, 0, "".toCharArray(), new char[]{});

    private CategoryManager mCategoryManager;

    private BoardFragment mBoardFragment;
    private BoardRecyclerAdapterCallback mBoardRecyclerAdapterCallback;
    private ProgressBar mLoadMoreProgress;

    /**
     * Cursor sent with each request: the id of the last post received, or 0 when no cursor is
     * wanted.
     */
    private int mLastMsgId;
    /**
     * One-based number of the next page to request; refresh() resets it to 1 and each successful
     * page response advances it.
     */
    private int mPageCount = 1;

    private int mSelectedForumCategoryId = SELECTED_FORUM_CATEGORY_ID_ALL;
    private String mQuestionCategoryMeta = SELECTED_QUESTION_CATEGORY_META_ALL;

    private String mSearchType;
    private String mSortType;
    private String mCategoryRootMeta;

    /**
     * Gate for loadMore(): false from the start of refresh() until its network reply arrives, so
     * later pages are never requested before page one.
     */
    private boolean isRefreshSuccess;
    /**
     * True while a loadMore() request is in flight, so that binding several rows in a row does not
     * send the same page twice.
     */
    private boolean mIsLoadingMore;
    /**
     * Server-reported number of posts, set only by refresh() and its cache callback; loadMore()
     * compares it with pages fetched to know when to stop.
     */
    private int mTotalCount = 0;

    //------------------------------ Constructor ------------------------------

    public BoardRecyclerAdapter(BoardFragment boardFragment, BoardRecyclerAdapterCallback boardRecyclerAdapterCallback, String categoryRootMeta, String searchType) {
        // The base adapter also receives the fragment and root meta.
        super(boardFragment, categoryRootMeta);

        mLastMsgId = 0;
        mTotalCount = 0;

        mBoardFragment = boardFragment;
        mSearchType = searchType;
        mCategoryRootMeta = categoryRootMeta;

        mCategoryManager = CategoryManager.getInstance();

        mBoardRecyclerAdapterCallback = boardRecyclerAdapterCallback;
    }

    //------------------------------ Public Method ------------------------------

    public int getTotalCount() {
        return mTotalCount;
    }

    //------------------------------ RecyclerView Adapter Override Method ------------------------------

    @Override
    public BoardViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // The view type is used directly as the layout resource id, so the load-more layout id
        // doubles as its view type.
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        final BoardViewHolder holder = new BoardViewHolder(v);

        // The load-more row keeps a reference to its progress bar so loadMore() and its callbacks
        // can show or hide it; it gets no click handler.
        if(viewType == R.layout.board_item_load_more) {
            mLoadMoreProgress = (ProgressBar) v.findViewById(R.id.main_item_load_more_progress);
        } else {
            v.setOnClickListener(new DelayedClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBoardFragment == null) {
                        Log.error(decodeString(CLICK_DECODED_STRINGS, 0, "".toCharArray(), new char[]{}));
                        return;
                    }

                    Activity activity = mBoardFragment.getActivity();
                    if (activity == null) {
                        return;
                    }

                    if (!activity.isFinishing() && mBoardFragment.isAdded()) {

                        getBaseActivityManager().setToolbarAsActionBar();

                        mBoardFragment.getActivity().invalidateOptionsMenu();

                        // NO_POSITION is returned when the holder is no longer tied to an adapter
                        // item, such as during removal, so the tap is ignored rather than indexing
                        // the list with -1.
                        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                            // Marking the post read and clearing its new-comment flag in the list,
                            // then notifying, makes the rebind dim the row and hide the
                            // new-comment icon.
                            getBoardList().get(holder.getAdapterPosition()).readFlag = 1;
                            getBoardList().get(holder.getAdapterPosition()).newCommentFlag = 0;
                            notifyItemChanged(holder.getAdapterPosition());

                            int msgId = getBoardList().get(holder.getAdapterPosition()).id;

                            Bundle bundle = new Bundle();
                            bundle.putInt(decodeString(CLICK_DECODED_STRINGS, 1, "".toCharArray(), new char[]{}), msgId);

                            // When the shared pager fragment exists it is handed the bundle with
                            // the message id; otherwise the detail screen is started directly with
                            // the same id.
                            CommunityPagerFragment pagerFragment = CommunityPagerAdapter.pagerFragment;
                            if (pagerFragment == null) {
                                startFragment(DetailFragment.newInstance(msgId));
                            } else {
                                CommunityPagerAdapter.pagerFragment.onBoardItemSelected(bundle);
                            }

                            // The usability event depends on which fragment hosts the list;
                            // FavoritesFragment and MyPostFragment are checked before the generic
                            // board case.
                            if (mBoardFragment instanceof FavoritesFragment) {
                                mBoardFragment.usabilityLog(UserEventLog.InteractionObjectID.COMM_MY_FAVORITES_FRAGMENT_LIST_ITEM_SELECT);
                            } else if (mBoardFragment instanceof MyPostFragment) {
                                mBoardFragment.usabilityLog(UserEventLog.InteractionObjectID.COMM_MY_POST_FRAGMENT_LIST_ITEM_SELECT);
                            } else {
                                mBoardFragment.usabilityLog(UserEventLog.InteractionObjectID.COMM_BOARD_FRAGMENT_LIST_ITEM_SELECT);
                            }

                        }
                    }
                }
            }));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(BoardViewHolder holder, int position) {
        // next page load (add posts)
        if(position > getBoardList().size() - 1) {
            loadMore();
        } else {
            // near bottom, next page load (add posts)
            if (position == getBoardList().size() - COUNT_PER_PAGE - 1) {
                loadMore();
            }

            // Holders are recycled, so every row is first reset to full opacity, default colours
            // and visible metadata; without this a row could keep the dimmed or deleted look of a
            // post it showed earlier.
            makeDefaultView(holder);

            if(getBoardList().get(position).readFlag == 1) {
                makeReadView(holder);
            }

            // Both layouts and all icons start hidden so that exactly the branch below decides
            // what shows for this post type.
            holder.getItemMainLayout().setVisibility(View.GONE);
            holder.getItemNoticeLayout().setVisibility(View.GONE);

            holder.getCenterNewIconTextView().setVisibility(View.INVISIBLE);
            holder.getMypostNewIconImageView().setVisibility(View.INVISIBLE);
            holder.getCenterGalleryIconImageView().setVisibility(View.INVISIBLE);
            holder.getNewIconTextView().setVisibility(View.INVISIBLE);
            holder.getGalleryIconImageView().setVisibility(View.INVISIBLE);

            // Poll and announcement posts use the notice layout with a bracketed type label and
            // the subject; every other type falls through to the full post layout.
            if(getBoardList().get(position).noticeTypeCode == ServerResponseConstant.NoticeTypeCode.POLL) {
                holder.getItemNoticeLayout().setVisibility(View.VISIBLE);

                String showString = decodeString(DECODED_STRINGS, 6, "".toCharArray(), new char[]{}) + getBaseFragment().getResources().getString(R.string.communityItemPoll) + decodeString(DECODED_STRINGS, 7, "".toCharArray(), new char[]{});
                holder.getNoticeTextView().setText(showString);

                holder.getNoticeTitleTextView().setText(getBoardList().get(position).subject);
            } else if(getBoardList().get(position).noticeTypeCode == ServerResponseConstant.NoticeTypeCode.ANNOUNCEMENT) {
                holder.getItemNoticeLayout().setVisibility(View.VISIBLE);

                String showString = decodeString(DECODED_STRINGS, 6, "".toCharArray(), new char[]{}) + getBaseFragment().getResources().getString(R.string.communityItemNotice) + decodeString(DECODED_STRINGS, 7, "".toCharArray(), new char[]{});
                holder.getNoticeTextView().setText(showString);

                holder.getNoticeTitleTextView().setText(getBoardList().get(position).subject);
            } else {
                holder.getItemMainLayout().setVisibility(View.VISIBLE);

                holder.getCommentCountTextView().setText(CountDisplayUtil.getCommentCountText(getBoardList().get(position).commentCount));
                holder.getCommentCountTextView().setVisibility(View.VISIBLE);

                // Zero comments hides the badge; two or more digits (10 and up) get 5dp of side
                // padding; a single digit uses none, so the badge width fits the count.
                if(getBoardList().get(position).commentCount == 0) {
                    holder.getCommentCountTextView().setVisibility(View.INVISIBLE);
                } else if(getBoardList().get(position).commentCount >= 10) {
                    int oneSidePadding = (int) DeviceUtil.pxFromDp(5.0f);
                    holder.getCommentCountTextView().setPaddingRelative(oneSidePadding, 0, oneSidePadding, 0);
                } else {
                    holder.getCommentCountTextView().setPaddingRelative(0, 0, 0, 0);
                }

                // Hot posts switch to the hot colour, which is applied both as a multiply filter
                // on the badge background and as the text colour.
                int commentCountColor = ContextCompat.getColor(getBaseFragment().getContext(), R.color.communityItemCommentCount);

                if(getBoardList().get(position).hotFlag == 1) {
                    commentCountColor = ContextCompat.getColor(getBaseFragment().getContext(), R.color.communityItemCommentCountHot);
                }

                holder.getCommentCountTextView().getBackground().setColorFilter(commentCountColor, PorterDuff.Mode.MULTIPLY);
                holder.getCommentCountTextView().setTextColor(commentCountColor);

                holder.getUserIdTextView().setText(getBoardList().get(position).name);

                holder.getViewCountTextView().setText(CountDisplayUtil.getViewsCountText(getBaseFragment().getContext(), getBoardList().get(position).readCount));

                holder.getDateTextView().setVisibility(View.VISIBLE);
                String hoursTime;

                long time = getBoardList().get(position).created;
                hoursTime = DateUtil.makeTimestampToString(getBaseFragment().getResources(), time, false);

                holder.getDateTextView().setText(hoursTime);

                // Both category labels first get generic resource text; the lookups below replace
                // it, and if a lookup throws, the generic text stays and the error is only logged.
                holder.getQuestionCategoryTextView().setVisibility(View.VISIBLE);
                String questionCategoryText = decodeString(DECODED_STRINGS, 6, "".toCharArray(), new char[]{}) + getBaseFragment().getString(R.string.community_posting_category) + decodeString(DECODED_STRINGS, 7, "".toCharArray(), new char[]{});
                holder.getQuestionCategoryTextView().setText(questionCategoryText);

                holder.getForumCategoryTextView().setVisibility(View.VISIBLE);
                String forumCategoryText = getBaseFragment().getString(R.string.community_posting_forum);
                holder.getForumCategoryTextView().setText(forumCategoryText);

                int questionCategoryId = getBoardList().get(position).categoryId;
                try{
                    String showQuestionCategoryName = decodeString(DECODED_STRINGS, 6, "".toCharArray(), new char[]{}) + CategoryManager.getInstance().getCategory(questionCategoryId).getVO().name + decodeString(DECODED_STRINGS, 7, "".toCharArray(), new char[]{});
                    holder.getQuestionCategoryTextView().setText(showQuestionCategoryName);
                }catch (Exception e){
                    Log.error(e);
                }



                int forumCategoryId;
                String showForumCategoryName;
                try{
                    // The forum shown is the parent of the post's question category, so it takes
                    // two lookups: category id to parent id, then parent id to name.
                    forumCategoryId = CategoryManager.getInstance().getCategory(questionCategoryId).getVO().parentId;
                    showForumCategoryName = CategoryManager.getInstance().getCategory(forumCategoryId).getVO().name;
                    holder.getForumCategoryTextView().setText(showForumCategoryName);
                }catch (Exception e){
                   Log.error(e);
                }

                // Two hours in milliseconds: 2 * 60 * 60 * 1000 = 7,200,000.
                long newPostPeriod = 2 * 60 * 60 * 1000;
                long nowTime = System.currentTimeMillis();
                long boardTime = getBoardList().get(position).created;

                // The created value is multiplied by 1000 before comparing with the millisecond
                // clock, so it is treated as seconds. A recent post with an attachment shows the
                // side new and gallery icons, a recent post without one shows the centred new
                // icon, and an older post with one shows only the centred gallery icon.
                if (((nowTime-(boardTime*1000)) <= newPostPeriod) && getBoardList().get(position).attachFlag == 1) {
                    holder.getNewIconTextView().setVisibility(View.VISIBLE);
                    holder.getGalleryIconImageView().setVisibility(View.VISIBLE);
                } else if (((nowTime-(boardTime*1000)) < newPostPeriod) && getBoardList().get(position).attachFlag == 0) {
                    holder.getCenterNewIconTextView().setVisibility(View.VISIBLE);
                } else if (((nowTime-(boardTime*1000)) > newPostPeriod) && getBoardList().get(position).attachFlag == 1) {
                    holder.getCenterGalleryIconImageView().setVisibility(View.VISIBLE);
                }

                holder.getTitleTextView().setText(getBoardList().get(position).subject);

                // The new-comment icon is driven by the flag that a tap on the row clears.
                if (getBoardList().get(position).newCommentFlag == 1) {
                    holder.getMypostNewIconImageView().setVisibility(View.VISIBLE);
                } else {
                    holder.getMypostNewIconImageView().setVisibility(View.INVISIBLE);
                }
            }

            // Deletion is checked after the type branches so that it overrides both the notice and
            // regular titles with the deletion message and greys or hides the metadata.
            switch (getBoardList().get(position).deleteCode) {
                case ServerResponseConstant.DeleteCode.DELETED_BY_USER:
                    holder.getTitleTextView().setText(R.string.post_deleted_by_poster);
                    holder.getNoticeTitleTextView().setText(R.string.post_deleted_by_poster);

                    makeDeletedView(holder);
                    break;
                case ServerResponseConstant.DeleteCode.DELETED_BY_ADMIN:
                    holder.getTitleTextView().setText(R.string.post_deleted_by_administrator);
                    holder.getNoticeTitleTextView().setText(R.string.post_deleted_by_administrator);

                    makeDeletedView(holder);
                    break;

                default:
                    break;
            }
        }
    }

    //------------------------------ RecyclerAdapter Method ------------------------------

    private void loadMore() {
        Log.debug(decodeString(DECODED_STRINGS, 1, "".toCharArray(), new char[]{}) + mTotalCount
                + decodeString(DECODED_STRINGS, 2, "".toCharArray(), new char[]{}) + mPageCount
                + decodeString(DECODED_STRINGS, 3, "".toCharArray(), new char[]{}) + COUNT_PER_PAGE);

        // More pages remain while the pages already fetched cover fewer posts than the total. With
        // 75 posts and mPageCount 3 (pages 1 and 2 done), 75 + 30 > 90, so page 3 is requested;
        // then with mPageCount 4, 105 > 120 fails and loading stops.
        if(isRefreshSuccess && !mIsLoadingMore && mTotalCount + COUNT_PER_PAGE > mPageCount * COUNT_PER_PAGE) {
            if (mLoadMoreProgress != null) {
                mLoadMoreProgress.setVisibility(View.VISIBLE);
            }

            // Only for the search type matched here is the last-message cursor kept; for any other
            // type it is reset to 0, so paging relies on the page number alone.
            if (!mSearchType.equalsIgnoreCase(decodeString(DECODED_STRINGS, 4, "".toCharArray(), new char[]{}))) {
                mLastMsgId = 0;
            }

            ArrayList<Integer> list = getCategoryList();
            if (list == null || list.size() == 0)
                return;

            // The flag is set only after the category check, right before the request, and each
            // callback clears it.
            mIsLoadingMore = true;
            CommunityClient.getInstance().getBoardList(list, COUNT_PER_PAGE, mPageCount, mSortType, mSearchType, mLastMsgId, new BaseListener<BoardListResVO>() {
                @Override
                public void onFail(ErrorCode errorCode, String errorMessage) {
                    mIsLoadingMore = false;
                    if (mLoadMoreProgress != null) {
                        mLoadMoreProgress.setVisibility(View.GONE);
                    }

                    mBoardRecyclerAdapterCallback.onBoardRecyclerLoadFinish();
                }

                @Override
                public void onSuccess(BaseResponseVO.Result result, BoardListResVO boardListResVO) {
                    mIsLoadingMore = false;
                    // The page count advances even when the response holds no posts, and the
                    // cursor moves to the last post only when at least one arrived.
                    mPageCount++;

                    if (boardListResVO.posts != null) {
                        addBoardList(boardListResVO.posts);
                        if (!boardListResVO.posts.isEmpty()) {
                            mLastMsgId = boardListResVO.posts.get(boardListResVO.posts.size() - 1).id;
                        }
                    }

                    if (mLoadMoreProgress != null) {
                        mLoadMoreProgress.setVisibility(View.GONE);
                    }
                    // A full refresh notification is used because appended posts also shift the
                    // trailing load-more row.
                    notifyDataSetChanged();

                    mBoardRecyclerAdapterCallback.onBoardRecyclerLoadFinish();
                }
            }, new NetworkCacheListener<BoardListResVO>() {
                @Override
                public void onCache(BoardListResVO boardListResVO) {
                }
            });
        } else {
            // Either refresh has not finished, a page is already loading, or every page is loaded;
            // the spinner is hidden in all these cases.
            if (mLoadMoreProgress != null) {
                mLoadMoreProgress.setVisibility(View.GONE);
            }
        }
    }

    //------------------------------ Common Method ------------------------------

    private ArrayList<Integer> getCategoryList() {
        // Both filters at their "all" values leave the root meta list; a question meta alone
        // narrows the root list; a forum id alone becomes a one-element list; both set query that
        // forum with that meta.
        ArrayList<Integer> list = mCategoryManager.getCategoryIds(mCategoryRootMeta);

        if (mSelectedForumCategoryId == SELECTED_FORUM_CATEGORY_ID_ALL && !mQuestionCategoryMeta.equals(SELECTED_QUESTION_CATEGORY_META_ALL)) {
            list = mCategoryManager.getCategoryIds(mCategoryRootMeta, mQuestionCategoryMeta);
        } else if (mSelectedForumCategoryId != SELECTED_FORUM_CATEGORY_ID_ALL && mQuestionCategoryMeta.equals(SELECTED_QUESTION_CATEGORY_META_ALL)) {
            list = new ArrayList<>();
            list.add(mSelectedForumCategoryId);
        } else if (mSelectedForumCategoryId != SELECTED_FORUM_CATEGORY_ID_ALL && !mQuestionCategoryMeta.equals(SELECTED_QUESTION_CATEGORY_META_ALL)) {
            list = mCategoryManager.getCategoryIds(mSelectedForumCategoryId, mQuestionCategoryMeta);
        }

        Log.debug(decodeString(DECODED_STRINGS, 5, "".toCharArray(), new char[]{}) + list);

        return list;
    }

    /**
     * Restores every property that makeReadView or makeDeletedView may have changed on a recycled
     * holder, including alpha, badge background alpha, colours and visibility.
     */
    private void makeDefaultView(BoardViewHolder holder) {
        holder.getNoticeTextView().setAlpha(1.0f);
        holder.getNoticeTitleTextView().setAlpha(1.0f);

        holder.getTitleTextView().setAlpha(1.0f);
        holder.getForumCategoryTextView().setAlpha(1.0f);
        holder.getQuestionCategoryTextView().setAlpha(1.0f);
        holder.getUserIdTextView().setAlpha(1.0f);
        holder.getDivider1().setAlpha(1.0f);
        holder.getDivider2().setAlpha(1.0f);
        holder.getDateTextView().setAlpha(1.0f);
        holder.getNewIconTextView().setAlpha(1.0f);
        holder.getGalleryIconImageView().setAlpha(1.0f);
        holder.getCenterGalleryIconImageView().setAlpha(1.0f);
        holder.getCenterNewIconTextView().setAlpha(1.0f);
        holder.getCommentCountTextView().setAlpha(1.0f);
        holder.getCommentCountTextView().getBackground().setAlpha(255);
        holder.getViewCountTextView().setAlpha(1.0f);
        holder.getMypostNewIconImageView().setAlpha(1.0f);

        holder.getTitleTextView().setTextColor(ContextCompat.getColor(getBaseFragment().getContext(), R.color.communityItemTitle));

        holder.getForumCategoryTextView().setVisibility(View.VISIBLE);
        holder.getQuestionCategoryTextView().setVisibility(View.VISIBLE);
        holder.getUserIdTextView().setVisibility(View.VISIBLE);
        holder.getViewCountTextView().setVisibility(View.VISIBLE);
        holder.getDivider1().setVisibility(View.VISIBLE);
        holder.getDivider2().setVisibility(View.VISIBLE);

        holder.getDateTextView().setTextColor(ContextCompat.getColor(getBaseFragment().getContext(), R.color.communityItemDate));
    }

    /**
     * Dims a read post to 60% opacity; the badge background alpha of 115 out of 255 is roughly the
     * same 0.45 to 0.6 fade for the drawable.
     */
    private void makeReadView(BoardViewHolder holder) {
        holder.getTitleTextView().setAlpha(0.6f);
        holder.getForumCategoryTextView().setAlpha(0.6f);
        holder.getQuestionCategoryTextView().setAlpha(0.6f);
        holder.getUserIdTextView().setAlpha(0.6f);
        holder.getDivider1().setAlpha(0.6f);
        holder.getDivider2().setAlpha(0.6f);
        holder.getDateTextView().setAlpha(0.6f);

        holder.getNewIconTextView().setAlpha(0.6f);
        holder.getGalleryIconImageView().setAlpha(0.6f);

        holder.getCenterNewIconTextView().setAlpha(0.6f);
        holder.getCenterGalleryIconImageView().setAlpha(0.6f);

        holder.getCommentCountTextView().setAlpha(0.6f);
        holder.getCommentCountTextView().getBackground().setAlpha(115);

        holder.getViewCountTextView().setAlpha(0.6f);
        holder.getMypostNewIconImageView().setAlpha(0.6f);
    }

    /**
     * Greys every text and the badge, hides author, categories and dividers, and keeps the view
     * count INVISIBLE rather than GONE, so it still takes up layout space.
     */
    private void makeDeletedView(BoardViewHolder holder) {
        holder.getNoticeTextView().setTextColor(ContextCompat.getColor(getBaseFragment().getContext(), R.color.communityItemDeleted));
        holder.getNoticeTitleTextView().setTextColor(ContextCompat.getColor(getBaseFragment().getContext(), R.color.communityItemDeleted));
        holder.getTitleTextView().setTextColor(ContextCompat.getColor(getBaseFragment().getContext(), R.color.communityItemDeleted));

        holder.getCommentCountTextView().setTextColor(ContextCompat.getColor(getBaseFragment().getContext(), R.color.communityItemDeleted));
        holder.getCommentCountTextView().getBackground().setColorFilter(ContextCompat.getColor(getBaseFragment().getContext(), R.color.communityItemDeleted), PorterDuff.Mode.MULTIPLY);

        holder.getForumCategoryTextView().setVisibility(View.GONE);
        holder.getQuestionCategoryTextView().setVisibility(View.GONE);
        holder.getUserIdTextView().setVisibility(View.GONE);
        holder.getViewCountTextView().setVisibility(View.INVISIBLE);
        holder.getDivider1().setVisibility(View.GONE);
        holder.getDivider2().setVisibility(View.GONE);

        holder.getDateTextView().setTextColor(ContextCompat.getColor(getBaseFragment().getContext(), R.color.communityItemDeleted));

        holder.getMypostNewIconImageView().setVisibility(View.INVISIBLE);
    }

    // Decodes an XOR-obfuscated string once and caches it at the given index.
    private static String decodeString(String[] cache, int index, char[] encoded, char[] key) {
        // A cache hit returns the stored interned string. On a miss, xorDecode rewrites the passed
        // array in place, so each call must pass a fresh array, which these call sites do.
        String s = cache[index];
        if (s == null) {
            s = new String(xorDecode(encoded, key)).intern();
            cache[index] = s;
        }
        return s;
    }

    /**
     * XORs each char of data with the key, cycling through the key: with data of length 5 and a
     * key of length 2, key indexes 0, 1, 0, 1, 0 are used. The result is written back into data,
     * which is also returned.
     */
    static char[] xorDecode(char[] data, char[] key) {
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

    /**
     * The setters only store the filter or sort value; nothing reloads until refresh() or
     * loadMore() builds the next request.
     */
    public void setForumCategory(int forumCategoryId) {
        mSelectedForumCategoryId = forumCategoryId;
    }

    public void setQuestionCategoryMeta(String questionCategoryMeta) {
        mQuestionCategoryMeta = questionCategoryMeta;
    }

    public void setSortType(String sortType) {
        mSortType = sortType;
    }

    @Override
    public void refresh() {
        // Clearing the gate first keeps loadMore() from fetching later pages against state that is
        // being reset.
        isRefreshSuccess = false;
        mPageCount = 1;
        mLastMsgId = 0;
        mTotalCount = 0;

        ArrayList<Integer> list = getCategoryList();
        // With no categories to query, nothing is requested, no callback fires and the gate stays
        // closed, so loadMore() also stays idle.
        if (list == null || list.size() == 0)
            return;

        CommunityClient.getInstance().getBoardList(list, COUNT_PER_PAGE, mPageCount, mSortType, mSearchType, mLastMsgId, new BaseListener<BoardListResVO>() {
            @Override
            public void onFail(ErrorCode errorCode, String errorMessage) {
                mBoardRecyclerAdapterCallback.onBoardRecyclerLoadFinish();
            }

            @Override
            public void onSuccess(BaseResponseVO.Result result, BoardListResVO boardListResVO) {
                // A non-empty result replaces the list, moves to page 2 and keeps the last post's
                // id as the cursor; any other result clears the list and sets the total to 0.
                // Either way the callback fires and the gate opens.
                if (boardListResVO.posts != null && boardListResVO.totalCount > 0) {
                    mTotalCount = boardListResVO.totalCount;
                    mPageCount++;
                    setBoardList(boardListResVO.posts);
                    mLastMsgId = boardListResVO.posts.get(boardListResVO.posts.size() - 1).id;
                    notifyDataSetChanged();
                    mBoardRecyclerAdapterCallback.onBoardRecyclerLoadFinish();
                    isRefreshSuccess = true;
                    return;
                }

                mTotalCount = 0;
                setBoardList(null);
                notifyDataSetChanged();
                mBoardRecyclerAdapterCallback.onBoardRecyclerLoadFinish();
                isRefreshSuccess = true;
            }
        }, new NetworkCacheListener<BoardListResVO>() {
            @Override
            public void onCache(BoardListResVO boardListResVO) {
                // A cached first page is shown only when it reports posts; the cursor is reset and
                // the page count and gate are left untouched, so the network reply still decides
                // when paging starts.
                if (boardListResVO == null) {
                    return;
                }

                if (boardListResVO.totalCount > 0) {
                    mTotalCount = boardListResVO.totalCount;
                    setBoardList(boardListResVO.posts);
                    mLastMsgId = 0;
                    notifyDataSetChanged();
                }
            }
        });
    }

    //------------------------------ Interface ------------------------------

    public interface BoardRecyclerAdapterCallback {
        /**
         * Called after refresh() or loadMore() gets a network reply, whether it succeeded or
         * failed, but not for cached data.
         */
        void onBoardRecyclerLoadFinish();
    }
}
