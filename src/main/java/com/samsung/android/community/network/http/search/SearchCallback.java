/*
 * Adapts a Retrofit Callback to a SearchListener, turning each HTTP outcome into an onSuccess or
 * onFail call. Retrofit's two-argument callbacks delegate to the one-argument onFailure and
 * onResponse, which a subclass or caller can also invoke directly. The labels used in the debug
 * log are built on first use and kept in ENCODED_STRINGS.
 */
package com.samsung.android.community.network.http.search;

import com.samsung.android.community.network.model.search.SearchResponseVO;
import com.samsung.android.voc.beta.common.network.http.ErrorCode;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchCallback<T> implements Callback<T> {
    /**
     * Slot 0 caches the label printed before the success flag and slot 1 the label printed before
     * the status code.
     */
    public static final String[] ENCODED_STRINGS = new String[2];
    protected SearchListener mListener;

    public SearchCallback(SearchListener listener) {
        mListener = listener;
    }

    // XORs the data in place with the repeating key
    static char[] xorDecode(char[] data, char[] key) {
        int keyIndex = 0;
        for (int i = 0; i < data.length; i++) {
            data[i] = (char) (key[keyIndex] ^ data[i]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return data;
    }

    public void onFailure(Throwable t) {
        // Any transport failure becomes UNKNOWN_ERROR, with the full stack trace text as the
        // message.
        mListener.onFail(ErrorCode.UNKNOWN_ERROR, StringUtil.getStackTrace(t));
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // A cancelled call is dropped without telling the listener, so cancelling a search in
        // flight produces no error callback.
        if(!call.isCanceled()) {
            onFailure(t);
        }
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        onResponse(response);
    }

    public void onResponse(Response<T> response) {
        String successLabel = ENCODED_STRINGS[0];
        if (successLabel == null) {
            char[] decoded = xorDecode("".toCharArray(),
                    new char[]{});
            successLabel = new String(decoded).intern();
            ENCODED_STRINGS[0] = successLabel;
        }
        String codeLabel = ENCODED_STRINGS[1];
        if (codeLabel == null) {
            char[] decoded = xorDecode("".toCharArray(),
                    new char[]{});
            codeLabel = new String(decoded).intern();
            ENCODED_STRINGS[1] = codeLabel;
        }
        Log.debug(this, successLabel + response.isSuccessful() + codeLabel + response.code());
        if (response.isSuccessful()) {
            if (mListener == null) {
                return;
            }
            if (response.body() == null) {
                mListener.onSuccess(null);
                return;
            }
            // The body is cast to SearchResponseVO whatever T is, so this callback fits only calls
            // with that body type, and any other type throws ClassCastException here.
            mListener.onSuccess((SearchResponseVO) response.body());
        } else {
            // Client errors pass the code followed directly by the HTTP message, so 404 with "Not
            // Found" gives "404Not Found", while server errors pass only the code, such as "503".
            // A failed response outside 400–599, such as 304, reaches neither branch, and the
            // listener hears nothing.
            if (response.code() >= 400 && response.code() < 500) {
                mListener.onFail(ErrorCode.CLIENT_ERROR, String.valueOf(response.code()) + response.message());
            } else if (response.code() >= 500 && response.code() < 600) {
                mListener.onFail(ErrorCode.SERVER_ERROR, String.valueOf(response.code()));
            }
        }
    }
}
