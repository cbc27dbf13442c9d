/*
 * Handles incoming push intents on the IntentService worker thread and turns them into
 * notifications, broadcasts and a badge count. onHandleIntent sorts each intent by its messaging
 * type and logs two kinds. For the remaining kind it reads id, type, message and detail extras,
 * then either hands the whole bundle to LoyaltyPushManager or, if a preference switch is on, calls
 * sendNotification, rebroadcasts the extras and raises a stored badge counter. Every literal
 * string comes through cachedString, which XORs a char array with a key once and keeps the result
 * in the shared STRINGS table.
 */
package com.samsung.android.voc.beta;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.samsung.android.loyalty.network.push.LoyaltyPushManager;
import com.samsung.android.voc.beta.engine.VocEngine;

import java.util.Objects;

public class GcmIntentService extends IntentService {
    /**
     * One slot per string index passed to cachedString; the indexes in use run from 0 to 38, and
     * each slot is filled on first use.
     */
    public static final String[] STRINGS = new String[39];
    private static final String _TAG = GcmIntentService.class.getSimpleName();
    /**
     * Reassigned from the system service on every sendNotification call and read only within that
     * call.
     */
    protected NotificationManager _notificationManager;

    public GcmIntentService() {
        // The value from slot 0 becomes the IntentService worker thread name.
        super(cachedString(0, "".toCharArray(), new char[]{}));
    }

