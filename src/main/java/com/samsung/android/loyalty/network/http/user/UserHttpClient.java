/*
 * Sends the signed-in user's account, device and setting requests to the loyalty server and hands
 * each reply to a caller-supplied listener. A lazily built shared client carries a common header
 * map, and most request methods first read the auth token, user id and device id from the shared
 * UserData, logging and returning early if a required one is missing. Read requests pass through a
 * NetworkCacheInterceptor keyed by a prefix plus user or setting identifiers, so cached and
 * network results both reach the caller. The key and message strings come from small helpers that
 * decode a literal once with xorDecode and keep the result in encodedStrings.
 */
package com.samsung.android.loyalty.network.http.user;

import com.samsung.android.loyalty.network.http.BaseUrl;
import com.samsung.android.loyalty.network.model.user.device.UserDeviceListGetResponseVO;
import com.samsung.android.loyalty.network.model.user.device.UserDevicePushIdRequestVO;
import com.samsung.android.loyalty.network.model.user.device.UserDevicePushIdResponseVO;
import com.samsung.android.loyalty.network.model.user.device.UserDeviceRegisterRequest;
import com.samsung.android.loyalty.network.model.user.device.UserDeviceRegisterResponseVO;
import com.samsung.android.loyalty.network.model.user.device.UserDeviceUpdateRequest;
import com.samsung.android.loyalty.network.model.user.device.UserDeviceUpdateResponseVO;
import com.samsung.android.loyalty.network.model.user.device.UserReceiveMarketingInfoRequestVO;
import com.samsung.android.loyalty.network.model.user.device.UserReceiveMarketingInfoResponseVO;
import com.samsung.android.loyalty.network.model.user.user.SspUserGetResponseVO;
import com.samsung.android.loyalty.network.model.user.user.UserDeleteResponseVO;
import com.samsung.android.loyalty.network.model.user.user.UserGetResponseVO;
import com.samsung.android.loyalty.network.model.user.user.UserOptionalVO;
import com.samsung.android.loyalty.network.model.user.user.UserSettingGetResponseVO;
import com.samsung.android.loyalty.network.model.user.user.UserUpdateResponseVO;
import com.samsung.android.loyalty.network.model.user.user.UserWithdrawResponseVO;
import com.samsung.android.loyalty.signin.UserData;
import com.samsung.android.voc.beta.common.network.http.BaseCallback;
import com.samsung.android.voc.beta.common.network.http.BaseListener;
import com.samsung.android.voc.beta.common.network.http.HttpClient;
import com.samsung.android.voc.beta.common.network.http.NetworkCacheInterceptor;
import com.samsung.android.voc.beta.common.network.http.NetworkCacheListener;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;
import com.samsung.android.voc.beta.common.util.CommonData;
import com.samsung.android.voc.beta.common.util.Log;

import java.util.HashMap;

/**
 * Every request is queued asynchronously through enqueue, so each public method returns before the
 * reply arrives, and results reach only the listener passed in.
 */
public class UserHttpClient extends HttpClient<UserAPI> {


    // Singleton
    private static UserHttpClient mUserHttpClient;
    // Cache of decoded strings, filled lazily
    public static final String[] encodedStrings = new String[6];
    /**
     * Held once at class load, but each request method calls its getters again, so a token or id
     * changed after sign-in is picked up by the next request.
     */
    private static final UserData mUserData = UserData.getInstance();

    /**
     * Public, so a caller can build a separate client with its own headers; an instance built this
     * way is not stored as the one getInstance returns.
     */
    public UserHttpClient(HashMap<String, String> commonHeaders) {
        super(BaseUrl.LOYALTY.getUrl(), commonHeaders);
    }

