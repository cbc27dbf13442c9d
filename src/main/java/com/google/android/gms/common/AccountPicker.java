/*
 * Builds the Intent that opens an account chooser, setting its action, its target package and
 * eleven extras from the caller's arguments. newChooseAccountIntent and the shorter zza overloads
 * each forward to the twelve-argument zza, filling any trailing options they lack with false, 0, 0
 * and false. The action, package and extra keys come from xorDecode and are stored in
 * decodedStrings after their first use, so later calls reuse them without decoding again. Each
 * call returns a new Intent, and the cache is the only state shared between calls.
 */
package com.google.android.gms.common;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public final class AccountPicker {
    // Lazily filled cache of the decoded intent action, package and extra keys.
    public static final String[] decodedStrings = new String[14];

    /**
     * The constructor is private, so the class cannot be created from outside and is used only
     * through its static methods.
     */
    private AccountPicker() {
    }

    public static Intent newChooseAccountIntent(Account account, ArrayList<Account> allowableAccounts, String[] allowableAccountTypes, boolean alwaysPromptForAccount, String descriptionOverrideText, String addAccountAuthTokenType, String[] addAccountRequiredFeatures, Bundle addAccountOptions) {
        // Passes setGmsCoreAccount as false, and the next overloads add themeID 0, minimumColorRGB
        // 0 and useImmersiveMode false, so this entry point always uses the action from slot 1.
        return zza(account, allowableAccounts, allowableAccountTypes, alwaysPromptForAccount, descriptionOverrideText, addAccountAuthTokenType, addAccountRequiredFeatures, addAccountOptions, false);
    }

    // XORs the first array in place with the second one, repeating the second as a key.
    static char[] xorDecode(char[] chars, char[] key) {
        // keyIndex wraps to 0 after the last key char, so a 3-char key applied to a 5-char input
        // uses key[0], key[1], key[2], key[0], key[1]. If chars is not empty, key must not be
        // empty either, because key[0] is read on the first pass.
        int keyIndex = 0;
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (key[keyIndex] ^ chars[i]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        // The input array is changed in place and returned. The callers pass the new array that
        // toCharArray creates on each call.
        return chars;
    }

    public static Intent zza(Account account, ArrayList<Account> allowableAccounts, String[] allowableAccountTypes, boolean alwaysPromptForAccount, String descriptionOverrideText, String addAccountAuthTokenType, String[] addAccountRequiredFeatures, Bundle addAccountOptions, boolean setGmsCoreAccount) {
        // Adds themeID 0 and minimumColorRGB 0, and these zeros are still written as extras
        // further down.
        return zza(account, allowableAccounts, allowableAccountTypes, alwaysPromptForAccount, descriptionOverrideText, addAccountAuthTokenType, addAccountRequiredFeatures, addAccountOptions, setGmsCoreAccount, 0, 0);
    }

    public static Intent zza(Account account, ArrayList<Account> allowableAccounts, String[] allowableAccountTypes, boolean alwaysPromptForAccount, String descriptionOverrideText, String addAccountAuthTokenType, String[] addAccountRequiredFeatures, Bundle addAccountOptions, boolean setGmsCoreAccount, int themeID, int minimumColorRGB) {
        return zza(account, allowableAccounts, allowableAccountTypes, alwaysPromptForAccount, descriptionOverrideText, addAccountAuthTokenType, addAccountRequiredFeatures, addAccountOptions, setGmsCoreAccount, themeID, minimumColorRGB, false);
    }

    public static Intent zza(Account account, ArrayList<Account> allowableAccounts, String[] allowableAccountTypes, boolean alwaysPromptForAccount, String descriptionOverrideText, String addAccountAuthTokenType, String[] addAccountRequiredFeatures, Bundle addAccountOptions, boolean setGmsCoreAccount, int themeID, int minimumColorRGB, boolean useImmersiveMode) {
        String action;
        String decoded;
        // Each call builds a new Intent, so callers can change the result without affecting other
        // callers.
        Intent intent = new Intent();
        // The immersive flag only decides which action is used. Both branches write the same
        // package and extras.
        if (useImmersiveMode) {
            // The string is decoded only when its slot is empty. There is no lock, so two threads
            // can both decode the same slot and store equal strings in it.
            if (decodedStrings[0] == null) {
                decoded = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                decodedStrings[0] = decoded;
            } else {
                decoded = decodedStrings[0];
            }
            action = decoded;
        } else {
            if (decodedStrings[1] == null) {
                decoded = new String(xorDecode("".toCharArray(), new char[]{})).intern();
                decodedStrings[1] = decoded;
            } else {
                decoded = decodedStrings[1];
            }
            action = decoded;
        }
        intent.setAction(action);
        if (decodedStrings[2] == null) {
            decoded = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            decodedStrings[2] = decoded;
        } else {
            decoded = decodedStrings[2];
        }
        // setPackage limits which components can receive the Intent to that one package.
        intent.setPackage(decoded);
        if (decodedStrings[3] == null) {
            decoded = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            decodedStrings[3] = decoded;
        } else {
            decoded = decodedStrings[3];
        }
        // ArrayList is Serializable, so this call uses the Serializable putExtra overload.
        intent.putExtra(decoded, allowableAccounts);
        if (decodedStrings[4] == null) {
            decoded = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            decodedStrings[4] = decoded;
        } else {
            decoded = decodedStrings[4];
        }
        intent.putExtra(decoded, allowableAccountTypes);
        if (decodedStrings[5] == null) {
            decoded = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            decodedStrings[5] = decoded;
        } else {
            decoded = decodedStrings[5];
        }
        intent.putExtra(decoded, addAccountOptions);
        if (decodedStrings[6] == null) {
            decoded = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            decodedStrings[6] = decoded;
        } else {
            decoded = decodedStrings[6];
        }
        // Account is Parcelable, so the preselected account is stored with the Parcelable
        // overload.
        intent.putExtra(decoded, account);
        if (decodedStrings[7] == null) {
            decoded = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            decodedStrings[7] = decoded;
        } else {
            decoded = decodedStrings[7];
        }
        // This boolean and setGmsCoreAccount are written as boolean extras, so whoever reads them
        // must use getBooleanExtra.
        intent.putExtra(decoded, alwaysPromptForAccount);
        if (decodedStrings[8] == null) {
            decoded = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            decodedStrings[8] = decoded;
        } else {
            decoded = decodedStrings[8];
        }
        intent.putExtra(decoded, descriptionOverrideText);
        if (decodedStrings[9] == null) {
            decoded = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            decodedStrings[9] = decoded;
        } else {
            decoded = decodedStrings[9];
        }
        intent.putExtra(decoded, addAccountAuthTokenType);
        if (decodedStrings[10] == null) {
            decoded = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            decodedStrings[10] = decoded;
        } else {
            decoded = decodedStrings[10];
        }
        intent.putExtra(decoded, addAccountRequiredFeatures);
        if (decodedStrings[11] == null) {
            decoded = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            decodedStrings[11] = decoded;
        } else {
            decoded = decodedStrings[11];
        }
        intent.putExtra(decoded, setGmsCoreAccount);
        if (decodedStrings[12] == null) {
            decoded = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            decodedStrings[12] = decoded;
        } else {
            decoded = decodedStrings[12];
        }
        // themeID and minimumColorRGB are stored as int extras even when they are 0, so their keys
        // are always present in the Intent.
        intent.putExtra(decoded, themeID);
        if (decodedStrings[13] == null) {
            decoded = new String(xorDecode("".toCharArray(), new char[]{})).intern();
            decodedStrings[13] = decoded;
        } else {
            decoded = decodedStrings[13];
        }
        intent.putExtra(decoded, minimumColorRGB);
        return intent;
    }
}