    /**
     * Maps the push type to a category, default text and URI suffix, lets a non-empty message
     * override the text, then builds and posts a notification under notificationId. A null type
     * posts nothing.
     */
    private void sendNotification(int notificationId, String type, String message, String detail) {
        if (type == null) {
            return;
        }
        this._notificationManager = (NotificationManager) getSystemService(cachedString(16, "".toCharArray(), new char[]{}));
        Intent intent = new Intent(this, MainActivity.class);
        // Stays -1 when no case below matches, which leads to the default branch with null text
        // and category.
        int typeIndex = -1;
        // Matches on hashCode first and then confirms with equals, because two different strings
        // can share a hash code.
        switch (type.hashCode()) {
            case -1039690024:
                if (type.equals(cachedString(21, "".toCharArray(), new char[]{}))) {
                    typeIndex = 4;
                }
                break;
            case -934416125:
                if (type.equals(cachedString(24, "".toCharArray(), new char[]{}))) {
                    typeIndex = 8;
                }
                break;
            case 112100:
                if (type.equals(cachedString(17, "".toCharArray(), new char[]{}))) {
                    typeIndex = 0;
                }
                break;
            case 3020272:
                if (type.equals(cachedString(23, "".toCharArray(), new char[]{}))) {
                    typeIndex = 7;
                }
                break;
            case 3446719:
                if (type.equals(cachedString(10, "".toCharArray(), new char[]{}))) {
                    typeIndex = 6;
                }
                break;
            case 96784904:
                if (type.equals(cachedString(18, "".toCharArray(), new char[]{}))) {
                    typeIndex = 1;
                }
                break;
            case 1197722116:
                if (type.equals(cachedString(19, "".toCharArray(), new char[]{}))) {
                    typeIndex = 2;
                }
                break;
            case 1854229990:
                if (type.equals(cachedString(22, "".toCharArray(), new char[]{}))) {
                    typeIndex = 5;
                }
                break;
            case 1958275405:
                if (type.equals(cachedString(20, "".toCharArray(), new char[]{}))) {
                    typeIndex = 3;
                }
                break;
            default:
                break;
        }
        String uriSuffix;
        String text;
        String category;
        switch (typeIndex) {
            // Answer-count case: reads the stored count for its own key, adds one and formats it
            // into the text, so a stored 2 gives 3. The new count is written back with apply,
            // which does not block this thread. Cases 1, 2, 3 and 8 follow the same pattern with
            // keys 28, 30, 32 and 35, and all of them use category slot 25.
            case 0: {
                category = cachedString(25, "".toCharArray(), new char[]{});
                getString(R.string.notification_arrived);
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                int count = defaultSharedPreferences.getInt(cachedString(26, "".toCharArray(), new char[]{}), 0) + 1;
                text = String.format(getResources().getString(R.string.qna_answer_arrived), count);
                SharedPreferences.Editor edit = defaultSharedPreferences.edit();
                edit.putInt(cachedString(26, "".toCharArray(), new char[]{}), count);
                edit.apply();
                uriSuffix = cachedString(27, "".toCharArray(), new char[]{});
                break;
            }
            case 1: {
                category = cachedString(25, "".toCharArray(), new char[]{});
                getString(R.string.notification_arrived);
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                int count = defaultSharedPreferences.getInt(cachedString(28, "".toCharArray(), new char[]{}), 0) + 1;
                text = String.format(getResources().getString(R.string.error_report_answer_arrived), count);
                SharedPreferences.Editor edit = defaultSharedPreferences.edit();
                edit.putInt(cachedString(28, "".toCharArray(), new char[]{}), count);
                edit.apply();
                uriSuffix = cachedString(29, "".toCharArray(), new char[]{});
                break;
            }
            case 2: {
                category = cachedString(25, "".toCharArray(), new char[]{});
                getString(R.string.notification_arrived);
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                int count = defaultSharedPreferences.getInt(cachedString(30, "".toCharArray(), new char[]{}), 0) + 1;
                text = String.format(getResources().getString(R.string.suggestion_answer_arrived), count);
                SharedPreferences.Editor edit = defaultSharedPreferences.edit();
                edit.putInt(cachedString(30, "".toCharArray(), new char[]{}), count);
                edit.apply();
                uriSuffix = cachedString(31, "".toCharArray(), new char[]{});
                break;
            }
            case 3: {
                category = cachedString(25, "".toCharArray(), new char[]{});
                getString(R.string.notification_arrived);
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                int count = defaultSharedPreferences.getInt(cachedString(32, "".toCharArray(), new char[]{}), 0) + 1;
                text = String.format(getResources().getString(R.string.internal_voc_answer_arrived), count);
                SharedPreferences.Editor edit = defaultSharedPreferences.edit();
                edit.putInt(cachedString(32, "".toCharArray(), new char[]{}), count);
                edit.apply();
                uriSuffix = cachedString(33, "".toCharArray(), new char[]{});
                break;
            }
            // Cases 4 to 7 use fixed text, keep no counter and add no URI suffix. Cases 4, 6 and 7
            // reuse their own type string as the category, while case 5 uses slot 34.
            case 4:
                category = cachedString(21, "".toCharArray(), new char[]{});
                getString(R.string.notice);
                text = getResources().getString(R.string.notice_updated);
                uriSuffix = "";
                break;
            case 5:
                category = cachedString(34, "".toCharArray(), new char[]{});
                getString(R.string.notice);
                text = getResources().getString(R.string.notice_updated);
                uriSuffix = "";
                break;
            case 6:
                category = cachedString(10, "".toCharArray(), new char[]{});
                getString(R.string.poll);
                text = getResources().getString(R.string.see_poll);
                uriSuffix = "";
                break;
            case 7:
                category = cachedString(23, "".toCharArray(), new char[]{});
                getString(R.string.beta_test_fragment_title);
                text = getResources().getString(R.string.choice_beta_tester);
                uriSuffix = "";
                break;
            case 8: {
                category = cachedString(25, "".toCharArray(), new char[]{});
                getString(R.string.notification_arrived);
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                int count = defaultSharedPreferences.getInt(cachedString(35, "".toCharArray(), new char[]{}), 0) + 1;
                text = String.format(getResources().getString(R.string.retail_voc_answer_arrived), count);
                SharedPreferences.Editor edit = defaultSharedPreferences.edit();
                edit.putInt(cachedString(35, "".toCharArray(), new char[]{}), count);
                edit.apply();
                uriSuffix = cachedString(36, "".toCharArray(), new char[]{});
                break;
            }
            // An unrecognised type still reaches the builder below, and its text is only set if a
            // message was sent.
            default:
                uriSuffix = "";
                text = null;
                category = null;
                break;
        }
        // A message sent with the push replaces the default text
        if (message != null && !message.equals("")) {
            text = message;
        }
        if (category != null) {
            // The data URI is built as slot 37, then the category, then slot 38, then the id and
            // the suffix. For id 5 in case 0, the URI ends with "5" followed by the slot 27
            // string.
            intent.setData(Uri.parse(cachedString(37, "".toCharArray(), new char[]{}) + category
                    + cachedString(38, "".toCharArray(), new char[]{}) + notificationId + uriSuffix));
        }
        // Using notificationId as the request code gives each id its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes an existing one that has the same id.
        PendingIntent contentIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon);
        Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.stat_sys_samsung_members)
                .setLargeIcon(largeIcon).setContentTitle(getString(R.string.app_name))
                .setStyle(new Notification.BigTextStyle().bigText(text)).setContentText(text).setContentIntent(contentIntent)
                .setAutoCancel(true).build();
        // Turns on the default sound, vibration and lights for this notification.
        notification.defaults = Notification.DEFAULT_ALL;
        String skippedCategory = cachedString(34, "".toCharArray(), new char[]{});
        // Only the case 5 category is held back on non-beta builds. A null category never equals
        // the skipped one, so it is always posted.
        if (!skippedCategory.equals(category) || VocEngine.isBetaBinary()) {
            // Reusing an id replaces the notification already shown under that id.
            this._notificationManager.notify(notificationId, notification);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Null intents and intents without extras return at once, before any GCM handling.
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        if (!intent.getExtras().isEmpty()) {
            Bundle pushExtras = intent.getExtras();
            // GoogleCloudMessaging classifies the intent. Types in slots 1 and 3 are only logged
            // with their extras, and only the slot 5 type is processed further.
            String messageType = GoogleCloudMessaging.getInstance(this).getMessageType(intent);
            if (cachedString(1, "".toCharArray(), new char[]{}).equals(messageType)) {
                Log.e(_TAG, cachedString(2, "".toCharArray(), new char[]{}) + pushExtras.toString());
            } else if (cachedString(3, "".toCharArray(), new char[]{}).equals(messageType)) {
                Log.e(_TAG, cachedString(4, "".toCharArray(), new char[]{}) + pushExtras.toString());
            } else if (cachedString(5, "".toCharArray(), new char[]{}).equals(messageType)) {
                int id = 0;
                // A missing id extra leaves the id at 0. A non-numeric value makes parseInt throw
                // NumberFormatException, and a non-String extra fails the cast.
                String idValue = (String) pushExtras.get(cachedString(6, "".toCharArray(), new char[]{}));
                if (idValue != null) {
                    id = Integer.parseInt(idValue);
                }
                String type = (String) pushExtras.get(cachedString(7, "".toCharArray(), new char[]{}));
                String message = (String) pushExtras.get(cachedString(8, "".toCharArray(), new char[]{}));
                String detail = (String) pushExtras.get(cachedString(9, "".toCharArray(), new char[]{}));
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // Compares against slot 10, the same string that sendNotification maps to case 6,
                // so that type is gated by preference 13 while every other type is gated by
                // preference 12.
                boolean isPollType = Objects.equals(type, cachedString(10, "".toCharArray(), new char[]{}));
                // This type is compared case-insensitively and passed on whole, skipping the
                // notification, broadcast and badge steps below.
                if (type != null && type.equalsIgnoreCase(cachedString(11, "".toCharArray(), new char[]{}))) {
                    LoyaltyPushManager.getInstance().handlePushForLoyalty(getApplicationContext(), pushExtras);
                } else if (isPollType
                        ? defaultSharedPreferences.getBoolean(cachedString(13, "".toCharArray(), new char[]{}), false)
                        : defaultSharedPreferences.getBoolean(cachedString(12, "".toCharArray(), new char[]{}), false)) {
                    // Each kind of push is only handled when its preference is switched on
                    if (type != null) {
                        sendNotification(id, type, message, detail);
                    }
                    // The broadcast uses the slot 14 action, carries every push extra and is sent
                    // even when the type is null.
                    Intent broadcastIntent = new Intent(cachedString(14, "".toCharArray(), new char[]{}));
                    broadcastIntent.putExtras(pushExtras);
                    getApplicationContext().sendBroadcast(broadcastIntent);
                    // Each accepted push raises the badge by one from the stored value, for
                    // example 4 becomes 5. The application is updated before the new value is
                    // persisted.
                    int badgeCount = defaultSharedPreferences.getInt(cachedString(15, "".toCharArray(), new char[]{}), 0) + 1;
                    ((VocApplication) getApplication()).setBadgeCount(badgeCount);
                    SharedPreferences.Editor edit = defaultSharedPreferences.edit();
                    edit.putInt(cachedString(15, "".toCharArray(), new char[]{}), badgeCount);
                    edit.apply();
                }
            }
            // Runs for every intent with non-empty extras, including the logged types, and
            // releases the wakeful hold started for this intent by GcmBroadcastReceiver.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    /**
     * XORs each data char with the key in place, cycling through the key, and returns the same
     * array. For five data chars and a two-char key, the key positions used are 0, 1, 0, 1, 0. The
     * key must be non-empty whenever data is non-empty, or key[0] throws.
     */
    static char[] xorChars(char[] data, char[] key) {
        int keyIndex = 0;
        for (int index = 0; index < data.length; index++) {
            data[index] = (char) (key[keyIndex] ^ data[index]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return data;
    }

    // Decodes a string on first use and keeps it in STRINGS
    private static String cachedString(int index, char[] data, char[] key) {
        String value = STRINGS[index];
        if (value == null) {
            // Decoding happens only when the slot is still null. Later calls with the same index
            // return the stored string and ignore the data and key they are given. intern makes
            // equal strings share one instance.
            value = new String(xorChars(data, key)).intern();
            STRINGS[index] = value;
        }
        return value;
    }
}
