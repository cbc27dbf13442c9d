/*
 * Records user-event log entries for a fragment. On each resume it logs a page view under the
 * screen ID the subclass supplies, with optional key/value data turned into a JSON string.
 * usabilityLog records interaction events under that same screen ID. Subclasses must implement
 * getUserEventLogScreenID and may override getUserEventLogPageViewData; a null screen ID makes
 * onResume log a warning and skip the page view.
 */
package com.samsung.android.community.ui;

import com.samsung.android.voc.beta.common.ui.BaseFragment;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.UserEventLog;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CommunityBaseFragment extends BaseFragment {

    // lazily decoded strings, filled on first use
    public static final String[] DECODED_STRINGS = new String[1];

    // XOR-decodes data in place with a repeating key
    static char[] xorWithKey(char[] data, char[] key) {
        // The key index wraps to zero after the key's last char, so a short key repeats; five data
        // chars with a two-char key use key indices 0,1,0,1,0.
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

    /**
     * Screen under which every event from this fragment is filed; a null result stops onResume
     * from logging a page view.
     */
    abstract protected UserEventLog.ScreenID getUserEventLogScreenID();

    /**
     * The default null means page views carry no extra data. An override must return two elements:
     * a String[] of keys, then a String[] of values at least as long as the keys.
     */
    protected Object[] getUserEventLogPageViewData(){
        return null;
    };

    @Override
    public void onResume() {
        super.onResume();
        try {
            // getClass on a null result throws NullPointerException, which sends a missing screen
            // ID to the warning branch.
            getUserEventLogScreenID().getClass();//dummy to check null
        } catch (NullPointerException e) {
            String message = DECODED_STRINGS[0];
            if (message == null) {
                char[] chars = xorWithKey("".toCharArray(), new char[]{});
                message = new String(chars).intern();
                DECODED_STRINGS[0] = message;
            }
            Log.warning(message);
            return;
        }
        // Past this point the screen ID is known to be non-null.
        Object[] pvData = getUserEventLogPageViewData();
        try {
            pvData.getClass();// dummy to check null
        } catch (NullPointerException e) {
            UserEventLog.getInstance().addUserEventLog(getUserEventLogScreenID(), UserEventLog.InteractionObjectID.TYPE_PAGE_VIEW, null);
            return;
        }
        // Keys and values pair by index, so keys {"a","b"} with values {"x","y"} give
        // {"a":"x","b":"y"}; if put throws, the pairs added so far are still logged.
        String[] pvKeys = (String[]) pvData[0];
        String[] pvValues = (String[]) pvData[1];
        JSONObject jsonObject = new JSONObject();
        try {
            for (int i = 0; i < pvKeys.length; i++) {
                jsonObject.put(pvKeys[i], pvValues[i]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UserEventLog.getInstance().addUserEventLog(getUserEventLogScreenID(), UserEventLog.InteractionObjectID.TYPE_PAGE_VIEW, jsonObject.toString());
    }

    public void usabilityLog(UserEventLog.InteractionObjectID titleId) {
        usabilityLog(titleId,null,null);
    }

    /**
     * A null keys array logs the event with no data. Otherwise each key takes the value at the
     * same index, so values must be at least as long as keys.
     */
    public void usabilityLog(UserEventLog.InteractionObjectID titleId,String[] keys,String[] values) {
        try {
            keys.getClass();//null check
        } catch (NullPointerException e) {
            UserEventLog.getInstance().addUserEventLog(getUserEventLogScreenID(), titleId, null);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            for (int i = 0; i < keys.length; i++) {
                jsonObject.put(keys[i], values[i]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UserEventLog.getInstance().addUserEventLog(getUserEventLogScreenID(), titleId, jsonObject.toString());

    }
}
