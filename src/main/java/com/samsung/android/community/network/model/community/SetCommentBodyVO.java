/*
 * Pairs comment text with a parentId, both public, mutable fields.
 */
package com.samsung.android.community.network.model.community;

public class SetCommentBodyVO {
    public int parentId;
    public String body;
}
