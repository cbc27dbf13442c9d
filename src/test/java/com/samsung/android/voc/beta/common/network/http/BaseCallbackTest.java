/*
 * Checks how BaseCallback turns a Retrofit error response or a network failure into the ErrorCode
 * handed to its listener's onFail. A responseCode in the body that an ErrorCode knows wins;
 * otherwise the HTTP status decides between client and server error; an IOException gives
 * UNKNOWN_ERROR.
 */
package com.samsung.android.voc.beta.common.network.http;

import static org.junit.Assert.assertEquals;

import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseCallbackTest {
    /**
     * Set only by onFail, so null after a call means onFail was not reached.
     */
    private ErrorCode failed;

    private final BaseCallback<Object> callback = new BaseCallback<>(new BaseListener<Object>() {
        @Override
        public void onSuccess(BaseResponseVO.Result result, Object detail) {
        }

        @Override
        public void onFail(ErrorCode errorCode, String msg) {
            failed = errorCode;
        }
    });

    private ErrorCode failWith(int status, String body) {
        // Cleared before each call so a value left from an earlier call cannot pass the check.
        failed = null;
        callback.onResponse(Response.error(status, ResponseBody.create(MediaType.get("application/json"), body)));
        return failed;
    }

    @Test
    public void serverResultCodeNamesTheError() {
        // The body carries the enum's own responseCode, so the lookup must return that very
        // constant even with status 404.
        String body = "{\"result\":{\"responseCode\":\"" + ErrorCode.CLIENT_ERROR_POST_NOT_EXISTED.getResponseCode()
                + "\",\"responseMessage\":\"gone\"}}";
        assertEquals(ErrorCode.CLIENT_ERROR_POST_NOT_EXISTED, failWith(404, body));
    }

    @Test
    public void unknownResultCodeFallsBackToHttpStatus() {
        // 403 with an unknown code gives CLIENT_ERROR; 502 with a body that is not JSON gives
        // SERVER_ERROR.
        assertEquals(ErrorCode.CLIENT_ERROR, failWith(403, "{\"result\":{\"responseCode\":\"nope\"}}"));
        assertEquals(ErrorCode.SERVER_ERROR, failWith(502, "not json"));
    }

    @Test
    public void ioFailureIsUnknown() {
        callback.onFailure(new IOException("connection refused"));
        assertEquals(ErrorCode.UNKNOWN_ERROR, failed);
    }
}
