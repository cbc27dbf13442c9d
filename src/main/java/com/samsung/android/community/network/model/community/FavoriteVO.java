/*
 * Server body that carries a post's favorite flag as an int.
 */
package com.samsung.android.community.network.model.community;

public class FavoriteVO {
    public int favoriteFlag;
}
