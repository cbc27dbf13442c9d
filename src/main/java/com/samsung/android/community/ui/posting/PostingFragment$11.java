package com.samsung.android.community.ui.posting;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.samsung.android.community.R;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.ToastUtil;

class PostingFragment$11 extends Handler {
    public static final String[] postingLogTextCache = new String[1];
    final PostingFragment this$0;
    final /* synthetic */ TextView val$postingInfoTextView;
    final /* synthetic */ AlertDialog val$postingDialog;
    final /* synthetic */ int val$totalUploadFileCount;

    PostingFragment$11(PostingFragment this$0, TextView textView, int n, AlertDialog alertDialog) {
        this.this$0 = this$0;
        this.val$postingInfoTextView = textView;
        this.val$totalUploadFileCount = n;
        this.val$postingDialog = alertDialog;
    }

    // XORs the characters in place with the repeating key.
    static char[] xorDecryptChars(char[] chars, char[] key) {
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
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            this.this$0.getActivity().getClass();
        }
        catch (NullPointerException nullPointerException) {
            return;
        }
        if (this.this$0.getActivity().isFinishing()) {
            return;
        }
        if (msg.what == 1) {
            this.this$0.mUploadedFileCount = 0;
            this.val$postingInfoTextView.setText(String.format(this.this$0.getActivity().getString(R.string.community_posting_progress_upload), this.this$0.mUploadedFileCount, this.val$totalUploadFileCount));
        }
        else if (msg.what == 2) {
            this.this$0.mUploadedFileCount++;
            this.val$postingInfoTextView.setText(String.format(this.this$0.getActivity().getString(R.string.community_posting_progress_upload), this.this$0.mUploadedFileCount, this.val$totalUploadFileCount));
        }
        else if (msg.what == 3) {
            this.val$postingInfoTextView.setText(this.this$0.getActivity().getString(R.string.community_posting_progress_post));
        }
        else if (msg.what == 4) {
            this.this$0.isPosting = false;
            this.this$0.mPostingSuccess = true;
            if (this.this$0.isDraftsMode) {
                this.this$0.deleteTemporarySaveBoard();
            }
            this.val$postingDialog.dismiss();
            if (this.this$0.getString(R.string.community_posting_title_edition).equals(this.this$0.getTitle())) {
                ToastUtil.show(this.this$0.getActivity(), R.string.community_editing_completed, 0);
            }
            else if (this.this$0.getString(R.string.community_posting_title_bulletin).equals(this.this$0.getTitle())) {
                ToastUtil.show(this.this$0.getActivity(), R.string.community_posting_completed, 0);
            }
            else {
                String prefix = PostingFragment$11.postingLogTextCache[0];
                if (prefix == null) {
                    prefix = new String(xorDecryptChars("".toCharArray(), new char[0])).intern();
                    PostingFragment$11.postingLogTextCache[0] = prefix;
                }
                Log.error(new StringBuilder().append(prefix).append(this.this$0.getTitle()).toString());
            }
            try {
                if (this.this$0.getBaseActivityManager() != null) {
                    this.this$0.getBaseActivityManager().pressBack();
                }
            }
            catch (IllegalStateException e) {
                this.this$0.isBack = true;
                Log.warning(this, e);
            }
        }
        else if (msg.what == 5) {
            this.this$0.isPosting = false;
            this.this$0.mPostingSuccess = false;
            this.val$postingDialog.dismiss();
            if (msg.arg1 == 1) {
                this.this$0.showErrorDialog(R.string.community_posting_forbidden);
            }
            else if (msg.arg1 == 2) {
                this.this$0.showErrorDialog(R.string.community_network_error_detail);
            }
            else if (msg.arg1 == 3) {
                this.this$0.showErrorDialog(R.string.community_server_error_occurred);
            }
        }
    }
}
