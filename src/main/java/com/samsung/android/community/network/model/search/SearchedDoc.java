package com.samsung.android.community.network.model.search;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchedDoc {
    @SerializedName("author")
    private String author;
    @SerializedName("branch")
    private int branch;
    @SerializedName("category")
    private String category;
    @SerializedName("category_id")
    private int categoryId;
    @SerializedName("content")
    private String content;
    @SerializedName("dislike_count")
    private int dislikeCount;
    @SerializedName("group_id")
    private String groupId;
    @SerializedName("id")
    private String id;
    @SerializedName("reg_date")
    private int regDate;
    @SerializedName("is_answered")
    private String isAnswered;
    @SerializedName("is_applied")
    private String isApplied;
    @SerializedName("is_attach")
    private String isAttach;
    @SerializedName("is_good")
    private String isGood;
    @SerializedName("is_hot")
    private String isHot;
    @SerializedName("is_notice")
    private String isNotice;
    @SerializedName("lang")
    private int lang;
    @SerializedName("like_count")
    private int likeCount;
    @SerializedName("name_autocomplete")
    private List<String> nameAutocomplete;
    @SerializedName("reply_count")
    private int replyCount;
    @SerializedName("stamp")
    private String stamp;
    @SerializedName("title")
    private String title;
    @SerializedName("topic_id")
    private String topicId;
    @SerializedName("type")
    private int type;
    @SerializedName("view_count")
    private int viewCount;

    public SearchedDoc() {
        this.nameAutocomplete = new ArrayList<>();
    }

    public String getAuthor() {
        return this.author;
    }

    public int getBranch() {
        return this.branch;
    }

    public String getCategory() {
        return this.category;
    }

    public int getCategoryId() {
        return this.categoryId;
    }

    public String getContent() {
        return this.content;
    }

    public int getDislikeCount() {
        return this.dislikeCount;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public String getId() {
        return this.id;
    }

    public int getRegDate() {
        return this.regDate;
    }

    public String getIsAnswered() {
        return this.isAnswered;
    }

    public String getIsApplied() {
        return this.isApplied;
    }

    public String getIsAttach() {
        return this.isAttach;
    }

    public String getIsGood() {
        return this.isGood;
    }

    public String getIsHot() {
        return this.isHot;
    }

    public String isNotice() {
        return this.isNotice;
    }

    public int getLang() {
        return this.lang;
    }

    public int getLikeCount() {
        return this.likeCount;
    }

    public List<String> getNameAutocomplete() {
        return this.nameAutocomplete;
    }

    public int getReplyCount() {
        return this.replyCount;
    }

    public String getStamp() {
        return this.stamp;
    }

    public String getTitle() {
        return this.title;
    }

    public String getTopicId() {
        return this.topicId;
    }

    public int getType() {
        return this.type;
    }

    public int getViewCount() {
        return this.viewCount;
    }

    public void setAuthor(String str) {
        this.author = str;
    }

    public void setBranch(int i) {
        this.branch = i;
    }

    public void setCategory(String str) {
        this.category = str;
    }

    public void setCategoryId(int i) {
        this.categoryId = i;
    }

    public void setContent(String str) {
        this.content = str;
    }

    public void setDislikeCount(int i) {
        this.dislikeCount = i;
    }

    public void setGroupId(String str) {
        this.groupId = str;
    }

    public void setId(String str) {
        this.id = str;
    }

    public void setIsAnswered(String str) {
        this.isAnswered = str;
    }

    public void setIsApplied(String str) {
        this.isApplied = str;
    }

    public void setIsAttach(String str) {
        this.isAttach = str;
    }

    public void setIsGood(String str) {
        this.isGood = str;
    }

    public void setIsHot(String str) {
        this.isHot = str;
    }

    public void setIsNotice(String str) {
        this.isNotice = str;
    }

    public void setLang(int i) {
        this.lang = i;
    }

    public void setLikeCount(int i) {
        this.likeCount = i;
    }

    public void setNameAutocomplete(List<String> list) {
        this.nameAutocomplete = list;
    }

    public void setRegDate(int i) {
        this.regDate = i;
    }

    public void setReplyCount(int i) {
        this.replyCount = i;
    }

    public void setStamp(String str) {
        this.stamp = str;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public void setTopicId(String str) {
        this.topicId = str;
    }

    public void setType(int i) {
        this.type = i;
    }

    public void setViewCount(int i) {
        this.viewCount = i;
    }
}
