/*
 * BaseCallback reports to it: the parsed result and detail on success, or a mapped ErrorCode and
 * message on failure.
 */
package com.samsung.android.voc.beta.common.network.http;

import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;

public interface BaseListener<T>
{
    void onSuccess(BaseResponseVO.Result result, T detail);

    void onFail(ErrorCode errorCode, String msg);
}
