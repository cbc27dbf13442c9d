/*
 * A Runnable that holds back one engine request until the engine has a Samsung account access
 * token, then sends it. It waits on the engine's _accessTokenUpdateLock and checks the token again
 * after every wake-up. Once the token is present it calls engine.request and records the new
 * transaction id in the request manager against originalTransactionId.
 */
package com.samsung.android.voc.beta.engine;

import android.util.Log;

import java.util.Map;

/**
 * 토큰을 기다리는 요청을 보존하기위한 Class
 */
class TokenWaitRequestTask implements Runnable {
    final VocEngine engine;
    final VocEngine.RequestType requestType;
    final Map parameterMap;
    final int originalTransactionId;

    @SuppressWarnings("UnusedAssignment")
    TokenWaitRequestTask(VocEngine engine, VocEngine.RequestType requestType, Map parameterMap, int originalTransactionId) {
        long[] result;
        (result = new long[2])[1] = 1L;
        // originalTransactionId goes into the low half and is read back sign-extended, so the
        // field gets the value passed in.
        result[0] = (result[0] != 0 ? result[0] ^ 0x621403BA2E6A08D3L : result[0]) >>> 32
                << 32 ^ (long) originalTransactionId << 32 >>> 32 ^ 0x621403BA2E6A08D3L;

        this.engine = engine;
        this.requestType = requestType;
        this.parameterMap = parameterMap;
        this.originalTransactionId = (int) ((result[0] != 0 ? result[0] ^ 0x621403BA2E6A08D3L : result[0]) << 32 >> 32);
    }

    @SuppressWarnings("UnusedAssignment")
    @Override
    public void run() {
        long[] result;
        try {
            // 토큰 업데이트를 기다린다.

            synchronized (engine._accessTokenUpdateLock) {
                // The loop runs again after each wake-up, so an early or spurious notify does not
                // let the request through while the token is still null.
                while (engine.getSamsungAccountAccessToken() == null) {
                    engine._accessTokenUpdateLock.wait();
                }
            }
        } catch (InterruptedException e) {
            // After an interrupt the wait ends and execution goes on below, so the request is sent
            // even if the token is still null.
            Log.e(VocEngine._TAG, e.getMessage(), e);
        }
        (result = new long[2])[1] = 1L;
        // The int returned by request goes into the low half; for example, 12 unpacks back to 12.
        result[0] = (long)engine.request(requestType, parameterMap) << 32 >>> 32
                ^ (result[0] != 0 ? result[0] ^ 0x38A93AFE11850176L : result[0]) >>> 32
                << 32 ^ 0x38A93AFE11850176L;

        // Links the transaction id of the new request to originalTransactionId in the request
        // manager.
        engine._requestManager.addRequestTransactionId((int) ((result[0] != 0 ? result[0] ^ 0x38A93AFE11850176L : result[0]) << 32 >> 32), originalTransactionId);
    }
}
