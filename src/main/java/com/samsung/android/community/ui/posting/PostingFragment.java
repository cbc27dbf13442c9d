/*
 * Builds the post editor and drives posting. onCreate reads the arguments into fields (a draft
 * row, a posted post or nothing) and collects the forums for the spinner, and onCreateView fills
 * the views from those fields. Attachments from the gallery, audio picker, screen capture or
 * attachment popup are compressed one at a time on a single-thread executor into
 * mAttachedFileList, while removed posted files move to mRemovedWebFileList. Sending hands the
 * fields, both lists and that executor to a PostingThread, which reports through PostingHandler on
 * the UI thread. Drafts are rows of MembersDatabase, updated in place once this screen owns one.
 */
package com.samsung.android.community.ui.posting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.community.R;
import com.samsung.android.community.network.model.community.CategoryVO;
import com.samsung.android.community.network.model.community.GetPostResponseVO;
import com.samsung.android.community.network.model.community.PostingBoardVO;
import com.samsung.android.community.network.model.community.WebFileVO;
import com.samsung.android.community.ui.Category;
import com.samsung.android.community.ui.CategoryManager;
import com.samsung.android.community.ui.CommunityBaseFragment;
import com.samsung.android.community.ui.MainActivity;
import com.samsung.android.voc.beta.common.database.MembersDatabase;
import com.samsung.android.voc.beta.common.database.model.TemporarySaveBoardRow;
import com.samsung.android.voc.beta.common.database.table.CommunityBoardColumns;
import com.samsung.android.voc.beta.common.ui.attach.AttachmentFile;
import com.samsung.android.voc.beta.common.ui.attach.AttachmentFileList;
import com.samsung.android.voc.beta.common.ui.attach.AttachmentItemsPopup;
import com.samsung.android.voc.beta.common.util.BasicAttachmentRule;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.ToastUtil;
import com.samsung.android.voc.beta.common.util.UserEventLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// Writes a new post, edits a posted one or continues a draft kept in MembersDatabase.
// Arguments: new post = ARG_CATEGORY_ROOT_META (+ ARG_FORUM_NAME); edit = ARG_POST_ID + ARG_POST; draft = ARG_DRAFT_ID.
public class PostingFragment extends CommunityBaseFragment {
    /**
     * Read with getSerializable in onCreate and cast to String.
     */
    public static final String ARG_CATEGORY_ROOT_META = "categoryRootMeta";
    public static final String ARG_FORUM_NAME = "forumName";
    public static final String ARG_POST_ID = "postId";
    public static final String ARG_POST = "post";
    public static final String ARG_DRAFT_ID = "draftId";

    /**
     * Files uploaded so far; reset to 0 by the first upload message and shown against the total.
     */
    int mUploadedFileCount;
    /**
     * Set by startPosting and cleared by PostingHandler on success or failure; while it is true,
     * send taps are ignored.
     */
    boolean isPosting;
    boolean mPostingSuccess;
    /**
     * True when the screen was opened from a draft or after its first draft save; saving then
     * updates that row, and a successful post deletes it.
     */
    boolean isDraftsMode;
    /**
     * Set when leaving after a successful post threw IllegalStateException; onResume then retries
     * the back press.
     */
    boolean isBack;
    ScrollView mScrollView;
    AttachmentFileList mAttachedFileList = new AttachmentFileList();
    /**
     * Posted files the user removed, kept with a deleted flag so the edit and the draft both carry
     * them.
     */
    private AttachmentFileList mRemovedWebFileList = new AttachmentFileList();

    private boolean mIsEditionMode;
    private int mPostId;
    /**
     * Stays -1 until a draft is loaded or first saved.
     */
    private long mDraftId = -1;
    /**
     * Used as the category when the spinner offers no forum.
     */
    private int mCategoryId = CategoryVO.NONE_CATEGORY_ID;
    private String mSubject;
    private String mBody;
    /**
     * Same order as the spinner entries, so a spinner position indexes this list.
     */
    private final ArrayList<Category> mForums = new ArrayList<>();
    private String mForumName;

