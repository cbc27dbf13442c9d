/*
 * Drives the RecyclerView of one community post's detail screen. Position 0 is a header with the
 * post body, attachments, poll, votes, favorite, share and a comment sort spinner; the middle
 * positions are loaded comments; the last position is a footer whose binding asks for the next
 * page. Comments sit in a TreeMap keyed by their absolute position across pages, so pages that
 * arrive late still list in order. Votes, deletes, favorites and poll submissions go through
 * CommunityClient, and after each local change the shared GetBoardWithCommentListResponseVO is
 * written back to the client's cache under the saved sort. Log texts, preference keys, intent
 * values and view tags come from small per-class caches that are filled on first use.
 */
package com.samsung.android.community.ui.detail;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.samsung.android.community.R;
import com.samsung.android.community.constant.ServerResponseConstant;
import com.samsung.android.community.network.http.BaseUrl;
import com.samsung.android.community.network.http.community.CommunityClient;
import com.samsung.android.community.network.model.community.AnswerVO;
import com.samsung.android.community.network.model.community.CommentListResponseVO;
import com.samsung.android.community.network.model.community.CommentVO;
import com.samsung.android.community.network.model.community.GetBoardWithCommentListResponseVO;
import com.samsung.android.community.network.model.community.GetPostResponseVO;
import com.samsung.android.community.network.model.community.PollQuestionsVO;
import com.samsung.android.community.network.model.community.PollsVO;
import com.samsung.android.community.network.model.community.PollsVoteVO;
import com.samsung.android.community.network.model.community.WebFileVO;
import com.samsung.android.community.signin.CommunitySignIn;
import com.samsung.android.community.signin.ICommunitySignInListener;
import com.samsung.android.community.ui.CategoryManager;
import com.samsung.android.community.ui.CommunityBaseFragment;
import com.samsung.android.community.ui.WebFacebookLaunchActivity;
import com.samsung.android.community.ui.detail.poll.PollDataChangedListener;
import com.samsung.android.community.ui.detail.poll.PollItemLayout;
import com.samsung.android.community.ui.detail.poll.PollProgressbarLayout;
import com.samsung.android.community.ui.detail.poll.PollStateListener;
import com.samsung.android.community.ui.detail.poll.PollVoteManager;
import com.samsung.android.community.util.CountDisplayUtil;
import com.samsung.android.voc.beta.common.network.http.BaseListener;
import com.samsung.android.voc.beta.common.network.http.ErrorCode;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;
import com.samsung.android.voc.beta.common.ui.BaseFragment;
import com.samsung.android.voc.beta.common.util.CommonData;
import com.samsung.android.voc.beta.common.util.DateUtil;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.Pref;
import com.samsung.android.voc.beta.common.util.ToastUtil;
import com.samsung.android.voc.beta.common.util.UserEventLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The view types are the layout resource ids themselves, so onCreateViewHolder can inflate the
 * view type directly. The three ids must stay distinct, or getItemViewType and onBindViewHolder
 * cannot tell header, comment and footer apart.
 */
