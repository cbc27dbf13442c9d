/*
 * Holds one commentId, which stays 0 when nothing assigns it.
 */
package com.samsung.android.community.network.model.community;

public class SetCommentResponseVO {
    public int commentId;
}
