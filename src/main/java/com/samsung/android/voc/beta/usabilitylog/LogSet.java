/*
 * Builds one usability-log record as a map from string keys to values, with a screen name kept in
 * a separate field. Each key is decoded once into the shared static decodedStrings array and
 * reused from there by every instance. The constructor and each accessor map a fixed slot to a
 * field: 0 type, 1 page id, 2 event target id, 3 event action, 4 timestamp, 5 extra info, 6
 * transaction id. Slot 7 holds the text that isScreenOpenLog looks for inside the stored type.
 * Callers fill the record through the setters and read it back through the getters or
 * getLogSetMap.
 */
package com.samsung.android.voc.beta.usabilitylog;

import java.util.HashMap;

public class LogSet {
    /**
     * The seven final key fields are set once in the constructor from slots 0 to 6; the methods
     * below read decodedStrings directly rather than these fields.
     */
    private final String EVENT_ACTION;
    private final String EVENT_TARGET_ID;
    private final String EXTRAINFO;
    private final String PAGE_ID;
    private final String TIMESTAMP;
    private final String TRANSACTION_ID;
    private final String TYPE;
    /**
     * Static cache shared by all instances: a null slot means not yet decoded, and the first
     * reader fills it with an interned string. Filling is not synchronized, so two threads may
     * both decode a slot and store equal strings.
     */
    public static final String[] decodedStrings = new String[8];
    private final String _TAG = LogSet.class.getSimpleName();
    /**
     * Holds every value set on this record, stored as String, Integer or Long depending on the
     * setter.
     */
    private HashMap<String, Object> _logSetMap = new HashMap<>();
    /**
     * Kept outside the map and set only by setPageId, so it never appears in getLogSetMap.
     */
    private String _screenName;