    /**
     * Locking on the class object means two threads calling this first cannot each build a client.
     */
    public static UserHttpClient getInstance() {
        synchronized (UserHttpClient.class) {
            try {
                // getClass on a null field throws NullPointerException, so the catch block runs
                // only while no client exists yet, making this a null check.
                mUserHttpClient.getClass();
            } catch (NullPointerException exception) {
                HashMap<String, String> commonHeader = new HashMap<>();
                try {
                    // Same null probe: the api-server header is added only when CommonData has a
                    // server URL; otherwise the client is built with an empty header map.
                    CommonData.getInstance().getSaApiServerUrl().getClass();
                    commonHeader.put(apiServerHeaderKey(), CommonData.getInstance().getSaApiServerUrl());
                } catch (NullPointerException ne) {
                }
                Log.debug(commonHeader.toString());
                // The header map is read once here, so a server URL that CommonData gains later
                // does not reach this cached client.
                mUserHttpClient = new UserHttpClient(commonHeader);
            }
            return mUserHttpClient;
        }
    }



    /**
     * Needs both the token and the user id; if either is null it logs and returns, and the
     * listener is never called.
     */
    public void deleteUser(BaseListener<UserDeleteResponseVO> listener) {
        String authorisationToken = mUserData.getAuthorisationToken();
        String saUserId = mUserData.getSaUserId();
        try {
            saUserId.getClass();
            authorisationToken.getClass();
        } catch (NullPointerException e) {
            Log.error(userDataErrorMessage());
            return;
        }

        getAPI().deleteUser(authorisationToken, saUserId)
                .enqueue(new BaseCallback<>(listener));
    }


    /**
     * Unlike deleteUser, this also needs the stored device id, because that id is part of both the
     * request and the cache key.
     */
    public void getUser(BaseListener<UserGetResponseVO> listener,
                               NetworkCacheListener<UserGetResponseVO> cacheListener) {
        String authorisationToken = mUserData.getAuthorisationToken();
        String saUserId = mUserData.getSaUserId();
        String userDeviceId = mUserData.getUserDeviceId();
        if( saUserId == null || authorisationToken == null || userDeviceId == null) {
            Log.error(userDataErrorMessage());
            return;
        }

        // The cache key joins the prefix, user id and device id with no separator; for user "u1"
        // and device "d9" it is the prefix followed by "u1d9". The final true differs from the
        // device-list and setting lookups, which pass false.
        NetworkCacheInterceptor cacheInterceptor =
                new NetworkCacheInterceptor<>(UserGetResponseVO.class,
                        new StringBuilder().append(userCacheKeyPrefix()).append(saUserId).append(userDeviceId).toString(),
                        listener, cacheListener, true);
        getAPI().getUser(authorisationToken, saUserId, userDeviceId)
                .enqueue(new BaseCallback<>(cacheInterceptor));
    }


    /**
     * Keyed per user only, so every device of one user shares a single cached device list.
     */
    public void getUserDeviceList(BaseListener<UserDeviceListGetResponseVO> listener,
                                         NetworkCacheListener<UserDeviceListGetResponseVO> cacheListener) {
        String authorisationToken = mUserData.getAuthorisationToken();
        String saUserId = mUserData.getSaUserId();
        if(saUserId == null || authorisationToken == null) {
            Log.error(userDataErrorMessage());
            return;
        }
        NetworkCacheInterceptor cacheInterceptor =
                new NetworkCacheInterceptor<>(UserDeviceListGetResponseVO.class,
                        new StringBuilder().append(deviceListCacheKeyPrefix()).append(saUserId).toString(), listener, cacheListener, false);
        getAPI().getUserDeviceList(authorisationToken, saUserId)
                .enqueue(new BaseCallback<>(cacheInterceptor));
    }


    /**
     * Only the token is required; the user id is not read, and the cache key is built from
     * taskCode and settingColumn alone.
     */
    public void getUserSetting(String taskCode, String settingColumn, BaseListener<UserSettingGetResponseVO> listener,
                                      NetworkCacheListener<UserSettingGetResponseVO> cacheListener) {
        String authorisationToken = mUserData.getAuthorisationToken();
        if(authorisationToken == null) {
            Log.error(userDataErrorMessage());
            return;
        }

        NetworkCacheInterceptor cacheInterceptor =
                new NetworkCacheInterceptor<>(UserSettingGetResponseVO.class,
                        new StringBuilder().append(userSettingCacheKeyPrefix()).append(taskCode).append(settingColumn).toString(), listener, cacheListener, false);

        getAPI().getUserSetting(authorisationToken, taskCode, settingColumn)
                .enqueue(new BaseCallback<>(cacheInterceptor));
    }


