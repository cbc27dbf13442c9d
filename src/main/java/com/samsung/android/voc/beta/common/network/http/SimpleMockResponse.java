/*
 * Matches a request by HTTP method, ignoring case, and by a substring of its full URL, and
 * delegates body creation to an IResponse callback. getResponseString wraps data, code and message
 * in a BaseResponseVO and serializes it with Gson, for callbacks to return.
 */
package com.samsung.android.voc.beta.common.network.http;

import com.google.gson.Gson;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;

import okhttp3.Interceptor;

public class SimpleMockResponse<T> implements MockResponse {

    String method;
    String contains;
    IResponse response;

    public SimpleMockResponse(String method, String contains, IResponse response) {
        this.method = method;
        this.contains = contains;
        this.response = response;
    }

    @Override
    public String getResponse(Interceptor.Chain chain) {
        // Without a callback, the body is an empty string.
        try {
            response.getClass();

        } catch (NullPointerException e) {
            return "";
        }
        return response.getResponse(this, chain);
    }

    public String getResponseString(String responseCode, String message, T data) {
        return new Gson().toJson(new BaseResponseVO<T>(data, responseCode, message));
    }

    @Override
    public boolean hasResponse(Interceptor.Chain chain) {
        // Example: method "get" with contains "/notice" matches a GET whose URL ends in
        // /api/notice?page=1, but not a POST to that same URL.
        if (chain.request().method().equalsIgnoreCase(method) && chain.request().url().toString().contains(contains)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Receives this mock and the chain, so it can inspect the request and call getResponseString.
     */
    public interface IResponse {
        String getResponse(MockResponse mockResponse, Interceptor.Chain chain);
    }


}
