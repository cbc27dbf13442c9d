/*
 * Handles push intents on the IntentService worker thread. onHandleIntent filters by action,
 * answers command intents with broadcasts, and parses push payloads as JSON. A payload then goes
 * one of two ways: it is handed to LoyaltyPushManager, or, if a preference gate passes, it gets a
 * notification from sendNotification, a rebroadcast of its string fields and a higher persisted
 * badge count. Every action, extra key, preference key and URI piece comes from decodedString,
 * which fills the shared decodedStrings cache through xorDecode. sendNotification maps the message
 * type to one of nine cases; some of them bump a per-type counter in the default SharedPreferences
 * before the text is formatted.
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

import com.samsung.android.loyalty.network.push.LoyaltyPushManager;
import com.samsung.android.voc.beta.engine.VocEngine;

import java.util.Iterator;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class SppIntentService extends IntentService {

    /**
     * Reassigned on every sendNotification call from getSystemService, so it is only valid after
     * that method has run at least once.
     */
    protected NotificationManager _notificationManager;
    private static final String _TAG = SppIntentService.class.getSimpleName();


    /**
     * Lazily filled cache with 50 slots, shared by all instances; a null slot means that string
     * has not been computed yet. Slot 0 holds the worker name, and the other indices are fixed
     * keys used in the methods below.
     */
    public static final String[] decodedStrings = new String[50];
    /**
     * Same lazy fill as decodedString, but pinned to slot 0; the constructor uses it before any
     * other slot is touched.
     */
    private static String getDecodedName() {
        String name = decodedStrings[0];
        if (name == null) {
            char[] chars = xorDecode("".toCharArray(), new char[]{});
            name = new String(chars).intern();
            decodedStrings[0] = name;
        }
        return name;
    }

    // Decodes the string at the given index once and caches it in decodedStrings
    private static String decodedString(int index) {
        String value = decodedStrings[index];
        if (value == null) {
            char[] chars = xorDecode("".toCharArray(), new char[]{});
            value = new String(chars).intern();
            decodedStrings[index] = value;
        }
        return value;
    }


    /**
     * XORs each char of data in place with the key, cycling through the key. For example, with a
     * three-char key, data chars 0..5 use key chars 0,1,2,0,1,2. The input array itself is changed
     * and returned, and the key must be non-empty whenever data is.
     */
    static char[] xorDecode(char[] data, char[] key) {
        char[] chars = data;
        char c;
        int keyIndex = 0;
        for (int i = 0; i < chars.length; i++) {

            c = chars[i];
            int k = key[keyIndex];
            c = (char) (k ^ c);
            chars[i] = c;
            // Wraps back to the first key char once the end of the key is reached, so keys shorter
            // than the data repeat.
            keyIndex = ++keyIndex;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return chars;
    }
    public SppIntentService() {
        // The name from slot 0 is handed to IntentService, which uses it for its worker thread.
        super(getDecodedName());
    }

    /**
     * Create notification
     */
    private void sendNotification(int messageCode, String messageType, String customMessage, String url) {
        try {
            // Acts as a null check: a null messageType throws here and the method returns without
            // posting anything.
            messageType.getClass();
        } catch (NullPointerException e) {
            return;
        }
        // Same cache-or-compute pattern as decodedString, written out for slot 27; the result
        // names the system service cast to NotificationManager.
        String serviceName = decodedStrings[27];
        if (serviceName == null) {
            char[] chars = xorDecode("".toCharArray(), new char[]{});
            serviceName = new String(chars).intern();
            decodedStrings[27] = serviceName;
        }
        _notificationManager = (NotificationManager) getSystemService(serviceName);

        //Check message type
        int messageTypeIndex = -1;
        // Switching on the hash first narrows the lookup, and the equals call inside each case
        // confirms the match, so a different string with the same hash still falls through to -1.
        switch (messageType.hashCode()) {
            case -1039690024:
                if (messageType.equals(decodedString(32))) {
                    messageTypeIndex = 4;
                }
                break;
            case -934416125:
                if (messageType.equals(decodedString(35))) {
                    messageTypeIndex = 8;
                }
                break;
            case 112100:
                if (messageType.equals(decodedString(28))) {
                    messageTypeIndex = 0;
                }
                break;
            case 3020272:
                if (messageType.equals(decodedString(34))) {
                    messageTypeIndex = 7;
                }
                break;
            case 3446719:
                if (messageType.equals(decodedString(21))) {
                    messageTypeIndex = 6;
                }
                break;
            case 96784904:
                if (messageType.equals(decodedString(29))) {
                    messageTypeIndex = 1;
                }
                break;
            case 1197722116:
                if (messageType.equals(decodedString(30))) {
                    messageTypeIndex = 2;
                }
                break;
            case 1854229990:
                if (messageType.equals(decodedString(33))) {
                    messageTypeIndex = 5;
                }
                break;
            case 1958275405:
                if (messageType.equals(decodedString(31))) {
                    messageTypeIndex = 3;
                }
                break;
            default:
                break;
        }

        //Set message
        String notiMessage;
        String prefix;
        String destination;
        // Answer-type cases (0, 1, 2, 3 and 8) share a destination and bump their own counter key.
        // Take a counter of 2: nbMess becomes 3, the message is formatted with 3, and 3 is saved.
        // The other cases use fixed texts and an empty prefix.
        switch (messageTypeIndex) {
            case 0: {
                destination = decodedString(36);
                notiMessage = getString(R.string.notification_arrived);
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                int nbMess = prefs.getInt(decodedString(37), 0) + 1;
                notiMessage = String.format(getResources().getString(R.string.qna_answer_arrived), nbMess);

                //Increment message counter
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(decodedString(37), nbMess);
                editor.apply();
                prefix = decodedString(38);
                break;
            }
            case 1: {
                // Error report
                destination = decodedString(36);
                notiMessage = getString(R.string.notification_arrived);
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                int nbMess = prefs.getInt(decodedString(39), 0) + 1;
                notiMessage = String.format(getResources().getString(R.string.error_report_answer_arrived), nbMess);

                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(decodedString(39), nbMess);
                editor.apply();
                prefix = decodedString(40);
                break;
            }
            case 2: {
                // Idea answer
                destination = decodedString(36);
                notiMessage = getString(R.string.notification_arrived);
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                int nbMess = prefs.getInt(decodedString(41), 0) + 1;
                notiMessage = String.format(getResources().getString(R.string.suggestion_answer_arrived), nbMess);

                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(decodedString(41), nbMess);
                editor.apply();
                prefix = decodedString(42);
                break;
            }
            case 3: {
                // Internal VoC answer
                destination = decodedString(36);
                notiMessage = getString(R.string.notification_arrived);
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                int nbMess = prefs.getInt(decodedString(43), 0) + 1;
                notiMessage = String.format(getResources().getString(R.string.internal_voc_answer_arrived), nbMess);

                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(decodedString(43), nbMess);
                editor.apply();
                prefix = decodedString(44);
                break;
            }
            case 4:
                destination = decodedString(32);
                getString(R.string.notice);
                notiMessage = getResources().getString(R.string.notice_updated);
                prefix = "";
                break;
            case 5:
                destination = decodedString(45);
                getString(R.string.notice);
                notiMessage = getResources().getString(R.string.notice_updated);
                prefix = "";
                break;
            case 6:
                destination = decodedString(21);
                getString(R.string.poll);
                notiMessage = getResources().getString(R.string.see_poll);
                prefix = "";
                break;
            case 7:
                destination = decodedString(34);
                getString(R.string.beta_test_fragment_title);
                notiMessage = getResources().getString(R.string.choice_beta_tester);
                prefix = "";
                break;
            case 8: {
                destination = decodedString(36);
                notiMessage = getString(R.string.notification_arrived);
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                int nbMess = prefs.getInt(decodedString(46), 0) + 1;
                notiMessage = String.format(getResources().getString(R.string.retail_voc_answer_arrived), nbMess);

                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(decodedString(46), nbMess);
                editor.apply();
                prefix = decodedString(47);
                break;
            }
            // An unrecognised type leaves destination and message null. The intent then gets no
            // data URI, yet a notification is still built and posted.
            default:
                prefix = "";
                notiMessage = null;
                destination = null;
                break;
        }

        //Override message
        if (customMessage != null && !customMessage.equals("")) {
            notiMessage = customMessage;
        }
        //Set the intent
        Intent intent = new Intent(this, MainActivity.class);
        if (destination != null) {
            // The URI is built as fixed piece 48, then the destination, fixed piece 49, the
            // decimal messageCode and the type prefix. For code 7 the part after piece 49 reads
            // "7" followed by the prefix.
            Uri uri = Uri.parse(decodedString(48) + destination + decodedString(49) + messageCode + prefix);
            intent.setData(uri);
        }
        // messageCode is used as the request code with FLAG_UPDATE_CURRENT. A later push with the
        // same code therefore refreshes the data of the existing PendingIntent instead of creating
        // a second one.
        PendingIntent contentIntent = PendingIntent.getActivity(
                this, messageCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.app_icon);

        // Post the notification

        Notification notification;
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.stat_sys_samsung_members)
                .setLargeIcon(icon)
                .setContentTitle(getString(R.string.app_name))
                .setStyle(new Notification.BigTextStyle()
                        .bigText(notiMessage))
                .setContentText(notiMessage)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);

        notification = builder.build();

        //Notification Setting
        notification.defaults |= Notification.DEFAULT_ALL;


        // Posting is skipped only when the destination equals slot 45 (the case 5 destination) on
        // a non-beta binary. A null destination never equals it, so it always posts. Reusing
        // messageCode as the notification id means a second push with the same code replaces the
        // first notification.
        if (!(decodedString(45).equals(destination))){
            _notificationManager.notify(messageCode, notification);
        }else if(VocEngine.isBetaBinary()) {
            _notificationManager.notify(messageCode, notification);
        }
    }

    private void sendNotificationForLoyalty(Bundle extras) {
    }

    /**
     * Runs on the IntentService worker thread, one intent at a time. The two branches below are
     * separate checks on the action, so one intent can be tested by both.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Null intent or null action ends handling here through the caught
            // NullPointerException, since everything below reads the action.
            intent.getClass();
        } catch (NullPointerException e) {
            return;
        }

        String intentAction = intent.getAction();
        try {
            intentAction.getClass();
        } catch (NullPointerException e) {
            return;
        }

        if (intent.getAction().equals(decodedString(1))) {

            String command = intent.getStringExtra(decodedString(2));
            // Command 3 and the result-type 1 path send the same broadcast built from slot 5.
            if (command.equals(decodedString(3))) {

                Log.d(_TAG, decodedString(4));

                Intent handshakeIntent = new Intent(decodedString(5));
                getApplicationContext().sendBroadcast(handshakeIntent);

            } else if (command.equals(decodedString(6))) {

                // A missing result-type extra defaults to 1, so it takes the same broadcast path
                // as command 3.
                int resultType = intent.getIntExtra(decodedString(7), 1);

                Log.d(_TAG, decodedString(8) + resultType);
                switch (resultType) {
                    case 0:


                        Log.d(_TAG, decodedString(9));
                        String message = intent.getStringExtra(decodedString(10));

                        Intent resultIntent = new Intent(decodedString(11));
                        // The message extra is forwarded under the same key it arrived with.
                        resultIntent.putExtra(decodedString(10), message);
                        getApplicationContext().sendBroadcast(resultIntent);

                        break;
                    case 1:
                        Log.d(_TAG, decodedString(4));
                        Intent gcmIntent = new Intent(decodedString(5));
                        getApplicationContext().sendBroadcast(gcmIntent);
                        break;
                    default:

                        break;
                }

            } else if (intentAction.equals(decodedString(12))) {
                Log.d(_TAG, decodedString(13));

                Intent handshakeIntent = new Intent(decodedString(5));
                getApplicationContext().sendBroadcast(handshakeIntent);

            }

        }
        // Push payload path: the JSON text arrives in extra 15, and each field below is read only
        // if its key is present.
        if (intentAction.equals(decodedString(6))) {
            Log.d(_TAG, decodedString(14));

            String jsonData = intent.getStringExtra(decodedString(15));
            Log.d(_TAG, decodedString(16) + jsonData);

            try {

                int code = 0;

                JSONObject jsonObject = new JSONObject(jsonData);

                String codeValue = null;
                String typeCase = null;
                if (jsonObject.has(decodedString(17))) {
                    // Values are read as Strings and the code is then parsed to an int. If the
                    // code key is absent, code stays 0.
                    codeValue = (String) jsonObject.get(decodedString(17));
                }
                if (codeValue != null) {
                    code = Integer.parseInt(codeValue);
                }

                if (jsonObject.has(decodedString(18))) {
                    typeCase = (String) jsonObject.get(decodedString(18));
                }
                String message = null;
                if (jsonObject.has(decodedString(19))) {
                    message = (String) jsonObject.get(decodedString(19));
                }
                String url = null;
                if (jsonObject.has(decodedString(20))) {
                    url = (String) jsonObject.get(decodedString(20));
                }
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // Objects.equals tolerates a null typeCase, giving false. Slot 21 is the same type
                // string that sendNotification maps to case 6.
                boolean isVocTypeCase = Objects.equals(typeCase, decodedString(21));
                // Set Notification

                if (typeCase != null && typeCase.equalsIgnoreCase(decodedString(22))) {
                    LoyaltyPushManager.getInstance().handlePushForLoyalty(getApplicationContext(), jsonObject);
                    return;
                }

                // use to BETA test and Voc

                if (!(!isVocTypeCase && prefs.getBoolean(decodedString(23), false)
                        || isVocTypeCase && prefs.getBoolean(decodedString(24), false))) {
                    return;
                }

                // With no type field, no notification is shown, but the broadcast and badge update
                // below still run.
                if (typeCase != null) {
                    sendNotification(code, typeCase, message, url);
                }

                // Code for QnA
                // send broadcast
                Bundle bundle = new Bundle();
                // Only top-level String values are copied. For {"a":"x","b":1} the bundle gets
                // just "a".
                for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); ) {
                    String key = iterator.next();
                    if (jsonObject.get(key) instanceof String) {

                        bundle.putString(key, (String) jsonObject.get(key));
                    }
                }
                Intent qnaIntent = new Intent(decodedString(25));
                qnaIntent.putExtras(bundle);
                getApplicationContext().sendBroadcast(qnaIntent);

                //Set increase badge counter
                int badge = prefs.getInt(decodedString(26), 0) + 1;
                ((VocApplication) getApplication()).setBadgeCount(badge);

                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(decodedString(26), badge);
                editor.apply();
            } catch (JSONException ex) {

                // A JSONException from parsing, a field read or the key loop is logged, and the
                // remaining steps of this payload are skipped.
                Log.e(_TAG, ex.getMessage(), ex);
            }

        }


    }
}