    /**
     * The IMEI is read but not checked, so a null value is passed to the API unchanged while a
     * missing user id or token stops the call.
     */
    public void getUserSspProfileHomeInfo(BaseListener<SspUserGetResponseVO> listener,
                                                NetworkCacheListener<SspUserGetResponseVO> cacheListener) {
        String saUserId = mUserData.getSaUserId();
        String authorisationToken = mUserData.getAuthorisationToken();
        String deviceImei = mUserData.getDeviceIMEI();
        try {
            saUserId.getClass();
            authorisationToken.getClass();
        } catch(NullPointerException  e) {
            Log.error(userDataErrorMessage());
            return;
        }
        // Keyed by user id alone, with true as the final flag as in getUser.
        NetworkCacheInterceptor cacheInterceptor =
                new NetworkCacheInterceptor<>(SspUserGetResponseVO.class,
                        new StringBuilder().append(sspProfileCacheKeyPrefix()).append(saUserId).toString(), listener, cacheListener, true);
        getAPI().getUserSspProfileHomeInfo(saUserId, authorisationToken, deviceImei)
                .enqueue(new BaseCallback<>(cacheInterceptor));
    }


    /**
     * The request body is sent as given; only the stored user id and token are checked.
     */
    public void registerUserWithDevice(UserDeviceRegisterRequest userDeviceRegisterRequest,
                                              BaseListener<UserDeviceRegisterResponseVO> listener) {
        String authorisationToken = mUserData.getAuthorisationToken();
        String saUserId = mUserData.getSaUserId();
        if(saUserId == null || authorisationToken == null) {
            Log.error(userDataErrorMessage());
            return;
        }
        getAPI().registerUserWithDevice(authorisationToken, saUserId, userDeviceRegisterRequest)
                .enqueue(new BaseCallback<>(listener));
    }


    /**
     * Same two-field check as deleteUser, done by the getClass null probe rather than explicit
     * comparisons.
     */
    public void updateUser(UserOptionalVO userOptionalVO,
                                   BaseListener<UserUpdateResponseVO> listener) {
        String authorisationToken = mUserData.getAuthorisationToken();
        String saUserId = mUserData.getSaUserId();
        try {
            saUserId.getClass();
            authorisationToken.getClass();
        } catch(NullPointerException  e) {
            Log.error(userDataErrorMessage());
            return;
        }

        getAPI().updateUser(authorisationToken, saUserId, userOptionalVO)
                .enqueue(new BaseCallback<>(listener));
    }


    /**
     * All three stored identifiers are required because the device id is part of the request path,
     * unlike in registerUserWithDevice.
     */
    public void updateUserDevice(UserDeviceUpdateRequest userDeviceUpdateRequest,
                                        BaseListener<UserDeviceUpdateResponseVO> listener) {
        String authorisationToken = mUserData.getAuthorisationToken();
        String saUserId = mUserData.getSaUserId();
        String userDeviceId = mUserData.getUserDeviceId();
        if(saUserId == null || authorisationToken == null || userDeviceId == null) {
            Log.error(userDataErrorMessage());
            return;
        }
        getAPI().updateUserDevice(authorisationToken, saUserId, userDeviceId, userDeviceUpdateRequest)
                .enqueue(new BaseCallback<>(listener));
    }


    /**
     * Takes the token and ids as arguments instead of reading UserData, and checks none of them.
     */
    public void updateUserDevicePushId(String authorisationToken, String saUserId, String userDeviceId,
                                              UserDevicePushIdRequestVO userDevicePushIdRequestVO,
                                              BaseListener<UserDevicePushIdResponseVO> listener) {
        getAPI().updateUserDevicePushId(authorisationToken, saUserId, userDeviceId, userDevicePushIdRequestVO)
                .enqueue(new BaseCallback<>(listener));
    }