public class CommentRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * The header layout id is also passed to DetailThumbnailListAdapter as its resource when
     * attachments are shown.
     */
    private static final int HEADER_LAYOUT = R.layout.detail_board_layout;
    private static final int COMMENT_LAYOUT = R.layout.detail_comment_main_item;
    private static final int FOOTER_LAYOUT = R.layout.board_item_load_more;

    // Cache of decoded string constants, filled on first use
    public static final String[] decodedStrings = new String[34];

    /**
     * Filled once by the static block below. DEFAULT_HOW_SORT and COMMENT_SORT_OLDEST both read
     * slot 4, so they hold the same interned string. That string is also the default sort used for
     * preference reads and the first spinner entry.
     */
    public static final String DEFAULT_HOW_SORT;
    public static final String COMMENT_SORT_OLDEST;
    public static final String COMMENT_SORT_LATEST;
    public static final String PREF_KEY_COMMENT_HOW_SORT;

    public static final boolean POLL_DEBUG_MODE_ON = false;
    /**
     * One header row and one footer row frame the comments. getItemCount therefore adds 2, and a
     * comment's bind position is its list index plus 1.
     */
    private static final int A_NUMBER_OF_HEADER_COUNT = 1;
    private static final int A_NUMBER_OF_FOOTER_COUNT = 1;

    static {
        // Each slot is built only while still null, so the first reader fills it and later readers
        // reuse the interned copy. Slots 4, 12 and 3 are the same ones read later for the sort
        // values and the sort preference key.
        String defaultHowSort = decodedStrings[4];
        if (defaultHowSort == null) {
            defaultHowSort = new String(decodeChars("".toCharArray(), new char[]{})).intern();
            decodedStrings[4] = defaultHowSort;
        }
        DEFAULT_HOW_SORT = defaultHowSort;
        String sortOldest = decodedStrings[4];
        if (sortOldest == null) {
            sortOldest = new String(decodeChars("".toCharArray(), new char[]{})).intern();
            decodedStrings[4] = sortOldest;
        }
        COMMENT_SORT_OLDEST = sortOldest;
        String sortLatest = decodedStrings[12];
        if (sortLatest == null) {
            sortLatest = new String(decodeChars("".toCharArray(), new char[]{})).intern();
            decodedStrings[12] = sortLatest;
        }
        COMMENT_SORT_LATEST = sortLatest;
        String prefKey = decodedStrings[3];
        if (prefKey == null) {
            prefKey = new String(decodeChars("".toCharArray(), new char[]{})).intern();
            decodedStrings[3] = prefKey;
        }
        PREF_KEY_COMMENT_HOW_SORT = prefKey;
    }


    /**
     * Set once in initHeaderLayoutUI from the poll's voted and expiry state, and switched to
     * BOARD_TYPE_RESULT after a successful vote. updateHeaderLayoutUI and updatePollLayout read it
     * to decide which poll layout is visible and whether the send button is wired.
     */
    private BoardType mBoardType;
    Context mContext;
    CommunityBaseFragment mBaseFragment;
    private LayoutInflater mInflater;
    /**
     * The key is (page - 1) * page size + index within the page. Pages can therefore be inserted
     * in any order and still iterate in position order, and fetching the same page again
     * overwrites its own keys instead of adding duplicates.
     */
    private TreeMap<Integer, CommentVO> mItem;
    /**
     * This object is both the data bound to the header and the object pushed to CommunityClient's
     * cache after every local change. initCommentData replaces its commentListVO, and a successful
     * delete removes the entry from it.
     */
    GetBoardWithCommentListResponseVO mBoardCommentResponseVO;
    private int mPostId = 0;
    /**
     * Server-side total of comments, which includes pages not yet loaded. The footer compares it
     * with mItem.size() to decide whether to fetch more, and the header shows it. removeItem
     * lowers it but never below zero.
     */
    int mCommentsTotalCount = 0;
    private DetailThumbnailListAdapter mThumbnailAdapter;
    /**
     * Starts from postVO.favoriteFlag == 1. The interest button always asks for its negation, and
     * only a successful favorite call changes it.
     */
    private boolean mIsInterest = false;


    /**
     * Next page to request. initCommentData leaves it at 2 after a page-1 list, loadCommentList
     * advances it as soon as a request is sent, and a sort change resets it to 1 before reloading.
     */
    private int mPageIndex = 1;
    /**
     * Last favorite state sent to the server: -1 when nothing is recorded or the last call failed,
     * 1 for on, 0 for off. setFavoriteAPICall drops a request equal to it.
     */
    private int mPrevRequestInterest = -1;



    /**
     * Its visibility doubles as the busy flag for deleteComment. A delete starts only while the
     * bar is not VISIBLE, and the callbacks hide it again.
     */
    ProgressBar mProgressBar;


    public CommentRecyclerViewAdapter(Context context, int postId,
                                      BaseFragment baseFragment,
                                      ProgressBar progressBar,
                                      GetBoardWithCommentListResponseVO boardHeaderVO) {
        // Context and post id are assigned before setBoardCommentResponseVO because
        // initCommentData immediately writes to the cache using both. BoardType is created
        // afterwards; it is first read when the header view holder is created, not here.
        mContext = context;
        mPostId = postId;
        mBaseFragment = (CommunityBaseFragment) baseFragment;

        mProgressBar = progressBar;
        mItem = new TreeMap<>();
        setBoardCommentResponseVO(boardHeaderVO);
        // Slot 0 holds the regex that Linkify uses for comment bodies and the plain-text post
        // body.
        String webUrlRegex = decodedStrings[0];
        if (webUrlRegex == null) {
            webUrlRegex = new String(decodeChars("".toCharArray(), new char[]{})).intern();
            decodedStrings[0] = webUrlRegex;
        }
        mWebUrlPattern = Pattern.compile(webUrlRegex);

        mBoardType = new BoardType();

    }


    private void deleteComment(final int postId, final int commentId) {
        // A visible progress bar means a delete is already running, so a second tap does nothing
        // rather than sending a second request.
        if (mProgressBar.getVisibility() != View.VISIBLE) {
            mProgressBar.setVisibility(View.VISIBLE);
            CommunityClient communityClient = CommunityClient.getInstance();
            communityClient.deleteComment(postId, commentId, new BaseListener<Boolean>() {
                public static final String[] decodedStringCache = new String[2];

                // XORs the characters in place with a repeating key
                static char[] xorChars(char[] xs, char[] xor) {
                    int xi = 0;
                    for (int yi = 0; yi < xs.length; yi++) {
                        xs[yi] = (char) (xor[xi] ^ xs[yi]);
                        xi++;
                        if (xi >= xor.length) {
                            xi = 0;
                        }
                    }
                    return xs;
                }

                @Override
                public void onFail(ErrorCode errorCode, String message) {
                    // Logs the error code and message. Only UNKNOWN_ERROR produces the user-facing
                    // network toast; every other code goes through ToastUtil.debug.
                    StringBuilder builder = new StringBuilder();
                    String prefix = decodedStringCache[0];
                    if (prefix == null) {
                        char[] cs = xorChars("".toCharArray(),
                                new char[] {});
                        prefix = new String(cs).intern();
                        decodedStringCache[0] = prefix;
                    }
                    StringBuilder withCode = builder.append(prefix).append(errorCode);
                    String separator = decodedStringCache[1];
                    if (separator == null) {
                        char[] cs = xorChars("".toCharArray(),
                                new char[] {});
                        separator = new String(cs).intern();
                        decodedStringCache[1] = separator;
                    }
                    Log.debug(withCode.append(separator).append(message).toString());
                    // Toasts need a context, so without one the callback stops after logging.
                    if (mContext == null) {
                        return;
                    }

                    if (errorCode == ErrorCode.UNKNOWN_ERROR) {
                        ToastUtil.show(mContext, R.string.community_network_error_detail, Toast.LENGTH_LONG);
                    } else {
                        ToastUtil.debug(mContext, R.string.community_server_error_occurred, Toast.LENGTH_LONG);
                    }

                    mProgressBar.setVisibility(View.GONE);

                }

                @Override
                public void onSuccess(BaseResponseVO.Result result, Boolean deleted) {
                    // The progress bar is hidden first, so another delete can start as soon as
                    // this one has succeeded.
                    mProgressBar.setVisibility(View.GONE);
                    ToastUtil.show(
                            mContext, R.string.community_comment_deleted, Toast.LENGTH_SHORT);
                    // A comment that has loaded replies is only relabeled as deleted by
                    // handleParentComment. Only a comment without loaded replies is removed from
                    // mItem and from the cached comment list.
                    if (!handleParentComment(commentId)) {
                        // The key is -1 when the comment is not among the loaded pages. In that
                        // case neither the list nor the cache changes.
                        int itemKey = getCommentItemKey(commentId);
                        if (itemKey != -1) {
                            removeItem(itemKey);
                            CommentListResponseVO commentListVO = mBoardCommentResponseVO.commentListVO;
                            if (commentListVO != null) {
                                ArrayList<CommentVO> comments = commentListVO.comments;
                                if (comments != null) {
                                    // Walks the cached list until the deleted id is found. If the
                                    // list runs out first, the method returns without rewriting
                                    // the cache.
                                    Iterator<CommentVO> iterator = comments.iterator();
                                    CommentVO commentVO;
                                    do {
                                        if (!iterator.hasNext())
                                            return;
                                        commentVO = iterator.next();
                                    } while (commentVO.id != commentId);

                                    // totalCount drops only if the object was actually removed.
                                    // For example, a cached list of 8 with totalCount 8 becomes 7
                                    // entries and totalCount 7.
                                    if (comments.remove(commentVO)) {
                                        commentListVO.totalCount--;
                                    }

                                    updateBoardWithCommentListCache(mContext, mBoardCommentResponseVO);
                                }
                            }
                        }
                    }

                }

            });
        }
    }



    /**
     * Linear scan that returns the TreeMap key (the absolute position), not the adapter position.
     * It returns -1 when no loaded comment has that id, and the lowest key wins if an id appears
     * twice.
     */
    final int getCommentItemKey(final int commentId) {
        int key = -1;
        for (int iKey : mItem.keySet()) {
            if (mItem.get(iKey).id == commentId) {
                key = iKey;
                break;
            }
        }
        return key;
    }

    /**
     * Snapshot in ascending key order, so list index i is the i-th loaded comment and sits at
     * adapter position i + 1. Gaps in the keys are closed: with keys 0-14 and 30-44 loaded, index
     * 15 holds key 30.
     */
    private ArrayList<CommentVO> getList() {
        ArrayList<CommentVO> list = new ArrayList<CommentVO>();
        for (int key : mItem.keySet()) {
            list.add(mItem.get(key));
        }
        return list;
    }


    // A comment that has replies is only marked as deleted; returns whether that happened
    final boolean handleParentComment(final int parentId) {
        // Works on a copy of the values, but the CommentVO objects are the same ones held in
        // mItem, so setting deleteCode changes what the next bind shows. Only replies on pages
        // already loaded are seen; a reply on a page not yet fetched does not count.
        boolean ret = false;
        int childCheck = 0;
        ArrayList<CommentVO> list = new ArrayList<CommentVO>(mItem.values());
        // First pass: stop at the first loaded comment whose parentId names the comment being
        // deleted.
        for (CommentVO item : list) {
            if(item.parentId == parentId) {
                childCheck = 1;
                break;
            }
        }
        if(childCheck != 0) {
            // Second pass: the parent itself is marked DELETED_BY_USER instead of being removed,
            // so its replies keep their place. The list is refreshed and the cache rewritten so a
            // later load from the cache shows the same state.
            for (CommentVO item : list) {
                if (item.id == parentId) {
                    item.deleteCode = ServerResponseConstant.DeleteCode.DELETED_BY_USER;
                    ret = true;
                    notifyDataSetChanged();
                    updateBoardWithCommentListCache(mContext, mBoardCommentResponseVO);
                    break;
                }
            }
        }
        return ret;
    }




    /**
     * Returns the whole regex match unchanged, so each link opens exactly the text that was
     * matched.
     */
    private Linkify.TransformFilter mTransformFilter = new Linkify.TransformFilter() {
        public final String transformUrl(final Matcher match, String url) {
            return match.group();
        }
    };

    /**
     * Compiled in the constructor from slot 0 and reused for every Linkify call.
     */
    private Pattern mWebUrlPattern;


    /**
     * Called once per header view holder from onCreateViewHolder, so the thumbnails and poll views
     * are built only at creation. Per-bind text and listeners come from updateHeaderLayoutUI. It
     * relies on mInflater, which onCreateViewHolder assigns just before calling it.
     */
    private void initHeaderLayoutUI(BoardMainViewHolder viewholder) {

        final GetBoardWithCommentListResponseVO responseVO = mBoardCommentResponseVO;
        if ((responseVO != null) && (responseVO.postVO != null)) {
            final GetPostResponseVO postVO = responseVO.postVO;
            // Attachments get their own adapter on the header's thumbnail list, which is then
            // expanded. Without files the list keeps whatever adapter it had.
            if (postVO.files != null) {

                final ArrayList<WebFileVO> files = postVO.files;
                String filesLogPrefix = decodedStrings[6];
                if (filesLogPrefix == null) {
                    filesLogPrefix = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                    decodedStrings[6] = filesLogPrefix;
                }
                Log.debug(filesLogPrefix + files.size());
                // mThumbnailAdapter is replaced each time a header holder is created; only the
                // latest one is kept.
                mThumbnailAdapter = new DetailThumbnailListAdapter(mBaseFragment, HEADER_LAYOUT, files);
                viewholder.getThumbnailsListView().setAdapter(mThumbnailAdapter);
                viewholder.getThumbnailsListView().setExpanded(true);
            }

            // poll
            if (postVO.poll != null) {
                final PollsVO polls = postVO.poll;
                boolean isVoted = polls.isAlreadyVoted();
                long currTime = System.currentTimeMillis();
                // endTime is in seconds and is scaled to milliseconds to compare with
                // System.currentTimeMillis. For example, 100 becomes 100000 ms.
                long endTime = 1000L * polls.endTime;

                String currTimeLogPrefix = decodedStrings[7];
                if (currTimeLogPrefix == null) {
                    currTimeLogPrefix = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                    decodedStrings[7] = currTimeLogPrefix;
                }
                Log.debug(this, currTimeLogPrefix + new Date(currTime).toString());
                String endTimeLogPrefix = decodedStrings[8];
                if (endTimeLogPrefix == null) {
                    endTimeLogPrefix = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                    decodedStrings[8] = endTimeLogPrefix;
                }
                Log.debug(this, endTimeLogPrefix + new Date(endTime).toString());

                // 2 - before voting
                // 3 - after voting
                boolean pollExpired = endTime < currTime;
                // The voting UI appears only for a user who has not voted on a poll that is still
                // open. A voted or expired poll, where the end is strictly before now, shows
                // results; an end equal to now still counts as open.
                if (isVoted == false && pollExpired == false) {
                    mBoardType.setBoardType(BoardType.BOARD_TYPE_POLL);
                } else {
                    mBoardType.setBoardType(BoardType.BOARD_TYPE_RESULT);
                }
                // Builds the question views for the chosen type. updatePollLayout later finds
                // these views by their tags.
                viewholder.addPollView(mInflater, mBoardType.getBoardType(), polls.pollQuestions);
            }
        }
    }

    /**
     * Adds one page of comments at absolute keys and refreshes the whole list. A null list still
     * triggers a refresh, so a cleared page 1 shows as empty.
     */
    final void insertCommentItems(final int pageIndex, final ArrayList<CommentVO> comments) {
        // Page 1 clears everything first, so a fresh or re-sorted list never mixes with old
        // entries. Later pages add keys after the existing ones.
        if (pageIndex == 1) {
            mItem.clear();
        }
        if (comments == null) {
            notifyDataSetChanged();
            return;
        }

        // Each page holds 15 comments, so keys continue across pages
        int index = 0;
        for (CommentVO item : comments) {
            // For example, with a page size of 15, the third comment (index 2) of page 3 lands at
            // 2 * 15 + 2 = 32. Fetching page 3 again writes keys 30-44 once more instead of
            // appending.
            int realPosition = (pageIndex - 1) * DetailFragment.COUNT_PER_PAGE + index;
            mItem.put(realPosition, item);
            index++;
        }


        notifyDataSetChanged();
    }

    /**
     * updateIsLike runs this only after the server confirms the vote. Callers therefore compute
     * the new counts from the pre-vote flags still stored in the VO.
     */
    private interface IsLikeUpdatedListener {
        void onIsLikeUpdateSuccess();
    }

    /**
     * Lists the activities that can handle the intent and pins the intent to the first package
     * whose lowercased name starts with the prefix in slot 33. It returns false when no handler
     * matches or none exist. Because the intent is changed through setPackage, shareBoard passes a
     * clone.
     */
    private boolean isFacebookAppFound(Context context, Intent intent) {
        boolean bRet = false;
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);

        // Handlers are checked in the order the package manager returns them, and the loop stops
        // at the first match.
        for (ResolveInfo ri : resInfo) {
            String packageName = ri.activityInfo.packageName.toLowerCase();
            String packagePrefix = decodedStrings[33];
            if (packagePrefix == null) {
                packagePrefix = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                decodedStrings[33] = packagePrefix;
            }

            if (packageName.startsWith(packagePrefix)) {
                intent.setPackage(ri.activityInfo.packageName);
                bRet = true;
                break;
            }
        }
        return bRet;
    }

    /**
     * Sends the request with a listener that remembers this sort and page, then advances
     * mPageIndex at once. The next footer bind therefore asks for the following page even before
     * this reply arrives.
     */
    private void loadCommentList(String howSort, int pageIndex) {
        CommunityClient.getInstance().getCommentList(mPostId, DetailFragment.COUNT_PER_PAGE, howSort, pageIndex, new CommentRecyclerViewAdapter.CommentRequestListener(howSort, pageIndex));
        mPageIndex++;
    }

    /**
     * The argument is used as a TreeMap key; deleteComment passes the key from getCommentItemKey.
     * The other keys are not shifted, so a gap is left, which getList closes when building
     * positions.
     */
    final void removeItem(int commentId) {
        mItem.remove(commentId);
        notifyDataSetChanged();
        if(mCommentsTotalCount > 0) mCommentsTotalCount--;
    }

    /**
     * Keeps the same favorite state from being sent twice. Tapping "on" records 1; a second tap
     * before the reply still computes !mIsInterest == true and is only logged. A failure resets
     * the marker to -1 so the same state can be retried. A success updates mIsInterest, the
     * button, postVO.favoriteFlag and the cache.
     */
    private void setFavoriteAPICall(final boolean isChecking, final View favoriteButton) {

        // Equal means a request for this exact state is pending or was the last one sent, so it is
        // not repeated.
        if (mPrevRequestInterest != -1 && ( mPrevRequestInterest==1? true: false) == isChecking ) {
            String prefix = decodedStrings[24];
            if (prefix == null) {
                prefix = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                decodedStrings[24] = prefix;
            }
            String separator = decodedStrings[14];
            if (separator == null) {
                separator = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                decodedStrings[14] = separator;
            }
            Log.warning(prefix + mPrevRequestInterest + separator + isChecking);
            return;
        } else {
            // Recorded before the call so that a fast second tap is caught by the check above.
            mPrevRequestInterest = isChecking ? 1 : 0;
            CommunityClient.getInstance().setFavorite(mPostId, isChecking, new BaseListener<Boolean>() {
                // Strings decoded on first use by decodeFailChars
                private final String[] mFailStrings = new String[2];

                // XOR-decodes the characters in place with a repeating key
                private char[] decodeFailChars(char[] chars, char[] key) {
                    int keyIndex = 0;
                    for (int index = 0; index < chars.length; index++) {
                        chars[index] = (char) (key[keyIndex] ^ chars[index]);
                        keyIndex++;
                        if (keyIndex >= key.length) {
                            keyIndex = 0;
                        }
                    }
                    return chars;
                }

                @Override
                public void onFail(ErrorCode code, String errMsg) {
                    String failPrefix = mFailStrings[0];
                    if (failPrefix == null) {
                        failPrefix = new String(decodeFailChars("".toCharArray(), new char[]{})).intern();
                        mFailStrings[0] = failPrefix;
                    }
                    String msgPrefix = mFailStrings[1];
                    if (msgPrefix == null) {
                        msgPrefix = new String(decodeFailChars("".toCharArray(), new char[]{})).intern();
                        mFailStrings[1] = msgPrefix;
                    }
                    Log.debug(failPrefix + code + msgPrefix + errMsg);
                    // Clearing the marker lets the user try the same state again after a failure.
                    mPrevRequestInterest = -1;
                    if (code == ErrorCode.UNKNOWN_ERROR) {
                        ToastUtil.show(mContext, R.string.community_network_error_detail, Toast.LENGTH_LONG);
                    } else {
                        ToastUtil.debug(mContext, R.string.community_server_error_occurred, Toast.LENGTH_LONG);
                    }
                }

                @Override
                public void onSuccess(BaseResponseVO.Result result, Boolean data) {
                    // isChecking and favoriteButton are the values captured when the request was
                    // made, not the current UI state.
                    mIsInterest = isChecking;
                    favoriteButton.setSelected(mIsInterest);
                    mBoardCommentResponseVO.postVO.favoriteFlag = (mIsInterest == true) ? 1 : 0;
                    updateBoardWithCommentListCache(mContext, mBoardCommentResponseVO);
                }
            });
        }
    }

    /**
     * Builds a text-share intent carrying the post's web URL and wraps it in a chooser whose title
     * comes from resources. If isFacebookAppFound finds no matching app on a clone, an extra
     * intent aimed at WebFacebookLaunchActivity with the post id is attached to the chooser as a
     * one-element array. A null context does nothing.
     */
    private void shareBoard(Context context, int id) {
        Log.debug(BaseUrl.COMMUNITY_WEB.getWebCommunityUrl(id));

        // The URL is still logged above even when there is no context.
        if(context != null) {
            String action = decodedStrings[27];
            if (action == null) {
                action = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                decodedStrings[27] = action;
            }
            Intent whatsappIntent = new Intent(action);
            String type = decodedStrings[28];
            if (type == null) {
                type = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                decodedStrings[28] = type;
            }
            whatsappIntent.setType(type);
            String urlExtraKey = decodedStrings[29];
            if (urlExtraKey == null) {
                urlExtraKey = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                decodedStrings[29] = urlExtraKey;
            }
            // The same web URL for this post id is both logged and sent as the extra.
            whatsappIntent.putExtra(urlExtraKey, BaseUrl.COMMUNITY_WEB.getWebCommunityUrl(id));

            // The chooser is created before the probe below, so the probe's setPackage on the
            // clone leaves whatsappIntent unpinned.
            Intent shareIntent = Intent.createChooser(whatsappIntent, context.getString(R.string.community_board_share_popup_title));
            Intent target = (Intent) whatsappIntent.clone();

            // The in-app intent is added only when no installed handler matches the slot-33
            // prefix.
            if (!isFacebookAppFound(context, target)) {
                // for FaceBook (SNS)
                String shareAction = decodedStrings[27];
                if (shareAction == null) {
                    shareAction = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                    decodedStrings[27] = shareAction;
                }
                Intent facebookShareIntent = new Intent(shareAction);
                String shareType = decodedStrings[30];
                if (shareType == null) {
                    shareType = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                    decodedStrings[30] = shareType;
                }
                facebookShareIntent.setType(shareType);
                // An explicit component, so this entry always opens WebFacebookLaunchActivity
                // inside the app. It receives the post id as an int extra under slot 31.
                facebookShareIntent.setComponent(new ComponentName(mBaseFragment.getActivity(), WebFacebookLaunchActivity.class));
                String idExtraKey = decodedStrings[31];
                if (idExtraKey == null) {
                    idExtraKey = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                    decodedStrings[31] = idExtraKey;
                }
                facebookShareIntent.putExtra(idExtraKey, id);
                String chooserExtraKey = decodedStrings[32];
                if (chooserExtraKey == null) {
                    chooserExtraKey = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                    decodedStrings[32] = chooserExtraKey;
                }
                // Attached to the chooser intent under the key in slot 32, not to whatsappIntent.
                shareIntent.putExtra(chooserExtraKey, new Intent[]{facebookShareIntent});
            }
            context.startActivity(shareIntent);
        }
    }

    // XOR-decodes the characters in place with a repeating key
    static char[] decodeChars(char[] chars, char[] key) {
        // The key index wraps to 0 at the end of the key, so a 5-char array with a 2-char key uses
        // key positions 0,1,0,1,0. The array is changed in place and returned. Applying it twice
        // with the same key gives back the input.
        int keyIndex = 0;
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (key[keyIndex] ^ chars[index]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return chars;
    }

    /**
     * Writes the post's new counts and the user's like and dislike flags into the shared response,
     * then rewrites the cache. It assumes postVO is non-null whenever the response is.
     */
    private void updateBoardVoteInfo(int like, int dislike, int myLike, int myDisLike) {

        if(mBoardCommentResponseVO != null) {
            mBoardCommentResponseVO.postVO.likeCount = like;
            mBoardCommentResponseVO.postVO.disLikeCount = dislike ;
            mBoardCommentResponseVO.postVO.myLikeFlag = myLike;
            mBoardCommentResponseVO.postVO.myDisLikeFlag = myDisLike;
            updateBoardWithCommentListCache(mContext, mBoardCommentResponseVO);
        }
    }

    /**
     * The write is made under the same post id, page size and saved sort that the comment requests
     * use, so it lines up with the entry those requests read. Nothing happens without a context.
     */
    final void updateBoardWithCommentListCache(Context context, GetBoardWithCommentListResponseVO data) {
        if(context != null) {
            Pref pref = Pref.getInstance(context);
            String prefKey = decodedStrings[3];
            if (prefKey == null) {
                prefKey = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                decodedStrings[3] = prefKey;
            }
            String prefDefault = decodedStrings[4];
            if (prefDefault == null) {
                prefDefault = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                decodedStrings[4] = prefDefault;
            }
            // The key comes from slot 3 and the default from slot 4, the same pair used when the
            // footer requests more pages.
            String prefValue = pref.getString(prefKey, prefDefault);
            CommunityClient.getInstance().updateBoardWithCommentListCache(mPostId, DetailFragment.COUNT_PER_PAGE, prefValue, data);
        }
    }

    /**
     * adapterPosition is already the comment index (the bind position minus the header) and is
     * looked up in getList's key-ordered snapshot. Each bind replaces every listener on the
     * recycled holder, so the listeners act on the comment now shown.
     */
    private void updateCommentLayoutUI(final int adapterPosition, final CommentViewHolder commentViewHolder) {
        // The snapshot is rebuilt on every bind, which costs a pass over all loaded comments.
        CommentVO item = getList().get(adapterPosition);

        String cached = decodedStrings[5];
        if (cached == null) {
            char[] chars = decodeChars("".toCharArray(), new char[]{});
            cached = new String(chars).intern();
            decodedStrings[5] = cached;
        }
        Log.debug(item.body + cached + item.id);
        // Both branches set the background because holders are recycled; a stale highlight would
        // otherwise carry over to another comment.
        if (item.selected) {
            commentViewHolder.getView().setBackgroundResource(R.drawable.comment_reply_selected_background);
        } else {
            commentViewHolder.getView().setBackground(null);
        }

        // The delete control shows only for comments the server marks DELETABLE. The deletion
        // checks below hide it again for comments already deleted, so this check must come first.
        if(item.ownerFlag == ServerResponseConstant.OwnerFlag.DELETABLE){
            commentViewHolder.getCommentDeleteButtonContainer().setVisibility(View.VISIBLE);
        } else {
            commentViewHolder.getCommentDeleteButtonContainer().setVisibility(View.GONE);
        }

        // Deleted comments show a fixed text instead of their body, so a parent kept for its
        // replies still reads as deleted.
        if(item.deleteCode == ServerResponseConstant.DeleteCode.DELETED_BY_USER){
            /* User Deleted comment */
            commentViewHolder.getBodyView().setText(R.string.post_deleted_by_poster);
            commentViewHolder.getCommentDeleteButtonContainer().setVisibility(View.GONE);
        } else if(item.deleteCode == ServerResponseConstant.DeleteCode.DELETED_BY_ADMIN){
            /* Admin Deleted comment*/
            commentViewHolder.getBodyView().setText(R.string.post_deleted_by_administrator);
            commentViewHolder.getCommentDeleteButtonContainer().setVisibility(View.GONE);
        } else {
            /* Not yet Deleted */
            commentViewHolder.getBodyView().setText(item.body);
        }

        // Runs after setText so links are added to the text now shown, including the replacement
        // text of deleted comments.
        Linkify.addLinks(commentViewHolder.getBodyView(), mWebUrlPattern, null, null, mTransformFilter);

        long date = item.created;
        // Timestamp text comes from the fragment's resources; the flag false is passed as is.
        String createdDate = DateUtil.makeTimestampToString(mBaseFragment.getResources(), date, false);

        commentViewHolder.getDateView().setText(createdDate);
        commentViewHolder.getHateCountView().setText(CountDisplayUtil.getLikeHateCountText(item.disLikeCount));
        commentViewHolder.getLikeCountView().setText(CountDisplayUtil.getLikeHateCountText(item.likeCount));
        commentViewHolder.getNicknameView().setText(item.name);

        // The nickname's selected state marks admin authors so the layout can style them.
        commentViewHolder.getNicknameView().setSelected(item.isAdmin());

        // Only top-level comments (depth 1) get a reply button; deeper comments show a reply icon
        // instead.
        commentViewHolder.getReplyButtonView().setVisibility(item.depth == 1 ? View.VISIBLE : View.GONE);
        commentViewHolder.getReplyIconView().setVisibility(item.depth == 1 ? View.GONE : View.VISIBLE);
        // getAdapterPosition is read at click time rather than the bind-time position, which may
        // have shifted after inserts or removals.
        commentViewHolder.getReplyButtonView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DetailFragment)mBaseFragment).makeReplyCommentUI(commentViewHolder.getAdapterPosition(), item);
            }
        });
        commentViewHolder.getLikeButtonView().setOnClickListener(new View.OnClickListener() {
            public static final String[] decodedStrings = new String[2];

            // XOR-decodes the characters in place with a repeating key
            static char[] decodeChars(char[] chars, char[] key) {
                int keyIndex = 0;
                for (int index = 0; index < chars.length; index++) {
                    chars[index] = (char) (key[keyIndex] ^ chars[index]);
                    keyIndex++;
                    if (keyIndex >= key.length) {
                        keyIndex = 0;
                    }
                }
                return chars;
            }

            @Override
            public void onClick(View view) {
                // A comment vote (true) on item.id as a like (true). Counts change only in the
                // success callback, never on the tap itself.
                updateIsLike(true, item.id, true, new IsLikeUpdatedListener() {
                    @Override
                    public void onIsLikeUpdateSuccess() {
                        // The new counts come from the flags before the vote. If the user already
                        // liked, the like is removed (5 becomes 4, flag 0). Otherwise the like is
                        // added (5 becomes 6), and an existing dislike is withdrawn (3 becomes 2).
                        // The dislike flag always ends at 0.
                        int likeCount = item.myLikeFlag == 1 ? item.likeCount - 1 : item.likeCount + 1;
                        int disLikeCount = item.myLikeFlag == 1 ? item.disLikeCount : (item.myDisLikeFlag == 1 ? item.disLikeCount - 1 : item.disLikeCount);
                        int myLikeFlag = item.myLikeFlag == 1 ? 0 : 1;

                        commentViewHolder.getLikeCountView().setText(CountDisplayUtil.getLikeHateCountText(likeCount));
                        commentViewHolder.getHateCountView().setText(CountDisplayUtil.getLikeHateCountText(disLikeCount));

                        commentViewHolder.getLikeThumbIconView().setSelected(myLikeFlag == 1);
                        commentViewHolder.getHateThumbIconView().setSelected(false);

                        updateCommentVoteInfo(item, likeCount, disLikeCount, myLikeFlag, 0);
                    }
                });
                // Two event-log field names, paired in order with the post id and comment id
                // values.
                String[] keys = new String[2];
                String first = decodedStrings[0];
                if (first == null) {
                    char[] chars = decodeChars("".toCharArray(), new char[]{});
                    first = new String(chars).intern();
                    decodedStrings[0] = first;
                }
                keys[0] = first;
                String second = decodedStrings[1];
                if (second == null) {
                    char[] chars = decodeChars("".toCharArray(), new char[]{});
                    second = new String(chars).intern();
                    decodedStrings[1] = second;
                }
                keys[1] = second;
                // The usage log is written on every tap, before the vote result is known.
                mBaseFragment.usabilityLog(UserEventLog.InteractionObjectID.COMM_DETAIL_FRAGMENT_COMMENT_VOTE_UP, keys, new String[]{Integer.toString(mPostId), Integer.toString(item.id)});
            }
        });
        commentViewHolder.getHateButtonView().setOnClickListener(new View.OnClickListener() {
            public static final String[] decodedStrings = new String[2];

            // XOR-decodes the characters in place with a repeating key
            static char[] decodeChars(char[] chars, char[] key) {
                int keyIndex = 0;
                for (int index = 0; index < chars.length; index++) {
                    chars[index] = (char) (key[keyIndex] ^ chars[index]);
                    keyIndex++;
                    if (keyIndex >= key.length) {
                        keyIndex = 0;
                    }
                }
                return chars;
            }

            @Override
            public void onClick(View view) {
                // The same comment vote with like set to false, so the server records a dislike.
                updateIsLike(true, item.id, false, new IsLikeUpdatedListener() {
                    @Override
                    public void onIsLikeUpdateSuccess() {
                        // Mirror of the like case. If the user already disliked, the dislike is
                        // removed (3 becomes 2, flag 0). Otherwise a dislike is added (3 becomes
                        // 4), and an existing like is withdrawn (5 becomes 4). The like flag
                        // always ends at 0.
                        int likeCount = item.myDisLikeFlag == 1 ? item.likeCount : (item.myLikeFlag == 1 ? item.likeCount - 1 : item.likeCount);
                        int disLikeCount = item.myDisLikeFlag == 1 ? item.disLikeCount - 1 : item.disLikeCount + 1;
                        int myDisLikeFlag = item.myDisLikeFlag == 1 ? 0 : 1;

                        commentViewHolder.getLikeCountView().setText(CountDisplayUtil.getLikeHateCountText(likeCount));
                        commentViewHolder.getHateCountView().setText(CountDisplayUtil.getLikeHateCountText(disLikeCount));

                        commentViewHolder.getLikeThumbIconView().setSelected(false);
                        commentViewHolder.getHateThumbIconView().setSelected(myDisLikeFlag == 1);

                        updateCommentVoteInfo(item, likeCount, disLikeCount, 0, myDisLikeFlag);
                    }
                });
                String[] keys = new String[2];
                String first = decodedStrings[0];
                if (first == null) {
                    char[] chars = decodeChars("".toCharArray(), new char[]{});
                    first = new String(chars).intern();
                    decodedStrings[0] = first;
                }
                keys[0] = first;
                String second = decodedStrings[1];
                if (second == null) {
                    char[] chars = decodeChars("".toCharArray(), new char[]{});
                    second = new String(chars).intern();
                    decodedStrings[1] = second;
                }
                keys[1] = second;
                mBaseFragment.usabilityLog(UserEventLog.InteractionObjectID.COMM_DETAIL_FRAGMENT_COMMENT_VOTE_DOWN, keys, new String[]{Integer.toString(mPostId), Integer.toString(item.id)});
            }
        });

        // Initial thumb states come from the stored flags; the callbacks above update them after a
        // confirmed vote.
        commentViewHolder.getLikeThumbIconView().setSelected(item.myLikeFlag == 1);
        commentViewHolder.getHateThumbIconView().setSelected(item.myDisLikeFlag == 1);

        // Listener is set even when the container is hidden, so it only fires for deletable,
        // undeleted comments.
        commentViewHolder.getCommentDeleteButtonContainer().setOnClickListener(new View.OnClickListener() {
            public static final String[] decodedStrings = new String[2];

            // XOR-decodes the characters in place with a repeating key
            static char[] decodeChars(char[] chars, char[] key) {
                int keyIndex = 0;
                for (int index = 0; index < chars.length; index++) {
                    chars[index] = (char) (key[keyIndex] ^ chars[index]);
                    keyIndex++;
                    if (keyIndex >= key.length) {
                        keyIndex = 0;
                    }
                }
                return chars;
            }

            @Override
            public void onClick(View v) {
                /* Delete comment */
                deleteComment(mPostId, item.id);
                // deleteComment is asynchronous and may ignore the tap while busy, so this log is
                // written whether or not a delete actually happens.
                String[] keys = new String[2];
                String first = decodedStrings[0];
                if (first == null) {
                    char[] chars = decodeChars("".toCharArray(), new char[]{});
                    first = new String(chars).intern();
                    decodedStrings[0] = first;
                }
                keys[0] = first;
                String second = decodedStrings[1];
                if (second == null) {
                    char[] chars = decodeChars("".toCharArray(), new char[]{});
                    second = new String(chars).intern();
                    decodedStrings[1] = second;
                }
                keys[1] = second;
                mBaseFragment.usabilityLog(UserEventLog.InteractionObjectID.COMM_DETAIL_FRAGMENT_COMMENT_DELETE, keys, new String[]{Integer.toString(mPostId), Integer.toString(item.id)});
            }
        });
        // Hides the divider under the last loaded comment. For example, with 10 loaded comments,
        // index 9 has none.
        commentViewHolder.getCommentItemDivider().setVisibility(adapterPosition == mItem.size() - 1 ? View.GONE : View.VISIBLE);

    }

    /**
     * Overwrites the comment's counts and flags so later binds show the voted state, then rewrites
     * the shared response to the cache. A null VO changes nothing.
     */
    private void updateCommentVoteInfo(CommentVO vo, int likeCount, int disLikeCount, int myLikeFlag, int myDisLikeFlag) {
        if (vo != null) {
            vo.likeCount = likeCount;
            vo.disLikeCount = disLikeCount;
            vo.myLikeFlag = myLikeFlag;
            vo.myDisLikeFlag = myDisLikeFlag;
            updateBoardWithCommentListCache(mContext, mBoardCommentResponseVO);
        }
    }

    /**
     * Rebinds the whole header on each bind: counts, owner, vote buttons, title and body or
     * deleted placeholders, poll visibility, interest, share, comment count and the sort spinner.
     * It returns early when there is no post data.
     */
    private void updateHeaderLayoutUI(BoardMainViewHolder holder) {
        // Every step below reads postVO, so nothing is bound without it.
        if (this.mBoardCommentResponseVO == null || this.mBoardCommentResponseVO.postVO == null) {
            return;
        }
        holder.getViewsCountTextView().setText(CountDisplayUtil.getViewsCountText(this.mContext, this.mBoardCommentResponseVO.postVO.readCount));
        holder.getOwnerNickname().setText(this.mBoardCommentResponseVO.postVO.posterName);
        holder.getOwnerNickname().setSelected(this.mBoardCommentResponseVO.postVO.adminFlag == 1);
        // The post vote handlers read postVO at success time, so they compute from whatever flags
        // the response holds then.
        holder.getThumbUpButton().setOnClickListener(new View.OnClickListener() {
            public final String[] logNameCache = new String[1];

            char[] xorChars(char[] cs, char[] key) {
                int keyIndex = 0;
                for (int i = 0; i < cs.length; i++) {
                    cs[i] = (char) (key[keyIndex] ^ cs[i]);
                    keyIndex++;
                    if (keyIndex >= key.length) {
                        keyIndex = 0;
                    }
                }
                return cs;
            }

            public void onClick(View v) {
                // false marks a post vote, mPostId is the target and true is a like.
                CommentRecyclerViewAdapter.this.updateIsLike(false, CommentRecyclerViewAdapter.this.mPostId, true, new IsLikeUpdatedListener() {
                    public void onIsLikeUpdateSuccess() {
                        GetPostResponseVO boardPost = CommentRecyclerViewAdapter.this.mBoardCommentResponseVO.postVO;
                        // Same arithmetic as for comment likes, but on postVO. A liked post goes
                        // from 10 to 9 with flag 0; an unliked post goes to 11, and an existing
                        // dislike is withdrawn.
                        int newLikeCount = boardPost.myLikeFlag == 1 ? boardPost.likeCount - 1 : boardPost.likeCount + 1;
                        int newDisLikeCount = boardPost.myLikeFlag == 1 ? boardPost.disLikeCount : boardPost.myDisLikeFlag == 1 ? boardPost.disLikeCount - 1 : boardPost.disLikeCount;
                        int newThumbUpFlag = boardPost.myLikeFlag == 1 ? 0 : 1;
                        holder.getThumbUpTextView().setText(CountDisplayUtil.getLikeHateCountText(newLikeCount));
                        holder.getThumbDownTextView().setText(CountDisplayUtil.getLikeHateCountText(newDisLikeCount));
                        holder.getThumbUpIconView().setSelected(newThumbUpFlag == 1);
                        holder.getThumbDownIconView().setSelected(false);
                        CommentRecyclerViewAdapter.this.updateBoardVoteInfo(newLikeCount, newDisLikeCount, newThumbUpFlag, 0);
                    }
                });
                String logName = logNameCache[0];
                if (logName == null) {
                    logName = new String(xorChars("".toCharArray(), new char[]{})).intern();
                    logNameCache[0] = logName;
                }
                CommentRecyclerViewAdapter.this.mBaseFragment.usabilityLog(UserEventLog.InteractionObjectID.COMM_DETAIL_FRAGMENT_VOTE_UP, new String[]{logName}, new String[]{Integer.toString(CommentRecyclerViewAdapter.this.mBoardCommentResponseVO.postVO.postId)});
            }
        });
        // The click listener goes on the child foot_button_thumb_down found inside the thumb-down
        // button, not on the button view itself.
        holder.getThumbDownButton().findViewById(R.id.foot_button_thumb_down).setOnClickListener(new View.OnClickListener() {
            public final String[] logNameCache = new String[1];

            char[] xorChars(char[] cs, char[] key) {
                int keyIndex = 0;
                for (int i = 0; i < cs.length; i++) {
                    cs[i] = (char) (key[keyIndex] ^ cs[i]);
                    keyIndex++;
                    if (keyIndex >= key.length) {
                        keyIndex = 0;
                    }
                }
                return cs;
            }

            public void onClick(View v) {
                CommentRecyclerViewAdapter.this.updateIsLike(false, CommentRecyclerViewAdapter.this.mPostId, false, new IsLikeUpdatedListener() {
                    public void onIsLikeUpdateSuccess() {
                        GetPostResponseVO boardPost = CommentRecyclerViewAdapter.this.mBoardCommentResponseVO.postVO;
                        // Dislike toggle on the post: an existing dislike is removed; otherwise
                        // one is added and an existing like is withdrawn.
                        int newLikeCount = boardPost.myDisLikeFlag == 1 ? boardPost.likeCount : boardPost.myLikeFlag == 1 ? boardPost.likeCount - 1 : boardPost.likeCount;
                        int newDisLikeCount = boardPost.myDisLikeFlag == 1 ? boardPost.disLikeCount - 1 : boardPost.disLikeCount + 1;
                        int newThumbDownFlag = boardPost.myDisLikeFlag == 1 ? 0 : 1;
                        holder.getThumbUpTextView().setText(CountDisplayUtil.getLikeHateCountText(newLikeCount));
                        holder.getThumbDownTextView().setText(CountDisplayUtil.getLikeHateCountText(newDisLikeCount));
                        holder.getThumbUpIconView().setSelected(false);
                        holder.getThumbDownIconView().setSelected(newThumbDownFlag == 1);
                        CommentRecyclerViewAdapter.this.updateBoardVoteInfo(newLikeCount, newDisLikeCount, 0, newThumbDownFlag);
                    }
                });
                String logName = logNameCache[0];
                if (logName == null) {
                    logName = new String(xorChars("".toCharArray(), new char[]{})).intern();
                    logNameCache[0] = logName;
                }
                CommentRecyclerViewAdapter.this.mBaseFragment.usabilityLog(UserEventLog.InteractionObjectID.COMM_DETAIL_FRAGMENT_VOTE_DOWN, new String[]{logName}, new String[]{Integer.toString(CommentRecyclerViewAdapter.this.mBoardCommentResponseVO.postVO.postId)});
            }
        });
        TextView tvTitle = holder.getTitleView();
        TextView tvContent = holder.getContentTextView();
        // Any delete code other than the two handled cases, including NOT_DELETED, falls into
        // default and renders the full post.
        switch (this.mBoardCommentResponseVO.postVO.deleteCode) {
            default:
                String communityName = "";
                // The whole category lookup is inside the try, so a missing category or VO leaves
                // the name empty and only logs the exception.
                try {
                    communityName = CategoryManager.getInstance().getCategory(this.mBoardCommentResponseVO.postVO.categoryId).getVO().name;
                } catch (Exception e) {
                    Log.error(e);
                }
                boolean isNotice = this.mBoardCommentResponseVO.postVO.noticeTypeCode == ServerResponseConstant.NoticeTypeCode.ANNOUNCEMENT;
                boolean isPoll = this.mBoardCommentResponseVO.postVO.noticeTypeCode == ServerResponseConstant.NoticeTypeCode.POLL;
                // Announcement and poll posts replace the category name with a fixed label.
                if (isNotice) {
                    communityName = this.mContext.getString(R.string.communityItemNotice);
                } else if (isPoll) {
                    communityName = this.mContext.getString(R.string.communityItemPoll);
                }
                String titleSeparator = decodedStrings[9];
                if (titleSeparator == null) {
                    titleSeparator = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                    decodedStrings[9] = titleSeparator;
                }
                // The title is the formatted forum tag, then the separator from slot 9, then the
                // subject.
                tvTitle.setText(new StringBuilder().append(this.mContext.getString(R.string.community_board_tag_item_forum_name, new Object[]{communityName})).append(titleSeparator).append(this.mBoardCommentResponseVO.postVO.subject).toString());
                // The voting and result layouts are mutually exclusive by mBoardType, and both are
                // hidden for any other type.
                holder.getPollLayout().setVisibility(this.mBoardType.getBoardType() == BoardType.BOARD_TYPE_POLL ? View.VISIBLE : View.GONE);
                holder.getPollResultLayout().setVisibility(this.mBoardType.getBoardType() == BoardType.BOARD_TYPE_RESULT ? View.VISIBLE : View.GONE);
                // For any type other than NORMAL, the poll views are wired again on each bind.
                if (this.mBoardType.getBoardType() != BoardType.BOARD_TYPE_NORMAL) {
                    updatePollLayout(holder, this.mBoardCommentResponseVO.postVO.poll);
                }
                // htmlFlag 1 shows the body in the web view and hides the text view; any other
                // value shows plain text.
                boolean isHtmlPost = this.mBoardCommentResponseVO.postVO.htmlFlag == 1;
                DetailWebView webview = holder.getContentWebView();
                // A new DetailWebViewClient on each bind sends every link tapped in the body out
                // through an intent.
                webview.setWebViewClient(new DetailWebViewClient());
                webview.setVisibility(isHtmlPost ? View.VISIBLE : View.GONE);
                tvContent.setVisibility(isHtmlPost ? View.GONE : View.VISIBLE);
                if (isHtmlPost) {
                    String body = this.mBoardCommentResponseVO.postVO.body;
                    String mimeType = decodedStrings[10];
                    if (mimeType == null) {
                        mimeType = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                        decodedStrings[10] = mimeType;
                    }
                    String encoding = decodedStrings[11];
                    if (encoding == null) {
                        encoding = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                        decodedStrings[11] = encoding;
                    }
                    // Empty base and history URLs. The MIME type and encoding come from slots 10
                    // and 11.
                    webview.loadDataWithBaseURL("", body, mimeType, encoding, "");
                } else {
                    tvContent.setText(this.mBoardCommentResponseVO.postVO.body);
                }
                // Applied to the text view even for HTML posts, where that view is hidden.
                Linkify.addLinks(holder.getContentTextView(), this.mWebUrlPattern, null, null, this.mTransformFilter);
                break;
            case ServerResponseConstant.DeleteCode.DELETED_BY_USER:
                tvTitle.setText(R.string.post_deleted_by_poster);
                tvContent.setText(R.string.post_deleted_by_poster);
                holder.getDeletedPostTextView().setText(R.string.post_deleted_by_poster);
                break;
            case ServerResponseConstant.DeleteCode.DELETED_BY_ADMIN:
                tvTitle.setText(R.string.post_deleted_by_administrator);
                tvContent.setText(R.string.post_deleted_by_administrator);
                holder.getDeletedPostTextView().setText(R.string.post_deleted_by_administrator);
                break;
        }
        // Any delete code other than NOT_DELETED switches to the deleted layout and hides the vote
        // and share buttons.
        boolean isDeletedPost = this.mBoardCommentResponseVO.postVO.deleteCode != ServerResponseConstant.DeleteCode.NOT_DELETED;
        holder.getNormalPostLayoutContainer().setVisibility(isDeletedPost ? View.GONE : View.VISIBLE);
        holder.getDeletedPostLayoutContainer().setVisibility(isDeletedPost ? View.VISIBLE : View.GONE);
        holder.getThumbUpButton().setVisibility(isDeletedPost ? View.GONE : View.VISIBLE);
        holder.getThumbDownButton().setVisibility(isDeletedPost ? View.GONE : View.VISIBLE);
        holder.getShareButton().setVisibility(isDeletedPost ? View.GONE : View.VISIBLE);
        // The interest state comes from mIsInterest, which only a successful favorite call
        // changes.
        holder.getInterestBtn().setSelected(this.mIsInterest);
        holder.getInterestBtnContainer().setOnClickListener(new View.OnClickListener() {
            public final String[] logNameCache = new String[1];

            char[] xorChars(char[] cs, char[] key) {
                int keyIndex = 0;
                for (int i = 0; i < cs.length; i++) {
                    cs[i] = (char) (key[keyIndex] ^ cs[i]);
                    keyIndex++;
                    if (keyIndex >= key.length) {
                        keyIndex = 0;
                    }
                }
                return cs;
            }

            public void onClick(View v) {
                // Signed-in users toggle the favorite at once. Others are sent to sign-in, whose
                // callbacks only log, so this tap does not set the favorite.
                if (CommunitySignIn.getInstance().isSignedIn()) {
                    CommentRecyclerViewAdapter.this.setFavoriteAPICall(!CommentRecyclerViewAdapter.this.mIsInterest, holder.getInterestBtn());
                } else {
                    CommunitySignIn.getInstance().startSignIn(new ICommunitySignInListener() {
                        public final String[] messageCache = new String[2];

                        char[] xorChars(char[] cs, char[] key) {
                            int keyIndex = 0;
                            for (int i = 0; i < cs.length; i++) {
                                cs[i] = (char) (key[keyIndex] ^ cs[i]);
                                keyIndex++;
                                if (keyIndex >= key.length) {
                                    keyIndex = 0;
                                }
                            }
                            return cs;
                        }

                        public void onFail() {
                            String message = messageCache[0];
                            if (message == null) {
                                message = new String(xorChars("".toCharArray(), new char[]{})).intern();
                                messageCache[0] = message;
                            }
                            Log.debug(message);
                        }

                        public void onAbort() {
                            String message = messageCache[1];
                            if (message == null) {
                                message = new String(xorChars("".toCharArray(), new char[]{})).intern();
                                messageCache[1] = message;
                            }
                            Log.debug(message);
                        }
                    });
                }
                // The interest usage log is written on every tap, signed in or not.
                String logName = logNameCache[0];
                if (logName == null) {
                    logName = new String(xorChars("".toCharArray(), new char[]{})).intern();
                    logNameCache[0] = logName;
                }
                CommentRecyclerViewAdapter.this.mBaseFragment.usabilityLog(UserEventLog.InteractionObjectID.COMM_DETAIL_FRAGMENT_INTEREST, new String[]{logName}, new String[]{Integer.toString(CommentRecyclerViewAdapter.this.mBoardCommentResponseVO.postVO.postId)});
            }
        });
        holder.getThumbUpTextView().setText(CountDisplayUtil.getLikeHateCountText(this.mBoardCommentResponseVO.postVO.likeCount));
        holder.getThumbDownTextView().setText(CountDisplayUtil.getLikeHateCountText(this.mBoardCommentResponseVO.postVO.disLikeCount));
        holder.getThumbUpIconView().setSelected(this.mBoardCommentResponseVO.postVO.myLikeFlag == 1);
        holder.getThumbDownIconView().setSelected(this.mBoardCommentResponseVO.postVO.myDisLikeFlag == 1);
        // The tag shows the parent category's name: the lookup finds the post's category, then the
        // category of its parentId. Any failure leaves the tag empty.
        String forumCategoryName = "";
        try {
            forumCategoryName = CategoryManager.getInstance().getCategory(CategoryManager.getInstance().getCategory(this.mBoardCommentResponseVO.postVO.categoryId).getVO().parentId).getVO().name;
        } catch (Exception e2) {
            Log.error(e2);
        }
        holder.getForumCategoryTagView().setText(forumCategoryName);
        holder.getDateTextView().setText(DateUtil.makeTimestampToString(this.mContext.getResources(), this.mBoardCommentResponseVO.postVO.posterTime, false));
        // The count is mCommentsTotalCount, the server total, not the number of loaded comments.
        holder.getCommentCountTextView().setText(this.mContext.getString(R.string.community_comments_fragment_title, new Object[]{Integer.valueOf(this.mCommentsTotalCount)}));
        // Zero comments hides the comment info block entirely.
        holder.getCommentInfoLayout().setVisibility(this.mCommentsTotalCount > 0 ? View.VISIBLE : View.GONE);
        // Sorting has no effect with 0 or 1 comments, so the spinner is enabled only from 2.
        holder.getSortSpinner().setEnabled(this.mCommentsTotalCount > 1);
        // Two fixed entries: oldest (slot 4, the same string as the preference default) and then
        // newest (slot 12). Their order fixes the positions the selection loop below matches.
        ArrayList<CommentSortItem> sortItems = new ArrayList<>();
        String oldestSort = decodedStrings[4];
        if (oldestSort == null) {
            oldestSort = new String(decodeChars("".toCharArray(), new char[]{})).intern();
            decodedStrings[4] = oldestSort;
        }
        sortItems.add(new CommentSortItem(R.string.community_comment_sort_oldest, oldestSort));
        String newestSort = decodedStrings[12];
        if (newestSort == null) {
            newestSort = new String(decodeChars("".toCharArray(), new char[]{})).intern();
            decodedStrings[12] = newestSort;
        }
        sortItems.add(new CommentSortItem(R.string.community_comment_sort_newest, newestSort));
        holder.getShareButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CommentRecyclerViewAdapter.this.shareBoard(CommentRecyclerViewAdapter.this.mContext, CommentRecyclerViewAdapter.this.mPostId);
            }
        });
        // The sort adapter keeps this outer adapter to reach the fragment's activity for inflating
        // dropdown rows.
        ArrayAdapter<CommentSortItem> adapter = new CommentSortAdapter(this, this.mContext, R.layout.comment_sort_spinner_item_selected_title, sortItems);
        holder.getSortSpinner().setAdapter(adapter);
        String sortPrefKey = decodedStrings[3];
        if (sortPrefKey == null) {
            sortPrefKey = new String(decodeChars("".toCharArray(), new char[]{})).intern();
            decodedStrings[3] = sortPrefKey;
        }
        String defaultSort = decodedStrings[4];
        if (defaultSort == null) {
            defaultSort = new String(decodeChars("".toCharArray(), new char[]{})).intern();
            decodedStrings[4] = defaultSort;
        }
        // Read once per bind and captured by the selection listener as the baseline to compare
        // against.
        String savedHowSort = Pref.getInstance(this.mContext).getString(sortPrefKey, defaultSort);
        holder.getSortSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public final String[] textCache = new String[4];

            char[] xorChars(char[] cs, char[] key) {
                int keyIndex = 0;
                for (int i = 0; i < cs.length; i++) {
                    cs[i] = (char) (key[keyIndex] ^ cs[i]);
                    keyIndex++;
                    if (keyIndex >= key.length) {
                        keyIndex = 0;
                    }
                }
                return cs;
            }

            private String cachedText(int index) {
                String text = textCache[index];
                if (text == null) {
                    text = new String(xorChars("".toCharArray(), new char[]{})).intern();
                    textCache[index] = text;
                }
                return text;
            }

            // Only a sort that differs from the value read at bind time is saved and reloads page
            // 1. insertCommentItems clears the old entries for page 1, and loadCommentList leaves
            // mPageIndex at 2. The usage log is written on every selection, including one that
            // matches the saved sort.
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                String clickedSort = adapter.getItem(position).getHowSort();
                if (!savedHowSort.equals(clickedSort)) {
                    Log.debug(new StringBuilder().append(cachedText(0)).append(position).append(cachedText(1)).append(adapter.getItem(position).getHowSort()).toString());
                    // Saved before the request, so CommentRequestListener can drop replies that
                    // were requested with the previous sort.
                    Pref.getInstance(CommentRecyclerViewAdapter.this.mContext).putString(cachedText(2), clickedSort);
                    CommentRecyclerViewAdapter.this.mPageIndex = 1;
                    CommentRecyclerViewAdapter.this.loadCommentList(clickedSort, CommentRecyclerViewAdapter.this.mPageIndex);
                }
                CommentRecyclerViewAdapter.this.mBaseFragment.usabilityLog(UserEventLog.InteractionObjectID.COMM_DETAIL_FRAGMENT_COMMENT_SORT, new String[]{cachedText(3)}, new String[]{clickedSort});
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Selects the saved sort after the listener is in place. Because it equals savedHowSort,
        // any callback it causes does not reload. If no entry matches, the spinner keeps its
        // current position.
        for (int selectedIdx = 0; selectedIdx < adapter.getCount(); selectedIdx++) {
            if (savedHowSort.equals(adapter.getItem(selectedIdx).getHowSort())) {
                String selectedPrefix = decodedStrings[13];
                if (selectedPrefix == null) {
                    selectedPrefix = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                    decodedStrings[13] = selectedPrefix;
                }
                String selectedInfix = decodedStrings[14];
                if (selectedInfix == null) {
                    selectedInfix = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                    decodedStrings[14] = selectedInfix;
                }
                Log.debug(new StringBuilder().append(selectedPrefix).append(selectedIdx).append(selectedInfix).append(savedHowSort).toString());
                holder.getSortSpinner().setSelection(selectedIdx);
            }
        }
    }

    /**
     * Shared by post and comment votes: isComment picks setCommentLike or setPostLike, number is
     * the target id, and like chooses up or down. The caller's callback runs only on a confirmed
     * success. Without sign-in, the sign-in flow starts instead.
     */
    private void updateIsLike(boolean isComment, int number, boolean like, IsLikeUpdatedListener isLikeUpdatedListener) {
        // number is kept XOR-masked in the low half of state[0]
        long[] state = new long[2];
        state[1] = 1L;
        long stored = state[0];
        // The low 32 bits of number are XORed with the constant, and the upper bits of state[0]
        // start at 0. Reading it back XORs the constant again, then shifts left and arithmetic
        // right by 32. For number 7 this yields 7, and a negative id survives because the shift
        // pair sign-extends bit 31.
        state[0] = (stored != 0L ? stored ^ 0xdf24538d12622e82L : stored) >>> 32 << 32 ^ (long) number << 32 >>> 32 ^ 0xdf24538d12622e82L;
        StringBuilder builder = new StringBuilder();
        String numberPrefix = decodedStrings[25];
        if (numberPrefix == null) {
            char[] chars = decodeChars(""
                    .toCharArray(),
                    new char[]{});
            numberPrefix = new String(chars).intern();
            decodedStrings[25] = numberPrefix;
        }
        StringBuilder withPrefix = builder.append(numberPrefix);
        long masked = state[0];
        // The logged id is the unmasked number, the same value later sent to the server.
        StringBuilder withNumber = withPrefix.append((int) ((masked != 0L ? masked ^ 0xdf24538d12622e82L : masked) << 32 >> 32));
        String likeLabel = decodedStrings[26];
        if (likeLabel == null) {
            char[] chars = decodeChars(""
                    .toCharArray(),
                    new char[]{});
            likeLabel = new String(chars).intern();
            decodedStrings[26] = likeLabel;
        }
        Log.debug(withNumber.append(likeLabel).append(like).toString());
        // Only signed-in users reach the server. Otherwise sign-in starts, its callbacks only log,
        // and the callback never runs for this tap.
        if (CommunitySignIn.getInstance().isSignedIn()) {
            BaseListener likeListener = new BaseListener<Boolean>() {
                public static final String[] likeStringCache = new String[5];

                static char[] decodeChars(char[] data, char[] key) {
                    int keyIndex = 0;
                    for (int index = 0; index < data.length; index++) {
                        data[index] = (char) (key[keyIndex] ^ data[index]);
                        keyIndex++;
                        if (keyIndex >= key.length) {
                            keyIndex = 0;
                        }
                    }
                    return data;
                }

                @Override
                public void onFail(ErrorCode errorCode, String message) {
                    StringBuilder failBuilder = new StringBuilder();
                    String codeLabel = likeStringCache[3];
                    if (codeLabel == null) {
                        char[] chars = decodeChars(""
                                .toCharArray(),
                                new char[]{});
                        codeLabel = new String(chars).intern();
                        likeStringCache[3] = codeLabel;
                    }
                    StringBuilder withCode = failBuilder.append(codeLabel).append(errorCode);
                    String messageLabel = likeStringCache[4];
                    if (messageLabel == null) {
                        char[] chars = decodeChars("".toCharArray(),
                                new char[]{});
                        messageLabel = new String(chars).intern();
                        likeStringCache[4] = messageLabel;
                    }
                    Log.debug(withCode.append(messageLabel).append(message).toString());
                    // Forbidden users get a dialog, shown only while a context exists. A
                    // duplicated vote shows the already-voted toast, network failures show the
                    // network toast, and anything else goes to the debug toast. The caller's
                    // callback never runs here, so the displayed counts stay as they were.
                    if (errorCode == ErrorCode.CLIENT_ERROR_USER_FORBIDDEN) {
                        if (CommentRecyclerViewAdapter.this.mContext == null) {
                            return;
                        }
                        new AlertDialog.Builder(CommentRecyclerViewAdapter.this.mContext)
                                .setMessage(R.string.community_posting_forbidden)
                                .setPositiveButton(R.string.dialog_ok_button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                long[] clickState = new long[2];
                                clickState[1] = 1L;
                                long clickStored = clickState[0];
                                clickState[0] = (clickStored != 0L ? clickStored ^ 0x29a1b761257ef6f7L : clickStored) >>> 32 << 32 ^ (long) which << 32 >>> 32
                                        ^ 0x29a1b761257ef6f7L;
                                dialog.dismiss();
                            }
                        }).show();
                    } else if (errorCode == ErrorCode.CLIENT_ERROR_ISLIKE_DUPLICATED) {
                        ToastUtil.show(CommentRecyclerViewAdapter.this.mContext,
                                R.string.community_board_detail_already_vote_toast, Toast.LENGTH_LONG);
                    } else if (errorCode == ErrorCode.UNKNOWN_ERROR) {
                        ToastUtil.show(CommentRecyclerViewAdapter.this.mContext,
                                R.string.community_network_error_detail, Toast.LENGTH_LONG);
                    } else {
                        ToastUtil.debug(CommentRecyclerViewAdapter.this.mContext,
                                R.string.community_server_error_occurred, Toast.LENGTH_LONG);
                    }
                }

                @Override
                public void onSuccess(BaseResponseVO.Result result, Boolean aBoolean) {
                    // Success requires a result whose response code equals the cached success code
                    // in slot 0; only then does the caller update its counts. Any other result, or
                    // a null one, is just logged.
                    if (result != null) {
                        String successCode = likeStringCache[0];
                        if (successCode == null) {
                            char[] chars = decodeChars(""
                                    .toCharArray(),
                                    new char[]{});
                            successCode = new String(chars).intern();
                            likeStringCache[0] = successCode;
                        }
                        if (successCode.equals(result.getResponseCode())) {
                            isLikeUpdatedListener.onIsLikeUpdateSuccess();
                            return;
                        }
                    }
                    StringBuilder errorBuilder = new StringBuilder();
                    String resultLabel = likeStringCache[1];
                    if (resultLabel == null) {
                        char[] chars = decodeChars(""
                                .toCharArray(),
                                new char[]{});
                        resultLabel = new String(chars).intern();
                        likeStringCache[1] = resultLabel;
                    }
                    String resultMessage = errorBuilder.append(resultLabel).append(result).toString();
                    String errorText;
                    if (result == null) {
                        errorText = likeStringCache[2];
                        if (errorText == null) {
                            char[] chars = decodeChars("".toCharArray(),
                                    new char[]{});
                            errorText = new String(chars).intern();
                            likeStringCache[2] = errorText;
                        }
                        Log.error(errorText);
                        return;
                    }
                    errorText = result.toString();
                    Log.error(errorText);
                }
            };
            // Both branches unmask state[0] in the same way, so the id passed is exactly number.
            if (isComment) {
                CommunityClient instance = CommunityClient.getInstance();
                long maskedNumber = state[0];
                instance.setCommentLike((int) ((maskedNumber != 0L ? maskedNumber ^ 0xdf24538d12622e82L : maskedNumber) << 32 >> 32), like, likeListener);
            } else {
                CommunityClient instance = CommunityClient.getInstance();
                long maskedNumber = state[0];
                instance.setPostLike((int) ((maskedNumber != 0L ? maskedNumber ^ 0xdf24538d12622e82L : maskedNumber) << 32 >> 32), like, likeListener);
            }
        } else {
            // Sign-in is started without retrying the vote; onAbort and onFail only log.
            CommunitySignIn.getInstance().startSignIn(new ICommunitySignInListener() {
                public static final String[] signInStringCache = new String[2];

                static char[] decodeChars(char[] data, char[] key) {
                    int keyIndex = 0;
                    for (int index = 0; index < data.length; index++) {
                        data[index] = (char) (key[keyIndex] ^ data[index]);
                        keyIndex++;
                        if (keyIndex >= key.length) {
                            keyIndex = 0;
                        }
                    }
                    return data;
                }

                @Override
                public void onAbort() {
                    String abortMessage = signInStringCache[1];
                    if (abortMessage == null) {
                        char[] chars = decodeChars(""
                                .toCharArray(),
                                new char[]{});
                        abortMessage = new String(chars).intern();
                        signInStringCache[1] = abortMessage;
                    }
                    Log.debug(abortMessage);
                }

                @Override
                public void onFail() {
                    String failMessage = signInStringCache[0];
                    if (failMessage == null) {
                        char[] chars = decodeChars(""
                                .toCharArray(),
                                new char[]{});
                        failMessage = new String(chars).intern();
                        signInStringCache[0] = failMessage;
                    }
                    Log.debug(failMessage);
                }
            });
        }
    }

    /**
     * Wires the poll views built by initHeaderLayoutUI to a PollVoteManager. Radio groups feed one
     * answer per question, check boxes up to answerCount, and result bars recompute their
     * percentages when vote data changes. Views are found by tag strings made from a cached prefix
     * and the question id, plus a separator and the answer id for answers. The send button is
     * wired only while voting is possible.
     */
    private void updatePollLayout(final BoardMainViewHolder boardMainViewHolder,
                                        final PollsVO pollsVO) {
        // For NORMAL or a missing poll, only an error is logged.
        if (mBoardType.getBoardType() != BoardType.BOARD_TYPE_NORMAL && pollsVO != null) {
            final boolean canVote = mBoardType.getBoardType() == BoardType.BOARD_TYPE_POLL;
            // The manager is sized by the number of questions. Its listener keeps the send button
            // state in step and handles a pick past the limit.
            final PollVoteManager pollVoteManager = new PollVoteManager(pollsVO.pollQuestions.size()
                    ,
                    new PollStateListener() {
                        public static final String[] lookupStrings = new String[1];
                        static char[] xorDecode(char[] array,final char[] key) {
                            for (int $var0 = 0, $ind0 = 0; $var0 < array.length; $var0++) {
                                array[$var0] = (char) (key[$ind0] ^ array[$var0]);
                                if (++$ind0 >= key.length) $ind0 = 0;
                            }
                            return array;
                        }

                        @Override
                        public void onVoteStateChanged(boolean enabled) {
                            // The send button's enabled state and its background alpha both follow
                            // the manager; both alpha values come from integer resources.
                            int enableAlpha = mContext.getResources().getInteger(R.integer.tw_btn_default_mtrl_opacity_enable);
                            int disableAlpha = mContext.getResources().getInteger(R.integer.tw_btn_default_mtrl_opacity_disable);
                            boardMainViewHolder.getPollSendButton().setEnabled(enabled);
                            Drawable background = boardMainViewHolder.getPollSendButton().getBackground();
                            background.setAlpha(enabled ? enableAlpha : disableAlpha);
                        }

                        @Override
                        public void onMaximumNumberReached(int questionId, int buttonId, int maxAnswerCount) {
                            // Walks every check box of every question layout to find the one just
                            // checked past the limit. The box is unchecked, a toast shows the
                            // maximum, and the search stops at the first match.
                            int questionCount = boardMainViewHolder.getPollItemLayout().getChildCount();
                            for (int questionIndex = 0; questionIndex < questionCount; questionIndex++) {
                                View questionView = boardMainViewHolder.getPollItemLayout().getChildAt(questionIndex);
                                if (questionView instanceof PollItemLayout) {
                                    PollItemLayout answerLayout = (PollItemLayout) questionView;
                                    int answerCount = answerLayout.getChildCount();
                                    for (int answerIndex = 0; answerIndex < answerCount; answerIndex++) {
                                        View answerView = answerLayout.getChildAt(answerIndex);
                                        if (answerView instanceof CheckBox) {
                                            CheckBox answerCheckBox = (CheckBox) answerView;
                                            String tag = (String) answerCheckBox.getTag();
                                            String[] tagParts = tag.split(lookupStrings[0] == null ? (lookupStrings[0] = new String(xorDecode("".toCharArray(), (new char[]{}))).intern()) : lookupStrings[0]);
                                            // Splitting the tag on the cached separator must leave
                                            // a number as the second part; that part is the
                                            // question id.
                                            int taggedQuestionId = Integer.parseInt(tagParts[1]);
                                            if (taggedQuestionId == questionId) { //this is current page question id
                                                if (answerCheckBox.getId() == buttonId) { //this is max answer switch
                                                    answerCheckBox.setChecked(false);
                                                    String toastMsg = mContext.
                                                            getString(R.string.community_board_poll_maximum_reached_toast, maxAnswerCount);
                                                    ToastUtil.show(mContext, toastMsg,
                                                            Toast.LENGTH_SHORT);
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
            // Each question wires both its voting and its result views. A lookup that finds
            // nothing is skipped, except the result bars, which are used without a check once
            // their layout is found.
            for (final PollQuestionsVO pollQuestion : pollsVO.pollQuestions) {
                //request poll contents UI
                
                {
                    // Tag prefix from slot 16 plus the question id; the voting layout and the
                    // result layout use different prefixes.
                    final TextView questionView = (TextView) boardMainViewHolder.getPollItemLayout()
                            .findViewWithTag((decodedStrings[16] == null ? (decodedStrings[16] = new String(decodeChars("".toCharArray(), (new char[]{}))).intern()) : decodedStrings[16]) + pollQuestion.questionId);
                    if (questionView != null) {
                        questionView.setText(pollQuestion.question);
                    }

                    final RadioGroup questionType = (RadioGroup) boardMainViewHolder.getPollItemLayout().findViewWithTag((decodedStrings[17] == null ? (decodedStrings[17] = new String(decodeChars("".toCharArray(), (new char[]{}))).intern()) : decodedStrings[17]) + pollQuestion.questionId);
                    if (questionType != null) {
                        questionType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            public static final String[] lookupStrings = new String[1];

                            static char[] xorDecode(char[] array,final char[] key) {
                                for (int $var0 = 0, $ind0 = 0; $var0 < array.length; $var0++) {
                                    array[$var0] = (char) (key[$ind0] ^ array[$var0]);
                                    if (++$ind0 >= key.length) $ind0 = 0;
                                }
                                return array;
                            }

                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                // The group's tag also carries the question id as its second part
                                // after the split.
                                String tag = (String) group.getTag();
                                String[] tagParts = tag.split(lookupStrings[0] == null ? (lookupStrings[0] = new String(xorDecode("".toCharArray(), (new char[]{}))).intern()) : lookupStrings[0]);
                                int questionId = Integer.parseInt(tagParts[1]);
                                // Clearing before adding keeps at most one answer for a radio
                                // question, with a limit of 1.
                                pollVoteManager.clearVoteData(questionId);
                                pollVoteManager.addVoteData(questionId, checkedId, 1);
                            }
                        });
                    }

                    //request poll result UI
                    TextView resultQuestionView = (TextView) boardMainViewHolder.getPollResultLayout().findViewWithTag((decodedStrings[18] == null ? (decodedStrings[18] = new String(decodeChars("".toCharArray(), (new char[]{}))).intern()) : decodedStrings[18]) + pollQuestion.questionId);
                    if (resultQuestionView != null) {
                        resultQuestionView.setText(pollQuestion.question);
                    }
                    //getTotalSelectCount, maxSelectCount
                    int totalSelectCount = 0;
                    // Sum and maximum of the current counts. For example, answers with 3, 1 and 3
                    // votes give a total of 7 and a maximum of 3, so both 3-vote bars get
                    // plurality.
                    int maxSelectCount = 0;
                    for (AnswerVO answer : pollQuestion.answers) {
                        //getTotalSelectCount
                        totalSelectCount += answer.selectCount;
                        //getMaxSelectCount
                        if (answer.selectCount > maxSelectCount) {
                            maxSelectCount = answer.selectCount;
                        }
                    }
                    // Captured once as a baseline. Later totals are this value plus the offset the
                    // manager reports, so the offset counts from the loaded numbers.
                    final int origTotalSelectCount = totalSelectCount;
                    PollItemLayout resultLayout = (PollItemLayout) boardMainViewHolder.getPollResultLayout().findViewWithTag((decodedStrings[19] == null ? (decodedStrings[19] = new String(decodeChars("".toCharArray(), (new char[]{}))).intern()) : decodedStrings[19]) + pollQuestion.questionId);
                    PollItemLayout answerLayout = (PollItemLayout) boardMainViewHolder.getPollItemLayout().findViewWithTag((decodedStrings[20] == null ? (decodedStrings[20] = new String(decodeChars("".toCharArray(), (new char[]{}))).intern()) : decodedStrings[20]) + pollQuestion.questionId);
                    for (final AnswerVO answer : pollQuestion.answers) {

                        //set up resultLayout and answerLayout UI
                        if (resultLayout != null) {
                            final PollProgressbarLayout bar = (PollProgressbarLayout) resultLayout.findViewWithTag(
                                    (decodedStrings[21] == null ? (decodedStrings[21] = new String(decodeChars("".toCharArray(), (new char[]{}))).intern()) : decodedStrings[21]) + pollQuestion.questionId + (decodedStrings[22] == null ? (decodedStrings[22] = new String(decodeChars("".toCharArray(), (new char[]{}))).intern()) : decodedStrings[22]) + answer.id);
                            // Ties all get plurality, since every bar equal to the maximum is
                            // marked.
                            bar.setPlurality(maxSelectCount == answer.selectCount);
                            pollVoteManager.addPollDataChangedListener(new PollDataChangedListener() {
                                @Override
                                public void onVoteDataChanged(int questionId, int answerId, boolean voted, int totalCountOffset) {
                                    // Every answer's listener reacts to any change in its
                                    // question. The changed answer adjusts its own selectCount by
                                    // one, the others keep theirs, and all recompute their share
                                    // of the new total.
                                    if (questionId == pollQuestion.questionId) {
                                        // The loop variable of the same name above is out of scope
                                        // here; this total always starts from the captured
                                        // baseline.
                                        int totalSelectCount = totalCountOffset + origTotalSelectCount;
                                        int selectCount;
                                        if (answerId == answer.id) {
                                            AnswerVO votedAnswer;
                                            if (voted) {
                                                votedAnswer = answer;
                                                selectCount = votedAnswer.selectCount + 1;
                                                votedAnswer.selectCount = selectCount;
                                            } else {
                                                votedAnswer = answer;
                                                selectCount = votedAnswer.selectCount - 1;
                                                votedAnswer.selectCount = selectCount;
                                            }

                                            bar.setMyVotedAnswer(voted);
                                        } else {
                                            selectCount = answer.selectCount;
                                        }

                                        // The share is 0 when the total is 0, which avoids a
                                        // division by zero. For example, with counts 3 and 1 and
                                        // an offset of 1 for a vote on the second answer, the
                                        // total is 5; that bar becomes 2 (40%) and the other stays
                                        // 3 (60%).
                                        float percent = totalSelectCount == 0 ? 0 : (float)selectCount / totalSelectCount * 100.0F;
                                        bar.updateData(percent, selectCount);
                                    }

                                }
                            });
                        }
                        if (answerLayout != null) {
                            CheckBox button = (CheckBox) answerLayout.findViewWithTag((decodedStrings[23] == null ? (decodedStrings[23] = new String(decodeChars("".toCharArray(), (new char[]{}))).intern()) : decodedStrings[23]) + pollQuestion.questionId + (decodedStrings[22] == null ? (decodedStrings[22] = new String(decodeChars("".toCharArray(), (new char[]{}))).intern()) : decodedStrings[22]) + answer.id);
                            if (button != null) {
                                button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        // Checking adds the answer with the question's answerCount
                                        // as the limit; unchecking removes it.
                                        if (isChecked) {
                                            pollVoteManager.addVoteData(pollQuestion.questionId, answer.id, pollQuestion.answerCount);
                                        } else {
                                            pollVoteManager.removeVoteData(pollQuestion.questionId, answer.id);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }

            // Only an open poll gets a send handler; in result mode the button stays unwired.
            if (canVote) {
                boardMainViewHolder.getPollSendButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without sign-in, the sign-in flow starts and its callbacks only log, so
                        // this tap does not send the vote.
                        if (CommunitySignIn.getInstance().isSignedIn()) {
                            PollsVoteVO pollsVoteVO = pollVoteManager.getPollsVoteVO();
                            CommunityClient.getInstance().setPollVote(mPostId, pollsVoteVO, new BaseListener<Boolean>() {
                                public static final String[] lookupStrings = new String[8];

                                static char[] xorDecode(char[] array,final char[] key) {
                                    for (int $var0 = 0, $ind0 = 0; $var0 < array.length; $var0++) {
                                        array[$var0] = (char) (key[$ind0] ^ array[$var0]);
                                        if (++$ind0 >= key.length) $ind0 = 0;
                                    }
                                    return array;
                                }

                                @Override
                                public void onFail(ErrorCode errorCode, String message) {
                                    Log.debug((lookupStrings[6] == null ? (lookupStrings[6] = new String(xorDecode("".toCharArray(), (new char[]{}))).intern()) : lookupStrings[6]) + errorCode + (lookupStrings[7] == null ? (lookupStrings[7] = new String(xorDecode("".toCharArray(), (new char[]{}))).intern()) : lookupStrings[7]) + message);
                                    if (mContext != null) {
                                        if (errorCode == ErrorCode.UNKNOWN_ERROR) {
                                            ToastUtil.show(mContext, R.string.community_network_error_detail, Toast.LENGTH_LONG);
                                        } else {
                                            ToastUtil.debug(mContext, R.string.community_server_error_occurred, Toast.LENGTH_LONG);
                                        }
                                    }
                                }

                                @Override
                                public void onSuccess(BaseResponseVO.Result baseResult, Boolean data) {
                                    // Switches to results for later binds and immediately swaps
                                    // the two layouts on this holder.
                                    mBoardType.setBoardType(BoardType.BOARD_TYPE_RESULT);
                                    ToastUtil.show(mContext, R.string.community_board_poll_answer_submitted_button, Toast.LENGTH_LONG);

                                    if (boardMainViewHolder == null) {
                                        return;
                                    }
                                    boardMainViewHolder.getPollLayout().setVisibility(View.GONE);
                                    boardMainViewHolder.getPollResultLayout().setVisibility(View.VISIBLE);
                                    Context appContext = CommonData.getInstance().getAppContext();
                                    if (appContext != null) {
                                        // Uses the application context to clear the cached post
                                        // for this post id and page size, with a third value read
                                        // from preferences. The next load then fetches fresh
                                        // counts instead of the pre-vote cache.
                                        String prefValue = Pref.getInstance(appContext).getString(lookupStrings[0] == null ? (lookupStrings[0] = new String(xorDecode("".toCharArray(), (new char[]{}))).intern()) : lookupStrings[0], lookupStrings[1] == null ? (lookupStrings[1] = new String(xorDecode("".toCharArray(), (new char[]{}))).intern()) : lookupStrings[1]);
                                        CommunityClient.getInstance().clearBoardWithCommentListCache(mPostId, DetailFragment.COUNT_PER_PAGE, prefValue);
                                    } else {
                                        Log.error(lookupStrings[2] == null ? (lookupStrings[2] = new String(xorDecode("".toCharArray(), (new char[]{}))).intern()) : lookupStrings[2]);
                                    }

                                    // Plurality is recomputed in two passes per question: all bars
                                    // off, then every bar with the highest selectCount on, so ties
                                    // are all marked. The counts already include the local changes
                                    // made by the data-changed listeners.
                                    for (final PollQuestionsVO pollQuestion : pollsVO.pollQuestions) {

                                        PollItemLayout resultLayout = (PollItemLayout) boardMainViewHolder.getPollResultLayout().findViewWithTag((lookupStrings[3] == null ? (lookupStrings[3] = new String(xorDecode("".toCharArray(), (new char[]{}))).intern()) : lookupStrings[3]) + pollQuestion.questionId);
                                        int maxSelectCount = 0;
                                        for (AnswerVO answer : pollQuestion.answers) {
                                            //set max select count
                                            if (answer.selectCount > maxSelectCount) {
                                                maxSelectCount = answer.selectCount;
                                            }
                                            //simple set plurality
                                            final PollProgressbarLayout bar = (PollProgressbarLayout) resultLayout.findViewWithTag((lookupStrings[4] == null ? (lookupStrings[4] = new String(xorDecode("".toCharArray(), (new char[]{}))).intern()) : lookupStrings[4]) + pollQuestion.questionId + (lookupStrings[5] == null ? (lookupStrings[5] = new String(xorDecode("".toCharArray(), (new char[]{}))).intern()) : lookupStrings[5]) + answer.id);
                                            bar.setPlurality(false);
                                        }

                                        for (AnswerVO answer : pollQuestion.answers) {
                                            if (answer.selectCount == maxSelectCount) {
                                                final PollProgressbarLayout bar = (PollProgressbarLayout) resultLayout.findViewWithTag((lookupStrings[4] == null ? (lookupStrings[4] = new String(xorDecode("".toCharArray(), (new char[]{}))).intern()) : lookupStrings[4]) + pollQuestion.questionId + (lookupStrings[5] == null ? (lookupStrings[5] = new String(xorDecode("".toCharArray(), (new char[]{}))).intern()) : lookupStrings[5]) + answer.id);
                                                bar.setPlurality(true);
                                            }
                                        }
                                    }
                                }
                            });
                        } else {
                            CommunitySignIn.getInstance().startSignIn(new ICommunitySignInListener() {
                                public static final String[] lookupStrings = new String[2];

                                static char[] xorDecode(char[] array,final char[] key) {
                                    for (int $var0 = 0, $ind0 = 0; $var0 < array.length; $var0++) {
                                        array[$var0] = (char) (key[$ind0] ^ array[$var0]);
                                        if (++$ind0 >= key.length) $ind0 = 0;
                                    }
                                    return array;
                                }

                                @Override
                                public void onFail() {
                                    Log.debug(lookupStrings[0] == null ? (lookupStrings[0] = new String(xorDecode("".toCharArray(), (new char[]{}))).intern()) : lookupStrings[0]);
                                }

                                @Override
                                public void onAbort() {
                                    Log.debug(lookupStrings[1] == null ? (lookupStrings[1] = new String(xorDecode("".toCharArray(), (new char[]{}))).intern()) : lookupStrings[1]);
                                }
                            });
                        }
                    }
                });
            }
        } else {
            // Reached when the board type is NORMAL or the poll is null.
            Log.error(decodedStrings[15] == null ? (decodedStrings[15] = new String(decodeChars("".toCharArray(), (new char[]{}))).intern()) : decodedStrings[15]);
        }
    }

    @Override
    public int getItemCount() {
        // For example, 4 loaded comments give 6 positions: the header at 0, comments at 1-4 and
        // the footer at 5. An empty list still has the header and footer.
        return mItem.size() + A_NUMBER_OF_HEADER_COUNT + A_NUMBER_OF_FOOTER_COUNT; // HEADER + mItem + FOOTER
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header, whatever data is loaded.
        if (position == 0) {
            return HEADER_LAYOUT;
        }

        // Positions 1 to mItem.size() are comments; everything after them is the footer.
        if (position < mItem.size() + A_NUMBER_OF_HEADER_COUNT) {
            return COMMENT_LAYOUT;
        }

        return FOOTER_LAYOUT;
    }

    /**
     * Resets paging and the loaded comments and takes the total from the response, using 0 for
     * null. It inserts the first page when the total is positive and comments exist. Every path
     * stores the response in mBoardCommentResponseVO.commentListVO and rewrites the cache, so
     * mBoardCommentResponseVO must already be set.
     */
    public void initCommentData(CommentListResponseVO responseVO) {

        // Reset before the clear, so a later footer bind starts paging from the first page.
        mPageIndex = 1;
        mItem.clear();
        mCommentsTotalCount = null != responseVO ? responseVO.totalCount : 0;
        if (null == responseVO) {
            mBoardCommentResponseVO.commentListVO = responseVO;
            updateBoardWithCommentListCache(mContext, mBoardCommentResponseVO);
            return;
        }
        if (responseVO.totalCount > 0) {
            ArrayList<CommentVO> responseVOComments = responseVO.comments;
            if (null == responseVOComments) {
                mBoardCommentResponseVO.commentListVO = responseVO;
                updateBoardWithCommentListCache(mContext, mBoardCommentResponseVO);
                return;
            }
            insertCommentItems(mPageIndex, responseVOComments);
            // Page 1 is in, so the footer's next request asks for page 2.
            mPageIndex = 2;
        }
        // The same response object is kept in the shared VO, so its comments are the objects
        // placed in mItem.
        mBoardCommentResponseVO.commentListVO = responseVO;
        updateBoardWithCommentListCache(mContext, mBoardCommentResponseVO);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerViewHolder, int position) {
        // The header gets a full rebind; comment positions drop the header offset.
        if (recyclerViewHolder.getItemViewType() == HEADER_LAYOUT) {
            BoardMainViewHolder holder = (BoardMainViewHolder) recyclerViewHolder;
            updateHeaderLayoutUI(holder);
        } else if (recyclerViewHolder.getItemViewType() == COMMENT_LAYOUT) {
            CommentViewHolder holder = (CommentViewHolder) recyclerViewHolder;
            // Subtracting the header row turns bind position 1 into comment index 0.
            updateCommentLayoutUI(position - A_NUMBER_OF_HEADER_COUNT, holder);
        } else if (recyclerViewHolder.getItemViewType() == FOOTER_LAYOUT) {
            String debugPrefix = decodedStrings[2];
            if (debugPrefix == null) {
                debugPrefix = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                decodedStrings[2] = debugPrefix;
            }
            Log.debug(debugPrefix + mPageIndex);
            // Footer holders are CommentViewHolder as well, so getLoadMoreProgress must exist on
            // that class.
            CommentViewHolder holder = (CommentViewHolder) recyclerViewHolder;
            Pref pref = Pref.getInstance(mContext);
            String prefKey = decodedStrings[3];
            if (prefKey == null) {
                prefKey = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                decodedStrings[3] = prefKey;
            }
            String prefDefault = decodedStrings[4];
            if (prefDefault == null) {
                prefDefault = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                decodedStrings[4] = prefDefault;
            }
            // Binding the footer is the paging trigger. While fewer comments are loaded than the
            // server total, the page at mPageIndex is requested with the saved sort. For example,
            // with a total of 40 and 30 loaded, one more page is asked for.
            if (mItem.size() < mCommentsTotalCount) { // comments left to load
                loadCommentList(pref.getString(prefKey, prefDefault), mPageIndex);
            }
            // The footer's progress view is hidden whether or not a request was sent.
            holder.getLoadMoreProgress().setVisibility(View.GONE);
        } else {
            String errorPrefix = decodedStrings[1];
            if (errorPrefix == null) {
                errorPrefix = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                decodedStrings[1] = errorPrefix;
            }
            Log.error(errorPrefix + recyclerViewHolder.getItemViewType());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // mInflater is stored here because initHeaderLayoutUI uses it to build the poll views.
        mInflater = LayoutInflater.from(parent.getContext());
        View view =  mInflater.inflate(viewType, parent, false);
        RecyclerView.ViewHolder holder = null;
        if (HEADER_LAYOUT == viewType) {
            // Header setup that must happen once per holder, such as thumbnails and poll views,
            // runs here rather than in onBindViewHolder.
            holder = new BoardMainViewHolder(view, mContext);
            initHeaderLayoutUI((BoardMainViewHolder) holder);
        } else if (COMMENT_LAYOUT == viewType) {
            holder = new CommentViewHolder(view);
        } else if (FOOTER_LAYOUT == viewType) {
            holder = new CommentViewHolder(view);
        } else {
            // Unknown view types are logged and a null holder is returned.
            String errorPrefix = decodedStrings[1];
            if (errorPrefix == null) {
                errorPrefix = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                decodedStrings[1] = errorPrefix;
            }
            Log.error(errorPrefix + viewType);
        }
        return holder;
    }

    /**
     * Sends every link tapped inside the HTML body to another app through an intent built from the
     * tapped URL, using the action from its own cache.
     */
    private class DetailWebViewClient extends WebViewClient {

        public static final String[] cachedActionStrings = new String[1];

        // XORs cs in place with the repeating key cs1.
        static char[] xorChars(char[] cs, char[] cs1) {
            int keyIndex = 0;
            for (int i = 0; i < cs.length; i++) {
                cs[i] = (char) (cs1[keyIndex] ^ cs[i]);
                keyIndex++;
                if (keyIndex >= cs1.length) {
                    keyIndex = 0;
                }
            }
            return cs;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String action = cachedActionStrings[0];
            if (action == null) {
                action = new String(xorChars("".toCharArray(), new char[]{})).intern();
                cachedActionStrings[0] = action;
            }
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(action, uri);
            // Started from mContext, so this requires the adapter to still hold a context.
            mContext.startActivity(intent);
            // Returning true tells the web view not to load the URL itself.
            return true;
        }
    }

    /**
     * Requires vo and vo.postVO to be non-null.
     */
    public void setBoardCommentResponseVO(final GetBoardWithCommentListResponseVO vo) {
        // The interest flag comes from the response, so mIsInterest matches the favorite state
        // stored there.
        mIsInterest = (vo.postVO.favoriteFlag == 1);
        mBoardCommentResponseVO = vo;
        initCommentData(vo.commentListVO);
    }

    /**
     * Remembers the sort and page it requested, so a late reply can be checked against the current
     * sort before it is inserted.
     */
    private class CommentRequestListener implements BaseListener<CommentListResponseVO> {
        public static final String[] decodedStringCache = new String[4];
        /**
         * Fixed at request time; a later sort change does not update it.
         */
        final String howSort;
        final int pageIndex;

        CommentRequestListener(String howSort, int pageIndex) {
            this.howSort = howSort;
            this.pageIndex = pageIndex;
        }

        // XORs the characters in place with a repeating key
        static char[] xorChars(char[] xs, char[] xor) {
            int xi = 0;
            for (int yi = 0; yi < xs.length; yi++) {
                xs[yi] = (char) (xor[xi] ^ xs[yi]);
                xi++;
                if (xi >= xor.length) {
                    xi = 0;
                }
            }
            return xs;
        }

        @Override
        public void onFail(ErrorCode errorCode, String message) {
            StringBuilder builder = new StringBuilder();
            String prefix = decodedStringCache[2];
            if (prefix == null) {
                char[] cs = xorChars("".toCharArray(),
                        new char[] {});
                prefix = new String(cs).intern();
                decodedStringCache[2] = prefix;
            }
            StringBuilder withCode = builder.append(prefix).append(errorCode);
            String separator = decodedStringCache[3];
            if (separator == null) {
                char[] cs = xorChars("".toCharArray(),
                        new char[] {});
                separator = new String(cs).intern();
                decodedStringCache[3] = separator;
            }
            Log.debug(withCode.append(separator).append(message).toString());
            if (errorCode == ErrorCode.UNKNOWN_ERROR) {
                ToastUtil.show(CommentRecyclerViewAdapter.this.mContext, R.string.community_network_error_detail, Toast.LENGTH_LONG);
            } else {
                ToastUtil.debug(CommentRecyclerViewAdapter.this.mContext, R.string.community_server_error_occurred, Toast.LENGTH_LONG);
            }
        }

        @Override
        public void onSuccess(BaseResponseVO.Result result, CommentListResponseVO response) {
            if (response != null) {
                // The total is taken from every non-null reply, even one whose page is dropped
                // below.
                CommentRecyclerViewAdapter.this.mCommentsTotalCount = response.totalCount;
                ArrayList<CommentVO> comments = response.comments;
                if (comments != null) {
                    Pref pref = Pref.getInstance(CommentRecyclerViewAdapter.this.mContext);
                    String key = decodedStringCache[0];
                    if (key == null) {
                        char[] cs = xorChars("".toCharArray(),
                                new char[] {});
                        key = new String(cs).intern();
                        decodedStringCache[0] = key;
                    }
                    String defaultValue = decodedStringCache[1];
                    if (defaultValue == null) {
                        char[] cs = xorChars("".toCharArray(),
                                new char[] {});
                        defaultValue = new String(cs).intern();
                        decodedStringCache[1] = defaultValue;
                    }
                    // only insert the page if the sort order has not changed meanwhile
                    if (pref.getString(key, defaultValue).equals(this.howSort)) {
                        // For a matching sort, page 1 replaces everything and later pages add at
                        // their absolute keys.
                        CommentRecyclerViewAdapter.this.insertCommentItems(this.pageIndex, comments);
                    }
                }
            }

        }
    }

    /**
     * Static, so it reaches the outer adapter only through mAdapter, which it uses for the
     * activity's inflater.
     */
    private static class CommentSortAdapter extends ArrayAdapter<CommentSortItem> {
        final CommentRecyclerViewAdapter mAdapter;
        /**
         * getView sets it to the spinner's current selection so the dropdown can highlight that
         * row; it stays -1 until the first getView.
         */
        int lastSelectedItemPosition = -1;

        CommentSortAdapter(CommentRecyclerViewAdapter adapter, Context context, int resource, List<CommentSortItem> items) {
            super(context, resource, items);
            this.mAdapter = adapter;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row each time and ignores convertView, so no highlight from a
            // recycled row carries over.
            View itemView = this.mAdapter.mBaseFragment.getActivity().getLayoutInflater()
                    .inflate(R.layout.comment_sort_spinner_item_content_layout, parent, false);
            TextView textView = (TextView)itemView.findViewById(android.R.id.text1);
            textView.setText(this.getItem(position).getStringResId());
            // highlight the entry that is currently shown in the spinner
            if (position == this.lastSelectedItemPosition) {
                // Only the row matching the last selection is marked; all other rows stay
                // unselected because they are freshly inflated.
                textView.setSelected(true);
            }

            return itemView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The closed spinner shows the selected entry's label whatever position is asked for.
            View itemView = super.getView(position, convertView, parent);
            TextView textView = (TextView)itemView.findViewById(android.R.id.text1);
            // The cast requires parent to be the AdapterView that owns this adapter, which is the
            // spinner here.
            int selectedPosition = ((AdapterView)parent).getSelectedItemPosition();
            textView.setText(this.getItem(selectedPosition).getStringResId());
            // Recorded here so the next dropdown highlights the entry now shown in the closed
            // spinner.
            this.lastSelectedItemPosition = selectedPosition;
            return itemView;
        }
    }
}
