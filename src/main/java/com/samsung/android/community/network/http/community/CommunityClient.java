/*
 * Wraps the community server API in a lazily created singleton HTTP client whose default headers
 * are built from shared app state: login token, lowercased country code, language and an optional
 * server URL. Those headers are rebuilt whenever that state reports a new auth token. Each public
 * request method builds a body or cache key, wraps the caller's listener in a callback and
 * enqueues the call, so results arrive only through the listeners. Reads for categories, board
 * lists, posts with comments and messages go through a cache interceptor keyed by request
 * parameters and country. Header names, key parts and the sort and search constants come from a
 * static slot table filled on first use.
 */
package com.samsung.android.community.network.http.community;

import com.samsung.android.community.network.http.BaseUrl;
import com.samsung.android.community.network.model.community.BoardListResVO;
import com.samsung.android.community.network.model.community.CategoryResVO;
import com.samsung.android.community.network.model.community.CommentListResponseVO;
import com.samsung.android.community.network.model.community.DeviceInfoVO;
import com.samsung.android.community.network.model.community.FavoriteVO;
import com.samsung.android.community.network.model.community.GetBoardWithCommentListResponseVO;
import com.samsung.android.community.network.model.community.LikeVO;
import com.samsung.android.community.network.model.community.MyMessageListResponseVO;
import com.samsung.android.community.network.model.community.MyPageInfoGetResponseVO;
import com.samsung.android.community.network.model.community.NicknameRequestVO;
import com.samsung.android.community.network.model.community.PollsVoteVO;
import com.samsung.android.community.network.model.community.PostingBoardResponseVO;
import com.samsung.android.community.network.model.community.PostingBoardVO;
import com.samsung.android.community.network.model.community.SetCommentBodyVO;
import com.samsung.android.community.network.model.community.SetCommentResponseVO;
import com.samsung.android.voc.beta.common.network.http.BaseCallback;
import com.samsung.android.voc.beta.common.network.http.BaseCallback2;
import com.samsung.android.voc.beta.common.network.http.BaseListener;
import com.samsung.android.voc.beta.common.network.http.BaseListener2;
import com.samsung.android.voc.beta.common.network.http.HttpClient;
import com.samsung.android.voc.beta.common.network.http.NetworkCache;
import com.samsung.android.voc.beta.common.network.http.NetworkCacheInterceptor;
import com.samsung.android.voc.beta.common.network.http.NetworkCacheInterceptor2;
import com.samsung.android.voc.beta.common.network.http.NetworkCacheListener;
import com.samsung.android.voc.beta.common.network.http.s3.S3CredentialVO;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;
import com.samsung.android.voc.beta.common.util.CommonData;
import com.samsung.android.voc.beta.common.util.DeviceUtil;
import com.samsung.android.voc.beta.common.util.ICommonDataListener;
import com.samsung.android.voc.beta.common.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class CommunityClient extends HttpClient<CommunityAPI> {
    /**
     * Holds the single shared client; it is null until the first getInstance call and again after
     * clearInstance.
     */
    private static CommunityClient mCommunityClient;
    /**
     * Declared before the constants below because static initializers run in source order, and
     * those constants already read this table; declared later, it would still be null when they
     * run. Holds one slot per index from 0 to 16.
     */
    public static final String[] decodedStrings = new String[17];

    /**
     * Private so instances come only from getInstance. The listener keeps the client's headers in
     * step with the auth token held by CommonData, without callers having to reset them.
     */
    private CommunityClient(HashMap<String, String> headers) {
        super(BaseUrl.COMMUNITY.getUrl(), headers);

        CommonData.getInstance().registerListener(new ICommonDataListener() {
            @Override
            public void updateAuthToken(String token) {
                resetAuthorization();
            }
        });
    }

    /**
     * These six values fill slots 11 to 16 when the class loads; slots 0 to 10 are filled lazily
     * by the first request that needs them.
     */
    public static final String SORT_TYPE_VIEW = getDecodedString(11, "", new char[]{});
    public static final String SORT_TYPE_COMMENT = getDecodedString(12, "", new char[]{});
    public static final String SORT_TYPE_LATEST = getDecodedString(13, "", new char[]{});
    public static final String SEARCH_TYPE_INTEREST = getDecodedString(14, "", new char[]{});
    public static final String SEARCH_TYPE_MY = getDecodedString(15, "", new char[]{});
    public static final String SEARCH_TYPE_ALL = getDecodedString(16, "", new char[]{});

    /**
     * Every cache key below ends with or includes this value, so switching country reads and
     * writes separate cache entries.
     */
    static String getCountryCode() {
        return CommonData.getInstance().getCountryCode().toLowerCase();
    }


    /**
     * Reads CommonData on each call, so a later call picks up the current login state, country and
     * language rather than those seen when the client was created.
     */
    private static HashMap<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<>();

        // The authorization header is added only when the user is logged in and an SA token
        // exists. Its value comes from getAuthorizationToken, not from the SA token checked here.
        if (CommonData.getInstance().isSALoggedIn()) {
            if (CommonData.getInstance().getSaToken() != null) {
                headers.put(getDecodedString(0, "", new char[]{}), CommonData.getInstance().getAuthorizationToken());
            }
        }

        headers.put(getDecodedString(1, "", new char[]{}), getCountryCode());
        headers.put(getDecodedString(2, "", new char[]{}), DeviceUtil.getDefaultLanguageCode());

        // The server URL header is omitted entirely, not sent empty, when no URL is known.
        if (CommonData.getInstance().getSaApiServerUrl() != null) {
            headers.put(getDecodedString(3, "", new char[]{}), CommonData.getInstance().getSaApiServerUrl());
        }

        // The authorization token is left out of the log
        HashMap<String, String> loggedHeaders = new HashMap<>(headers);
        loggedHeaders.remove(getDecodedString(0, "", new char[]{}));
        Log.debug(loggedHeaders.toString());
        return headers;
    }

    /**
     * The first check runs without locking for speed. The second check inside the lock keeps a
     * thread that waited on the lock from building another client after the first thread has
     * stored one. A null field is detected by the NullPointerException from getClass.
     */
    public static CommunityClient getInstance() {

        try {
            mCommunityClient.getClass();
        } catch (NullPointerException e) {

            synchronized (CommunityClient.class) {
                try {
                    mCommunityClient.getClass();
                } catch (NullPointerException e1) {
                    mCommunityClient = new CommunityClient(getHeaders());
                }
            }

        }
        return mCommunityClient;
    }

    /**
     * After this, the next getInstance builds a new client with freshly read headers. The new
     * constructor also registers another token listener with CommonData.
     */
    @Deprecated
    public static void clearInstance() {
        mCommunityClient = null;
    }

    /**
     * Replaces the whole header map, so a logged-out user loses the authorization header on the
     * next rebuild.
     */
    public void resetAuthorization() {
        resetAPIHeaders(getHeaders());
    }

    /**
     * The get, clear and update methods for posts with comments all use this key, so they hit the
     * same cache entry. For example, post 42, 20 per page, sort s and country us give the slot 8
     * prefix, then 42, separator, 20, separator, s, separator, us.
     */
    private String getBoardWithCommentListCacheKey(int postId, int countPerPage, String sort) {
        return getDecodedString(8, "", new char[]{}) + postId + getDecodedString(7, "", new char[]{}) + countPerPage + getDecodedString(7, "", new char[]{}) + sort + getDecodedString(7, "", new char[]{}) + getCountryCode();
    }

    public void getCategoryList(final BaseListener2<CategoryResVO> listener, final NetworkCacheListener<CategoryResVO> cacheListener) {

        // The cache key joins the slot 10 prefix, the country code and the language code, so a
        // change of either language or country misses the old entry.
        NetworkCacheInterceptor2 networkCacheInterceptor = new NetworkCacheInterceptor2<>(CategoryResVO.class, getDecodedString(10, "", new char[]{}) + getCountryCode() + DeviceUtil.getDefaultLanguageCode(), listener, cacheListener, false);
        BaseCallback2<BaseResponseVO<CategoryResVO>> callback = new BaseCallback2<>(networkCacheInterceptor);
        getAPI().getCategoryList().enqueue(callback);
    }

    public void getS3Credential(final BaseListener<S3CredentialVO> listener) {
        BaseCallback<BaseResponseVO<S3CredentialVO>> callback = new BaseCallback<>(listener);
        getAPI().getS3Credential().enqueue(callback);
    }

    /**
     * lastPostId is sent to the server but is not part of the cache key, so requests that differ
     * only in it share one cached result.
     */
    public void getBoardList(final ArrayList<Integer> nativeIds, int countPerPage, int page, String sortOrder, String searchType, int lastPostId, final BaseListener<BoardListResVO> listener, final NetworkCacheListener<BoardListResVO> cacheListener) {

        String countryCode = getCountryCode();
        // nativeIds.hashCode() follows the List contract and depends on the ids and their order.
        // For example, [3, 7] and [7, 3] usually give different keys.
        NetworkCacheInterceptor networkCacheInterceptor = new NetworkCacheInterceptor<>(BoardListResVO.class, getDecodedString(4, "", new char[]{}) + countPerPage + getDecodedString(5, "", new char[]{}) + page + getDecodedString(6, "", new char[]{}) + nativeIds.hashCode() + sortOrder + searchType + countryCode, listener, cacheListener, true);
        BaseCallback<BaseResponseVO<BoardListResVO>> callback = new BaseCallback<>(networkCacheInterceptor);
        // Builds the id list by appending each id followed by the slot 7 separator. For example,
        // [3, 7] becomes 3, separator, 7, separator before the last character is dropped.
        String nativeIdsStr = "";
        for (Integer item : nativeIds) {
            nativeIdsStr += item + getDecodedString(7, "", new char[]{});
        }
        // For an empty list the string is empty, substring(0, -1) throws, the error is logged and
        // an empty id string is sent.
        try {
            nativeIdsStr = nativeIdsStr.substring(0, nativeIdsStr.length() - 1);
        } catch (IndexOutOfBoundsException e) {
            Log.error(e);
        }
        getAPI().getPostList(nativeIdsStr, countPerPage, page, sortOrder, searchType, lastPostId).enqueue(callback);
    }

    public void getBoardWithCommentList(int id, int countPerPage, String sort, final BaseListener<GetBoardWithCommentListResponseVO> listener, final NetworkCacheListener<GetBoardWithCommentListResponseVO> cacheListener) {
        BaseCallback<BaseResponseVO<GetBoardWithCommentListResponseVO>> callback;

        // Without a cache listener the response goes straight to the listener and nothing is
        // stored in or read from the cache.
        if (cacheListener != null) {
            NetworkCacheInterceptor cacheInterceptor = new NetworkCacheInterceptor<>(GetBoardWithCommentListResponseVO.class, getBoardWithCommentListCacheKey(id, countPerPage, sort), listener, cacheListener, false);
            callback = new BaseCallback<>(cacheInterceptor);
        } else {
            callback = new BaseCallback<>(listener);
        }
        // Always asks for page 1; later comment pages come through getCommentList.
        getAPI().getPostWithCommentList(id, countPerPage, sort, 1).enqueue(callback);
    }

    /**
     * Takes the same three values as the get call so the deleted key matches the one it stored.
     */
    public void clearBoardWithCommentListCache(int id, int countPerPage, String sort) {
        NetworkCache.delete(getBoardWithCommentListCacheKey(id, countPerPage, sort));
    }

    public void updateBoardWithCommentListCache(int id, int countPerPage, String sort, GetBoardWithCommentListResponseVO vo) {
        // Null listeners are passed because this interceptor is used only to write vo under the
        // key. A later cached read of the same post, page size and sort then sees this value.
        NetworkCacheInterceptor cacheInterceptor = new NetworkCacheInterceptor<>(GetBoardWithCommentListResponseVO.class, getBoardWithCommentListCacheKey(id, countPerPage, sort), null, null, false);
        cacheInterceptor.updateVO(vo);
    }

    /**
     * deviceInfoVO must not be null, since its fields are read directly; they are sent as separate
     * request values next to the body.
     */
    public void postBoard(PostingBoardVO body, DeviceInfoVO deviceInfoVO, String callerPackageName, final BaseListener<PostingBoardResponseVO> listener) {
        BaseCallback<BaseResponseVO<PostingBoardResponseVO>> callback = new BaseCallback<>(listener);

        getAPI().postBoard(
                deviceInfoVO.buildId,
                deviceInfoVO.name,
                deviceInfoVO.model,
                deviceInfoVO.networkOperator,
                deviceInfoVO.androidVersion,
                callerPackageName,
                body
        ).enqueue(callback);
    }

    public void updateBoard(int boardId, PostingBoardVO postingBoardVO, final BaseListener<Boolean> listener) {
        // Uses the raw BaseResponseVO type, unlike the Boolean-typed callbacks of the other write
        // calls.
        BaseCallback<BaseResponseVO> callback = new BaseCallback<>(listener);

        getAPI().putBoard(
                boardId,
                postingBoardVO
        ).enqueue(callback);
    }

    public void deleteBoard(int boardId, final BaseListener<Boolean> listener) {
        BaseCallback<BaseResponseVO<Boolean>> callback = new BaseCallback<>(listener);

        getAPI().deleteBoard(
                boardId
        ).enqueue(callback);
    }

    public void setCommentLike(int commentId, boolean isLike, final BaseListener<Boolean> listener) {
        LikeVO body = new LikeVO();
        // The server receives the flag as 1 for like and 0 for unlike; the post, like and favorite
        // calls all build their flags this way.
        body.likeFlag = isLike ? 1 : 0;

        BaseCallback<BaseResponseVO<Boolean>> callback = new BaseCallback<>(listener);
        getAPI().setCommentLike(commentId, body).enqueue(callback);
    }

    public void setPostLike(int postId, boolean isLike, final BaseListener<Boolean> listener) {
        LikeVO body = new LikeVO();
        body.likeFlag = isLike ? 1 : 0;

        BaseCallback<BaseResponseVO<Boolean>> callback = new BaseCallback<>(listener);
        getAPI().setPostLike(postId, body).enqueue(callback);
    }

    public void setFavorite(int postId, boolean isFavorite, final BaseListener<Boolean> listener) {
        FavoriteVO body = new FavoriteVO();
        body.favoriteFlag = isFavorite ? 1 : 0;

        BaseCallback<BaseResponseVO<Boolean>> callback = new BaseCallback<>(listener);
        getAPI().setFavorite(postId, body).enqueue(callback);
    }

    public void setPollVote(int postId, PollsVoteVO body, final BaseListener<Boolean> listener) {
        BaseCallback<BaseResponseVO<Boolean>> callback = new BaseCallback<>(listener);
        getAPI().setPollVote(postId, body).enqueue(callback);
    }

    /**
     * Not cached; each page is fetched from the server every time.
     */
    public void getCommentList(int postId, int countPerPage, String sort, int page, final BaseListener<CommentListResponseVO> listener) {
        BaseCallback<BaseResponseVO<CommentListResponseVO>> callback = new BaseCallback<>(listener);
        getAPI().getCommentList(postId, countPerPage, sort, page).enqueue(callback);
    }

    public void setComment(int postId, int parentId, String content, DeviceInfoVO deviceInfoVO, String callerPackageName, final BaseListener<SetCommentResponseVO> listener) {
        BaseCallback<BaseResponseVO<SetCommentResponseVO>> callback = new BaseCallback<>(listener);

        // parentId is passed through unchanged, so the caller chooses whether the comment replies
        // to another comment.
        SetCommentBodyVO body = new SetCommentBodyVO();
        body.body = content;
        body.parentId = parentId;

        getAPI().setComment(
                postId,
                body,
                deviceInfoVO.buildId,
                deviceInfoVO.name,
                deviceInfoVO.model,
                deviceInfoVO.networkOperator,
                deviceInfoVO.androidVersion,
                callerPackageName
        ).enqueue(callback);
    }

    public void deleteComment(int postId, int commentId, final BaseListener<Boolean> listener) {
        BaseCallback<BaseResponseVO<Boolean>> callback = new BaseCallback<>(listener);
        getAPI().deleteComment(postId, commentId).enqueue(callback);
    }

    public void getMypageInfo(String categoryId, final BaseListener<MyPageInfoGetResponseVO> listener) {
        BaseCallback<BaseResponseVO<MyPageInfoGetResponseVO>> callback = new BaseCallback<>(listener);
        getAPI().getMyInfo(categoryId).enqueue(callback);
    }

    public void getMyMessagesList(String categories, int countPerPage, int page, final BaseListener<MyMessageListResponseVO> listener, final NetworkCacheListener<MyMessageListResponseVO> cacheListener) {
        // The key joins the slot 9 prefix, country, categories, page size and page with no
        // separators between them.
        NetworkCacheInterceptor networkCacheInterceptor = new NetworkCacheInterceptor<>(MyMessageListResponseVO.class, getDecodedString(9, "", new char[]{}) + getCountryCode() + categories + countPerPage + page, listener, cacheListener, false);
        BaseCallback<BaseResponseVO<MyMessageListResponseVO>> callback = new BaseCallback<>(networkCacheInterceptor);
        getAPI().getMyMessageList(categories, countPerPage, page).enqueue(callback);
    }

    /**
     * Like most write calls, these nickname calls go to the server without caching and report only
     * through the listener.
     */
    public void checkNickname(String nickname, BaseListener<Boolean> listener) {
        BaseCallback<BaseResponseVO<Boolean>> callback = new BaseCallback<>(listener);
        getAPI().checkNickname(nickname).enqueue(callback);
    }

    public void updateNickname(NicknameRequestVO body, BaseListener<Boolean> listener) {
        BaseCallback<BaseResponseVO<Boolean>> callback = new BaseCallback<>(listener);
        getAPI().updateNickname(body).enqueue(callback);
    }

    public void deleteNickname(BaseListener<Boolean> listener) {
        BaseCallback<BaseResponseVO<Boolean>> callback = new BaseCallback<>(listener);
        getAPI().deleteNickname().enqueue(callback);
    }

    // Decodes the string for the given slot on first use and caches it
    private static String getDecodedString(int index, String encoded, char[] key) {
        // Each slot is decoded once. After that, the stored string is returned and the encoded and
        // key arguments are ignored.
        String s = decodedStrings[index];
        if (s == null) {
            // toCharArray gives a fresh copy, so the in-place XOR below leaves encoded untouched;
            // intern makes repeated values share one instance.
            s = new String(xorChars2(encoded.toCharArray(), key)).intern();
            decodedStrings[index] = s;
        }
        return s;
    }

    // XORs the characters with a repeating key, in place
    static char[] xorChars2(char[] c, char[] k) {
        // The returned array is the same one passed in.
        int clen = c.length;
        int kdx = 0;
        for(int i = 0; i < clen; i++) {
            c[i] = (char)(c[i]^k[kdx]);
            // The key index wraps to 0 after the last key character. For example, with 5
            // characters and a 2-character key, the indices used are 0, 1, 0, 1, 0.
            kdx = ++kdx < k.length ? kdx : 0;
        }
        return c;
    }
}
