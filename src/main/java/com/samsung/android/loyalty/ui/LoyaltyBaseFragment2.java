/*
 * Records usage events through the UserEventLog singleton for a subclass-supplied screen, this
 * time on top of the platform Fragment. On every resume it logs a page view, since there is no
 * hook to turn that off. The payload is null or JSON built from the key and value arrays of
 * getUserEventLogPageViewData. usabilityLog records interaction events with an optional key/value
 * payload in the same format.
 */
package com.samsung.android.loyalty.ui;

import android.app.Fragment;

import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.UserEventLog;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LoyaltyBaseFragment2 extends Fragment {
    // Lazily decoded log messages
    public static final String[] DECODED_STRINGS = new String[1];

    /**
     * Rewrites chars in place, XORing each with the next key char and wrapping to key[0] after the
     * last. A key of length 3 over 7 chars uses indices 0,1,2,0,1,2,0.
     */
    static char[] xorChars(char[] chars, char[] key) {
        int keyIndex = 0;
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (key[keyIndex] ^ chars[index]);
            keyIndex++;

            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return chars;
    }

    /**
     * A null result skips the page view and logs a warning instead.
     */
    protected abstract UserEventLog.ScreenID getUserEventLogScreenID();

    /**
     * Overrides return keys at index 0 and values at index 1, as String arrays with values at
     * least as long as keys; null records the view without a payload.
     */
    protected Object[] getUserEventLogPageViewData() {
        return null;
    }

    @Override
    public void onResume() {
        long[] indexState = new long[2];

        indexState[1] = 1;

        super.onResume();

        UserEventLog.ScreenID screenId = getUserEventLogScreenID();

        try {
            // getClass() serves as the null test, and the catch handles a null screen ID.
            screenId.getClass();
        } catch (NullPointerException e) {
            String message = DECODED_STRINGS[0];
            if (message == null) {
                char[] chars = xorChars("".toCharArray(), new char[] {});
                message = new String(chars).intern();
                DECODED_STRINGS[0] = message;
            }
            Log.warning(message);
            return;
        }

        Object[] pageViewData = getUserEventLogPageViewData();

        try {
            pageViewData.getClass();
        } catch (NullPointerException e) {
            // Null page data still produces a page-view event with a null payload.
            UserEventLog.getInstance().addUserEventLog(getUserEventLogScreenID(),
                    UserEventLog.InteractionObjectID.TYPE_PAGE_VIEW,
                    null);
            return;
        }

        String[] keys = (String[]) pageViewData[0];
        String[] values = (String[]) pageViewData[1];

        JSONObject pageViewJson = new JSONObject();

        long startIndex = 0 << 32;

        // The loop index is kept in the low 32 bits of indexState[0], XOR-masked with a constant
        try {
            long state = indexState[0];
            // A stored 0 is taken as an unmasked 0, which covers the first read of the fresh
            // array.
            if (state != 0L) {
                state ^= 0xcd6d1d28de428885L;
            }

            // Clears the low 32 bits and inserts the start index 0, so the masked value written is
            // the constant and unmasks back to index 0.
            state = state >>> 32 << 32;
            state = startIndex >>> 32 ^ state;
            indexState[0] = state ^ 0xcd6d1d28de428885L;

            while (true) {
                state = indexState[0];
                if (state != 0L) {
                    state ^= 0xcd6d1d28de428885L;
                }

                // The low 32 bits are sign-extended to the int loop index, and iteration ends at
                // keys.length.
                if ((int) (state << 32 >> 32) >= keys.length) {
                    break;
                }

                state = indexState[0];
                if (state != 0L) {
                    state ^= 0xcd6d1d28de428885L;
                }
                String key = keys[(int) (state << 32 >> 32)];

                long valueState = indexState[0];
                if (valueState != 0L) {
                    valueState ^= 0xcd6d1d28de428885L;
                }
                // A values array shorter than keys throws ArrayIndexOutOfBoundsException at this
                // shared index.
                String value = values[(int) (valueState << 32 >> 32)];
                // A null key throws JSONException and stops the loop while earlier pairs are kept;
                // a null value drops that key from the object.
                pageViewJson.put(key, value);


                state = indexState[0];
                if (state != 0L) {
                    state ^= 0xcd6d1d28de428885L;
                }

                // Increments the low half with zero extension, so index 0 becomes 1 while the high
                // 32 bits stay unchanged.
                long nextIndex = (long) ((int) (state << 32 >> 32) + 1) << 32 >>> 32;
                state = state >>> 32 << 32 ^ nextIndex;
                indexState[0] = state ^ 0xcd6d1d28de428885L;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Logs whatever pairs were collected, including after a JSONException.
        UserEventLog.getInstance().addUserEventLog(getUserEventLogScreenID(),
                UserEventLog.InteractionObjectID.TYPE_PAGE_VIEW,
                pageViewJson.toString());
    }

    public void usabilityLog(UserEventLog.InteractionObjectID id) {
        // Delegates with null arrays, so the event carries no payload.
        usabilityLog(id, null, null);
    }

    public void usabilityLog(UserEventLog.InteractionObjectID id, String[] keys, String[] values) {
        long[] indexState = new long[2];
        indexState[1] = 1;

        try {
            // With null keys the event is logged without a payload; values must then be non-null
            // whenever keys is, since it is not checked.
            keys.getClass();
        } catch (NullPointerException e) {
            UserEventLog.getInstance().addUserEventLog(getUserEventLogScreenID(), id, null);
            return;
        }

        JSONObject logJson = new JSONObject();

        long startIndex = 0 << 32;

        // The loop index is kept in the low 32 bits of indexState[0], XOR-masked with a constant
        try {
            // Same masked-index walk as onResume, using a separate constant to pair keys[i] with
            // values[i].
            long state = indexState[0];
            if (state != 0L) {
                state ^= 0xb7439d3a6620119eL;
            }

            state = state >>> 32 << 32;
            state = startIndex >>> 32 ^ state;
            indexState[0] = state ^ 0xb7439d3a6620119eL;

            while (true) {
                state = indexState[0];
                if (state != 0L) {
                    state ^= 0xb7439d3a6620119eL;
                }

                if ((int) (state << 32 >> 32) >= keys.length) {
                    break;
                }

                state = indexState[0];
                if (state != 0L) {
                    state ^= 0xb7439d3a6620119eL;
                }
                String key = keys[(int) (state << 32 >> 32)];

                long valueState = indexState[0];
                if (valueState != 0L) {
                    valueState ^= 0xb7439d3a6620119eL;
                }
                String value = values[(int) (valueState << 32 >> 32)];
                logJson.put(key, value);

                state = indexState[0];
                if (state != 0L) {
                    state ^= 0xb7439d3a6620119eL;
                }

                long nextIndex = (long) ((int) (state << 32 >> 32) + 1) << 32 >>> 32;
                state = state >>> 32 << 32 ^ nextIndex;
                indexState[0] = state ^ 0xb7439d3a6620119eL;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        UserEventLog.getInstance().addUserEventLog(getUserEventLogScreenID(), id, logJson.toString());
    }
}
