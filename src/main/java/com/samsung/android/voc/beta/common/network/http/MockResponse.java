/*
 * Contract for a canned reply: hasResponse tests whether a request matches, and getResponse
 * supplies the body text.
 */
package com.samsung.android.voc.beta.common.network.http;

import okhttp3.Interceptor;

public interface MockResponse {

    public String getResponse(Interceptor.Chain chain);

    public boolean hasResponse(Interceptor.Chain chain);
}
