/*
 * Carries one like flag, whose values LikeFlag defines as 1 for like and 0 for dislike.
 */
package com.samsung.android.community.network.model.community;

public class LikeVO {
    public int likeFlag;

    public static class LikeFlag {
        public static final int LIKE = 1;
        public static final int DISLIKE = 0;
    }

}
