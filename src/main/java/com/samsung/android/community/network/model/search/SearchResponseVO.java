/*
 * Pairs a SearchResponseHeader with a SearchResponse as the top-level search result; both
 * package-private fields start null until set.
 */
package com.samsung.android.community.network.model.search;

public class SearchResponseVO {
    SearchResponseHeader responseHeader;
    SearchResponse response;

    public SearchResponse getResponse() {
        return response;
    }

    public SearchResponseHeader getResponseHeader() {
        return responseHeader;
    }

    public void setResponse(SearchResponse response) {
        this.response = response;
    }

    public void setResponseHeader(SearchResponseHeader responseHeader) {
        this.responseHeader = responseHeader;
    }
}
