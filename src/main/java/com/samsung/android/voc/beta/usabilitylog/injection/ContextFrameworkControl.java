/*
 * Turns a screen name from a usability log entry into an Intent and hands it to a listener to
 * send. contextFrameworkInjection checks its inputs, then insertContextFrameworkLog checks a
 * device floating-feature value and maps the screen name to a log type. It picks a target and an
 * optional detail string for that type, packs them with the package name into a ContentValues
 * extra, and passes the Intent to the listener. All key and value strings come from xorDecode and
 * are cached in the static decodedStrings array, one slot per constant, shared by every instance.
 */
package com.samsung.android.voc.beta.usabilitylog.injection;

import android.content.ContentValues;
import android.content.Intent;

import com.samsung.android.app.floatingfeature.SFloatingFeature;
import com.samsung.android.voc.beta.usabilitylog.LogSet;

/**
 * Holds the listener and package name given at construction; the listener is called at the end of
 * insertContextFrameworkLog, and only contextFrameworkInjection checks it for null first.
 */
public class ContextFrameworkControl {

    // XORs the encoded characters in place with the repeating key
    static char[] xorDecode(char[] encoded, char[] key) {
        // i walks the encoded array while j walks the key and wraps back to 0, so a 5-char input
        // with a 2-char key uses key positions 0, 1, 0, 1, 0.
        for (int i = 0, j = 0; i < encoded.length; i++, j++) {
            // A non-empty input needs a non-empty key: with key length 0 this resets j to 0 and
            // key[0] is out of range, throwing ArrayIndexOutOfBoundsException.
            if (j >= key.length) {
                j = 0;
            }

            encoded[i] = (char) (encoded[i] ^ key[j]);
        }

        // The same array passed in is returned, now holding the decoded chars, and callers wrap it
        // in a new String.
        return encoded;
    }

    /**
     * Receives each finished Intent; sending it is left to the implementer.
     */
    public interface IContextFrameworkControl {
        void sendContextFrameworkData(Intent intent);
    }

    private IContextFrameworkControl _listener = null;
    /**
     * Stored under the key from slot 23 in every ContentValues that is built.
     */
    private String _packageName = "";
    // Lazily decoded string constants
    public static final String[] decodedStrings = new String[29];

    /**
     * No null checks happen here; a null listener is caught later by contextFrameworkInjection.
     */
    public ContextFrameworkControl(IContextFrameworkControl listener, String packageName) {

        _listener = listener;
        _packageName = packageName;
    }

    public void contextFrameworkInjection(Object logsetOrg) {

        // Calling getClass on a null reference throws NullPointerException, so a null listener or
        // a null log entry ends the call with nothing sent.
        try {
            _listener.getClass();
            logsetOrg.getClass();
        } catch (NullPointerException e) {
            return;
        }

        // The argument must be a LogSet, and any other type throws ClassCastException here. The
        // fabBitfield of -1 matches no case of the inner detail switch, so type 0 screens get no
        // detail from this path.
        LogSet logset = (LogSet) logsetOrg;
        insertContextFrameworkLog(logset.getScreenName(), -1);
    }

