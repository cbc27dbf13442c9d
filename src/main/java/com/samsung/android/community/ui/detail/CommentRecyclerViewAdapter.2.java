package com.samsung.android.community.ui.detail;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.samsung.android.community.R;
import com.samsung.android.community.network.http.BaseUrl;
import com.samsung.android.community.network.http.community.CommunityClient;
import com.samsung.android.community.network.model.community.CommentVO;
import com.samsung.android.community.network.model.community.GetBoardWithCommentListResponseVO;
import com.samsung.android.community.ui.CommunityBaseFragment;
import com.samsung.android.community.ui.WebFacebookLaunchActivity;
import com.samsung.android.voc.beta.common.network.http.BaseListener;
import com.samsung.android.voc.beta.common.network.http.ErrorCode;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.Pref;
import com.samsung.android.voc.beta.common.util.ToastUtil;
import java.util.List;
import java.util.TreeMap;

public class CommentRecyclerViewAdapter extends RecyclerView.Adapter {
    // Strings decoded on first use by decodeChars
    public static final String[] DECODED_STRINGS = new String[34];
    Context mContext;
    CommunityBaseFragment mBaseFragment;

    private int mPostId;
    private boolean mIsInterest;
    private TreeMap<Integer, CommentVO> mItem;
    private int mPageIndex = 1;
    private int mPrevRequestInterest = -1;
    int mCommentsTotalCount;
    GetBoardWithCommentListResponseVO mBoardCommentResponseVO;

    private boolean isFacebookAppFound(Context context, Intent intent) {
        boolean bRet = false;
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);

        for (ResolveInfo ri : resInfo) {
            String packageName = ri.activityInfo.packageName.toLowerCase();
            String packagePrefix = DECODED_STRINGS[33];
            if (packagePrefix == null) {
                packagePrefix = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                DECODED_STRINGS[33] = packagePrefix;
            }

            if (packageName.startsWith(packagePrefix)) {
                intent.setPackage(ri.activityInfo.packageName);
                bRet = true;
                break;
            }
        }
        return bRet;
    }

    private void loadCommentList(String boardType, int last_request_comment_id) {
        CommunityClient.getInstance().getCommentList(mPostId, 15, boardType, last_request_comment_id, new CommentRecyclerViewAdapter.CommentRequestListener(boardType, last_request_comment_id));
        mPageIndex++;
    }

    final void removeItem(int commentId) {
        mItem.remove(commentId);
        notifyDataSetChanged();
        if(mCommentsTotalCount > 0) mCommentsTotalCount--;
    }

    private void setFavoriteAPICall(final boolean isChecking, final View favoriteButton) {

        if (mPrevRequestInterest != -1 && ( mPrevRequestInterest==1? true: false) == isChecking ) {
            String prefix = DECODED_STRINGS[24];
            if (prefix == null) {
                prefix = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                DECODED_STRINGS[24] = prefix;
            }
            String separator = DECODED_STRINGS[14];
            if (separator == null) {
                separator = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                DECODED_STRINGS[14] = separator;
            }
            Log.warning(prefix + mPrevRequestInterest + separator + isChecking);
            return;
        } else {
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
                    if (code == ErrorCode.UNKNOWN_ERROR) {
                        ToastUtil.show(mContext, R.string.community_network_error_detail, Toast.LENGTH_LONG);
                    } else {
                        ToastUtil.debug(mContext, R.string.community_server_error_occurred, Toast.LENGTH_LONG);
                    }
                }

                @Override
                public void onSuccess(BaseResponseVO.Result result, Boolean data) {
                    mIsInterest = isChecking;
                    favoriteButton.setSelected(mIsInterest);
                    mBoardCommentResponseVO.postVO.favoriteFlag = (mIsInterest == true) ? 1 : 0;
                    updateBoardWithCommentListCache(mContext, mBoardCommentResponseVO);
                }
            });
        }
    }

    private void shareBoard(Context context, int id) {
        Log.debug(BaseUrl.COMMUNITY_WEB.getWebCommunityUrl(id));

        if(context != null) {
            String action = DECODED_STRINGS[27];
            if (action == null) {
                action = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                DECODED_STRINGS[27] = action;
            }
            Intent whatsappIntent = new Intent(action);
            String type = DECODED_STRINGS[28];
            if (type == null) {
                type = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                DECODED_STRINGS[28] = type;
            }
            whatsappIntent.setType(type);
            String urlExtraKey = DECODED_STRINGS[29];
            if (urlExtraKey == null) {
                urlExtraKey = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                DECODED_STRINGS[29] = urlExtraKey;
            }
            whatsappIntent.putExtra(urlExtraKey, BaseUrl.COMMUNITY_WEB.getWebCommunityUrl(id));

            Intent shareIntent = Intent.createChooser(whatsappIntent, context.getString(R.string.community_board_share_popup_title));
            Intent target = (Intent) whatsappIntent.clone();

            if (!isFacebookAppFound(context, target)) {
                // for FaceBook (SNS)
                String shareAction = DECODED_STRINGS[27];
                if (shareAction == null) {
                    shareAction = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                    DECODED_STRINGS[27] = shareAction;
                }
                Intent mFacebookShare = new Intent(shareAction);
                String shareType = DECODED_STRINGS[30];
                if (shareType == null) {
                    shareType = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                    DECODED_STRINGS[30] = shareType;
                }
                mFacebookShare.setType(shareType);
                mFacebookShare.setComponent(new ComponentName(mBaseFragment.getActivity(), WebFacebookLaunchActivity.class));
                String idExtraKey = DECODED_STRINGS[31];
                if (idExtraKey == null) {
                    idExtraKey = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                    DECODED_STRINGS[31] = idExtraKey;
                }
                mFacebookShare.putExtra(idExtraKey, id);
                String chooserExtraKey = DECODED_STRINGS[32];
                if (chooserExtraKey == null) {
                    chooserExtraKey = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                    DECODED_STRINGS[32] = chooserExtraKey;
                }
                shareIntent.putExtra(chooserExtraKey, new Intent[]{mFacebookShare});
            }
            context.startActivity(shareIntent);
        }
    }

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

    private void updateBoardVoteInfo(int like, int dislike, int myLike, int myDisLike) {

        if(mBoardCommentResponseVO != null) {
            mBoardCommentResponseVO.postVO.likeCount = like;
            mBoardCommentResponseVO.postVO.disLikeCount = dislike ;
            mBoardCommentResponseVO.postVO.myLikeFlag = myLike;
            mBoardCommentResponseVO.postVO.myDisLikeFlag = myDisLike;
            updateBoardWithCommentListCache(mContext, mBoardCommentResponseVO);
        }
    }

    final void updateBoardWithCommentListCache(Context context, GetBoardWithCommentListResponseVO data) {
        if(context != null) {
            Pref pref = Pref.getInstance(context);
            String prefKey = DECODED_STRINGS[3];
            if (prefKey == null) {
                prefKey = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                DECODED_STRINGS[3] = prefKey;
            }
            String prefDefault = DECODED_STRINGS[4];
            if (prefDefault == null) {
                prefDefault = new String(decodeChars("".toCharArray(), new char[]{})).intern();
                DECODED_STRINGS[4] = prefDefault;
            }
            String prefValue = pref.getString(prefKey, prefDefault);
            CommunityClient.getInstance().updateBoardWithCommentListCache(mPostId, 15, prefValue, data);
        }
    }
}
