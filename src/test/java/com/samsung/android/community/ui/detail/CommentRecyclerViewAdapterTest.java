/*
 * Tests the comment list adapter of the detail screen. The adapter is built directly from a
 * prepared board response, with a minimal host fragment and a progress bar. Helper builders make
 * comments and pages whose counts can be traced: the adapter shows one header row, the comments,
 * and one footer row. The tests cover paged inserts and their keys, deleting comments with and
 * without replies, ignoring a page loaded under another sort, a footer with nothing left to load,
 * and a comment row whose binding stops in DateUtil before its buttons get listeners.
 */
package com.samsung.android.community.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.samsung.android.community.R;
import com.samsung.android.community.network.model.community.CommentListResponseVO;
import com.samsung.android.community.network.model.community.CommentVO;
import com.samsung.android.community.network.model.community.GetBoardWithCommentListResponseVO;
import com.samsung.android.community.network.model.community.GetPostResponseVO;
import com.samsung.android.community.ui.CommunityBaseFragment;
import com.samsung.android.voc.beta.common.network.http.BaseListener;
import com.samsung.android.voc.beta.common.util.CommonData;
import com.samsung.android.voc.beta.common.util.DateUtil;
import com.samsung.android.voc.beta.common.util.Pref;
import com.samsung.android.voc.beta.common.util.UserEventLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;

