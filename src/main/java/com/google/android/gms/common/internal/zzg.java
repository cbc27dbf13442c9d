/*
 * Maps Google Play services error codes to user-facing strings from the app's resources: body text
 * for a dialog or notification (zzc, zzd), notification and dialog titles (zzg, zzi) and button
 * labels (zzh). Every public method first passes the code through the same mask-and-unmask step on
 * a local long array, with its own key, and then switches on the recovered int. Callers pass in
 * only a Context and the code, so no call order is needed. The title methods also log some codes,
 * taking their log strings from the shared decodedStrings cache, which xorDecode fills on first
 * use.
 */
package com.google.android.gms.common.internal;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.google.android.gms.R;
import com.google.android.gms.internal.zzmq;

/**
 * A utility class for looking up error messages and titles for Google Play services
 * error codes.
 */
public final class zzg {

    /**
     * Returns a user-facing message for the given error code, for a dialog or notification.
     *
     * @param context     The application context.
     * @param errorCode   A Google Play services error code.
     * @param packageName The value substituted into messages that take an argument.
     * @return The associated message for the error.
     */
    public static String zzc(Context context, int errorCode, String packageName) {
        // The error code is stored masked with a key and unmasked again for the switch.
        long[] state = new long[2];
        state[1] = 1L;
        // state[0] is still 0 from array creation, so seed is 0 and the conditional below always
        // takes its unkeyed branch.
        long seed = state[0];
        // Shifts bind tighter than ^, so this is (seed>>>32<<32) ^ (errorCode<<32>>>32) ^ key.
        // With seed 0 only the key's upper half survives above bit 31, and the low half holds the
        // code XOR the key's low half. For example, errorCode 7 gives the key with 7 XORed into
        // its low 32 bits, and -1 contributes 0x00000000FFFFFFFF rather than all ones, because the
        // >>>32 clears the sign-extended upper half.
        state[0] = (seed != 0L ? seed ^ 0x6f642461a831a246L : seed) >>> 32 << 32 ^ (long) errorCode << 32 >>> 32 ^ 0x6f642461a831a246L;
        Resources resources = context.getResources();
        long stored = state[0];
        // stored can never be 0 because its upper half is the key's nonzero upper half, so it is
        // XORed with the key again and only the code's 32 bits remain. Then <<32>>32 sign-extends
        // them. For example, 7 comes back as 7, and 0x00000000FFFFFFFF comes back as -1 and falls
        // to default.
        switch ((int) ((stored != 0L ? stored ^ 0x6f642461a831a246L : stored) << 32 >> 32)) {
            case 1:
                // The install text has two variants, picked by zzmq.zzb(resources): the tablet
                // string when it is true and the phone string otherwise. Both take packageName as
                // their format argument.
                if (zzmq.zzb(resources)) {
                    return resources.getString(R.string.common_google_play_services_install_text_tablet, packageName);
                } else {
                    return resources.getString(R.string.common_google_play_services_install_text_phone, packageName);
                }
            case 2:
                return resources.getString(R.string.common_google_play_services_update_text, packageName);
            case 3:
                return resources.getString(R.string.common_google_play_services_enable_text, packageName);
            case 5:
                // This string and those for 7 and 17 are looked up without arguments, so
                // packageName is ignored for these codes.
                return resources.getString(R.string.common_google_play_services_invalid_account_text);
            case 7:
                return resources.getString(R.string.common_google_play_services_network_error_text);
            case 9:
                return resources.getString(R.string.common_google_play_services_unsupported_text, packageName);
            case 16:
                return resources.getString(R.string.common_google_play_services_api_unavailable_text, packageName);
            case 17:
                return resources.getString(R.string.common_google_play_services_sign_in_failed_text);
            case 18:
                return resources.getString(R.string.common_google_play_services_updating_text, packageName);
            case 42:
                return resources.getString(R.string.common_android_wear_update_text, packageName);
            // Any code not listed, including 4, 6, 8, 10 and 11 and any negative value, gets the
            // generic unknown-issue text, so this method never returns null.
            default:
                return resources.getString(R.string.common_google_play_services_unknown_issue);
        }
    }

