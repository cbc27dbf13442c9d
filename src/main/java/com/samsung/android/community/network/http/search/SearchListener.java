/*
 * Receives search outcomes from SearchClient through SearchCallback: onSuccess gets the response,
 * and onFail gets an error code and text.
 */
package com.samsung.android.community.network.http.search;

import com.samsung.android.community.network.model.search.SearchResponseVO;
import com.samsung.android.voc.beta.common.network.http.ErrorCode;

public interface SearchListener {
    void onFail(ErrorCode errorCode, String str);

    void onSuccess(SearchResponseVO searchResponseVO);
}
