/*
 * Adapts Retrofit callbacks to a BaseListener2, which receives the raw HTTP status rather than a
 * mapped error code. The success path matches BaseCallback and reads the body as BaseResponseVO.
 * Every unsuccessful response reaches onFail with the status, the raw error body text and the
 * parsed Result when one was found. Transport failures report status -1 with the stack trace, and
 * with a null listener each path returns without a callback.
 */
package com.samsung.android.voc.beta.common.network.http;

import com.google.gson.Gson;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseCallback2<T> implements Callback<T>
{
    // lazily decoded log messages
    public static final String[] logMessages = new String[2];

    /**
     * May be null; every callback path checks it before use.
     */
    protected BaseListener2 mListener2 = null;

    public BaseCallback2(BaseListener2 listener)
    {
        this.mListener2 = listener;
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
                mListener2.getClass();
            }
            catch (NullPointerException e)
            {
                return;
            }

            try
            {
                // A successful response with no body reports success with a null result and
                // detail.
                response.body().getClass();
            }
            catch (NullPointerException e)
            {
                mListener2.onSuccess(null, null);
                return;
            }

            // The cast requires T to be BaseResponseVO or a subclass.
            mListener2.onSuccess(((BaseResponseVO) response.body()).getResult(),
                    ((BaseResponseVO) response.body()).getDetail());
        }
        else
        {
            BaseResponseVO error = null;
            String errorStr = null;

            try
            {
                // If reading the body fails, errorStr stays null; if only parsing fails, errorStr
                // keeps the raw text and error stays null.
                errorStr = response.errorBody().string();
                error = new Gson().fromJson(errorStr, BaseResponseVO.class);
            }
            catch (Exception e)
            {
                Log.warning(this, e);
            }

            try
            {
                mListener2.getClass();
            }
            catch (NullPointerException e)
            {
                return;
            }

            BaseResponseVO.Result result;

            // Result is null both when the body could not be parsed and when it parsed without a
            // result.
            if (error == null || error.getResult() == null)
            {
                result = null;
            }
            else
            {
                result = error.getResult();
            }

            // Unlike BaseCallback, no status range filter applies here, so every non-success
            // status, such as 302 or 404, is reported.
            mListener2.onFail(response.code(), errorStr, result);

        }
    }

    public void onFailure(Throwable t)
    {
        try
        {
            mListener2.getClass();
        }
        catch (NullPointerException e)
        {
            return;
        }

        Log.info(StringUtil.getStackTrace(t));
        // -1 marks a failure with no HTTP response, since real HTTP statuses are positive.
        mListener2.onFail(-1, StringUtil.getStackTrace(t), null);
    }
}
