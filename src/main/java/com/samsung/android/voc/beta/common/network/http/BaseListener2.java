/*
 * BaseCallback2 reports to it; on failure errorCode is the HTTP status, or -1 when no response
 * arrived.
 */
package com.samsung.android.voc.beta.common.network.http;

import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;

public interface BaseListener2<T>
{
    void onSuccess(BaseResponseVO.Result result, T detail);

    void onFail(int errorCode, String msg, BaseResponseVO.Result result);
}