    /**
     * Returns a user-facing message for the given error code, for a
     * notification. This differs from {@link #zzc(Context, int, String)}
     * only in the message for an out-of-date Android Wear device.
     *
     * @param context     The application context.
     * @param errorCode   A Google Play services error code.
     * @param packageName The value substituted into messages that take an argument.
     * @return The associated notification message for the error.
     */
    public static String zzd(Context context, int errorCode, String packageName) {
        // The error code is stored masked with a key and unmasked again for the switch.
        long[] state = new long[2];
        state[1] = 1L;
        long seed = state[0];
        // Same round trip as in zzc, but with a different key. The key cancels itself, so the code
        // reaching the switch equals errorCode whatever key is used.
        state[0] = (seed != 0L ? seed ^ 0xaa70d297a6ac5e91L : seed) >>> 32 << 32 ^ (long) errorCode << 32 >>> 32 ^ 0xaa70d297a6ac5e91L;
        Resources resources = context.getResources();
        long stored = state[0];
        switch ((int) ((stored != 0L ? stored ^ 0xaa70d297a6ac5e91L : stored) << 32 >> 32)) {
            case 1:
                if (zzmq.zzb(resources)) {
                    return resources.getString(R.string.common_google_play_services_install_text_tablet, packageName);
                } else {
                    return resources.getString(R.string.common_google_play_services_install_text_phone, packageName);
                }
            case 2:
                return resources.getString(R.string.common_google_play_services_update_text, packageName);
            case 3:
                return resources.getString(R.string.common_google_play_services_enable_text, packageName);
            case 5:
                return resources.getString(R.string.common_google_play_services_invalid_account_text);
            case 7:
                return resources.getString(R.string.common_google_play_services_network_error_text);
            case 9:
                return resources.getString(R.string.common_google_play_services_unsupported_text, packageName);
            case 16:
                return resources.getString(R.string.common_google_play_services_api_unavailable_text, packageName);
            case 17:
                return resources.getString(R.string.common_google_play_services_sign_in_failed_text);
            case 18:
                return resources.getString(R.string.common_google_play_services_updating_text, packageName);
            case 42:
                // This branch is the only one in which zzd differs from zzc: code 42 gives the
                // notification needs-update text instead of the plain update text.
                return resources.getString(R.string.common_android_wear_notification_needs_update_text, packageName);
            default:
                return resources.getString(R.string.common_google_play_services_unknown_issue);
        }
    }

