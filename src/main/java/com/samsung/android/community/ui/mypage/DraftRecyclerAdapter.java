/*
 * Lists the user's locally saved post drafts in a RecyclerView and opens the posting screen on the
 * draft that is tapped. refresh() opens MembersDatabase, may narrow the query to the categories of
 * a name passed in the hosting activity's intent extras, and hands the cursor to onRefresh.
 * onRefresh turns each row into a BoardListVO, stores the list through setBoardList, notifies the
 * adapter and closes the database. onBindViewHolder then reads the same list through
 * getBoardList() to fill each row, resolving category names through CategoryManager. Text keys,
 * selections and log messages come from stringCache, filled on first use by decodeString.
 */
package com.samsung.android.community.ui.mypage;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.community.R;
import com.samsung.android.community.constant.LaunchType;
import com.samsung.android.community.member.CommunityMemberData;
import com.samsung.android.community.network.model.community.BoardListVO;
import com.samsung.android.community.ui.BaseRecyclerAdapter;
import com.samsung.android.community.ui.CategoryManager;
import com.samsung.android.community.ui.CommunityBaseFragment;
import com.samsung.android.community.ui.board.BoardViewHolder;
import com.samsung.android.community.ui.posting.PostingFragment;
import com.samsung.android.voc.beta.common.database.MembersDatabase;
import com.samsung.android.voc.beta.common.ui.BaseFragment;
import com.samsung.android.voc.beta.common.ui.attach.AttachmentFile;
import com.samsung.android.voc.beta.common.util.DateUtil;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.UserEventLog;

import java.util.ArrayList;

public class DraftRecyclerAdapter extends BaseRecyclerAdapter {
    // Strings are XOR-decoded on first use and kept here.
    public static final String[] stringCache = new String[16];

    /**
     * Cast of the fragment passed to the constructor; used to log the list-item tap.
     */
    private CommunityBaseFragment mBaseFragment;
    /**
     * Replaced with a new list on every onRefresh and passed to setBoardList; binding and item
     * counts read the list through getBoardList() rather than this field.
     */
    private ArrayList<BoardListVO> mBoardListVO = new ArrayList<>();

    /**
     * The cast means any BaseFragment that is not a CommunityBaseFragment fails here with
     * ClassCastException.
     */
    public DraftRecyclerAdapter(BaseFragment baseFragment, String titleAreaStr) {
        super(baseFragment, titleAreaStr);
        mBaseFragment = (CommunityBaseFragment) baseFragment;
    }

