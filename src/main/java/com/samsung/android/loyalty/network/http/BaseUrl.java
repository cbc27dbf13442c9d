package com.samsung.android.loyalty.network.http;

/**
 * Server bases of the membership clients. Both are built from the app's one server setting,
 * {@link com.samsung.android.voc.beta.common.network.http.BaseUrl#SERVER}.
 */
public enum BaseUrl {
    LOYALTY("loyalty/"),
    APIGATEWAY("apigateway/");

    private final String mPath;

    BaseUrl(String path) {
        mPath = path;
    }

    public String getUrl() {
        return com.samsung.android.voc.beta.common.network.http.BaseUrl.SERVER + mPath;
    }
}
