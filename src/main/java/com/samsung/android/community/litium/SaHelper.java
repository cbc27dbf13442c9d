/*
 * Obtains a sign-in token in two stages: first an authorization code from a bound account service,
 * then an HTTP exchange of that code. The public getSsoToken(Runnable, Runnable) starts the flow.
 * It stores the listeners, checks that an account exists and binds the service. onServiceConnected
 * registers SACallback and calls requestAuthCode. SACallback.onReceiveAuthCode passes the code and
 * server URL to the private getSsoToken, which stores the token for getSsoTokenResult. The shared
 * fields mISaService and mRegistrationCode tie these steps together, and stopProcess or
 * handleFailure end the binding.
 */
package com.samsung.android.community.litium;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.solvalor.sa.aidl.ISACallback;
import com.solvalor.sa.aidl.ISAService;
import com.samsung.android.community.network.http.sa.SaClient;
import com.samsung.android.community.network.model.sa.SaTokenResponseVO;
import com.samsung.android.voc.beta.common.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SaHelper {
    /**
     * Cache filled lazily by cachedString; this class uses slots 0 to 10, and slots 9 and 10 also
     * back CLIENT_ID and CLIENT_SECRET.
     */
    public static final String[] decodedStrings = new String[11];
    /**
     * Cache slots 0 to 4, read only by the service connection callbacks.
     */
    private static final String[] connectionStrings = new String[5];
    /**
     * Cache slots 0 to 3, read only when an auth code result arrives.
     */
    private static final String[] authCodeStrings = new String[4];
    private final Activity mActivity;
    SaClient mSaClient;
    /**
     * Both listeners stay null until the public getSsoToken sets them, and each runs through
     * runOnUiThread.
     */
    private Runnable mSuccessListener = null;
    private Runnable mFailListener = null;

    public static final String CLIENT_ID;
    public static final String CLIENT_SECRET;
    /**
     * Null until onResponse stores response.body().
     */
    private SaTokenResponseVO mSsoTokenResult = null;
    private ISAService mISaService;
    /**
     * Id returned by registerCallback, later passed to requestAuthCode and unregisterCallback.
     */
    private String mRegistrationCode;

    public SaHelper(Activity activity) {
        mActivity = activity;
    }

    static {
        // Each call fills its cache slot, so later cachedString calls for index 10 or 9 return
        // these same interned strings.
        CLIENT_SECRET = cachedString(decodedStrings, 10, "".toCharArray(), new char[]{});
        CLIENT_ID = cachedString(decodedStrings, 9, "".toCharArray(), new char[]{});
    }

    /**
     * XORs each char with the key, cycling through it, and overwrites the input array. For 5 chars
     * and a 2-char key, the key indexes run 0,1,0,1,0. Empty input returns at once, while an empty
     * key with non-empty input fails on key[0].
     */
    static char[] decodeXor(char[] chars, char[] key) {
        int pos = 0;
        for (int n = 0; n < chars.length; n++) {
            chars[n] = (char) (key[pos] ^ chars[n]);
            pos++;
            if (pos >= key.length)
                pos = 0;
        }
        return chars;
    }

    // Decodes a string on first use and keeps it in the given cache slot.
    static String cachedString(String[] cache, int index, char[] chars, char[] key) {
        // A null slot means not yet decoded, and later calls ignore chars and key and return the
        // cached value.
        String value = cache[index];
        if (value == null) {
            value = new String(decodeXor(chars, key)).intern();
            cache[index] = value;
        }
        return value;
    }

    /**
     * Builds the base URL as slot 7 + authServerUrl + slot 8, creates a new SaClient for each
     * call, and sends the code with the values in slots 9 and 10. The result arrives in the
     * callback.
     */
    private void getSsoToken(String code, String authServerUrl) {
        mSaClient = new SaClient(cachedString(decodedStrings, 7, "".toCharArray(), new char[]{})
                + authServerUrl
                + cachedString(decodedStrings, 8, "".toCharArray(), new char[]{}));
        mSaClient.getSsoToken(code, cachedString(decodedStrings, 9, "".toCharArray(), new char[]{}),
                cachedString(decodedStrings, 10, "".toCharArray(), new char[]{}), new Callback<SaTokenResponseVO>() {
            @Override
            public void onFailure(Call<SaTokenResponseVO> call, Throwable t) {
                Log.debug(t);
                // The failure path also unbinds the service, if it is still bound, before running
                // the fail listener.
                handleFailure();
            }

            @Override
            public void onResponse(Call<SaTokenResponseVO> call, Response<SaTokenResponseVO> response) {
                mSsoTokenResult = response.body();
                // The success listener runs through runOnUiThread, whatever thread delivers the
                // response.
                mActivity.runOnUiThread(mSuccessListener);
            }
        });
    }

    /**
     * Unbinds first, then runs the fail listener only while the activity is still present and not
     * finishing.
     */
    private void handleFailure() {
        stopProcess();
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(mFailListener);
        }
    }

    ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Every later call in this flow goes through mISaService.
            mISaService = ISAService.Stub.asInterface(service);
            mSACallback = new SACallback();
            try {
                // Registration is tried at most twice; a second null result counts as failure.
                mRegistrationCode = mISaService.registerCallback(
                        cachedString(connectionStrings, 0, "".toCharArray(), new char[]{}),
                        cachedString(connectionStrings, 1, "".toCharArray(), new char[]{}),
                        cachedString(connectionStrings, 2, "".toCharArray(), new char[]{}), mSACallback);
                if (mRegistrationCode == null) {
                    mRegistrationCode = mISaService.registerCallback(
                            cachedString(connectionStrings, 0, "".toCharArray(), new char[]{}),
                            cachedString(connectionStrings, 1, "".toCharArray(), new char[]{}),
                            cachedString(connectionStrings, 2, "".toCharArray(), new char[]{}), mSACallback);
                }

                // Only a non-null registration code continues to requestAuthCode, and otherwise
                // the binding is torn down.
                if (mRegistrationCode != null) {
                    requestAuthCode();
                } else {
                    Log.error(cachedString(connectionStrings, 3, "".toCharArray(), new char[]{}));
                    handleFailure();
                }
                Log.debug(cachedString(connectionStrings, 4, "".toCharArray(), new char[]{}) + mRegistrationCode);
            } catch (RemoteException e) {
                Log.error(e);
                handleFailure();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Once this is null, stopProcess returns early and does not unbind.
            mISaService = null;
        }
    };
    private SACallback mSACallback;

    /**
     * Sends request id 100 and a payload holding two scope strings under the key in slot 6. The
     * answer arrives later in SACallback.onReceiveAuthCode.
     */
    private void requestAuthCode() {
        Log.debug("");

        Bundle payload = new Bundle();
        String[] scopeList = {cachedString(decodedStrings, 4, "".toCharArray(), new char[]{}),
                cachedString(decodedStrings, 5, "".toCharArray(), new char[]{})};
        payload.putStringArray(cachedString(decodedStrings, 6, "".toCharArray(), new char[]{}), scopeList);
        try {
            mISaService.requestAuthCode(100, mRegistrationCode, payload);
        } catch (RemoteException e) {
            Log.debug(e);
            handleFailure();
        }
    }

    private void stopProcess() {
        // Nothing to release if the service never connected or was already released.
        if (mISaService == null)
            return;

        try {
            // Unregisters before unbinding. If a RemoteException is thrown, the unbind and the
            // field resets are skipped.
            boolean unregisterCallback = mISaService.unregisterCallback(mRegistrationCode);
            Log.debug(cachedString(decodedStrings, 3, "".toCharArray(), new char[]{}) + unregisterCallback);
            mActivity.unbindService(mServiceConnection);
            mServiceConnection = null;
            mISaService = null;
        } catch (RemoteException e1) {
            Log.debug(e1);
        }
    }


    /**
     * True when at least one account has the type in slot 0, the same string the public
     * getSsoToken uses as the service package.
     */
    boolean checkAccount() {
        boolean accountExist = AccountManager.get(mActivity).getAccountsByType(
                cachedString(decodedStrings, 0, "".toCharArray(), new char[]{})).length > 0;
        if (!accountExist)
            Log.error(cachedString(decodedStrings, 1, "".toCharArray(), new char[]{}));
        return accountExist;
    }

    public void getSsoToken(Runnable success, Runnable fail) {
        // The listeners are stored first because an immediate failure below runs mFailListener
        // through handleFailure.
        mSuccessListener = success;
        mFailListener = fail;
        // Short-circuit evaluation: the account check is skipped when the activity is finishing.
        if (!mActivity.isFinishing() && checkAccount()) {
            Intent intent = new Intent(cachedString(decodedStrings, 2, "".toCharArray(), new char[]{}))
                    .setPackage(cachedString(decodedStrings, 0, "".toCharArray(), new char[]{}));
            // On success, binding continues in onServiceConnected.
            mActivity.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        } else
            handleFailure();
    }

    /**
     * Only onReceiveAuthCode drives the flow; the other methods compute a local value and return.
     */
    private class SACallback extends ISACallback.Stub {
        @Override
        public void onReceiveAccessToken(int reqId, boolean isSuccess, Bundle resultData) throws RemoteException {
            // Value derived from the request id; not used further.
            long maskedRequestId = 0;
            maskedRequestId |= ((long) reqId << 32) >>> 32;
            maskedRequestId ^= 0x72cc25fd7f86e3f0L;
        }

        @Override
        public void onReceiveAuthCode(int reqId, final boolean isSuccess, final Bundle resultData) throws RemoteException {
            long maskedRequestId = 0;
            maskedRequestId |= ((long) reqId << 32) >>> 32;
            maskedRequestId ^= 0xcf86275b7e0b25L;

            // The work moves to the UI thread, so the token request and the unbinding run there.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isSuccess) {
                        String code = resultData.getString(cachedString(authCodeStrings, 0, "".toCharArray(), new char[]{}));
                        String authServerUrl = resultData.getString(cachedString(authCodeStrings, 1, "".toCharArray(), new char[]{}));
                        // The HTTP exchange needs only the code and URL, so the service is
                        // released right after starting it.
                        getSsoToken(code, authServerUrl);
                        stopProcess();
                    } else {
                        // The error code and message are read, but only handleFailure affects the
                        // outcome.
                        String errorCode = resultData.getString(cachedString(authCodeStrings, 2, "".toCharArray(), new char[]{}));
                        String errorMassage = resultData.getString(cachedString(authCodeStrings, 3, "".toCharArray(), new char[]{}));
                        handleFailure();
                    }
                }
            });
        }

        @Override
        public void onReceiveChecklistValidation(int reqId, boolean isSuccess, Bundle resultData) throws RemoteException {
            long maskedRequestId = 0;
            maskedRequestId |= ((long) reqId << 32) >>> 32;
            maskedRequestId ^= 0xba112c0a82a2f0cfL;
        }

        @Override
        public void onReceiveDisclaimerAgreement(int reqId, boolean isSuccess, Bundle resultData) throws RemoteException {
            long maskedRequestId = 0;
            maskedRequestId |= ((long) reqId << 32) >>> 32;
            maskedRequestId ^= 0x68a95fcc68a73321L;
        }

        @Override
        public void onReceivePasswordConfirmation(int reqId, boolean isSuccess, Bundle resultData) throws RemoteException {
            long maskedRequestId = 0;
            maskedRequestId |= ((long) reqId << 32) >>> 32;
            maskedRequestId ^= 0x39f6442995c9a60dL;
        }

        @Override
        public void onReceiveSCloudAccessToken(int reqId, boolean isSuccess, Bundle resultData) throws RemoteException {
            long maskedRequestId = 0;
            maskedRequestId |= ((long) reqId << 32) >>> 32;
            maskedRequestId ^= 0xe526cd42195d6b15L;
        }
    }

    /**
     * Returns null until a token response has arrived, so it is meant to be read from the success
     * listener.
     */
    public SaTokenResponseVO getSsoTokenResult() {
        return mSsoTokenResult;
    }


}
