/*
 * Provides the voucher request codes and the string constants for voucher keys, PIN type and
 * length, voucher types and voucher statuses. The integers are plain literals. Each string is
 * built once in the static initializer: it reads a slot of decodedStrings, and if the slot is
 * empty it runs xorChars over a character array with a repeating key, interns the result and
 * stores it back. Only then is the matching final field assigned. Callers just read the final
 * fields; nothing here needs calling in any order.
 */
package com.samsung.android.loyalty.ui.voucher;

public class VoucherConstant {

    /**
     * The value 2 equals the bit VoucherMainFragment.request tests before adding a voucher to the
     * list and refreshing it. Being a separate bit from 1, both can be set together as 3.
     */
    public static final int REQUEST_GET_USER_VOUCHER_VO = 2;
    /**
     * The value 1 equals the bit VoucherMainFragment.request tests before opening
     * VoucherDetailFragment.
     */
    public static final int REQUEST_LAUNCH_VOUCHER_DETAIL = 1;

    // cache of the decoded constant strings, filled once in the static block
    public static final String[] decodedStrings = new String[14];

    /**
     * Each string field is a blank final, so Java requires the static block to assign it exactly
     * once. Slots 0 to 2 of decodedStrings feed these three fields.
     */
    public static final String USER_VOUCHER_VO;
    public static final String USER_VOUCHER_ID;
    public static final String REQUEST_TYPE;

    public static final String VOUCHER_PIN_TYPE_ALPHA_NUMERIC;
    public static final String VOUCHER_PIN_TYPE_NUMERIC;
    public static final String VOUCHER_PIN_TYPE;
    public static final String VOUCHER_PIN_LENGTH;

    public static final String VOUCHER_TYPE_THIRD_PARTY;
    public static final String VOUCHER_TYPE_STORE;
    public static final String VOUCHER_TYPE_CUSTOMER_SERVICE;

    public static final String VOUCHER_STATUS_REVOKED;
    public static final String VOUCHER_STATUS_EXPIRED;
    public static final String VOUCHER_STATUS_USED;
    public static final String VOUCHER_STATUS_AVAILABLE;

