/*
 * Turns one UI event into a LogSet entry and hands it to its listener. addLog picks a type and an
 * event action from the cached text according to the sign of the object ID. It then copies in the
 * transaction ID and extra text, stamps the current time and looks up the page name through
 * ScreenPageMapper. The three cachedStrings slots are filled lazily from xorDecode output and
 * shared by all instances. The constructor fills slots 0 and 1, so both fields are non-null from
 * the start.
 */
package com.samsung.android.voc.beta.usabilitylog.arrangement;

import com.samsung.android.voc.beta.VocApplication;
import com.samsung.android.voc.beta.usabilitylog.LogSet;

import java.util.HashMap;

public class LogAssembler {

    private String _TAG = LogAssembler.class.getSimpleName();
    private VocApplication _vocApp = null;
    private ILogAssembler _listener = null;
    private ScreenPageMapper _screenPageMapper = null;

    private String _type = "";

    /**
     * Stays -1 until the first addLog; a negative value selects slot 0 as the type and an empty
     * action.
     */
    private int _interactionObjectId = -1;
    private String _eventAction = "";
    private String _uniqueTransactionId = "";
    private HashMap<String, Object> _extraInfo;
    private String _extraInfoString = "";

    /**
     * Slot 0 holds the type for negative object IDs, slot 2 the type for all others, and slot 1
     * the action for all others.
     */
    public static final String[] cachedStrings = new String[3];

    public LogAssembler(VocApplication vocApp, ILogAssembler iLogAssembler) {
        _type = cachedStrings[0];
        if (_type == null) {
            char[] chars = "".toCharArray();
            _type = new String(xorDecode(chars, new char[] {})).intern();
            cachedStrings[0] = _type;
        }
        _eventAction = cachedStrings[1];
        if (_eventAction == null) {
            char[] chars = "".toCharArray();
            _eventAction = new String(xorDecode(chars, new char[] {})).intern();
            cachedStrings[1] = _eventAction;
        }
        _vocApp = vocApp;
        _listener = iLogAssembler;
        _screenPageMapper = new ScreenPageMapper(null);
    }

    /**
     * Method to add a log entry
     */
    public void addLog(String pageId, int objId, String uniqueTransactionId, String extra) {
        // Example: objId -1 gives the slot 0 type and action ""; objId 5 gives the slot 2 type and
        // the slot 1 action. Zero counts as non-negative.
        _interactionObjectId = objId;
        if (_interactionObjectId < 0) {
            _type = cachedStrings[0];
            if (_type == null) {
                char[] chars = "".toCharArray();
                _type = new String(xorDecode(chars, new char[] {})).intern();
                cachedStrings[0] = _type;
            }
            _eventAction = "";

        } else {
            _type = cachedStrings[2];
            if (_type == null) {
                char[] chars = "".toCharArray();
                _type = new String(xorDecode(chars, new char[] {})).intern();
                cachedStrings[2] = _type;
            }
            _eventAction = cachedStrings[1];
            if (_eventAction == null) {
                char[] chars = "".toCharArray();
                _eventAction = new String(xorDecode(chars, new char[] {})).intern();
                cachedStrings[1] = _eventAction;
            }
        }

        // These fields keep the latest call's values after addLog returns; each entry is built
        // from them.
        _uniqueTransactionId = uniqueTransactionId;
        _extraInfoString = extra;

        LogSet data = new LogSet();
        data.setType(_type);
        data.setEventTargetId(_interactionObjectId);
        data.setEventAction(_eventAction);
        data.setExtraInfo(_extraInfoString);
        data.setUniqueTransactionId(_uniqueTransactionId);
        data.setTimeStamp(System.currentTimeMillis());
        // Stores both the mapper's name for the page and the raw page ID.
        data.setPageId(_screenPageMapper.getScreenName(pageId), pageId);

        // Callback method
        try {
            // Without a listener the built entry is dropped.
            _listener.getClass();
        } catch (NullPointerException e) {
            return;
        }
        _listener.logAssemblingTaskComplete(data);
    }

    /**
     * GoF Observer Pattern
     */
    public interface ILogAssembler {
        // Log assemble task complete callback.
        abstract void logAssemblingTaskComplete(Object logObject);
    }

    /**
     * @return a String screen Id
     */
    public String getScreeId(String retrieveScreenIdwithName) {
        return _screenPageMapper.getScreeId(retrieveScreenIdwithName);
    }

    /////////////////////////////////////////////////////////////
    // XOR-decodes the array in place with a repeating key.
    static char[] xorDecode(char[] a,
            char[] k) {

        // Same repeating-key XOR as the manager's xorDecode with the operands swapped; XOR is
        // commutative, so both give the same result.
        int i=0;
        for (int j=0;j<a.length;j++) {
            a[j] = (char)(a[j]^k[i]);
            if (++i>=k.length) {
                i=0;
            };
        };
        return a;
    };
    /////////////////////////////////////////////////////////////
}
