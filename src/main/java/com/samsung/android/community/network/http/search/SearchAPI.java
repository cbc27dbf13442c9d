package com.samsung.android.community.network.http.search;

import com.samsung.android.community.network.model.search.SearchResponseVO;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

// The search server, a Solr-style select: query, response format, indenting, paging, sort, filter
public interface SearchAPI {
    @GET("select")
    Call<SearchResponseVO> search(@Query("q") String query, @Query("wt") String format, @Query("indent") boolean indent,
                                  @Query("start") int start, @Query("rows") int rows, @Query("sort") String sort,
                                  @Query("fq") String filter);
}