    private PostingSpinner mForumSpinner;
    private EditText mTitleEditText;
    private EditText mBodyEditText;
    private PostingAttachedFileAdapter mAttachedFileAdapter;
    AttachmentItemsPopup mAttachmentItemsPopup;
    /**
     * Replaced by a fresh executor each time a post starts.
     */
    private ThreadPoolExecutor mCompressionExecutor = newCompressionExecutor();

    private static ThreadPoolExecutor newCompressionExecutor() {
        // One thread and an unbounded queue: compressions run one at a time in request order, and
        // none is refused.
        return new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // A draft id takes priority over a post, because the draft row itself records whether it
        // is an edit.
        if (args.containsKey(ARG_DRAFT_ID)) {
            isDraftsMode = true;
            mDraftId = args.getLong(ARG_DRAFT_ID);
            loadDraft();
        } else if (args.containsKey(ARG_POST)) {
            mIsEditionMode = true;
            mPostId = args.getInt(ARG_POST_ID);
            // post.files may be null; each posted file joins the attachments through
            // toAttachedFile.
            GetPostResponseVO post = (GetPostResponseVO) args.getSerializable(ARG_POST);
            mCategoryId = post.categoryId;
            mSubject = post.subject;
            mBody = post.body;
            if (post.files != null) {
                for (WebFileVO webFile : post.files) {
                    mAttachedFileList.add(webFile.toAttachedFile());
                }
            }
        }
        // Set only after the mode is known, so a draft of an edit gets the edition title;
        // PostingHandler later compares against this title to choose its toast.
        setTitle(mIsEditionMode ? R.string.community_posting_title_edition : R.string.community_posting_title_bulletin);
        mForumName = args.getString(ARG_FORUM_NAME);
        collectForums((String) args.getSerializable(ARG_CATEGORY_ROOT_META));
    }