    /**
     * Returns a user-facing title of a notification for the given error code.
     *
     * @param context   The application context.
     * @param errorCode A Google Play services error code.
     * @return The title for the error notification, or null if there is none.
     */
    public static final String zzg(Context context, int errorCode) {
        // The error code is stored masked with a key and unmasked again for the switch.
        long[] state = new long[2];
        state[1] = 1L;
        long seed = state[0];
        // Same mask-and-unmask round trip, with this method's own key. The default branch below
        // repeats the unmask with the same constant, so the two must stay identical.
        state[0] = (seed != 0L ? seed ^ 0x6e6522a8533ad623L : seed) >>> 32 << 32 ^ (long) errorCode << 32 >>> 32 ^ 0x6e6522a8533ad623L;
        Resources resources = context.getResources();
        long stored = state[0];
        switch ((int) ((stored != 0L ? stored ^ 0x6e6522a8533ad623L : stored) << 32 >> 32)) {
            case 1:
                return resources.getString(R.string.common_google_play_services_install_title);
            case 2:
                return resources.getString(R.string.common_google_play_services_update_title);
            case 3:
                return resources.getString(R.string.common_google_play_services_enable_title);
            // Codes 4 and 6 fall out of the switch without logging, so the method returns null,
            // meaning no title.
            case 4:
            case 6:
                break;
            case 8: {
                // Slot 0 holds the log tag that every logging branch shares. Slots 1 to 9 each
                // hold one message, selected per code as shown in the branches below.
                String tag = decodedStrings[0];
                if (tag == null) {
                    // On a cache miss the string is built by xorDecode, interned and stored back,
                    // so later calls skip decoding. Two threads may both miss and fill the same
                    // slot, and the later write simply replaces the earlier one.
                    tag = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    decodedStrings[0] = tag;
                }
                String message = decodedStrings[3];
                if (message == null) {
                    message = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    decodedStrings[3] = message;
                }
                // Logged as an error, and then break leads to the final return null, so code 8 has
                // no title. Codes 10, 11 and 16 follow the same pattern with message slots 4, 6
                // and 7.
                Log.e(tag, message);
                break;
            }
            case 10: {
                String tag = decodedStrings[0];
                if (tag == null) {
                    tag = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    decodedStrings[0] = tag;
                }
                String message = decodedStrings[4];
                if (message == null) {
                    message = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    decodedStrings[4] = message;
                }
                Log.e(tag, message);
                break;
            }
            case 11: {
                String tag = decodedStrings[0];
                if (tag == null) {
                    tag = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    decodedStrings[0] = tag;
                }
                String message = decodedStrings[6];
                if (message == null) {
                    message = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    decodedStrings[6] = message;
                }
                Log.e(tag, message);
                break;
            }
            // Unlike zzc, which has body text for code 16, this method only logs for 16 and
            // returns null.
            case 16: {
                String tag = decodedStrings[0];
                if (tag == null) {
                    tag = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    decodedStrings[0] = tag;
                }
                String message = decodedStrings[7];
                if (message == null) {
                    message = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    decodedStrings[7] = message;
                }
                Log.e(tag, message);
                break;
            }
            // Code 5 both logs, using message slot 5, and returns a title. Codes 7, 9 and 17 do
            // the same with slots 2, 1 and 8.
            case 5: {
                String tag = decodedStrings[0];
                if (tag == null) {
                    tag = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    decodedStrings[0] = tag;
                }
                String message = decodedStrings[5];
                if (message == null) {
                    message = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    decodedStrings[5] = message;
                }
                Log.e(tag, message);
                return resources.getString(R.string.common_google_play_services_invalid_account_title);
            }
            case 7: {
                String tag = decodedStrings[0];
                if (tag == null) {
                    tag = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    decodedStrings[0] = tag;
                }
                String message = decodedStrings[2];
                if (message == null) {
                    message = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    decodedStrings[2] = message;
                }
                Log.e(tag, message);
                return resources.getString(R.string.common_google_play_services_network_error_title);
            }
            case 9: {
                String tag = decodedStrings[0];
                if (tag == null) {
                    tag = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    decodedStrings[0] = tag;
                }
                String message = decodedStrings[1];
                if (message == null) {
                    message = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    decodedStrings[1] = message;
                }
                Log.e(tag, message);
                return resources.getString(R.string.common_google_play_services_unsupported_title);
            }
            case 17: {
                String tag = decodedStrings[0];
                if (tag == null) {
                    tag = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    decodedStrings[0] = tag;
                }
                String message = decodedStrings[8];
                if (message == null) {
                    message = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    decodedStrings[8] = message;
                }
                Log.e(tag, message);
                return resources.getString(R.string.common_google_play_services_sign_in_failed_title);
            }
            // Codes 18 and 42, like 1 to 3, return a title without logging.
            case 18:
                return resources.getString(R.string.common_google_play_services_updating_title);
            case 42:
                return resources.getString(R.string.common_android_wear_update_title);
            // Unknown codes, negatives included, are logged with a cached prefix (slot 9) followed
            // by the numeric code, and the method then returns null.
            default: {
                String tag = decodedStrings[0];
                if (tag == null) {
                    tag = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    decodedStrings[0] = tag;
                }
                StringBuilder messageBuilder = new StringBuilder();
                String prefix = decodedStrings[9];
                if (prefix == null) {
                    prefix = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    decodedStrings[9] = prefix;
                }
                messageBuilder.append(prefix);
                // The switch value is not kept in a local variable, so the code is unmasked again
                // from state[0] with the same key. For errorCode 99 this appends 99.
                long current = state[0];
                messageBuilder.append((int) ((current != 0L ? current ^ 0x6e6522a8533ad623L : current) << 32 >> 32));
                Log.e(tag, messageBuilder.toString());
                break;
            }
        }
        // Reached only by the break paths: codes 4, 6, 8, 10, 11 and 16 and unknown codes. Callers
        // must handle a null title.
        return null;
    }