// The adapter is made without a context: with one, its constructor already stops where the
// response cache opens its database, whose hidden name is blank at run time.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommentRecyclerViewAdapterTest {
    private Application mApp;
    private HostFragment mFragment;

    /**
     * A minimal concrete CommunityBaseFragment, since the adapter takes a fragment. It only
     * supplies the screen id that the base class asks for.
     */
    public static class HostFragment extends CommunityBaseFragment {
        @Override
        protected UserEventLog.ScreenID getUserEventLogScreenID() {
            return UserEventLog.ScreenID.COMM_DETAIL_FRAGMENT;
        }
    }

    /**
     * A top-level comment here has parentId 0 and depth 1. A reply has depth 2 and the id of its
     * parent, which is how the deletion test builds comment 2 under comment 1.
     */
    private static CommentVO comment(int id, int parentId, int depth) {
        CommentVO vo = new CommentVO();
        vo.id = id;
        vo.parentId = parentId;
        vo.depth = depth;
        vo.body = "comment " + id;
        vo.name = "member";
        return vo;
    }

    /**
     * totalCount is set apart from the list, so a page can claim more comments than it carries,
     * such as 4 in total with 3 loaded. The list is copied into an ArrayList so the adapter can
     * grow and shrink it.
     */
    private static CommentListResponseVO page(int totalCount, CommentVO... comments) {
        CommentListResponseVO vo = new CommentListResponseVO();
        vo.totalCount = totalCount;
        vo.comments = new ArrayList<>(Arrays.asList(comments));
        return vo;
    }

    private CommentRecyclerViewAdapter adapter(CommentListResponseVO comments) {
        GetBoardWithCommentListResponseVO vo = new GetBoardWithCommentListResponseVO();
        vo.postVO = new GetPostResponseVO();
        vo.commentListVO = comments;
        return new CommentRecyclerViewAdapter(null, 7, mFragment, new ProgressBar(mApp), vo);
    }

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        CommonData.getInstance().init(mApp);
        Pref.getInstance(mApp);
        mFragment = new HostFragment();
    }

    @Test
    public void commentsAreInsertedByPageAndRemovedOrMarkedDeleted() {
        CommentRecyclerViewAdapter adapter = adapter(page(4, comment(1, 0, 1), comment(2, 1, 2), comment(3, 0, 1)));
        assertEquals(3 + 2, adapter.getItemCount()); // header, comments, footer
        adapter.insertCommentItems(2, new ArrayList<>(Arrays.asList(comment(4, 0, 1))));
        assertEquals(4 + 2, adapter.getItemCount());
        assertEquals(15, adapter.getCommentItemKey(4)); // page 2 starts at key 15

        // a comment with replies stays, marked deleted; one without is removed
        assertTrue(adapter.handleParentComment(1));
        // Comment 1 has reply 2 under it, so it is kept, only marked deleted, and the count stays
        // at 4 + 2.
        assertEquals(4 + 2, adapter.getItemCount());
        // Comment 3 has no reply, so false comes back and the caller has to remove the row itself,
        // by its key.
        assertFalse(adapter.handleParentComment(3));
        adapter.removeItem(adapter.getCommentItemKey(3));
        assertEquals(3 + 2, adapter.getItemCount());
        // Removing comment 3 also lowers the total from 4 to 3, and its id no longer maps to a
        // key, so the lookup gives -1.
        assertEquals(3, adapter.mCommentsTotalCount);
        assertEquals(-1, adapter.getCommentItemKey(3));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aCommentPageIsTakenOnlyForTheSortKeptInPref() throws Exception {
        CommentRecyclerViewAdapter adapter = adapter(page(1, comment(1, 0, 1)));
        // CommentRequestListener is a private inner class, so it is reached by reflection. Its
        // constructor takes the outer adapter first, then the sort the request was made with, then
        // the page number.
        Class<?> type = Class.forName(CommentRecyclerViewAdapter.class.getName() + "$CommentRequestListener");
        Constructor<?> constructor = type.getDeclaredConstructor(CommentRecyclerViewAdapter.class, String.class, int.class);
        constructor.setAccessible(true);
        // The saved sort is read with the adapter's own key and default, so the test matches
        // whatever Pref holds.
        String savedSort = Pref.getInstance(mApp).getString(CommentRecyclerViewAdapter.PREF_KEY_COMMENT_HOW_SORT,
                CommentRecyclerViewAdapter.DEFAULT_HOW_SORT);

        ((BaseListener<CommentListResponseVO>) constructor.newInstance(adapter, savedSort + "other", 2))
                .onSuccess(null, page(9, comment(5, 0, 1)));
        // This page was requested under a different sort, so comment 5 is not added and the rows
        // stay at 1 + 2. The total of 9 from the response is still taken.
        assertEquals(1 + 2, adapter.getItemCount());
        assertEquals(9, adapter.mCommentsTotalCount);

        ((BaseListener<CommentListResponseVO>) constructor.newInstance(adapter, savedSort, 2))
                .onSuccess(null, page(9, comment(5, 0, 1)));
        // The same page under the saved sort does append comment 5, giving 2 comments plus the
        // header and footer.
        assertEquals(2 + 2, adapter.getItemCount());
    }

    @Test
    public void theFooterAsksForNoPageOnceEveryCommentIsLoaded() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommentRecyclerViewAdapter adapter = adapter(page(1, comment(1, 0, 1)));
        // The layout id is passed as the view type, and here it selects the load-more footer
        // holder.
        CommentViewHolder footer = (CommentViewHolder) adapter.createViewHolder(new FrameLayout(activity), R.layout.board_item_load_more);
        // a request would stop at CommunityClient.getAPI, which finds no API class (blank hidden separator)
        adapter.bindViewHolder(footer, 2);
        // With a total of 1 and one comment loaded, the footer at position 2 (header 0, comment 1)
        // hides its progress and asks for no further page.
        assertEquals(android.view.View.GONE, footer.getLoadMoreProgress().getVisibility());
    }

    @Test
    public void aCommentRowStopsAtTheBlankDatePatternBeforeItsButtonsAreWired() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the host fragment synchronously, before the row is bound, rather than
        // waiting for the main looper.
        activity.getSupportFragmentManager().beginTransaction().add(mFragment, "host").commitNow();
        CommentRecyclerViewAdapter adapter = adapter(page(1, comment(1, 0, 1)));
        CommentViewHolder holder = (CommentViewHolder) adapter.createViewHolder(new FrameLayout(activity), R.layout.detail_comment_main_item);
        // DateUtil cuts the date separator out of a pattern that is a hidden string, blank at run time
        StringIndexOutOfBoundsException e = assertThrows(StringIndexOutOfBoundsException.class, () -> adapter.bindViewHolder(holder, 1));
        // firstFrameOf skips library frames, so this names the first app class that threw.
        assertEquals(DateUtil.class.getName(), e.getStackTrace()[firstFrameOf(e)].getClassName());
        // The body text is already set when the throw happens, while the like listener is not yet
        // attached. This fixes the order of the binding steps.
        assertEquals("comment 1", holder.getBodyView().getText().toString());
        assertFalse(holder.getLikeButtonView().hasOnClickListeners()); // so no like can be sent
    }

    /**
     * Returns the index of the first frame whose class name starts with the app's package prefix,
     * or 0 when there is none, so the caller then reads the top frame.
     */
    private static int firstFrameOf(Throwable t) {
        StackTraceElement[] frames = t.getStackTrace();
        for (int i = 0; i < frames.length; i++) {
            if (frames[i].getClassName().startsWith("com.samsung")) {
                return i;
            }
        }
        return 0;
    }
}