    /**
     * Returns early, sending nothing, when the feature check fails, the screen name matches none
     * of the seven constants, or the chosen type has no target. logType starts at -1, so an
     * unmatched name reaches the default branch of the second switch.
     */
    protected void insertContextFrameworkLog(String screenName, int fabBitfield) {
        int logType = -1;
        String enabledValue, screenTarget, screenDetail;
        // Each constant is decoded once on first use, interned, and kept in its slot, so later
        // calls read the cached value.
        enabledValue = decodedStrings[0] != null ? decodedStrings[0] : (decodedStrings[0] = new String(xorDecode("".toCharArray(), "".toCharArray())).intern());

        // Logging goes on only when the floating-feature value under the key in slot 1 equals the
        // constant in slot 0.
        if (!enabledValue.equals(
                SFloatingFeature
                        .getInstance()
                        .getString(
                                decodedStrings[1] != null ? decodedStrings[1] : (decodedStrings[1] = new String(xorDecode("".toCharArray(), "".toCharArray())).intern())))) {

            return;
        }

        // Switching on hashCode narrows the name to one candidate, and the equals call in each
        // case confirms the match, since different strings can share a hash code. A null
        // screenName throws NullPointerException here.
        switch (screenName.hashCode()) {
            case -688847870:
                if (screenName.equals(decodedStrings[6] != null ? decodedStrings[6] : (decodedStrings[6] = new String(xorDecode("".toCharArray(), "".toCharArray())).intern()))) {
                    logType = 4;
                }
                break;
            case -96751121:
                if (screenName.equals(decodedStrings[2] != null ? decodedStrings[2] : (decodedStrings[2] = new String(xorDecode("".toCharArray(), "".toCharArray())).intern()))) {
                    logType = 0;
                }
                break;
            case 29143105:
                if (screenName.equals(decodedStrings[8] != null ? decodedStrings[8] : (decodedStrings[8] = new String(xorDecode("".toCharArray(), "".toCharArray())).intern()))) {
                    logType = 6;
                }
                break;
            case 236833378:
                if (screenName.equals(decodedStrings[7] != null ? decodedStrings[7] : (decodedStrings[7] = new String(xorDecode("".toCharArray(), "".toCharArray())).intern()))) {
                    logType = 5;
                }
                break;
            case 1213398886:
                if (screenName.equals(decodedStrings[3] != null ? decodedStrings[3] : (decodedStrings[3] = new String(xorDecode("".toCharArray(), "".toCharArray())).intern()))) {
                    logType = 1;
                }
                break;
            case 1521549590:
                if (screenName.equals(decodedStrings[5] != null ? decodedStrings[5] : (decodedStrings[5] = new String(xorDecode("".toCharArray(), "".toCharArray())).intern()))) {
                    logType = 3;
                }
                break;
            case 1686966591:
                if (screenName.equals(decodedStrings[4] != null ? decodedStrings[4] : (decodedStrings[4] = new String(xorDecode("".toCharArray(), "".toCharArray())).intern()))) {
                    logType = 2;
                }
                break;
            default:
                break;
        }
        // Types 0, 1 and 2 share the target in slot 9 and differ only in detail; 5 and 6 have
        // their own targets and no detail; 3 and 4 get neither.
        switch (logType) {
            case 0x0:
                screenTarget = decodedStrings[9] != null ? decodedStrings[9] : (decodedStrings[9] = new String(xorDecode("".toCharArray(), "".toCharArray())).intern());
                // Values 1 to 9 select detail slots 10 to 18, so value n maps to slot n + 9; for
                // example, 4 selects slot 13.
                switch (fabBitfield) {
                    case 0x1:
                        screenDetail = decodedStrings[10] != null ? decodedStrings[10] : (decodedStrings[10] = new String(xorDecode("".toCharArray(), "".toCharArray())).intern());
                        break;
                    case 0x2:
                        screenDetail = decodedStrings[11] != null ? decodedStrings[11] : (decodedStrings[11] = new String(xorDecode("".toCharArray(), "".toCharArray())).intern());
                        break;
                    case 0x3:
                        screenDetail = decodedStrings[12] != null ? decodedStrings[12] : (decodedStrings[12] = new String(xorDecode("".toCharArray(), "".toCharArray())).intern());
                        break;
                    case 0x4:
                        screenDetail = decodedStrings[13] != null ? decodedStrings[13] : (decodedStrings[13] = new String(xorDecode("".toCharArray(), "".toCharArray())).intern());
                        break;
                    case 0x5:
                        screenDetail = decodedStrings[14] != null ? decodedStrings[14] : (decodedStrings[14] = new String(xorDecode("".toCharArray(), "".toCharArray())).intern());
                        break;
                    case 0x6:
                        screenDetail = decodedStrings[15] != null ? decodedStrings[15] : (decodedStrings[15] = new String(xorDecode("".toCharArray(), "".toCharArray())).intern());
                        break;
                    case 0x7:
                        screenDetail = decodedStrings[16] != null ? decodedStrings[16] : (decodedStrings[16] = new String(xorDecode("".toCharArray(), "".toCharArray())).intern());
                        break;
                    case 0x8:
                        screenDetail = decodedStrings[17] != null ? decodedStrings[17] : (decodedStrings[17] = new String(xorDecode("".toCharArray(), "".toCharArray())).intern());
                        break;
                    case 0x9:
                        screenDetail = decodedStrings[18] != null ? decodedStrings[18] : (decodedStrings[18] = new String(xorDecode("".toCharArray(), "".toCharArray())).intern());
                        break;
                    // Any other value, including the -1 passed by contextFrameworkInjection,
                    // leaves the detail empty, so no detail is put later.
                    default:
                        screenDetail = "";
                        break;
                }
                break;
            case 0x1:
                screenTarget = decodedStrings[9] != null ? decodedStrings[9] : (decodedStrings[9] = new String(xorDecode("".toCharArray(), "".toCharArray())).intern());
                screenDetail = decodedStrings[19] != null ? decodedStrings[19] : (decodedStrings[19] = new String(xorDecode("".toCharArray(), "".toCharArray())).intern());
                break;
            case 0x2:
                screenTarget = decodedStrings[9] != null ? decodedStrings[9] : (decodedStrings[9] = new String(xorDecode("".toCharArray(), "".toCharArray())).intern());
                screenDetail = decodedStrings[20] != null ? decodedStrings[20] : (decodedStrings[20] = new String(xorDecode("".toCharArray(), "".toCharArray())).intern());
                break;
            case 0x3:
            case 0x4:
                screenDetail = "";
                screenTarget = "";
                break;
            case 0x5:
                screenTarget = decodedStrings[21] != null ? decodedStrings[21] : (decodedStrings[21] = new String(xorDecode("".toCharArray(), "".toCharArray())).intern());
                screenDetail = "";
                break;
            case 0x6:
                screenTarget = decodedStrings[22] != null ? decodedStrings[22] : (decodedStrings[22] = new String(xorDecode("".toCharArray(), "".toCharArray())).intern());
                screenDetail = "";
                break;
            default:
                return;
        }
        // Types 3 and 4 set an empty target and so always stop here; a target constant with no
        // characters would stop the other types too.
        if (screenTarget.length() <= 0) {
            return;
        }

        // The package name and the target are always put; the detail key is added only when there
        // is detail text.
        ContentValues contentValue = new ContentValues();

        contentValue.put(decodedStrings[23] != null ? decodedStrings[23] : (decodedStrings[23] = new String(xorDecode("".toCharArray(), "".toCharArray())).intern()), _packageName);
        contentValue.put(decodedStrings[24] != null ? decodedStrings[24] : (decodedStrings[24] = new String(xorDecode("".toCharArray(), "".toCharArray())).intern()), screenTarget);

        if (screenDetail.length() > 0) {
            contentValue.put(decodedStrings[25] != null ? decodedStrings[25] : (decodedStrings[25] = new String(xorDecode("".toCharArray(), "".toCharArray())).intern()), screenDetail);
        }

        // The action comes from slot 26, the ContentValues goes in as a Parcelable extra under
        // slot 27's key, and setPackage limits delivery to the package named in slot 28.
        Intent intent = new Intent();
        intent.setAction(decodedStrings[26] != null ? decodedStrings[26] : (decodedStrings[26] = new String(xorDecode("".toCharArray(), "".toCharArray())).intern()));
        intent.putExtra(decodedStrings[27] != null ? decodedStrings[27] : (decodedStrings[27] = new String(xorDecode("".toCharArray(), "".toCharArray())).intern()), contentValue);
        intent.setPackage(decodedStrings[28] != null ? decodedStrings[28] : (decodedStrings[28] = new String(xorDecode("".toCharArray(), "".toCharArray())).intern()));
        // Control returns once the listener's call returns, and this object keeps no reference to
        // the Intent.
        _listener.sendContextFrameworkData(intent);
    }
}