    /**
     * XORs each char with the key in place and cycles through the key; with a 3-char key and 5
     * chars, the key indices used are 0, 1, 2, 0, 1. The input array itself is changed and
     * returned.
     */
    static char[] decodeString(char[] chars, char[] key) {
        int keyIndex = 0;
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (key[keyIndex] ^ chars[i]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return chars;
    }

    @Override
    public BoardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType holds a layout resource id, because getItemViewType returns
        // R.layout.board_item, so it can be inflated directly.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        final BoardViewHolder holder = new BoardViewHolder(view);

        // One listener is attached per holder when it is created, so it must look up the row at
        // click time and not capture a position.
        view.setOnClickListener(new View.OnClickListener() {
            public static final String[] clickStringCache = new String[1];

            // Same cycling XOR as decodeString, with its own one-slot cache for the argument key
            // used below.
            static char[] decodeClickString(char[] chars, char[] key) {
                int keyIndex = 0;
                for (int i = 0; i < chars.length; i++) {
                    chars[i] = (char) (key[keyIndex] ^ chars[i]);
                    keyIndex++;
                    if (keyIndex >= key.length) {
                        keyIndex = 0;
                    }
                }
                return chars;
            }

            @Override
            public void onClick(View v) {
                PostingFragment fragment = new PostingFragment();
                Bundle bundle = new Bundle();
                // The position is read when the tap happens, so a recycled holder opens the draft
                // it currently shows; the draft's database id goes into the fragment arguments.
                bundle.putLong((clickStringCache[0] != null ? clickStringCache[0] : (clickStringCache[0] = new String(decodeClickString("".toCharArray(), new char[]{})).intern())), getBoardList().get(holder.getAdapterPosition()).dbId);
                fragment.setArguments(bundle);
                startFragment(fragment);
                // Logged after the fragment is started, so each tap that opens a draft records one
                // selection event.
                mBaseFragment.usabilityLog(UserEventLog.InteractionObjectID.COMM_DRAFT_FRAGMENT_LIST_ITEM_SELECT);
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(BoardViewHolder holder, int position) {
        // Rows reuse the board item layout, so every part that drafts do not use is hidden on each
        // bind.
        holder.getItemNoticeLayout().setVisibility(View.GONE);
        holder.getItemMainLayout().setVisibility(View.VISIBLE);

        holder.getNewIconTextView().setVisibility(View.INVISIBLE);
        holder.getTitleTextView().setText(getBoardList().get(position).subject);
        holder.getCommentCountTextView().setVisibility(View.GONE);
        holder.getUserIdTextView().setVisibility(View.VISIBLE);
        // Drafts belong to the signed-in user, so the author shown is the current member's
        // nickname and not a field of the row.
        holder.getUserIdTextView().setText(CommunityMemberData.getInstance().getNickname());
        holder.getViewCountTextView().setVisibility(View.GONE);
        holder.getDateTextView().setVisibility(View.VISIBLE);
        long time = getBoardList().get(position).created;
        // created holds the value parsed from the database in onRefresh and is formatted here with
        // the fragment's resources.
        String date = DateUtil.makeTimestampToString(getBaseFragment().getResources(), time, true);
        holder.getDateTextView().setText(date);

        holder.getMypostNewIconImageView().setVisibility(View.INVISIBLE);
        holder.getQuestionCategoryTextView().setVisibility(View.VISIBLE);
        // Default texts are set first; the category lookup below may replace them with real
        // category names.
        String question = (stringCache[12] != null ? stringCache[12] : (stringCache[12] = new String(decodeString("".toCharArray(), new char[]{})).intern())) + getBaseFragment().getString(R.string.community_posting_category) + (stringCache[13] != null ? stringCache[13] : (stringCache[13] = new String(decodeString("".toCharArray(), new char[]{})).intern()));
        holder.getQuestionCategoryTextView().setText(question);
        holder.getForumCategoryTextView().setVisibility(View.VISIBLE);
        String forum = (stringCache[12] != null ? stringCache[12] : (stringCache[12] = new String(decodeString("".toCharArray(), new char[]{})).intern())) + getBaseFragment().getString(R.string.community_posting_forum) + (stringCache[13] != null ? stringCache[13] : (stringCache[13] = new String(decodeString("".toCharArray(), new char[]{})).intern()));
        holder.getForumCategoryTextView().setText(forum);

        int categoryId = getBoardList().get(position).categoryId;
        String parentCategoryName;
        try {
            // Looks up the parent of the draft's category and takes its meta text. Any failure,
            // including a missing category, falls back to an empty name, which selects the
            // single-level branch below.
            parentCategoryName = CategoryManager.getInstance().getCategory(CategoryManager.getInstance().getCategory(categoryId).getVO().parentId).getVO().meta;
        } catch (Exception e) {
            Log.debug((stringCache[14] != null ? stringCache[14] : (stringCache[14] = new String(decodeString("".toCharArray(), new char[]{})).intern())));
            Log.debug((stringCache[15] != null ? stringCache[15] : (stringCache[15] = new String(decodeString("".toCharArray(), new char[]{})).intern())));
            parentCategoryName = "";
        }

        // With no parent name the category is treated as a forum and shown in the forum view only.
        // Otherwise the category goes in the question view and its parent in the forum view.
        if (parentCategoryName.isEmpty()) {
            try {
                holder.getForumCategoryTextView().setText((stringCache[12] != null ? stringCache[12] : (stringCache[12] = new String(decodeString("".toCharArray(), new char[]{})).intern())) + CategoryManager.getInstance().getCategory(categoryId).getVO().name + (stringCache[13] != null ? stringCache[13] : (stringCache[13] = new String(decodeString("".toCharArray(), new char[]{})).intern())));
            } catch (Exception e) {
                Log.error(e);
            }
        } else {
            try {
                holder.getQuestionCategoryTextView().setText((stringCache[12] != null ? stringCache[12] : (stringCache[12] = new String(decodeString("".toCharArray(), new char[]{})).intern())) + CategoryManager.getInstance().getCategory(categoryId).getVO().name + (stringCache[13] != null ? stringCache[13] : (stringCache[13] = new String(decodeString("".toCharArray(), new char[]{})).intern())));
            } catch (Exception e) {
                Log.error(e);
            }

            try {
                // The parent is looked up again by id here, so a failure in this block leaves the
                // question text already set.
                int parentId = CategoryManager.getInstance().getCategory(categoryId).getVO().parentId;
                holder.getForumCategoryTextView().setText((stringCache[12] != null ? stringCache[12] : (stringCache[12] = new String(decodeString("".toCharArray(), new char[]{})).intern())) + CategoryManager.getInstance().getCategory(parentId).getVO().name + (stringCache[13] != null ? stringCache[13] : (stringCache[13] = new String(decodeString("".toCharArray(), new char[]{})).intern())));
            } catch (Exception e) {
                Log.error(e);
            }
        }

        holder.getGalleryIconImageView().setVisibility(View.INVISIBLE);
        holder.getNewIconTextView().setVisibility(View.INVISIBLE);
        holder.getCommentCountTextView().setVisibility(View.GONE);

        // Only a value of 1, set in onRefresh when a draft has attachments, shows the center
        // gallery icon.
        if (getBoardList().get(position).attachFlag == 1) {
            holder.getCenterGalleryIconImageView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        try {
            // getClass() serves as a null check; a null list is reported as zero items.
            getBoardList().getClass();
            return getBoardList().size();
        } catch (NullPointerException npe) {
            return 0;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, and its id doubles as the view type for
        // onCreateViewHolder.
        return R.layout.board_item;
    }

@Override
    public void refresh() {
        // The database is opened here and closed in onRefresh, which each branch below calls once
        // after its query.
        MembersDatabase membersDatabase = MembersDatabase.getInstance(getBaseFragment().getContext());
        membersDatabase.open();
        Cursor cursor;

        Bundle extras = getBaseFragment().getActivity().getIntent().getExtras();
        String categoryName = "";
        if (extras != null) {
            // A category name is read only when the launch type extra equals
            // COMMUNITY_APP_FREEBOARD; a missing extra gives -1 and leaves the name empty.
            int launchType = extras.getInt((stringCache[0] != null ? stringCache[0] : (stringCache[0] = new String(decodeString("".toCharArray(), new char[]{})).intern())), -1);
            if (launchType == LaunchType.COMMUNITY_APP_FREEBOARD) {
                categoryName = extras.getString((stringCache[1] != null ? stringCache[1] : (stringCache[1] = new String(decodeString("".toCharArray(), new char[]{})).intern())), "");
                Log.debug((stringCache[2] != null ? stringCache[2] : (stringCache[2] = new String(decodeString("".toCharArray(), new char[]{})).intern())) + categoryName);
            }
        }

        if (categoryName != null && categoryName.length() != 0) {
            // Fetches every category id stored under the given name, so drafts from each of them
            // are included.
            ArrayList<Integer> categoryIds = CategoryManager.getInstance().getCategoryAllIds(categoryName);

            try {
                // getClass() again serves as a null check. With no ids for the name, the
                // unfiltered query is run and the method returns.
                categoryIds.getClass();
            } catch (NullPointerException npe) {
                Log.info((stringCache[4] != null ? stringCache[4] : (stringCache[4] = new String(decodeString("".toCharArray(), new char[]{})).intern())) + categoryName + (stringCache[5] != null ? stringCache[5] : (stringCache[5] = new String(decodeString("".toCharArray(), new char[]{})).intern())));
                cursor = membersDatabase.queryTemporarySaveBoards(null, null, null, (stringCache[3] != null ? stringCache[3] : (stringCache[3] = new String(decodeString("".toCharArray(), new char[]{})).intern())));
                onRefresh(cursor, membersDatabase);
                return;
            }

            String selection = "";
            ArrayList<String> selectionArgs = new ArrayList<>();

            // Each id adds the same clause piece and one selection argument, so the number of
            // placeholders and arguments stays equal.
            for (int id : categoryIds) {
                selection = selection + (stringCache[6] != null ? stringCache[6] : (stringCache[6] = new String(decodeString("".toCharArray(), new char[]{})).intern()));
                selectionArgs.add("" + id);
            }

            // The last four characters of the joined text are cut so the selection does not end
            // with the separator left by the final piece.
            selection = selection.substring(0, selection.length() - 4);

            Log.debug(selection);
            String[] args = new String[selectionArgs.size()];

            args = selectionArgs.toArray(args);
            // The same ordering string from stringCache[3] is used as in the unfiltered queries,
            // so filtered and full lists sort alike.
            cursor = membersDatabase.queryTemporarySaveBoards(null, selection, args, (stringCache[3] != null ? stringCache[3] : (stringCache[3] = new String(decodeString("".toCharArray(), new char[]{})).intern())));
            onRefresh(cursor, membersDatabase);
            return;
        }
        cursor = membersDatabase.queryTemporarySaveBoards(null, null, null, (stringCache[3] != null ? stringCache[3] : (stringCache[3] = new String(decodeString("".toCharArray(), new char[]{})).intern())));
        onRefresh(cursor, membersDatabase);
    }

    private void onRefresh(Cursor cursor, MembersDatabase membersDatabase) {
        // A fresh list replaces the previous one, so rows from an earlier refresh never remain.
        mBoardListVO = new ArrayList<>();

        try {
            // With a null cursor the adapter is given an empty list, redrawn, and the database is
            // still closed.
            cursor.getClass();
        } catch (NullPointerException e) {
            setBoardList(mBoardListVO);
            notifyDataSetChanged();
            membersDatabase.close();
            return;
        }

        while (cursor.moveToNext()) {
            BoardListVO vo = new BoardListVO();
            vo.subject = cursor.getString(cursor.getColumnIndex((stringCache[7] != null ? stringCache[7] : (stringCache[7] = new String(decodeString("".toCharArray(), new char[]{})).intern()))));
            vo.dbId = cursor.getLong(cursor.getColumnIndex((stringCache[8] != null ? stringCache[8] : (stringCache[8] = new String(decodeString("".toCharArray(), new char[]{})).intern()))));
            // The creation time is stored as text and parsed to a long; a non-numeric value throws
            // NumberFormatException out of the loop.
            vo.created = Long.parseLong(cursor.getString(cursor.getColumnIndex((stringCache[9] != null ? stringCache[9] : (stringCache[9] = new String(decodeString("".toCharArray(), new char[]{})).intern())))));
            vo.categoryId = cursor.getInt(cursor.getColumnIndex((stringCache[10] != null ? stringCache[10] : (stringCache[10] = new String(decodeString("".toCharArray(), new char[]{})).intern()))));
            String attachFileStr = cursor.getString(cursor.getColumnIndex((stringCache[11] != null ? stringCache[11] : (stringCache[11] = new String(decodeString("".toCharArray(), new char[]{})).intern()))));
            // Attachments are kept as a JSON array; only the size of the parsed list is used, to
            // set attachFlag.
            ArrayList<AttachmentFile> attachFiles = new Gson().fromJson(attachFileStr, new TypeToken<ArrayList<AttachmentFile>>() {
            }.getType());
            int attachSize = attachFiles.size();

            if (attachSize > 0) {
                vo.attachFlag = 1;
            }

            mBoardListVO.add(vo);
        }

        setBoardList(mBoardListVO);
        notifyDataSetChanged();
        membersDatabase.close();
    }
}
