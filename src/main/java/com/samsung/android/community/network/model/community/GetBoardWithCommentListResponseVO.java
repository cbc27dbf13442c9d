package com.samsung.android.community.network.model.community;

// A post with the first page of its comments
public class GetBoardWithCommentListResponseVO {
    public GetPostResponseVO postVO;
    public CommentListResponseVO commentListVO;
}
