/*
 * Declares the Retrofit endpoints of the community service, all under the v2.5 prefix: categories,
 * post lists and single posts with their comments, creating, editing and deleting posts and
 * comments, likes, favorites, poll votes, the user's page info and nickname, and S3 upload
 * credentials. Each method only builds a Call, and nothing is sent until the caller executes or
 * enqueues it. The base URL comes from the Retrofit instance that creates the proxy. Every
 * response is wrapped in BaseResponseVO, but putBoard leaves its payload type unspecified.
 */
package com.samsung.android.community.network.http.community;

import com.samsung.android.community.network.model.community.BoardListResVO;
import com.samsung.android.community.network.model.community.CategoryResVO;
import com.samsung.android.community.network.model.community.CommentListResponseVO;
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
import com.samsung.android.voc.beta.common.network.http.s3.S3CredentialVO;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CommunityAPI {
    @GET("v2.5/category")
    Call<BaseResponseVO<CategoryResVO>> getCategoryList();

    /**
     * Fetches one page of posts in a category; Retrofit URL-encodes each query value and leaves
     * out any String argument that is null, such as searchType, while the int values page,
     * countPerPage and lastPostId are always sent.
     */
    @GET("v2.5/post")
    Call<BaseResponseVO<BoardListResVO>> getPostList(@Query("categoryId") String categoryId, @Query("countPerPage") int boardItemCount, @Query(encoded = false, value = "page") int page, @Query(encoded = false, value = "sort") String sort, @Query("searchType") String searchType, @Query("lastPostId") int lastPostId);

    /**
     * Returns the post together with the first page of its comments, so a detail screen needs one
     * request instead of a separate getCommentList call.
     */
    @GET("v2.5/post/{post_id}")
    Call<BaseResponseVO<GetBoardWithCommentListResponseVO>> getPostWithCommentList(@Path("post_id") int postId, @Query(encoded = false, value = "countPerPage") int boardItemCount, @Query(encoded = false, value = "sort") String sort, @Query(encoded = false, value = "page") int page);

    /**
     * Creates a post; the six device and caller values travel as HTTP headers rather than in the
     * body, and Retrofit skips any header whose value is null.
     */
    @POST("v2.5/post")
    Call<BaseResponseVO<PostingBoardResponseVO>> postBoard(@Header("dvcBuildNo") String dvcBuildNo, @Header("dvcName") String dvcName, @Header("dvcModelNo") String dvcModelNo, @Header("dvcNetwork") String dvcNetwork, @Header("devRelNo") String devRelNo, @Header("callerPackageName") String callerPackageName, @Body PostingBoardVO postingBoardVO);

    @PUT("v2.5/post/{post_id}")
    Call<BaseResponseVO> putBoard(@Path("post_id") int id, @Body PostingBoardVO postingBoardVO);

    @DELETE("v2.5/post/{post_id}")
    Call<BaseResponseVO<Boolean>> deleteBoard(@Path("post_id") int id);

    @POST("v2.5/post/{post_id}/like")
    Call<BaseResponseVO<Boolean>> setPostLike(@Path("post_id") int postId, @Body LikeVO likeDtoVO);

    @POST("v2.5/post/{post_id}/favorite")
    Call<BaseResponseVO<Boolean>> setFavorite(@Path("post_id") int postId, @Body FavoriteVO favoriteVO);

    @GET("v2.5/post/{post_id}/comment")
    Call<BaseResponseVO<CommentListResponseVO>> getCommentList(@Path("post_id") int id, @Query(encoded = false, value = "countPerPage") int countPerPage, @Query(encoded = false, value = "sort") String sort, @Query(encoded = false, value = "page") int page);

    /**
     * A comment like is addressed by comment_id alone, while deleteComment needs both the post id
     * and the comment id in its path.
     */
    @POST("v2.5/comment/{comment_id}/like")
    Call<BaseResponseVO<Boolean>> setCommentLike(@Path("comment_id") int id, @Body LikeVO likeDtoVO);

    /**
     * Adds a comment with the same device headers as postBoard; their position after the body does
     * not matter because Retrofit binds each argument by its annotation.
     */
    @POST("v2.5/post/{post_id}/comment")
    Call<BaseResponseVO<SetCommentResponseVO>> setComment(@Path("post_id") int postId, @Body SetCommentBodyVO setCommentVO, @Header("dvcBuildNo") String dvcBuildNo, @Header("dvcName") String dvcName, @Header("dvcModelNo") String dvcModelNo, @Header("dvcNetwork") String dvcNetwork, @Header("devRelNo") String devRelNo, @Header("callerPackageName") String callerPackageName);

    @DELETE("v2.5/post/{post_id}/comment/{comment_id}")
    Call<BaseResponseVO<Boolean>> deleteComment(@Path("post_id") int id, @Path("comment_id") int commentId);

    @POST("v2.5/post/{post_id}/poll/vote")
    Call<BaseResponseVO<Boolean>> setPollVote(@Path("post_id") int postId, @Body PollsVoteVO itemIds);

    @GET("v2.5/mypage/info")
    Call<BaseResponseVO<MyPageInfoGetResponseVO>> getMyInfo(@Query("categoryId") String categoryId);

    @PUT("v2.5/mypage/nickname")
    Call<BaseResponseVO<Boolean>> updateNickname(@Body NicknameRequestVO nicknameRequestVO);

    @GET("v2.5/mypage/nickname/check")
    Call<BaseResponseVO<Boolean>> checkNickname(@Query("nickname") String nickname);

    /**
     * Deletion uses v2.5/nickname, outside the mypage path that updateNickname and checkNickname
     * share.
     */
    @DELETE("v2.5/nickname")
    Call<BaseResponseVO<Boolean>> deleteNickname();

    /**
     * Unlike getPostList, this sends a "categories" parameter, so the caller passes the category
     * list as one String.
     */
    @GET("v2.5/mypage/comment")
    Call<BaseResponseVO<MyMessageListResponseVO>> getMyMessageList(@Query("categories") String categories, @Query("countPerPage") int boardItemCount, @Query(encoded = false, value = "page") int page);

    @GET("v2.5/credentials/s3")
    Call<BaseResponseVO<S3CredentialVO>> getS3Credential();
}
