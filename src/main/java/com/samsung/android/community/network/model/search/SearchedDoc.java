/*
 * Holds one search hit as Gson maps it from snake_case JSON keys, exposed through plain getters
 * and setters that do no validation. Fields whose keys start with is_ are kept as Strings rather
 * than booleans, so callers compare their text. Counts and values such as category_id, lang, type
 * and reg_date are ints that read 0 when their key is absent.
 */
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
    /**
     * reg_date is held as an int, so a JSON number outside the int range fails to parse instead of
     * being widened.
     */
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
    /**
     * The only collection field; the constructor starts it as an empty list.
     */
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

    /**
     * Seeds nameAutocomplete so getNameAutocomplete returns a list, not null, unless
     * setNameAutocomplete or parsed JSON stores null there.
     */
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

    /**
     * Returns the raw reg_date int as parsed; no date conversion happens here.
     */
    public int getRegDate() {
        return this.regDate;
    }

    /**
     * Returns the is_answered text as received, or null if the key was absent.
     */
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

    /**
     * This getter drops the get prefix that the other is* getters use, so call sites must use the
     * name isNotice.
     */
    public String isNotice() {
        return this.isNotice;
    }

    public int getLang() {
        return this.lang;
    }

    public int getLikeCount() {
        return this.likeCount;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this object.
     */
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

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBranch(int branch) {
        this.branch = branch;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDislikeCount(int dislikeCount) {
        this.dislikeCount = dislikeCount;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsAnswered(String isAnswered) {
        this.isAnswered = isAnswered;
    }

    public void setIsApplied(String isApplied) {
        this.isApplied = isApplied;
    }

    public void setIsAttach(String isAttach) {
        this.isAttach = isAttach;
    }

    public void setIsGood(String isGood) {
        this.isGood = isGood;
    }

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }

    public void setIsNotice(String isNotice) {
        this.isNotice = isNotice;
    }

    public void setLang(int lang) {
        this.lang = lang;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    /**
     * Keeps the given reference as is; passing null makes getNameAutocomplete return null.
     */
    public void setNameAutocomplete(List<String> nameAutocomplete) {
        this.nameAutocomplete = nameAutocomplete;
    }

    public void setRegDate(int regDate) {
        this.regDate = regDate;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public void setStamp(String stamp) {
        this.stamp = stamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /**
     * Any int is accepted; nothing here limits it to particular type values.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Like every setter in this class, it overwrites the field without checks.
     */
    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }
}
