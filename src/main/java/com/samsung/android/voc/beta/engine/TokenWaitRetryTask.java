/*
 * A Runnable that resends a request after its access token expired. It records the token that is
 * current when it is built and waits on _accessTokenUpdateLock until the engine's token differs
 * from it. Then it sends the request again and links the new transaction id to
 * originalTransactionId. Objects.equals handles null, so a null recorded token waits for any
 * non-null token, and a token that changes to null also ends the wait.
 */
package com.samsung.android.voc.beta.engine;

import android.util.Log;

import java.util.Map;
import java.util.Objects;

class TokenWaitRetryTask implements Runnable {
    final VocEngine engine;
    final VocEngine.RequestType requestType;
    final Map parameterMap;
    final int originalTransactionId;
    final String expiredToken;

    @SuppressWarnings("UnusedAssignment")
    TokenWaitRetryTask(VocEngine engine, VocEngine.RequestType requestType, Map parameterMap, int originalTransactionId) {
        long[] result;
        (result = new long[2])[1] = 1L;
        // Same low-half round trip as TokenWaitRequestTask: the transaction id comes back
        // unchanged.
        result[0] = (result[0] != 0 ? result[0] ^ 0x52EE091C48CC3D11L : result[0]) >>> 32 << 32 ^ (long) originalTransactionId << 32 >>> 32
                ^ 0x52EE091C48CC3D11L;

        this.engine = engine;
        this.requestType = requestType;
        this.parameterMap = parameterMap;
        this.originalTransactionId = (int) ((result[0] != 0 ? result[0] ^ 0x52EE091C48CC3D11L : result[0]) << 32 >> 32);
        // Read when the task is created, not in run, so a token refresh that lands before run
        // starts already counts as a change.
        this.expiredToken = engine.getSamsungAccountAccessToken();
    }

    @SuppressWarnings("UnusedAssignment")
    @Override
    public void run() {
        long[] result;
        try {
            // 토큰 업데이트를 기다린다.
            synchronized (engine._accessTokenUpdateLock) {
                // Keeps waiting while the engine still holds the recorded token, and ends as soon
                // as the token differs, null included.
                while (Objects.equals(expiredToken, engine.getSamsungAccountAccessToken())) {
                    engine._accessTokenUpdateLock.wait();
                }
            }
        } catch (InterruptedException e) {
            // After an interrupt the wait ends and the request is resent below, even though the
            // token may not have changed.
            Log.e(VocEngine._TAG, e.getMessage(), e);
        }
        (result = new long[2])[1] = 1L;
        // The transaction id from the resent request is packed into the low half and unpacked on
        // the next line.
        result[0] = (result[0] != 0 ? result[0] ^ 0x56DF705EA3666AABL : result[0]) >>> 32 << 32 ^ (long) engine.request(requestType, parameterMap) << 32 >>> 32
                ^ 0x56DF705EA3666AABL;

        // Records the retried request's transaction id against originalTransactionId.
        engine._requestManager.addRequestTransactionId((int) ((result[0] != 0 ? result[0] ^ 0x56DF705EA3666AABL : result[0]) << 32 >> 32), originalTransactionId);
    }
}