    /**
     * Returns a user-facing message for the button of a dialog or
     * notification for the given error code.
     *
     * @param context   The application context.
     * @param errorCode A Google Play services error code.
     * @return The text for the button of the associated dialog or notification.
     */
    public static String zzh(Context context, int errorCode) {
        // The error code is stored masked with a key and unmasked again for the switch.
        long[] state = new long[2];
        state[1] = 1L;
        long seed = state[0];
        // Same round trip with this method's key. Without the nonzero check, a stored value of 0
        // would bypass the XOR, but the key's upper half makes that impossible.
        state[0] = (seed != 0L ? seed ^ 0x6ad1ce7088e3e6aL : seed) >>> 32 << 32 ^ (long) errorCode << 32 >>> 32 ^ 0x6ad1ce7088e3e6aL;
        Resources resources = context.getResources();
        long stored = state[0];
        switch ((int) ((stored != 0L ? stored ^ 0x6ad1ce7088e3e6aL : stored) << 32 >> 32)) {
            case 1:
                return resources.getString(R.string.common_google_play_services_install_button);
            case 2:
            // Codes 2 and 42 share the update button label. 42 gets no label of its own.
            case 42:
                return resources.getString(R.string.common_google_play_services_update_button);
            case 3:
                return resources.getString(R.string.common_google_play_services_enable_button);
            default:
                // Every other code, including 18 and error states with no action, gets this single
                // fallback label from the given platform resource id, so the method never returns
                // null.
                return resources.getString(17039370);
        }
    }