    /**
     * Fills slots 0 to 6 of the shared cache if empty and copies them into the key fields; slot 7
     * is left for isScreenOpenLog to fill on first use.
     */
    public LogSet() {
        String temp = decodedStrings[0];
        if (temp == null) {
            temp = new String(xorDecode("".toCharArray(), new char[] {})).intern();
            decodedStrings[0] = temp;
        }
        this.TYPE = temp;
        String temp2 = decodedStrings[1];
        if (temp2 == null) {
            temp2 = new String(xorDecode("".toCharArray(), new char[] {})).intern();
            decodedStrings[1] = temp2;
        }
        this.PAGE_ID = temp2;
        String temp3 = decodedStrings[2];
        if (temp3 == null) {
            temp3 = new String(xorDecode("".toCharArray(), new char[] {})).intern();
            decodedStrings[2] = temp3;
        }
        this.EVENT_TARGET_ID = temp3;
        String temp4 = decodedStrings[3];
        if (temp4 == null) {
            temp4 = new String(xorDecode("".toCharArray(), new char[] {})).intern();
            decodedStrings[3] = temp4;
        }
        this.EVENT_ACTION = temp4;
        String temp5 = decodedStrings[4];
        if (temp5 == null) {
            temp5 = new String(xorDecode("".toCharArray(), new char[] {})).intern();
            decodedStrings[4] = temp5;
        }
        this.TIMESTAMP = temp5;
        String temp6 = decodedStrings[5];
        if (temp6 == null) {
            temp6 = new String(xorDecode("".toCharArray(), new char[] {})).intern();
            decodedStrings[5] = temp6;
        }
        this.EXTRAINFO = temp6;
        String temp7 = decodedStrings[6];
        if (temp7 == null) {
            temp7 = new String(xorDecode("".toCharArray(), new char[] {})).intern();
            decodedStrings[6] = temp7;
        }
        this.TRANSACTION_ID = temp7;
        // Starts as an empty string so getScreenName never returns null before setPageId is
        // called.
        this._screenName = "";
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller change this record.
     */
    public HashMap<String, Object> getLogSetMap() {
        return this._logSetMap;
    }

    public void setType(String type) {
        HashMap<String, Object> hashMap = this._logSetMap;
        String temp = decodedStrings[0];
        if (temp == null) {
            temp = new String(xorDecode("".toCharArray(), new char[] {})).intern();
            decodedStrings[0] = temp;
        }
        hashMap.put(temp, type);
    }

    /**
     * Ignores null and empty input: getClass() throws NullPointerException on null, which is
     * caught, and a zero length returns early. For example, setExtraInfo("") leaves any earlier
     * extra-info value in place.
     */
    public void setExtraInfo(String extraInfo) {
        try {
            extraInfo.getClass();
            if (extraInfo.length() <= 0) {
                return;
            }
            if (extraInfo.length() > 0) {
                HashMap<String, Object> hashMap = this._logSetMap;
                String temp = decodedStrings[5];
                if (temp == null) {
                    temp = new String(xorDecode("".toCharArray(), new char[] {})).intern();
                    decodedStrings[5] = temp;
                }
                hashMap.put(temp, extraInfo);
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * Returns "" when no page id was ever set, but returns null if setPageId stored a null page
     * id, because containsKey is true in that case.
     */
    public String getScreenId() {
        HashMap<String, Object> hashMap = this._logSetMap;
        String temp = decodedStrings[1];
        if (temp == null) {
            temp = new String(xorDecode("".toCharArray(), new char[] {})).intern();
            decodedStrings[1] = temp;
        }
        if (!hashMap.containsKey(temp)) {
            return "";
        }
        HashMap<String, Object> hashMap2 = this._logSetMap;
        String temp2 = decodedStrings[1];
        if (temp2 == null) {
            temp2 = new String(xorDecode("".toCharArray(), new char[] {})).intern();
            decodedStrings[1] = temp2;
        }
        return (String) hashMap2.get(temp2);
    }

    public String getScreenName() {
        return this._screenName;
    }

    /**
     * Updates both the page id in the map and the screen name field in one call, so the two stay
     * paired.
     */
    public void setPageId(String screenName, String pageId) {
        HashMap<String, Object> hashMap = this._logSetMap;
        String temp = decodedStrings[1];
        if (temp == null) {
            temp = new String(xorDecode("".toCharArray(), new char[] {})).intern();
            decodedStrings[1] = temp;
        }
        hashMap.put(temp, pageId);
        this._screenName = screenName;
    }

    /**
     * Same guard as setExtraInfo: a null or empty action is dropped without an exception, and any
     * existing action is kept.
     */
    public void setEventAction(String eventAction) {
        try {
            eventAction.getClass();
            if (eventAction.length() <= 0) {
                return;
            }
            if (eventAction.length() > 0) {
                HashMap<String, Object> hashMap = this._logSetMap;
                String temp = decodedStrings[3];
                if (temp == null) {
                    temp = new String(xorDecode("".toCharArray(), new char[] {})).intern();
                    decodedStrings[3] = temp;
                }
                hashMap.put(temp, eventAction);
            }
        } catch (NullPointerException e) {
        }
    }

    public String getEventAction() {
        HashMap<String, Object> hashMap = this._logSetMap;
        String temp = decodedStrings[3];
        if (temp == null) {
            temp = new String(xorDecode("".toCharArray(), new char[] {})).intern();
            decodedStrings[3] = temp;
        }
        if (!hashMap.containsKey(temp)) {
            return "";
        }
        HashMap<String, Object> hashMap2 = this._logSetMap;
        String temp2 = decodedStrings[3];
        if (temp2 == null) {
            temp2 = new String(xorDecode("".toCharArray(), new char[] {})).intern();
            decodedStrings[3] = temp2;
        }
        return (String) hashMap2.get(temp2);
    }

    /**
     * Negative ids are not stored. For example, setEventTargetId(-1) leaves the map unchanged, so
     * getEventTargetId still returns "" or the earlier id.
     */
    public void setEventTargetId(int eventTargetId) {
        if (eventTargetId >= 0) {
            HashMap<String, Object> hashMap = this._logSetMap;
            String temp = decodedStrings[2];
            if (temp == null) {
                temp = new String(xorDecode("".toCharArray(), new char[] {})).intern();
                decodedStrings[2] = temp;
            }
            hashMap.put(temp, Integer.valueOf(eventTargetId));
        }
    }

    /**
     * Converts the stored Integer back to text. For example, after setEventTargetId(42) this
     * returns "42", and it returns "" when no id was set.
     */
    public String getEventTargetId() {
        HashMap<String, Object> hashMap = this._logSetMap;
        String temp = decodedStrings[2];
        if (temp == null) {
            temp = new String(xorDecode("".toCharArray(), new char[] {})).intern();
            decodedStrings[2] = temp;
        }
        if (!hashMap.containsKey(temp)) {
            return "";
        }
        HashMap<String, Object> hashMap2 = this._logSetMap;
        String temp2 = decodedStrings[2];
        if (temp2 == null) {
            temp2 = new String(xorDecode("".toCharArray(), new char[] {})).intern();
            decodedStrings[2] = temp2;
        }
        return Integer.toString(((Integer) hashMap2.get(temp2)).intValue());
    }

    /**
     * Stored boxed as a Long, unlike the String and Integer values the other setters store.
     */
    public void setTimeStamp(long timeStamp) {
        HashMap<String, Object> hashMap = this._logSetMap;
        String temp = decodedStrings[4];
        if (temp == null) {
            temp = new String(xorDecode("".toCharArray(), new char[] {})).intern();
            decodedStrings[4] = temp;
        }
        hashMap.put(temp, Long.valueOf(timeStamp));
    }

    /**
     * True only when a type was set and it contains the slot 7 text somewhere, checked with
     * indexOf. It assumes any stored type is a non-null String.
     */
    public boolean isScreenOpenLog() {
        HashMap<String, Object> hashMap = this._logSetMap;
        String temp = decodedStrings[0];
        if (temp == null) {
            temp = new String(xorDecode("".toCharArray(), new char[] {})).intern();
            decodedStrings[0] = temp;
        }
        if (hashMap.containsKey(temp)) {
            HashMap<String, Object> hashMap2 = this._logSetMap;
            String temp2 = decodedStrings[0];
            if (temp2 == null) {
                temp2 = new String(xorDecode("".toCharArray(), new char[] {})).intern();
                decodedStrings[0] = temp2;
            }
            String stringType = (String) hashMap2.get(temp2);
            String temp3 = decodedStrings[7];
            if (temp3 == null) {
                temp3 = new String(xorDecode("".toCharArray(), new char[] {})).intern();
                decodedStrings[7] = temp3;
            }
            if (stringType.indexOf(temp3) >= 0) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Stored as given with no null or empty check, so a later call replaces the earlier id even
     * with null.
     */
    public void setUniqueTransactionId(String transId) {
        HashMap<String, Object> hashMap = this._logSetMap;
        String temp = decodedStrings[6];
        if (temp == null) {
            temp = new String(xorDecode("".toCharArray(), new char[] {})).intern();
            decodedStrings[6] = temp;
        }
        hashMap.put(temp, transId);
    }

    /**
     * Changes the decode array in place and returns that same array. Each char is XORed with the
     * key char at the same position, and the key index wraps to 0 after its last char. For
     * example, a five-char input with a two-char key uses key positions 0,1,0,1,0. The key must be
     * non-empty whenever decode is non-empty, or key[0] throws ArrayIndexOutOfBoundsException.
     */
    static char[] xorDecode(char[] decode, char[] key) {
        int keyIndex = 0;
        for (int index = 0; index < decode.length; index++) {
            decode[index] = (char) (key[keyIndex] ^ decode[index]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return decode;
    }
}
