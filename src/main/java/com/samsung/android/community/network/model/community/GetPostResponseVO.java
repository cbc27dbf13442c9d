/*
 * Holds one post returned by the server for Gson to fill; the name, created and id JSON keys land
 * in posterName, posterTime and postId through SerializedName.
 */
package com.samsung.android.community.network.model.community;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GetPostResponseVO implements Serializable {

    public String badge;

    public String body;

    public int categoryId;

    public int commentCount;

    public int deleteCode;

    public int favoriteFlag;

    /**
     * Java serialization of this object also writes the file list and poll, so their types must be
     * Serializable whenever they are set.
     */
    public ArrayList<WebFileVO> files;

    public String icon;

    public int likeCount;

    public int disLikeCount;

    public int myLikeFlag;

    public int myDisLikeFlag;

    @SerializedName("name")
    public String posterName;

    @SerializedName("created")
    public int posterTime;

    @SerializedName("id")
    public int postId;

    public int ownerFlag;

    public int readCount;

    public String subject;

    public int noticeTypeCode;

    public int goodFlag;

    public int hotFlag;

    public int adminFlag;

    public int htmlFlag;

    public PollsVO poll;
}
