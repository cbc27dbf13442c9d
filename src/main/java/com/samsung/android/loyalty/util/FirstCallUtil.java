/*
 * Reads a device first-call date from a system phone service, caches it in shared preferences and
 * reports it to the user-device endpoint. requestFirstCall returns the stored value at once if
 * there is one; otherwise it binds the service, and onServiceConnected sends a four-byte request
 * whose reply lands in mHandler. The handler parses the reply into mFirstCall, and closeConnection
 * then unbinds, hands the value to the caller's callback and, when the user session fields are
 * present, uploads it and stores it once the server accepts it.
 */
package com.samsung.android.loyalty.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.samsung.android.loyalty.network.http.user.UserHttpClient;
import com.samsung.android.loyalty.network.model.user.device.UserDeviceUpdateRequest;
import com.samsung.android.loyalty.network.model.user.device.UserDeviceUpdateResponseVO;
import com.samsung.android.loyalty.signin.UserData;
import com.samsung.android.voc.beta.common.network.http.BaseListener;
import com.samsung.android.voc.beta.common.network.http.ErrorCode;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;
import com.samsung.android.voc.beta.common.util.CommonData;
import com.samsung.android.voc.beta.common.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One instance serves one request at a time, since mFirstCall and mCallback are per-instance
 * fields overwritten by each requestFirstCall.
 */
public class FirstCallUtil {
    /**
     * Shared cache for the class's decoded strings; each index from 0 to 10 is filled on first use
     * by cachedString.
     */
    public static final String[] STRINGS = new String[11];
    private static final String FRIST_CALL_KEY = cachedString(STRINGS, 0, "", new char[]{});
    private static final String FIRST_CALL_PREFERENCE = cachedString(STRINGS, 10, "", new char[]{});

    public interface FirstCallRunnable {
        public void run(String str);
    }