    /**
     * Returns a user-facing title of a dialog for the given error code.
     *
     * @param context   The application context.
     * @param errorCode A Google Play services error code.
     * @return The title for the error dialog, or null if there is none.
     */
    public static final String zzi(Context context, int errorCode) {
        // The error code is stored masked with a key and unmasked again for the switch.
        long[] state = new long[2];
        state[1] = 1L;
        long seed = state[0];
        // Same round trip with this method's key. The default branch below must use the identical
        // constant to print the right code.
        state[0] = (seed != 0L ? seed ^ 0xece53661c9542ec1L : seed) >>> 32 << 32 ^ (long) errorCode << 32 >>> 32 ^ 0xece53661c9542ec1L;
        Resources resources = context.getResources();
        long stored = state[0];
        // The cases here match zzg one for one, with the same titles, log slots and null results.
        // A change to one method's mapping is not picked up by the other.
        switch ((int) ((stored != 0L ? stored ^ 0xece53661c9542ec1L : stored) << 32 >> 32)) {
            case 1:
                return resources.getString(R.string.common_google_play_services_install_title);
            case 2:
                return resources.getString(R.string.common_google_play_services_update_title);
            case 3:
                return resources.getString(R.string.common_google_play_services_enable_title);
            // As in zzg, codes 4 and 6 yield null without any log entry.
            case 4:
            case 6:
                break;
            case 8: {
                String tag = decodedStrings[0];
                if (tag == null) {
                    tag = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    decodedStrings[0] = tag;
                }
                String message = decodedStrings[3];
                if (message == null) {
                    message = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    decodedStrings[3] = message;
                }
                Log.e(tag, message);
                break;
            }
            case 10: {
                String tag = decodedStrings[0];
                if (tag == null) {
                    tag = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    decodedStrings[0] = tag;
                }
                String message = decodedStrings[4];
                if (message == null) {
                    message = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    decodedStrings[4] = message;
                }
                Log.e(tag, message);
                break;
            }
            case 11: {
                String tag = decodedStrings[0];
                if (tag == null) {
                    tag = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    decodedStrings[0] = tag;
                }
                String message = decodedStrings[6];
                if (message == null) {
                    message = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    decodedStrings[6] = message;
                }
                Log.e(tag, message);
                break;
            }
            case 16: {
                String tag = decodedStrings[0];
                if (tag == null) {
                    tag = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    decodedStrings[0] = tag;
                }
                String message = decodedStrings[7];
                if (message == null) {
                    message = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    decodedStrings[7] = message;
                }
                Log.e(tag, message);
                break;
            }
            // Logs using message slot 5, then still returns the invalid-account title. The log
            // line does not replace the title.
            case 5: {
                String tag = decodedStrings[0];
                if (tag == null) {
                    tag = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    decodedStrings[0] = tag;
                }
                String message = decodedStrings[5];
                if (message == null) {
                    message = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    decodedStrings[5] = message;
                }
                Log.e(tag, message);
                return resources.getString(R.string.common_google_play_services_invalid_account_title);
            }
            case 7: {
                String tag = decodedStrings[0];
                if (tag == null) {
                    tag = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    decodedStrings[0] = tag;
                }
                String message = decodedStrings[2];
                if (message == null) {
                    message = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    decodedStrings[2] = message;
                }
                Log.e(tag, message);
                return resources.getString(R.string.common_google_play_services_network_error_title);
            }
            case 9: {
                String tag = decodedStrings[0];
                if (tag == null) {
                    tag = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    decodedStrings[0] = tag;
                }
                String message = decodedStrings[1];
                if (message == null) {
                    message = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    decodedStrings[1] = message;
                }
                Log.e(tag, message);
                return resources.getString(R.string.common_google_play_services_unsupported_title);
            }
            case 17: {
                String tag = decodedStrings[0];
                if (tag == null) {
                    tag = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    decodedStrings[0] = tag;
                }
                String message = decodedStrings[8];
                if (message == null) {
                    message = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    decodedStrings[8] = message;
                }
                Log.e(tag, message);
                return resources.getString(R.string.common_google_play_services_sign_in_failed_title);
            }
            case 18:
                return resources.getString(R.string.common_google_play_services_updating_title);
            case 42:
                return resources.getString(R.string.common_android_wear_update_title);
            // Unknown codes log the slot-9 prefix plus the code, then fall through to return null.
            default: {
                String tag = decodedStrings[0];
                if (tag == null) {
                    tag = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    decodedStrings[0] = tag;
                }
                StringBuilder messageBuilder = new StringBuilder();
                String prefix = decodedStrings[9];
                if (prefix == null) {
                    prefix = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                    decodedStrings[9] = prefix;
                }
                messageBuilder.append(prefix);
                long current = state[0];
                // Unmasked again from state[0] with this method's key. For errorCode -3 the low
                // half 0xFFFFFFFD sign-extends back to -3.
                messageBuilder.append((int) ((current != 0L ? current ^ 0xece53661c9542ec1L : current) << 32 >> 32));
                Log.e(tag, messageBuilder.toString());
                break;
            }
        }
        // Null here means "no dialog title" for codes 4, 6, 8, 10, 11 and 16 and unknown codes.
        return null;
    }

    // Cache of the decoded log strings, filled on first use.
    public static final String[] decodedStrings = new String[10];

    // XORs the input in place with the key, repeating the key as needed.
    static char[] xorDecode(final char[] inputChars, final char[] keys) {
        // i walks the input while j cycles through the key, resetting to 0 once j+1 reaches
        // keys.length. For example, input length 5 with key length 2 uses key indices 0,1,0,1,0.
        // An empty input never enters the body, but a nonempty input needs a nonempty key, because
        // keys[0] is read at once.
        for (int i = 0, j = 0; i < inputChars.length; inputChars[i] = (char) (keys[j] ^ inputChars[i]), ++i, j = (j + 1 >= keys.length) ? 0
                : (j + 1)) {
        }
        // The input array itself is returned, changed in place, so callers pass a fresh array, as
        // toCharArray() gives, and wrap it in a new String.
        return inputChars;
    }
}