    static {
        // The array was allocated just above, so at class initialization every slot is still null
        // and each branch runs once. The cache write still keeps the array and the final field
        // pointing at the same instance.
        String userVoucherVo = decodedStrings[0];
        if (userVoucherVo == null) {
            char[] chars = xorChars("".toCharArray(), new char[]{});
            // intern() returns the pooled canonical instance, so this constant and any equal
            // string literal elsewhere are the same object.
            userVoucherVo = new String(chars).intern();
            decodedStrings[0] = userVoucherVo;
        }
        USER_VOUCHER_VO = userVoucherVo;

        String userVoucherId = decodedStrings[1];
        if (userVoucherId == null) {
            char[] chars = xorChars("".toCharArray(), new char[]{});
            userVoucherId = new String(chars).intern();
            decodedStrings[1] = userVoucherId;
        }
        USER_VOUCHER_ID = userVoucherId;

        String requestType = decodedStrings[2];
        if (requestType == null) {
            char[] chars = xorChars("".toCharArray(), new char[]{});
            requestType = new String(chars).intern();
            decodedStrings[2] = requestType;
        }
        REQUEST_TYPE = requestType;

        // Slots 3 to 6 hold the PIN type values and the PIN type and length keys, in the same
        // order as the fields declared above.
        String pinTypeAlphaNumeric = decodedStrings[3];
        if (pinTypeAlphaNumeric == null) {
            char[] chars = xorChars("".toCharArray(),
                    new char[]{});
            pinTypeAlphaNumeric = new String(chars).intern();
            decodedStrings[3] = pinTypeAlphaNumeric;
        }
        VOUCHER_PIN_TYPE_ALPHA_NUMERIC = pinTypeAlphaNumeric;

        String pinTypeNumeric = decodedStrings[4];
        if (pinTypeNumeric == null) {
            char[] chars = xorChars("".toCharArray(),
                    new char[]{});
            pinTypeNumeric = new String(chars).intern();
            decodedStrings[4] = pinTypeNumeric;
        }
        VOUCHER_PIN_TYPE_NUMERIC = pinTypeNumeric;

        String pinType = decodedStrings[5];
        if (pinType == null) {
            char[] chars = xorChars("".toCharArray(),
                    new char[]{});
            pinType = new String(chars).intern();
            decodedStrings[5] = pinType;
        }
        VOUCHER_PIN_TYPE = pinType;

        String pinLength = decodedStrings[6];
        if (pinLength == null) {
            char[] chars = xorChars("".toCharArray(),
                    new char[]{});
            pinLength = new String(chars).intern();
            decodedStrings[6] = pinLength;
        }
        VOUCHER_PIN_LENGTH = pinLength;

        // Slots 7 to 9 hold the three voucher type values.
        String typeThirdParty = decodedStrings[7];
        if (typeThirdParty == null) {
            char[] chars = xorChars("".toCharArray(),
                    new char[]{});
            typeThirdParty = new String(chars).intern();
            decodedStrings[7] = typeThirdParty;
        }
        VOUCHER_TYPE_THIRD_PARTY = typeThirdParty;

        String typeStore = decodedStrings[8];
        if (typeStore == null) {
            char[] chars = xorChars("".toCharArray(),
                    new char[]{});
            typeStore = new String(chars).intern();
            decodedStrings[8] = typeStore;
        }
        VOUCHER_TYPE_STORE = typeStore;

        String typeCustomerService = decodedStrings[9];
        if (typeCustomerService == null) {
            char[] chars = xorChars("".toCharArray(),
                    new char[]{});
            typeCustomerService = new String(chars).intern();
            decodedStrings[9] = typeCustomerService;
        }
        VOUCHER_TYPE_CUSTOMER_SERVICE = typeCustomerService;

        // Slots 10 to 13 hold the four voucher status values. Slot 13 is the last, matching the
        // array size of 14.
        String statusRevoked = decodedStrings[10];
        if (statusRevoked == null) {
            char[] chars = xorChars("".toCharArray(),
                    new char[]{});
            statusRevoked = new String(chars).intern();
            decodedStrings[10] = statusRevoked;
        }
        VOUCHER_STATUS_REVOKED = statusRevoked;

        String statusExpired = decodedStrings[11];
        if (statusExpired == null) {
            char[] chars = xorChars("".toCharArray(),
                    new char[]{});
            statusExpired = new String(chars).intern();
            decodedStrings[11] = statusExpired;
        }
        VOUCHER_STATUS_EXPIRED = statusExpired;

        String statusUsed = decodedStrings[12];
        if (statusUsed == null) {
            char[] chars = xorChars("".toCharArray(),
                    new char[]{});
            statusUsed = new String(chars).intern();
            decodedStrings[12] = statusUsed;
        }
        VOUCHER_STATUS_USED = statusUsed;

        String statusAvailable = decodedStrings[13];
        if (statusAvailable == null) {
            char[] chars = xorChars("".toCharArray(),
                    new char[]{});
            statusAvailable = new String(chars).intern();
            decodedStrings[13] = statusAvailable;
        }
        // After this line every string field is assigned and every cache slot is filled.
        VOUCHER_STATUS_AVAILABLE = statusAvailable;
    }

    // xors the chars in place with the repeating key
    static char[] xorChars(char[] chars, char[] chars2) {
        // Each output char is input char xor key char. The key index wraps with modulo, so for a
        // 5-char input and a 2-char key the key indices run 0,1,0,1,0. The input array is
        // overwritten in place and returned, and running it again with the same key restores the
        // original chars. A non-empty input needs a non-empty key, or chars2[0] throws.
        int i2 = 0;
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars2[i2] ^ chars[i]);
            i2 = ((i2 + 1) % chars2.length);
        }
        return chars;
    }
}