    // The forums a post can go to: the children of the board's root category, or the siblings of the post's category
    private void collectForums(String rootMeta) {
        // With neither a root meta nor a category, mForums stays empty and getSelectedCategoryId
        // falls back to mCategoryId.
        if (rootMeta == null && mCategoryId == CategoryVO.NONE_CATEGORY_ID) {
            return; // no board named: the post goes without a forum choice
        }
        CategoryManager categoryManager = CategoryManager.getInstance();
        Category root = rootMeta != null ? categoryManager.getCategory(rootMeta) : null;
        // Example: an edit opened without a root meta lists the children of its category's parent,
        // so the post's own forum and its siblings.
        if (root == null && mCategoryId != CategoryVO.NONE_CATEGORY_ID) {
            Category category = categoryManager.getCategory(mCategoryId);
            root = category != null ? category.getParent() : null;
        }
        // An unknown meta or category leaves mForums empty.
        if (root != null) {
            mForums.addAll(root.getChildList());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.posting_fragment, container, false);
        mScrollView = (ScrollView) view.findViewById(R.id.posting_scroll);
        mForumSpinner = (PostingSpinner) view.findViewById(R.id.posting_forum_spinner);
        mTitleEditText = (EditText) view.findViewById(R.id.posting_title);
        mBodyEditText = (EditText) view.findViewById(R.id.posting_body);
        // For a new post both fields are null, and setText with null shows an empty field.
        mTitleEditText.setText(mSubject);
        mBodyEditText.setText(mBody);

        ArrayList<String> forumNames = new ArrayList<>();
        int selected = 0;
        for (Category forum : mForums) {
            // The last forum that matches the category id or the forum name wins, and with no
            // match the first entry stays selected; a null mForumName never matches.
            if (forum.getVO().id == mCategoryId || forum.getVO().name.equals(mForumName)) {
                selected = forumNames.size();
            }
            forumNames.add(forum.getVO().name);
        }
        mForumSpinner.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.board_forum_spinner_title, forumNames));
        mForumSpinner.setSelection(selected);

        RecyclerView attachedFiles = (RecyclerView) view.findViewById(R.id.posting_attached_files);
        attachedFiles.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mAttachedFileAdapter = new PostingAttachedFileAdapter(this);
        attachedFiles.setAdapter(mAttachedFileAdapter);

        view.findViewById(R.id.posting_attach_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup on each tap, given mAttachedFileList so it sees what is already
                // attached.
                mAttachmentItemsPopup = new AttachmentItemsPopup(PostingFragment.this, MainActivity.class.getName(), mAttachedFileList,
                        new BasicAttachmentRule(getActivity(), getResizeDirectory()), mSelectionListener);
                mAttachmentItemsPopup.show();
            }
        });
        view.findViewById(R.id.posting_save_draft_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTemporaryBoard();
                ToastUtil.show(getActivity(), R.string.community_posting_draft_saved, Toast.LENGTH_SHORT);
            }
        });
        view.findViewById(R.id.posting_send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPosting();
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        mCompressionExecutor.shutdownNow(); // compressions still queued would run against a detached screen
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // isBack is cleared before the retry, so the deferred back press runs once.
        if (isBack && getBaseActivityManager() != null) {
            isBack = false;
            getBaseActivityManager().pressBack();
        }
    }

    @Override
    protected UserEventLog.ScreenID getUserEventLogScreenID() {
        return null; // UserEventLog has no screen id for posting
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only gallery and audio picks that returned OK with data count; cancelled picks and other
        // request codes are ignored.
        if ((requestCode == AttachmentItemsPopup.REQUEST_CODE_SELECT_GALLERY || requestCode == AttachmentItemsPopup.REQUEST_CODE_SELECT_AUDIO)
                && resultCode == Activity.RESULT_OK && data != null) {
            ClipData clipData = data.getClipData();
            // Several picks arrive as ClipData, and each item is compressed; a single pick arrives
            // only through getData.
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    // No check box, because no popup item needs updating.
                    compress(null, clipData.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                compress(null, data.getData());
            }
        }
    }

    private String getResizeDirectory() {
        // Needs an attached activity; the path is the posting folder under the app's cache
        // directory.
        return getActivity().getCacheDir().getAbsolutePath() + "/posting/";
    }

    private void compress(CheckBox checkBox, Uri uri) {
        // Goes to the current executor; after startPosting swaps executors, new compressions land
        // on the fresh one.
        mCompressionExecutor.execute(new ImageFileCompressionThread(this, checkBox, mAttachedFileList, getResizeDirectory(), uri));
    }

    // The image bar's items: a selected one is compressed into the attached files, an unselected one leaves them
    final AttachmentItemsPopup.SelectionListener mSelectionListener = new AttachmentItemsPopup.SelectionListener() {
        @Override
        public void onItemsSelected(CheckBox checkBox, Uri item, String path) {
            compress(checkBox, item);
        }

        @Override
        public void onItemsUnselected(CheckBox checkBox, Uri item, String path) {
            // indexOf can return -1 for a path that is not attached; unsetAttachedFile ignores
            // out-of-range positions.
            unsetAttachedFile(mAttachedFileList.indexOf(path));
        }

        @Override
        public void onScreenCaptured(List<Uri> captureItem, List<String> capturePathList) {
            for (Uri uri : captureItem) {
                compress(null, uri);
            }
        }

        @Override
        public void onAttached() {
        }

        @Override
        public void onDismissed() {
        }
    };

    public boolean isPostingSucceed() {
        return mPostingSuccess;
    }

    private int getSelectedCategoryId() {
        // A missing spinner counts as no selection (-1).
        int position = mForumSpinner != null ? mForumSpinner.getSelectedItemPosition() : -1;
        // Example: position 2 with three forums gives the third forum's id, while -1 or an empty
        // forum list gives mCategoryId.
        return position >= 0 && position < mForums.size() ? mForums.get(position).getVO().id : mCategoryId;
    }

    private void startPosting() {
        // Stops a second tap from starting another PostingThread while one is still running.
        if (isPosting) {
            return;
        }
        isPosting = true;
        PostingBoardVO postingBoardVO = new PostingBoardVO();
        postingBoardVO.categoryId = getSelectedCategoryId();
        postingBoardVO.subject = mTitleEditText.getText().toString();
        postingBoardVO.body = mBodyEditText.getText().toString();

        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.posting_progress_dialog, null, false);
        TextView infoTextView = (TextView) dialogView.findViewById(R.id.posting_progress_info);
        // Not cancelable, so it stays until PostingHandler dismisses it on success or failure.
        AlertDialog postingDialog = new AlertDialog.Builder(getActivity()).setView(dialogView).setCancelable(false).create();
        postingDialog.show();

        // Only files not yet on the server are uploaded; for example, two posted files and three
        // new ones give 3.
        int totalUploadFileCount = 0;
        for (AttachmentFile attachmentFile : mAttachedFileList.getAttachedFiles()) {
            if (!attachmentFile.isWebFile()) {
                totalUploadFileCount++;
            }
        }
        // the thread waits for the compressions queued so far and shuts their executor down
        ThreadPoolExecutor executor = mCompressionExecutor;
        // Attachments added after this point go to the new executor, and this post does not wait
        // for them.
        mCompressionExecutor = newCompressionExecutor();
        // PostingHandler gets the dialog's text view, the upload total and the dialog, so it can
        // report progress and close the dialog.
        new PostingThread(getActivity(), executor, postingBoardVO, mAttachedFileList, mRemovedWebFileList, mIsEditionMode,
                mPostId, getActivity().getPackageName(), new PostingHandler(infoTextView, totalUploadFileCount, postingDialog)).start();
    }

    // Keeps what is written as a draft: a new row, or the draft this screen was opened from
    void saveTemporaryBoard() {
        TemporarySaveBoardRow board = new TemporarySaveBoardRow();
        board.subject = mTitleEditText.getText().toString();
        board.body = mBodyEditText.getText().toString();
        board.categoryId = getSelectedCategoryId();
        // topicId holds the edited post's id, or 0 for a new post.
        board.topicId = mPostId;
        board.is_edit = mIsEditionMode;
        board.attachedFileList = mAttachedFileList.copyToList();
        board.removedWebFileList = mRemovedWebFileList.copyToList();
        MembersDatabase membersDatabase = MembersDatabase.getInstance(getActivity());
        membersDatabase.open();
        // A screen that owns a draft rewrites that row instead of adding another.
        if (isDraftsMode) {
            board.id = mDraftId;
            membersDatabase.updateTemporarySaveBoard(board);
        } else {
            membersDatabase.insertTemporarySaveBoard(board);
            // After an insert, the row with the highest ID is read back as this draft's id; the
            // switch to drafts mode makes later saves update it.
            Cursor cursor = membersDatabase.queryTemporarySaveBoards(null, null, null, CommunityBoardColumns.ID + " DESC");
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        mDraftId = cursor.getLong(cursor.getColumnIndex(CommunityBoardColumns.ID));
                        isDraftsMode = true;
                    }
                } finally {
                    cursor.close();
                }
            }
        }
    }

    private void loadDraft() {
        MembersDatabase membersDatabase = MembersDatabase.getInstance(getActivity());
        membersDatabase.open();
        Cursor cursor = membersDatabase.queryTemporarySaveBoards(null, CommunityBoardColumns.ID + " = ?", new String[]{String.valueOf(mDraftId)}, null);
        // A null cursor leaves every field at its default, so the screen opens as an empty new
        // post; a missing row has the same effect.
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                mSubject = cursor.getString(cursor.getColumnIndex(CommunityBoardColumns.SUBJECT));
                mBody = cursor.getString(cursor.getColumnIndex(CommunityBoardColumns.BODY));
                mCategoryId = cursor.getInt(cursor.getColumnIndex(CommunityBoardColumns.CATEGORY_ID));
                // The topic id is read as a long and narrowed to int.
                mPostId = (int) cursor.getLong(cursor.getColumnIndex(CommunityBoardColumns.TOPIC_ID));
                // IS_EDIT is stored as an integer, and any non-zero value means edition mode.
                mIsEditionMode = cursor.getInt(cursor.getColumnIndex(CommunityBoardColumns.IS_EDIT)) != 0;
                addFiles(mAttachedFileList, cursor.getString(cursor.getColumnIndex(CommunityBoardColumns.ATTACHED_FILES)));
                addFiles(mRemovedWebFileList, cursor.getString(cursor.getColumnIndex(CommunityBoardColumns.REMOVED_WEB_FILES)));
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * The columns hold JSON arrays of AttachmentFile read with Gson; a null column or a null parse
     * result adds nothing.
     */
    private static void addFiles(AttachmentFileList list, String json) {
        if (json == null) {
            return;
        }
        ArrayList<AttachmentFile> files = new Gson().fromJson(json, new TypeToken<ArrayList<AttachmentFile>>() {
        }.getType());
        if (files != null) {
            for (AttachmentFile file : files) {
                list.add(file);
            }
        }
    }

    /**
     * Called only after a successful post from a draft, to delete the row identified by mDraftId.
     */
    void deleteTemporarySaveBoard() {
        MembersDatabase membersDatabase = MembersDatabase.getInstance(getActivity());
        membersDatabase.open();
        membersDatabase.deleteTemporarySaveBoardRaw(mDraftId);
    }

    void showErrorDialog(int messageResId) {
        // Shows nothing when the fragment has no activity or the activity is finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        new AlertDialog.Builder(getActivity()).setMessage(messageResId).setPositiveButton(R.string.dialog_ok_button, null).show();
    }

    // Called on the UI thread when an attachment was added (message null) or refused (the reason)
    void updateAttachedFileUI(String message) {
        if (message != null) {
            ToastUtil.show(getActivity(), message, Toast.LENGTH_SHORT);
        }
        mAttachedFileAdapter.notifyDataSetChanged();
    }

    // A posted file is kept (marked deleted) so that the edit removes it on the server too
    void unsetAttachedFile(int position) {
        // Ignores -1 from indexOf and any position outside the list.
        if (position < 0 || position >= mAttachedFileList.size()) {
            return;
        }
        AttachmentFile attachmentFile = mAttachedFileList.get(position);
        // Only posted files are kept, flagged as deleted, so the server removes them on edit;
        // local files are simply dropped.
        if (attachmentFile.isWebFile()) {
            attachmentFile.deleteFlag = AttachmentFile.FLAG_DELETED;
            mRemovedWebFileList.add(attachmentFile);
        }
        mAttachedFileList.remove(position);
        mAttachedFileAdapter.notifyDataSetChanged();
    }

    // Follows PostingThread: 1 upload start, 2 one file uploaded, 3 posting, 4 success, 5 failure (arg1 = reason)
    private class PostingHandler extends Handler {
        /**
         * One slot shared by every PostingHandler, filled on first use in the success branch and
         * reused afterwards.
         */
        public static final String[] postingLogTextCache = new String[1];
        final TextView postingInfoTextView;
        final AlertDialog postingDialog;
        final int totalUploadFileCount;

        PostingHandler(TextView textView, int totalUploadFileCount, AlertDialog alertDialog) {
            this.postingInfoTextView = textView;
            this.totalUploadFileCount = totalUploadFileCount;
            this.postingDialog = alertDialog;
        }

        // XORs the characters in place with the repeating key.
        static char[] xorDecryptChars(char[] chars, char[] key) {
            int keyIndex = 0;
            // The key repeats: with a key of length 3 the key index runs 0, 1, 2, 0, 1, 2; the
            // passed array itself is changed and returned.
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
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // When the fragment is detached, getActivity() is null and this call throws, so
                // the message is dropped.
                getActivity().getClass();
            }
            catch (NullPointerException nullPointerException) {
                return;
            }
            // Messages are also dropped while the activity is finishing.
            if (getActivity().isFinishing()) {
                return;
            }
            if (msg.what == PostingThread.MESSAGE_UPLOAD) {
                // Example with totalUploadFileCount 3: the text reads 0 of 3 here, then 1, 2 and 3
                // of 3 as each MESSAGE_UPLOAD_SUCCESS arrives.
                mUploadedFileCount = 0;
                this.postingInfoTextView.setText(String.format(getActivity().getString(R.string.community_posting_progress_upload), mUploadedFileCount, this.totalUploadFileCount));
            }
            else if (msg.what == PostingThread.MESSAGE_UPLOAD_SUCCESS) {
                mUploadedFileCount++;
                this.postingInfoTextView.setText(String.format(getActivity().getString(R.string.community_posting_progress_upload), mUploadedFileCount, this.totalUploadFileCount));
            }
            else if (msg.what == PostingThread.MESSAGE_POSTING) {
                this.postingInfoTextView.setText(getActivity().getString(R.string.community_posting_progress_post));
            }
            else if (msg.what == PostingThread.MESSAGE_POSTING_SUCCESS) {
                // Clearing isPosting lets the send button work again.
                isPosting = false;
                mPostingSuccess = true;
                // A draft is deleted only when this screen owns one.
                if (isDraftsMode) {
                    deleteTemporarySaveBoard();
                }
                this.postingDialog.dismiss();
                // The toast is chosen by the title set in onCreate: the edition title gives the
                // editing toast, the bulletin title gives the posting toast, and any other title
                // is only logged.
                if (getString(R.string.community_posting_title_edition).equals(getTitle())) {
                    ToastUtil.show(getActivity(), R.string.community_editing_completed, Toast.LENGTH_SHORT);
                }
                else if (getString(R.string.community_posting_title_bulletin).equals(getTitle())) {
                    ToastUtil.show(getActivity(), R.string.community_posting_completed, Toast.LENGTH_SHORT);
                }
                else {
                    // Built once and cached in the shared slot, then reused on later logs.
                    String prefix = postingLogTextCache[0];
                    if (prefix == null) {
                        prefix = new String(xorDecryptChars("".toCharArray(), new char[0])).intern();
                        postingLogTextCache[0] = prefix;
                    }
                    Log.error(new StringBuilder().append(prefix).append(getTitle()).toString());
                }
                try {
                    // Without a manager the screen stays open after the post.
                    if (getBaseActivityManager() != null) {
                        getBaseActivityManager().pressBack();
                    }
                }
                catch (IllegalStateException e) {
                    // Leaving failed at this moment, so isBack makes onResume press back later.
                    isBack = true;
                    Log.warning(this, e);
                }
            }
            else if (msg.what == PostingThread.MESSAGE_POSTING_FAIL) {
                isPosting = false;
                mPostingSuccess = false;
                this.postingDialog.dismiss();
                // Any other arg1 closes the progress dialog without showing an error dialog.
                if (msg.arg1 == PostingThread.POSTING_FAIL_FORBIDDEN) {
                    showErrorDialog(R.string.community_posting_forbidden);
                }
                else if (msg.arg1 == PostingThread.POSTING_FAIL_NETWORK) {
                    showErrorDialog(R.string.community_network_error_detail);
                }
                else if (msg.arg1 == PostingThread.POSTING_FAIL_SERVER) {
                    showErrorDialog(R.string.community_server_error_occurred);
                }
            }
        }
    }
}
