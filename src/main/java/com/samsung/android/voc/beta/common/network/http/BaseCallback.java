/*
 * Adapts Retrofit callbacks to a BaseListener, turning each HTTP outcome into onSuccess or onFail
 * with an ErrorCode. Successful bodies are read as BaseResponseVO. For failed responses the error
 * body is parsed with Gson, and its result's response code is looked up in a table built from
 * ErrorCode at construction. Codes missing from the table fall back to CLIENT_ERROR or
 * SERVER_ERROR by HTTP status, and transport failures report UNKNOWN_ERROR. With a null listener
 * every path returns without a callback.
 */
package com.samsung.android.voc.beta.common.network.http;

import com.google.gson.Gson;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.StringUtil;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseCallback<T> implements Callback<T>
{
    // lazily decoded log messages
    public static final String[] logMessages = new String[4];

    /**
     * Maps a server response code to its ErrorCode; initErrorCode rebuilds it for each callback
     * instance.
     */
    public HashMap<String, ErrorCode> mErrorCode = new HashMap<>();

    protected BaseListener mListener;

    public BaseCallback(BaseListener listener)
    {
        initErrorCode();

        this.mListener = listener;
    }

    private void initErrorCode()
    {
        // Constants with a null response code are left out; if two constants share a code, the
        // later one in declaration order wins because put overwrites.
        for (int i = 0, n = ErrorCode.values().length; i < n; i++)
        {
            ErrorCode errorCode = ErrorCode.values()[i];
            try
            {
                errorCode.getResponseCode().getClass();
            }
            catch (NullPointerException e)
            {
                continue;
            }
            mErrorCode.put(errorCode.getResponseCode(), errorCode);
        }
    }

    // XORs the data with the repeating key in place
    static char[] xorDecode(char[] data, char[] key)
    {
        int keyIndex = 0;
        for (int i = 0; i < data.length; i++)
        {
            data[i] = (char) (key[keyIndex] ^ data[i]);
            keyIndex++;
            if (keyIndex >= key.length)
            {
                keyIndex = 0;
            }
        }
        return data;
    }

    private static String logMessage(int index)
    {
        String message = logMessages[index];
        if (message == null)
        {
            char[] chars = xorDecode(""
                    .toCharArray(),
                    new char[]{});
            message = new String(chars).intern();
            logMessages[index] = message;
        }
        return message;
    }

    @Override
    public void onFailure(Call<T> call, Throwable t)
    {
        onFailure(t);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response)
    {
        onResponse(response);
    }

    public void onResponse(Response<T> response)
    {
        Log.debug(this, logMessage(0) + response.isSuccessful() + logMessage(1) + response.code());

        if (response.isSuccessful())
        {
            try
            {
                mListener.getClass();
            }
            catch (NullPointerException e)
            {
                return;
            }

            try
            {
                // A successful response with no body still reports success, with a null result and
                // detail.
                response.body().getClass();
            }
            catch (NullPointerException e)
            {
                mListener.onSuccess(null, null);
                return;
            }

            // T must be BaseResponseVO or a subclass, otherwise this cast throws
            // ClassCastException.
            mListener.onSuccess(((BaseResponseVO) response.body()).getResult(),
                    ((BaseResponseVO) response.body()).getDetail());
        }
        else
        {
            BaseResponseVO error = null;
            String errorStr = null;

            try
            {
                // Any failure while reading or parsing the error body is logged and leaves error
                // null, which then selects the status-based fallback below.
                errorStr = response.errorBody().string();
                Log.info(logMessage(2) + response.code() + logMessage(3) + errorStr);
                error = new Gson().fromJson(errorStr, BaseResponseVO.class);
            }
            catch (Exception e)
            {
                Log.warning(this, e);
            }

            try
            {
                mListener.getClass();
            }
            catch (NullPointerException e)
            {
                return;
            }

            ErrorCode errorCode = null;
            try
            {
                // Each getClass throws on null, so a missing parsed body, a missing result or a
                // code absent from mErrorCode all end up in the fallback branch.
                error.getClass();
                error.getResult().getClass();
                errorCode = mErrorCode.get(error.getResult().getResponseCode());
                errorCode.getClass();
            }
            catch (NullPointerException e)
            {
                if (response.code() >= 400 && response.code() < 500)
                {
                    // Status and reason phrase are joined without a separator, so 404 and "Not
                    // Found" give "404Not Found".
                    mListener.onFail(ErrorCode.CLIENT_ERROR, response.code() + response.message());
                }
                else if (response.code() >= 500 && response.code() < 600)
                {
                    mListener.onFail(ErrorCode.SERVER_ERROR, response.code() + "");
                }

                // A failed status outside 400–599 matches neither branch, so the listener is not
                // called at all.
                return;
            }

            mListener.onFail(errorCode, response.code() + response.message());

        }
    }

    public void onFailure(Throwable t)
    {
        try
        {
            mListener.getClass();
        }
        catch (NullPointerException e)
        {
            return;
        }

        // The stack trace text becomes the failure message passed to the listener.
        Log.info(StringUtil.getStackTrace(t));
        mListener.onFail(ErrorCode.UNKNOWN_ERROR, StringUtil.getStackTrace(t));
    }
}
