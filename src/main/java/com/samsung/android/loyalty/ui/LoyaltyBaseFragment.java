/*
 * Records usage events for a screen through the shared UserEventLog singleton, tagged with the
 * screen ID that each subclass must supply. On resume it logs a page view unless logOnResume
 * returns false. The payload is either null or a JSON object built from the parallel key and value
 * arrays returned by getUserEventLogPageViewData. usabilityLog records interaction events the same
 * way, and showNetworkErrorToast picks a toast message from an ErrorCode.
 */
package com.samsung.android.loyalty.ui;

import android.os.Bundle;
import android.widget.Toast;

import com.samsung.android.loyalty.R;
import com.samsung.android.voc.beta.common.network.http.ErrorCode;
import com.samsung.android.voc.beta.common.ui.BaseFragment;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.ToastUtil;
import com.samsung.android.voc.beta.common.util.UserEventLog;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LoyaltyBaseFragment extends BaseFragment {
    // Lazily decoded log messages
    public static final String[] DECODED_STRINGS = new String[2];

    /**
     * XORs each char in place with the key, which cycles: for 5 chars and a 2-char key, the key
     * indices used are 0,1,0,1,0. The key must be non-empty whenever chars is, or key[0] throws.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The screen every event from this fragment is filed under; returning null makes onResume skip
     * the page view and log a warning.
     */
    protected abstract UserEventLog.ScreenID getUserEventLogScreenID();

    /**
     * Overrides return a String[] of keys at index 0 and a String[] of values at index 1, with
     * values at least as long as keys; null logs the page view without a payload.
     */
    protected Object[] getUserEventLogPageViewData() {
        return null;
    }

    @Override
    public void onResume() {
        long[] indexState = new long[2];

        indexState[1] = 1;

        super.onResume();
        // Returning false from logOnResume suppresses all page-view logging for the subclass.
        if (!logOnResume()) {
            return;
        }

        UserEventLog.ScreenID screenId = getUserEventLogScreenID();

        // getClass() throws on null, so the catch is the null-screen branch.
        try {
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
            // Null page data still records the page view, just with no JSON payload.
            pageViewData.getClass();
        } catch (NullPointerException e) {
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
            // A stored 0 is read as 0 without unmasking, because a fresh array slot holds 0 before
            // the first masked write.
            long state = indexState[0];
            if (state != 0L) {
                state ^= 0x8f77d690fd1276e5L;
            }
            // Keeps the high 32 bits and sets the low 32 bits to the start index 0; the masked
            // value stored is then the constant itself, which unmasks back to 0.
            state = state >>> 32 << 32;
            state = startIndex >>> 32 ^ state;
            indexState[0] = state ^ 0x8f77d690fd1276e5L;
            while (true) {
                state = indexState[0];
                if (state != 0L) {
                    state ^= 0x8f77d690fd1276e5L;
                }
                // Shifting left and then arithmetically right by 32 sign-extends the low 32 bits
                // into the int index; the loop stops once the index reaches keys.length.
                if ((int) (state << 32 >> 32) >= keys.length) {
                    break;
                }
                state = indexState[0];
                if (state != 0L) {
                    state ^= 0x8f77d690fd1276e5L;
                }
                String key = keys[(int) (state << 32 >> 32)];
                long valueState = indexState[0];
                if (valueState != 0L) {
                    valueState ^= 0x8f77d690fd1276e5L;
                }
                // Values are read with the same index as keys, so a values array shorter than keys
                // throws ArrayIndexOutOfBoundsException here.
                String value = values[(int) (valueState << 32 >> 32)];

                // A null value removes the key in org.json, so it is left out. A null key throws
                // JSONException, which ends the loop, and the pairs already added are still logged
                // below.
                pageViewJson.put(key, value);


                state = indexState[0];
                if (state != 0L) {
                    state ^= 0x8f77d690fd1276e5L;
                }
                // Adds one to the low 32 bits and zero-extends the result (index 2 becomes 3); the
                // next line keeps the high bits unchanged.
                long nextIndex = (long) ((int) (state << 32 >> 32) + 1) << 32 >>> 32;
                state = state >>> 32 << 32 ^ nextIndex;
                indexState[0] = state ^ 0x8f77d690fd1276e5L;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached after the loop or a JSONException, so the payload holds every pair added before
        // the loop stopped.
        UserEventLog.getInstance().addUserEventLog(getUserEventLogScreenID(),
                UserEventLog.InteractionObjectID.TYPE_PAGE_VIEW,
                pageViewJson.toString());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        String message = DECODED_STRINGS[1];
        if (message == null) {
            char[] chars = xorChars("".toCharArray(), new char[] {});
            message = new String(chars).intern();
            DECODED_STRINGS[1] = message;
        }
        // Written at debug level after the superclass has saved its state.
        Log.debug(message);
    }

    protected boolean logOnResume() {
        return true;
    }

    public void showNetworkErrorToast(ErrorCode code) {
        // Only UNKNOWN_ERROR shows the detailed network message through show; every other code
        // passes the generic server-error text to ToastUtil.debug instead.
        if (code == ErrorCode.UNKNOWN_ERROR) {
            ToastUtil.show(getActivity(), R.string.loyalty_network_error_detail, Toast.LENGTH_SHORT);
            return;
        }
        ToastUtil.debug(getActivity(), R.string.loyalty_server_error_occurred, Toast.LENGTH_SHORT);
    }

    public void usabilityLog(UserEventLog.InteractionObjectID id) {
        // Passing null keys takes the no-payload branch of the three-argument overload.
        usabilityLog(id, null, null);
    }

    public void usabilityLog(UserEventLog.InteractionObjectID id, String[] keys, String[] values) {
        long[] indexState = new long[2];
        indexState[1] = 1;

        try {
            // Null keys log the event without a payload. Values are not checked, so they must be
            // non-null whenever keys is.
            keys.getClass();
        } catch (NullPointerException e) {
            UserEventLog.getInstance().addUserEventLog(getUserEventLogScreenID(), id, null);
            return;
        }

        JSONObject logJson = new JSONObject();

        long startIndex = 0 << 32;

        // The loop index is kept in the low 32 bits of indexState[0], XOR-masked with a constant
        try {
            // Same masked-index loop as onResume, with its own constant; each key is paired with
            // the value at the same position.
            long state = indexState[0];
            if (state != 0L) {
                state ^= 0x12daf155e117fd79L;
            }

            state = state >>> 32 << 32;
            state = startIndex >>> 32 ^ state;
            indexState[0] = state ^ 0x12daf155e117fd79L;

            while (true) {
                state = indexState[0];
                if (state != 0L) {
                    state ^= 0x12daf155e117fd79L;
                }

                if ((int) (state << 32 >> 32) >= keys.length) {
                    break;
                }

                state = indexState[0];
                if (state != 0L) {
                    state ^= 0x12daf155e117fd79L;
                }
                String key = keys[(int) (state << 32 >> 32)];

                long valueState = indexState[0];
                if (valueState != 0L) {
                    valueState ^= 0x12daf155e117fd79L;
                }
                String value = values[(int) (valueState << 32 >> 32)];
                logJson.put(key, value);

                state = indexState[0];
                if (state != 0L) {
                    state ^= 0x12daf155e117fd79L;
                }

                long nextIndex = (long) ((int) (state << 32 >> 32) + 1) << 32 >>> 32;
                state = state >>> 32 << 32 ^ nextIndex;
                indexState[0] = state ^ 0x12daf155e117fd79L;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        UserEventLog.getInstance().addUserEventLog(getUserEventLogScreenID(), id, logJson.toString());
    }
}
