package com.samsung.android.community.ui.detail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;

import com.samsung.android.community.R;
import com.samsung.android.community.network.http.community.CommunityClient;
import com.samsung.android.community.signin.CommunitySignIn;
import com.samsung.android.community.signin.ICommunitySignInListener;
import com.samsung.android.voc.beta.common.network.http.BaseListener;
import com.samsung.android.voc.beta.common.network.http.ErrorCode;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.ToastUtil;

public class CommentRecyclerViewAdapter extends RecyclerView.Adapter {
    public static final String[] stringCache = new String[34];
    Context mContext;

    private interface IsLikeUpdatedListener {
        void onIsLikeUpdateSuccess();
    }

    private void updateIsLike(boolean isComment, int number, boolean like, IsLikeUpdatedListener isLikeUpdatedListener) {
        // number is kept XOR-masked in the low half of state[0]
        long[] state = new long[2];
        state[1] = 1L;
        long stored = state[0];
        state[0] = (stored != 0L ? stored ^ 0xdf24538d12622e82L : stored) >>> 32 << 32 ^ (long) number << 32 >>> 32 ^ 0xdf24538d12622e82L;
        StringBuilder builder = new StringBuilder();
        String numberPrefix = stringCache[25];
        if (numberPrefix == null) {
            char[] chars = xorCharArray(""
                    .toCharArray(),
                    new char[]{});
            numberPrefix = new String(chars).intern();
            stringCache[25] = numberPrefix;
        }
        StringBuilder withPrefix = builder.append(numberPrefix);
        long masked = state[0];
        StringBuilder withNumber = withPrefix.append((int) ((masked != 0L ? masked ^ 0xdf24538d12622e82L : masked) << 32 >> 32));
        String likeLabel = stringCache[26];
        if (likeLabel == null) {
            char[] chars = xorCharArray(""
                    .toCharArray(),
                    new char[]{});
            likeLabel = new String(chars).intern();
            stringCache[26] = likeLabel;
        }
        Log.debug(withNumber.append(likeLabel).append(like).toString());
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
                    if (errorCode == ErrorCode.CLIENT_ERROR_USER_FORBIDDEN) {
                        Context context = CommentRecyclerViewAdapter.this.mContext;
                        if (context == null) {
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
                                R.string.community_board_detail_already_vote_toast, 1);
                    } else if (errorCode == ErrorCode.UNKNOWN_ERROR) {
                        ToastUtil.show(CommentRecyclerViewAdapter.this.mContext,
                                R.string.community_network_error_detail, 1);
                    } else {
                        ToastUtil.debug(CommentRecyclerViewAdapter.this.mContext,
                                R.string.community_server_error_occurred, 1);
                    }
                }

                @Override
                public void onSuccess(BaseResponseVO.Result result, Boolean aBoolean) {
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
                    if (resultMessage == null) {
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
}