    // XORs the data with the repeating key, in place
    static char[] decode(char[] data, char[] key) {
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

    // Decodes a string once and keeps it in the given cache slot
    private static String cachedString(String[] cache, int index, String encoded, char[] key) {
        String s = cache[index];
        if (s == null) {
            s = new String(decode(encoded.toCharArray(), key)).intern();
            cache[index] = s;
        }
        return s;
    }

    private void closeConnection() {
        Log.warning(cachedString(STRINGS, 8, "", new char[]{}) + mFirstCall);
        // Unbinding comes before the callback, so the service is released even if the callback
        // throws.
        mContext.unbindService(mSecPhoneServiceConnection);
        mCallback.run(mFirstCall);
        // All four values must be non-null for the upload; otherwise the date is passed to the
        // callback but never uploaded or stored.
        if ((mFirstCall != null) && (UserData.getInstance().getAuthorisationToken() != null) && (UserData.getInstance().getSaUserId() != null) && (UserData.getInstance().getUserDeviceId() != null)) {
            UserHttpClient.getInstance().updateUserDevice(new UserDeviceUpdateRequest().setDeviceFirstCallDate(mFirstCall), new BaseListener<UserDeviceUpdateResponseVO>() {
                public static final String[] LISTENER_STRINGS = new String[3];

                @Override
                public void onSuccess(BaseResponseVO.Result result, UserDeviceUpdateResponseVO userDeviceUpdateResponseVO) {
                    Log.debug("" + userDeviceUpdateResponseVO.toString());
                    // The value is written to preferences only after a successful upload, so a
                    // failed upload leaves nothing stored and the next request queries the service
                    // again.
                    mSharedPreferences.edit().putString(cachedString(LISTENER_STRINGS, 0, "", new char[]{}), mFirstCall).commit();
                }

                @Override
                public void onFail(ErrorCode errorCode, String s) {
                    Log.error(cachedString(LISTENER_STRINGS, 1, "", new char[]{}) + errorCode.toString() + cachedString(LISTENER_STRINGS, 2, "", new char[]{}) + s);
                }
            });
        } else {
            Log.warning(cachedString(STRINGS, 9, "", new char[]{}));
        }
    }

    private void connectToRilService() {
        Log.debug(cachedString(STRINGS, 2, "", new char[]{}));
        Intent intent = new Intent();
        intent.setClassName(cachedString(STRINGS, 3, "", new char[]{}), cachedString(STRINGS, 4, "", new char[]{}));
        boolean isConnected = false;
        try {
            // BIND_AUTO_CREATE starts the service if needed; an exception or a false return both
            // leave isConnected false.
            isConnected = mContext.bindService(intent, mSecPhoneServiceConnection, mContext.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Log.error(cachedString(STRINGS, 5, "", new char[]{}));
        }
        if (!isConnected) {
            Log.error(cachedString(STRINGS, 6, "", new char[]{}) + mFirstCall);
            // If binding fails, no reply will arrive and closeConnection never runs, so the
            // callback is called here, with the null set by requestFirstCall.
            mCallback.run(mFirstCall);
        }
    }

    private Context mContext;
    private Messenger mServiceMessenger;
    private String mFirstCall;
    private FirstCallRunnable mCallback;

    private ServiceConnection mSecPhoneServiceConnection = new ServiceConnection() {
        public static final String[] CONNECTION_STRINGS = new String[2];

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.debug(cachedString(CONNECTION_STRINGS, 0, "", new char[]{}));
            // The messenger must be set before getOemData, because invokeOemRilRequestRaw sends
            // through it.
            mServiceMessenger = new Messenger(service);
            getOemData();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.debug(cachedString(CONNECTION_STRINGS, 1, "", new char[]{}));
            mServiceMessenger = null;
        }
    };

    private static final int OEM_FUNCTION_ID_DOMESTIC = 0x16;
    private static final int OEM_HIDDEN_GET_FIRSTCALL = 0x0E;
    /**
     * The no-argument Handler constructor ties this handler to the looper of the thread that
     * builds the instance, so replies are handled on that thread.
     */
    private Handler mHandler = new Handler() {
        public static final String[] HANDLER_STRINGS = new String[11];

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case OEM_HIDDEN_GET_FIRSTCALL:
                    // A non-zero error code leaves mFirstCall unchanged, so the callback still
                    // fires, with the value read from preferences, which here is null.
                    int error = msg.getData().getInt(cachedString(HANDLER_STRINGS, 0, "", new char[]{}));
                    if (error != 0) {
                        Log.error(cachedString(HANDLER_STRINGS, 1, "", new char[]{}) + error);
                    } else {
                        byte[] response = msg.getData().getByteArray(cachedString(HANDLER_STRINGS, 2, "", new char[]{}));
                        if (response == null) {
                            // This break leaves the switch, not the method, so closeConnection
                            // still runs for an empty reply.
                            break;
                        }
                        String oemString = new String(response);
                        String[] splitString = oemString.split(cachedString(HANDLER_STRINGS, 3, "", new char[]{}));
                        // At least five fields are required; the reply is rejected if the first
                        // field matches the value cached at index 4.
                        if (splitString.length >= 5 && !splitString[0].equals(cachedString(HANDLER_STRINGS, 4, "", new char[]{}))) {
                            // The first five fields are joined with the separators cached at
                            // indices 5 to 8; any fields past the fifth are dropped.
                            mFirstCall = splitString[0] + cachedString(HANDLER_STRINGS, 5, "", new char[]{})
                                    + splitString[1] + cachedString(HANDLER_STRINGS, 5, "", new char[]{})
                                    + splitString[2] + cachedString(HANDLER_STRINGS, 6, "", new char[]{})
                                    + splitString[3] + cachedString(HANDLER_STRINGS, 7, "", new char[]{})
                                    + splitString[4] + cachedString(HANDLER_STRINGS, 8, "", new char[]{});
                        } else {
                            Log.error("");
                        }
                        Log.debug(cachedString(HANDLER_STRINGS, 9, "", new char[]{}) + oemString);
                        Log.debug(cachedString(HANDLER_STRINGS, 10, "", new char[]{}) + mFirstCall);
                    }
                    break;
                default:
                    break;
            }
            // Runs for every message, including unknown ones, so each reply ends the binding and
            // fires the callback exactly once.
            closeConnection();
        }
    };

    private void getOemData() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeByte(OEM_FUNCTION_ID_DOMESTIC);
            dos.writeByte(OEM_HIDDEN_GET_FIRSTCALL);
            // The length counts the whole request: one byte of function ID, one byte of command
            // and two bytes for this length field, 1 + 1 + 2 = 4.
            dos.writeShort(3 + 1); // length of this request in bytes
        } catch (Exception ex) {
            Log.error(ex);
            return;
        }
        // The message's what is OEM_HIDDEN_GET_FIRSTCALL, and the service's reply is matched
        // against that case in handleMessage.
        invokeOemRilRequestRaw(baos.toByteArray(), mHandler.obtainMessage(OEM_HIDDEN_GET_FIRSTCALL));
        try {
            dos.close();
            baos.close();
        } catch (IOException e) {
            Log.error(e.getMessage());
        }
    }

    private void invokeOemRilRequestRaw(byte[] preData, Message response) {
        Bundle data = response.getData();
        //Request command
        data.putByteArray(cachedString(STRINGS, 7, "", new char[]{}), preData);
        response.setData(data);
        // Setting replyTo to the messenger wrapping mHandler sends the service's answer to
        // handleMessage.
        response.replyTo = mSvcModeMessenger;
        try {
            mServiceMessenger.send(response);
        } catch (RemoteException ex) {
            // A failed send also goes through closeConnection, so the caller still receives its
            // callback.
            closeConnection();
            Log.error(ex);
        }
    }

    private Messenger mSvcModeMessenger;

    public FirstCallUtil() {
        mContext = CommonData.getInstance().getAppContext();
        mServiceMessenger = null;
        mFirstCall = null;
        mCallback = null;

        // Built after the mHandler field initializer has run, so the reply messenger wraps a ready
        // handler.
        mSvcModeMessenger = new Messenger(mHandler);
    }

    /**
     * Initialised when the class loads, after FIRST_CALL_PREFERENCE earlier in the file;
     * CommonData must already hold the app context by then.
     */
    private static SharedPreferences mSharedPreferences = CommonData.getInstance().getAppContext().getSharedPreferences(FIRST_CALL_PREFERENCE, Context.MODE_PRIVATE);

    public static String getLastKnownFirstCall() {
        // Returns null when nothing is stored under this key, and requestFirstCall treats that as
        // the signal to query the service.
        String lastKnownFirstCall = mSharedPreferences.getString(FRIST_CALL_KEY, null);
        Log.warning(cachedString(STRINGS, 1, "", new char[]{}) + lastKnownFirstCall);
        return lastKnownFirstCall;
    }

    public void requestFirstCall(final FirstCallRunnable callback) {
        mFirstCall = getLastKnownFirstCall();
        if (mFirstCall == null) {
            mCallback = callback;
            connectToRilService();
            return;
        }
        Log.warning(cachedString(STRINGS, 1, "", new char[]{}) + mFirstCall);
        // A stored value skips binding entirely, and mCallback is left untouched on this path.
        callback.run(mFirstCall);
    }
}
