/*
 * Category, subject, body and attached files of a board post; webFiles maps to the JSON key files,
 * and each other field to its own name.
 */
package com.samsung.android.community.network.model.community;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PostingBoardVO {
    @SerializedName("categoryId")
    public int categoryId;
    @SerializedName("subject")
    public String subject;
    @SerializedName("body")
    public String body;
    @SerializedName("files")
    public ArrayList<WebFileVO> webFiles;
}
