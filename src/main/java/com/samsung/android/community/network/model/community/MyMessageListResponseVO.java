/*
 * The member's comments from the server; totalCount is readable only through getTotalCount.
 */
package com.samsung.android.community.network.model.community;

import java.util.ArrayList;

public class MyMessageListResponseVO {
    public ArrayList<MyCommentVO> comments;
    private int totalCount;

    public int getTotalCount() {
        return totalCount;
    }
}
