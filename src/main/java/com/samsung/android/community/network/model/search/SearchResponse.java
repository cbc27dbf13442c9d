/*
 * Holds one page of search documents plus the total hit count and start offset.
 */
package com.samsung.android.community.network.model.search;

import java.util.ArrayList;
import java.util.List;

public class SearchResponse {
    private List<SearchedDoc> docs;
    private Integer numFound;
    private Integer start;

    {
        // Runs for every construction, including through the implicit no-arg constructor, so docs
        // is an empty list rather than null until setDocs replaces it.
        this.docs = new ArrayList<>();
    }

    public List<SearchedDoc> getDocs() {
        return docs;
    }

    public Integer getNumFound() {
        return numFound;
    }

    public Integer getStart() {
        return start;
    }

    public void setNumFound(Integer numFound) {
        this.numFound = numFound;
    }

    public void setDocs(List<SearchedDoc> docs) {
        this.docs = docs;
    }

    public void setStart(Integer start) {
        this.start = start;
    }
}
