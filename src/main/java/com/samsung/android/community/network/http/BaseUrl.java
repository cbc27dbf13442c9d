package com.samsung.android.community.network.http;

// Addresses of the community's servers, all under the app's one server setting
public enum BaseUrl {
    COMMUNITY("community/"),
    COMMUNITY_SERACH("community/search/"),
    COMMUNITY_WEB("community/web/"),
    LITIUM_AUTH("community/litium/auth"),
    LITIUM_RETURN("community/litium/return");

    private final String mPath;

    BaseUrl(String path) {
        mPath = path;
    }

    public String getUrl() {
        return com.samsung.android.voc.beta.common.network.http.BaseUrl.SERVER + mPath;
    }

    public String getSearchUrl() {
        return getUrl();
    }

    // The post's page on the community web site, for sharing
    public String getWebCommunityUrl(int postId) {
        return getUrl() + "post/" + postId;
    }
}
