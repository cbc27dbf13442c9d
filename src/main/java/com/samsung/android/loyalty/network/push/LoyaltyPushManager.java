/*
 * Turns incoming loyalty push payloads into Android notifications and keeps the server informed of
 * this device's push ids and marketing opt-in. Both handlePushForLoyalty overloads copy the
 * payload into a UserDevicePushVO and pass it to handlePush, which checks a preference and may
 * call showNotification. registerPushId and updateUserReceiveMarketingInfo compare stored
 * preferences with what was last sent and call UserHttpClient only when something changed, writing
 * results back from their listeners. The singleton keeps the last Context given to
 * handlePushForLoyalty in mContext, which showNotification uses. Every preference key, extra name
 * and URI part comes from decodeString.
 */
package com.samsung.android.loyalty.network.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.samsung.android.loyalty.R;
import com.samsung.android.loyalty.network.http.user.UserHttpClient;
import com.samsung.android.loyalty.network.model.user.device.UserDevicePushIdRequestVO;
import com.samsung.android.loyalty.network.model.user.device.UserDevicePushIdResponseVO;
import com.samsung.android.loyalty.network.model.user.device.UserDevicePushVO;
import com.samsung.android.loyalty.network.model.user.device.UserReceiveMarketingInfoRequestVO;
import com.samsung.android.loyalty.network.model.user.device.UserReceiveMarketingInfoResponseVO;
import com.samsung.android.loyalty.signin.UserData;
import com.samsung.android.voc.beta.common.network.http.BaseListener;
import com.samsung.android.voc.beta.common.network.http.ErrorCode;
import com.samsung.android.voc.beta.common.network.model.BaseResponseVO;
import com.samsung.android.voc.beta.common.util.CommonData;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.UserEventLog;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoyaltyPushManager {

    // Decoded strings, filled on first use
    public static final String[] STRING_CACHE = new String[41];

    /**
     * Resolved once at class initialisation: slots 24 and 25 hold the keys for the current push
     * ids, slots 22 and 23 the keys for the ids last registered with the server.
     */
    private static final String PREFERENCES_KEY_SPP_ID = decodeString(24, "".toCharArray(), new char[]{});
    private static final String PREFERENCES_KEY_GCM_ID = decodeString(25, "".toCharArray(), new char[]{});
    private static final String PREFERENCES_KEY_SPP_ID_LOYALTY = decodeString(22, "".toCharArray(), new char[]{});
    private static final String PREFERENCES_KEY_GCM_ID_LOYALTY = decodeString(23, "".toCharArray(), new char[]{});


    /**
     * Volatile so the double-checked locking in getInstance never lets another thread see a partly
     * built instance.
     */
    private static volatile LoyaltyPushManager instance;
    /**
     * Set by each handlePushForLoyalty call before handlePush runs; showNotification depends on
     * it, so the shared singleton always posts with the most recent caller's context.
     */
    private Context mContext;

    /**
     * The null check is repeated inside the lock so two threads racing past the first check still
     * create only one instance.
     */
    public static LoyaltyPushManager getInstance() {
        if (instance == null) {
            synchronized (LoyaltyPushManager.class) {
                if (instance == null) {
                    instance = new LoyaltyPushManager();
                }
            }
        }
        return instance;
    }

    // Returns the cached string at index, decoding it on first use
    private static String decodeString(int index, char[] encoded, char[] key) {
        String value = STRING_CACHE[index];
        if (value == null) {
            value = new String(xorDecode(encoded, key)).intern();
            STRING_CACHE[index] = value;
        }
        return value;
    }

    /**
     * XORs each char of data in place with key, cycling back to key[0] when the key runs out; for
     * data {0x41,0x42,0x43} and key {0x01,0x02} it gives {0x40,0x40,0x42}. Key must hold at least
     * one char whenever data is non-empty, because key[0] is read on the first pass.
     */
    static char[] xorDecode(char[] data, char[] key) {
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

    private void handlePush(Context context, UserDevicePushVO push) {
        Log.debug(decodeString(7, "".toCharArray(), new char[]{}) + push.toString());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The boolean at slot 8 defaults to false; while it is false a push is ignored entirely,
        // with no notification and no event log. updateUserReceiveMarketingInfo reads the same
        // preference as its opt-in value.
        if (preferences.getBoolean(decodeString(8, "".toCharArray(), new char[]{}), false)) {
            Uri pushUri = Uri.parse(push.action);
            // Only a host matching slot 9 produces a notification; the host at slot 10 leads to no
            // action.
            if (pushUri.getHost().equalsIgnoreCase(decodeString(9, "".toCharArray(), new char[]{}))) {
                showNotification(push);
            } else if (pushUri.getHost().equalsIgnoreCase(decodeString(10, "".toCharArray(), new char[]{}))) {
            }

            // The event log runs for any host once the preference check passes, recording pushId
            // under the slot 3 key, the same key used for the notification intent's extra.
            JSONObject eventInfo = new JSONObject();
            try {
                eventInfo.put(decodeString(3, "".toCharArray(), new char[]{}), push.pushId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UserEventLog.getInstance().addUserEventLog(UserEventLog.ScreenID.LOYALTY_PUSH_MANAGER, UserEventLog.InteractionObjectID.LOYALTY_PUSH_MANAGER_RX_MESSAGE, eventInfo.toString());
        }
    }

    private void showNotification(UserDevicePushVO push) {
        // Integer.parseInt throws NumberFormatException for a non-numeric or out-of-range id,
        // which propagates out through handlePush before anything is shown or logged.
        long tag = Integer.parseInt(push.id);
        // The shift pair keeps only the low 32 bits: for id "-1", tag becomes 0xFFFFFFFF00000000
        // and then 4294967295, and the int cast takes the low 32 bits again, giving -1.
        tag = tag << 32;
        tag = tag >>> 32; //convert id into unsigned int
        int id = (int)tag;

        Intent intent = new Intent();
        Uri pushUri = Uri.parse(push.action);
        // The intent carries the action at slot 0 and the pushId extra, so the activity that opens
        // can report which push was tapped.
        intent.setAction(decodeString(0, "".toCharArray(), new char[]{}));
        // When the push URI's path matches slot 1, the real target is the URI in its slot 2 query
        // parameter; any other path opens the push URI itself.
        if (pushUri.getPath().equalsIgnoreCase(decodeString(1, "".toCharArray(), new char[]{}))) {
            intent.setData(Uri.parse(pushUri.getQueryParameter(decodeString(2, "".toCharArray(), new char[]{}))));
        } else {
            intent.setData(pushUri);
        }
        intent.putExtra(decodeString(3, "".toCharArray(), new char[]{}), push.pushId);

        // The same id serves as request code and notification id, so a later push with the same id
        // replaces both the visible notification and, through FLAG_UPDATE_CURRENT, the extras of
        // the pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Style notificationStyle = null;
        // Content type at slot 4 gives expanded text, slot 5 an expanded picture; any other type,
        // or a failed image load, leaves the style null and the notification shows only title and
        // subText.
        if (push.contentType.equalsIgnoreCase(decodeString(4, "".toCharArray(), new char[]{}))) {
            notificationStyle = new Notification.BigTextStyle()
                    .bigText(push.bigText)
                    .setSummaryText(push.summary);
        } else if (push.contentType.equalsIgnoreCase(decodeString(5, "".toCharArray(), new char[]{}))) {
            try {
                // Picasso's get() loads synchronously and blocks the calling thread; both memory
                // policies bypass Picasso's memory cache, so each picture push fetches the image
                // again.
                Bitmap bitmap = Picasso.with(mContext).load(push.imgUrl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).get();
                notificationStyle = new Notification.BigPictureStyle()
                        .bigPicture(bitmap)
                        .setSummaryText(push.summary);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Bitmap largeIcon = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.app_icon);

        Notification notification = new Notification.Builder(mContext)
                .setSmallIcon(R.drawable.stat_sys_samsung_members)
                .setLargeIcon(largeIcon)
                .setTicker(push.title)
                .setContentTitle(push.title)
                .setContentText(push.subText)
                .setStyle(notificationStyle)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();

        // DEFAULT_ALL adds the system's default sound, vibration and lights to the built
        // notification.
        notification.defaults |= Notification.DEFAULT_ALL;

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(decodeString(6, "".toCharArray(), new char[]{}));
        notificationManager.notify(id, notification);
    }

    /**
     * Missing Bundle keys simply leave the matching VO fields null; keys at slots 11 to 21 are
     * shared with the JSON overload so both sources fill the VO the same way.
     */
    public void handlePushForLoyalty(Context context, Bundle extras) {
        mContext = context;
        UserDevicePushVO push = new UserDevicePushVO();
        push.type = extras.getString(decodeString(11, "".toCharArray(), new char[]{}));
        push.id = extras.getString(decodeString(12, "".toCharArray(), new char[]{}));
        push.title = extras.getString(decodeString(13, "".toCharArray(), new char[]{}));
        push.subText = extras.getString(decodeString(14, "".toCharArray(), new char[]{}));
        push.bigText = extras.getString(decodeString(15, "".toCharArray(), new char[]{}));
        push.summary = extras.getString(decodeString(16, "".toCharArray(), new char[]{}));
        push.imgUrl = extras.getString(decodeString(17, "".toCharArray(), new char[]{}));
        push.action = extras.getString(decodeString(18, "".toCharArray(), new char[]{}));
        push.contentType = extras.getString(decodeString(19, "".toCharArray(), new char[]{}));
        push.pushId = extras.getString(decodeString(20, "".toCharArray(), new char[]{}));
        push.time = extras.getString(decodeString(21, "".toCharArray(), new char[]{}));

        handlePush(context, push);
    }

    public void handlePushForLoyalty(Context context, JSONObject extras) {
        mContext = context;
        UserDevicePushVO push = new UserDevicePushVO();
        // JSONObject.get throws for a missing key and the String cast throws for a non-string
        // value; either is caught below and the whole push is dropped, unlike the Bundle overload.
        try {
            push.type = (String) extras.get(decodeString(11, "".toCharArray(), new char[]{}));
            push.id = (String) extras.get(decodeString(12, "".toCharArray(), new char[]{}));
            push.title = (String) extras.get(decodeString(13, "".toCharArray(), new char[]{}));
            push.subText = (String) extras.get(decodeString(14, "".toCharArray(), new char[]{}));
            push.bigText = (String) extras.get(decodeString(15, "".toCharArray(), new char[]{}));
            push.summary = (String) extras.get(decodeString(16, "".toCharArray(), new char[]{}));
            push.imgUrl = (String) extras.get(decodeString(17, "".toCharArray(), new char[]{}));
            push.action = (String) extras.get(decodeString(18, "".toCharArray(), new char[]{}));
            push.contentType = (String) extras.get(decodeString(19, "".toCharArray(), new char[]{}));
            push.pushId = (String) extras.get(decodeString(20, "".toCharArray(), new char[]{}));
            push.time = (String) extras.get(decodeString(21, "".toCharArray(), new char[]{}));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        handlePush(context, push);
    }

    /**
     * Sends the current push ids to the server only when either differs from the value last
     * registered, so repeated calls after a successful registration make no request.
     */
    public void registerPushId(Context context) {
        final String accessToken = UserData.getInstance().getAuthorisationToken();
        final String saUserId = UserData.getInstance().getSaUserId();
        final String userDeviceId = UserData.getInstance().getUserDeviceId();

        try {
            // The getClass calls act as null checks: any null credential throws, the catch logs
            // which ones are present, with the token reduced to a boolean, and registration is
            // skipped.
            accessToken.getClass();
            saUserId.getClass();
            userDeviceId.getClass();
        } catch (NullPointerException e) {
            Log.debug(decodeString(31, "".toCharArray(), new char[]{}) + (accessToken != null));
            Log.debug(decodeString(32, "".toCharArray(), new char[]{}) + saUserId);
            Log.debug(decodeString(33, "".toCharArray(), new char[]{}) + userDeviceId);
            return;
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Slots 22 and 23 hold the ids last sent successfully; slots 24 and 25 hold the ids
        // currently held on the device.
        String prevSppIdLoyalty = preferences.getString(PREFERENCES_KEY_SPP_ID_LOYALTY, null);
        String prevGcmIdLoyalty = preferences.getString(PREFERENCES_KEY_GCM_ID_LOYALTY, null);
        final String sppId = preferences.getString(PREFERENCES_KEY_SPP_ID, null);
        final String gcmId = preferences.getString(PREFERENCES_KEY_GCM_ID, null);

        Log.debug(decodeString(26, "".toCharArray(), new char[]{}) + sppId);
        Log.debug(decodeString(27, "".toCharArray(), new char[]{}) + gcmId);
        Log.debug(decodeString(28, "".toCharArray(), new char[]{}) + prevSppIdLoyalty);
        Log.debug(decodeString(29, "".toCharArray(), new char[]{}) + prevGcmIdLoyalty);

        boolean needRegistration = false;

        // equalsIgnoreCase compares without case and returns false against a null previous value:
        // sppId "abc" against "ABC" needs no registration, while gcmId "x" with nothing stored
        // triggers one.
        try {
            sppId.getClass();
            if (!sppId.equalsIgnoreCase(prevSppIdLoyalty)) {
                needRegistration = true;
            }
        } catch(NullPointerException e) {
            // When the current id is null its registered value is cleared, since putString with
            // null removes the entry; a null current id never sets needRegistration on its own.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(PREFERENCES_KEY_SPP_ID_LOYALTY, null);
            editor.commit();
        }

        try {
            gcmId.getClass();
            if (!gcmId.equalsIgnoreCase(prevGcmIdLoyalty)) {
                needRegistration = true;
            }
        } catch(NullPointerException e) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(PREFERENCES_KEY_GCM_ID_LOYALTY, null);
            editor.commit();
        }

        Log.debug(decodeString(30, "".toCharArray(), new char[]{}) + needRegistration);

        if (needRegistration) {
            // Both ids are sent together, even when only one changed, and either may be null.
            UserDevicePushIdRequestVO requestVO = new UserDevicePushIdRequestVO(gcmId, sppId);
            UserHttpClient.getInstance().updateUserDevicePushId(accessToken, saUserId, userDeviceId, requestVO, new BaseListener<UserDevicePushIdResponseVO>() {
                // Holds the two preference keys onSuccess writes to, each resolved on first
                // success through pushIdXorDecode.
                public static final String[] PUSH_ID_STRING_CACHE = new String[2];

                static char[] pushIdXorDecode(char[] data, char[] key) {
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

                @Override
                public void onSuccess(BaseResponseVO.Result result, UserDevicePushIdResponseVO response) {
                    SharedPreferences.Editor editor = preferences.edit();
                    String sppIdKey = PUSH_ID_STRING_CACHE[0];
                    if (sppIdKey == null) {
                        sppIdKey = new String(pushIdXorDecode("".toCharArray(), new char[]{})).intern();
                        PUSH_ID_STRING_CACHE[0] = sppIdKey;
                    }
                    editor.putString(sppIdKey, sppId);
                    String gcmIdKey = PUSH_ID_STRING_CACHE[1];
                    if (gcmIdKey == null) {
                        gcmIdKey = new String(pushIdXorDecode("".toCharArray(), new char[]{})).intern();
                        PUSH_ID_STRING_CACHE[1] = gcmIdKey;
                    }
                    editor.putString(gcmIdKey, gcmId);
                    editor.commit();
                }

                @Override
                public void onFail(ErrorCode errorCode, String errorMessage) {}
            });
        }
    }

    /**
     * Reports the slot 8 opt-in value to the server when it differs from the value last sent or an
     * update is still pending, guarding against overlapping requests with a stored flag.
     */
    public void updateUserReceiveMarketingInfo(Context context) {
        try {
            context.getClass();
        } catch(NullPointerException e) {
            return;
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean checkBox = preferences.getBoolean(decodeString(8, "".toCharArray(), new char[]{}), false);
        boolean prevCheckBox = preferences.getBoolean(decodeString(34, "".toCharArray(), new char[]{}), false);
        // needUpdate defaults to true, so on a fresh install the first call sends an update even
        // though both opt-in values default to false.
        boolean needUpdate = preferences.getBoolean(decodeString(35, "".toCharArray(), new char[]{}), true);

        // The slot 36 flag marks a request in flight; while it is set the method does nothing
        // until a listener writes false.
        if (!preferences.getBoolean(decodeString(36, "".toCharArray(), new char[]{}), false)) {
            if (prevCheckBox != checkBox) {
                needUpdate = true;
                Log.debug(decodeString(37, "".toCharArray(), new char[]{}) + checkBox);
                Log.debug(decodeString(38, "".toCharArray(), new char[]{}) + prevCheckBox);
            }
            Log.debug(decodeString(39, "".toCharArray(), new char[]{}) + needUpdate);
            if (needUpdate) {
                Log.debug(decodeString(40, "".toCharArray(), new char[]{}) + needUpdate);

                final String accessToken = UserData.getInstance().getAuthorisationToken();
                final String saApiServerUrl = CommonData.getInstance().getSaApiServerUrl();
                final String saUserId = UserData.getInstance().getSaUserId();
                final String userDeviceId = UserData.getInstance().getUserDeviceId();
                final UserReceiveMarketingInfoRequestVO userReceiveMarketingInfoRequestVO = new UserReceiveMarketingInfoRequestVO(checkBox);

                // Returning here leaves the in-flight flag unset, so a later call retries once the
                // credentials and server URL exist.
                if (accessToken == null || saApiServerUrl == null || saUserId == null || userDeviceId == null || userReceiveMarketingInfoRequestVO == null) return;

                // The flag is committed synchronously before the request starts, so a call
                // arriving while it runs sees it and skips.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(decodeString(36, "".toCharArray(), new char[]{}), true);
                editor.commit();

                // The listener captures checkBox as it was when the request was built; a
                // preference change during the call is picked up by the next call's comparison.
                UserHttpClient.getInstance().updateUserReceiveMarketingInfo(accessToken, saApiServerUrl, saUserId, userDeviceId, userReceiveMarketingInfoRequestVO, new BaseListener<UserReceiveMarketingInfoResponseVO>() {
                    public static final String[] MARKETING_STRING_CACHE = new String[3];

                    static char[] marketingXorDecode(char[] data, char[] key) {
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

                    // Stores the opt-in value that was sent and writes false under the other two
                    // cached keys, committing all three together.
                    @Override
                    public void onSuccess(BaseResponseVO.Result result, UserReceiveMarketingInfoResponseVO response) {
                        SharedPreferences.Editor editor = preferences.edit();
                        String enabledKey = MARKETING_STRING_CACHE[0];
                        if (enabledKey == null) {
                            enabledKey = new String(marketingXorDecode("".toCharArray(), new char[]{})).intern();
                            MARKETING_STRING_CACHE[0] = enabledKey;
                        }
                        editor.putBoolean(enabledKey, checkBox);
                        String needUpdateKey = MARKETING_STRING_CACHE[1];
                        if (needUpdateKey == null) {
                            needUpdateKey = new String(marketingXorDecode("".toCharArray(), new char[]{})).intern();
                            MARKETING_STRING_CACHE[1] = needUpdateKey;
                        }
                        editor.putBoolean(needUpdateKey, false);
                        String updatingKey = MARKETING_STRING_CACHE[2];
                        if (updatingKey == null) {
                            updatingKey = new String(marketingXorDecode("".toCharArray(), new char[]{})).intern();
                            MARKETING_STRING_CACHE[2] = updatingKey;
                        }
                        editor.putBoolean(updatingKey, false);
                        editor.commit();
                    }

                    // Failure writes false only under the third cached key and leaves the opt-in
                    // and update values untouched.
                    @Override
                    public void onFail(ErrorCode errorCode, String errorMessage) {
                        SharedPreferences.Editor editor = preferences.edit();
                        String updatingKey = MARKETING_STRING_CACHE[2];
                        if (updatingKey == null) {
                            updatingKey = new String(marketingXorDecode("".toCharArray(), new char[]{})).intern();
                            MARKETING_STRING_CACHE[2] = updatingKey;
                        }
                        editor.putBoolean(updatingKey, false);
                        editor.commit();
                    }
                });
            }
        }
    }


}
