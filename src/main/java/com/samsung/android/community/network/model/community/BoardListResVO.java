/*
 * Board posts from the server, with totalCount sent beside them.
 */
package com.samsung.android.community.network.model.community;

import java.util.ArrayList;

public class BoardListResVO {
    public ArrayList<BoardListVO> posts;
    public int totalCount;
}
