/*
 * Holds the page number, page size and category ids of a request for a paged list of the user's
 * comments.
 */
package com.samsung.android.community.network.model.community;

import java.util.ArrayList;

public class MyCommentListRequestVO {
    public ArrayList<Integer> categories;
    public int countPerPage;
    public int page;
    public MyCommentListRequestVO(int countPerPage, int page, ArrayList<Integer> categories) {
        // This empty list is replaced by the argument below, so categories ends up as the caller's
        // own list, or null if null is passed.
        this.categories = new ArrayList<>();
        this.countPerPage = countPerPage;
        this.page = page;
        this.categories = categories;
    }
}
