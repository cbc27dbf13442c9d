/*
 * Holds a search response header: the request params, the QTime value and a status code, each left
 * null until set.
 */
package com.samsung.android.community.network.model.search;

public class SearchResponseHeader {
    private SearchParams params;
    private Integer QTime;
    private Integer status;

    public SearchParams getParams() {
        return params;
    }

    public Integer getQTime() {
        return QTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setParams(SearchParams params) {
        this.params = params;
    }

    public void setQTime(Integer QTime) {
        this.QTime = QTime;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