    /**
     * Also takes all credentials from the caller unchecked, plus a separate userId argument next
     * to saUserId.
     */
    public void updateUserReceiveMarketingInfo(String authorisationToken, String saUserId, String userDeviceId,
                                                      String userId, UserReceiveMarketingInfoRequestVO userReceiveMarketingInfoRequestVO,
                                                      BaseListener<UserReceiveMarketingInfoResponseVO> listener) {
        getAPI().updateUserReceiveMarketingInfo(authorisationToken, saUserId, userDeviceId, userId, userReceiveMarketingInfoRequestVO)
                .enqueue(new BaseCallback<>(listener));
    }


    /**
     * Same required fields and early return as deleteUser; only the API method and response type
     * differ.
     */
    public void withdrawUser(BaseListener<UserWithdrawResponseVO> listener) {
        String authorisationToken = mUserData.getAuthorisationToken();
        String saUserId = mUserData.getSaUserId();
        try {
            saUserId.getClass();
            authorisationToken.getClass();
        } catch(NullPointerException  e) {
            Log.error(userDataErrorMessage());
            return;
        }
        getAPI().withdrawUser(authorisationToken, saUserId)
                .enqueue(new BaseCallback<>(listener));
    }

    /**
     * Each helper like this one decodes its literal on first call, interns it and stores it in its
     * own fixed slot of encodedStrings; later calls return the stored string without decoding
     * again.
     */
    private static String apiServerHeaderKey() {
        final String string =
                "";
        String str;
        if ((str = UserHttpClient.encodedStrings[0]) == null) {
            str = (UserHttpClient.encodedStrings[0] = new String(xorDecode(string.toCharArray(), new char[] {})).intern());
        }
        return str;
    }
    
    /**
     * Slot 1, shared by every request method's early-return log line.
     */
    private static String userDataErrorMessage() {
        final String string =
                "";
        String str;
        if ((str = UserHttpClient.encodedStrings[1]) == null) {
            str = (UserHttpClient.encodedStrings[1] = new String(xorDecode(string.toCharArray(), new char[] {})).intern());
        }
        return str;
    }
    
    /**
     * Slot 2, the prefix for the SSP profile cache key.
     */
    private static String sspProfileCacheKeyPrefix() {
        final String string =
                "";
        String str;
        if ((str = UserHttpClient.encodedStrings[2]) == null) {
            str = (UserHttpClient.encodedStrings[2] = new String(xorDecode(string.toCharArray(), new char[] {})).intern());
        }
        return str;
    }
    
    /**
     * Slot 3, the prefix for the user-setting cache key.
     */
    private static String userSettingCacheKeyPrefix() {
        final String string =
                "";
        String str;
        if ((str = UserHttpClient.encodedStrings[3]) == null) {
            str = (UserHttpClient.encodedStrings[3] = new String(xorDecode(string.toCharArray(), new char[] {})).intern());
        }
        return str;
    }
    
    /**
     * Slot 4, the prefix for the getUser cache key.
     */
    private static String userCacheKeyPrefix() {
        final String string =
                "";
        String str;
        if ((str = UserHttpClient.encodedStrings[4]) == null) {
            str = (UserHttpClient.encodedStrings[4] = new String(xorDecode(string.toCharArray(), new char[] {})).intern());
        }
        return str;
    }
    
    /**
     * Slot 5, the prefix for the device-list cache key.
     */
    private static String deviceListCacheKeyPrefix() {
        final String string =
                "";
        String str;
        if ((str = UserHttpClient.encodedStrings[5]) == null) {
            str = (UserHttpClient.encodedStrings[5] = new String(xorDecode(string.toCharArray(), new char[] {})).intern());
        }
        return str;
    }
    
    /**
     * Works in place: each char of array is XORed with a key char and the same array is returned,
     * so the caller's char array is changed.
     */
    static char[] xorDecode(final char[] array, final char[] array2) {
        for (int i = 0, j = 0; i < array.length; ++i, ++j) {
            // Restarting j cycles the key; for a 5-char array and a 2-char key the key indices
            // used are 0, 1, 0, 1, 0.
            if (j >= array2.length) {
                j = 0;
            }
            array[i] = (char)(array2[j] ^ array[i]);
        }
        return array;
    }
}
