package com.google.android.gms.common;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public final class AccountPicker {
    // Lazily filled cache of the decoded intent action, package and extra keys.
    public static final String[] jwnjmtuhoxzcvkq = new String[14];

    private AccountPicker() {
    }

    public static Intent newChooseAccountIntent(Account account, ArrayList<Account> allowableAccounts, String[] allowableAccountTypes, boolean alwaysPromptForAccount, String descriptionOverrideText, String addAccountAuthTokenType, String[] addAccountRequiredFeatures, Bundle addAccountOptions) {
        return zza(account, allowableAccounts, allowableAccountTypes, alwaysPromptForAccount, descriptionOverrideText, addAccountAuthTokenType, addAccountRequiredFeatures, addAccountOptions, false);
    }

    // XORs the first array in place with the second one, repeating the second as a key.
    static char[] uxknlyiorenfpvu(char[] cArr, char[] cArr2) {
        int i = 0;
        for (int i2 = 0; i2 < cArr.length; i2++) {
            cArr[i2] = (char) (cArr2[i] ^ cArr[i2]);
            i++;
            if (i >= cArr2.length) {
                i = 0;
            }
        }
        return cArr;
    }

    public static Intent zza(Account account, ArrayList<Account> allowableAccounts, String[] allowableAccountTypes, boolean alwaysPromptForAccount, String descriptionOverrideText, String addAccountAuthTokenType, String[] addAccountRequiredFeatures, Bundle addAccountOptions, boolean setGmsCoreAccount) {
        return zza(account, allowableAccounts, allowableAccountTypes, alwaysPromptForAccount, descriptionOverrideText, addAccountAuthTokenType, addAccountRequiredFeatures, addAccountOptions, setGmsCoreAccount, 0, 0);
    }

    public static Intent zza(Account account, ArrayList<Account> allowableAccounts, String[] allowableAccountTypes, boolean alwaysPromptForAccount, String descriptionOverrideText, String addAccountAuthTokenType, String[] addAccountRequiredFeatures, Bundle addAccountOptions, boolean setGmsCoreAccount, int themeID, int minimumColorRGB) {
        return zza(account, allowableAccounts, allowableAccountTypes, alwaysPromptForAccount, descriptionOverrideText, addAccountAuthTokenType, addAccountRequiredFeatures, addAccountOptions, setGmsCoreAccount, themeID, minimumColorRGB, false);
    }

    public static Intent zza(Account account, ArrayList<Account> allowableAccounts, String[] allowableAccountTypes, boolean alwaysPromptForAccount, String descriptionOverrideText, String addAccountAuthTokenType, String[] addAccountRequiredFeatures, Bundle addAccountOptions, boolean setGmsCoreAccount, int themeID, int minimumColorRGB, boolean useImmersiveMode) {
        String str;
        String str2;
        Intent intent = new Intent();
        if (useImmersiveMode) {
            if (jwnjmtuhoxzcvkq[0] == null) {
                str2 = new String(uxknlyiorenfpvu("".toCharArray(), new char[]{})).intern();
                jwnjmtuhoxzcvkq[0] = str2;
            } else {
                str2 = jwnjmtuhoxzcvkq[0];
            }
            str = str2;
        } else {
            if (jwnjmtuhoxzcvkq[1] == null) {
                str2 = new String(uxknlyiorenfpvu("".toCharArray(), new char[]{})).intern();
                jwnjmtuhoxzcvkq[1] = str2;
            } else {
                str2 = jwnjmtuhoxzcvkq[1];
            }
            str = str2;
        }
        intent.setAction(str);
        if (jwnjmtuhoxzcvkq[2] == null) {
            str2 = new String(uxknlyiorenfpvu("".toCharArray(), new char[]{})).intern();
            jwnjmtuhoxzcvkq[2] = str2;
        } else {
            str2 = jwnjmtuhoxzcvkq[2];
        }
        intent.setPackage(str2);
        if (jwnjmtuhoxzcvkq[3] == null) {
            str2 = new String(uxknlyiorenfpvu("".toCharArray(), new char[]{})).intern();
            jwnjmtuhoxzcvkq[3] = str2;
        } else {
            str2 = jwnjmtuhoxzcvkq[3];
        }
        intent.putExtra(str2, allowableAccounts);
        if (jwnjmtuhoxzcvkq[4] == null) {
            str2 = new String(uxknlyiorenfpvu("".toCharArray(), new char[]{})).intern();
            jwnjmtuhoxzcvkq[4] = str2;
        } else {
            str2 = jwnjmtuhoxzcvkq[4];
        }
        intent.putExtra(str2, allowableAccountTypes);
        if (jwnjmtuhoxzcvkq[5] == null) {
            str2 = new String(uxknlyiorenfpvu("".toCharArray(), new char[]{})).intern();
            jwnjmtuhoxzcvkq[5] = str2;
        } else {
            str2 = jwnjmtuhoxzcvkq[5];
        }
        intent.putExtra(str2, addAccountOptions);
        if (jwnjmtuhoxzcvkq[6] == null) {
            str2 = new String(uxknlyiorenfpvu("".toCharArray(), new char[]{})).intern();
            jwnjmtuhoxzcvkq[6] = str2;
        } else {
            str2 = jwnjmtuhoxzcvkq[6];
        }
        intent.putExtra(str2, account);
        if (jwnjmtuhoxzcvkq[7] == null) {
            str2 = new String(uxknlyiorenfpvu("".toCharArray(), new char[]{})).intern();
            jwnjmtuhoxzcvkq[7] = str2;
        } else {
            str2 = jwnjmtuhoxzcvkq[7];
        }
        intent.putExtra(str2, alwaysPromptForAccount);
        if (jwnjmtuhoxzcvkq[8] == null) {
            str2 = new String(uxknlyiorenfpvu("".toCharArray(), new char[]{})).intern();
            jwnjmtuhoxzcvkq[8] = str2;
        } else {
            str2 = jwnjmtuhoxzcvkq[8];
        }
        intent.putExtra(str2, descriptionOverrideText);
        if (jwnjmtuhoxzcvkq[9] == null) {
            str2 = new String(uxknlyiorenfpvu("".toCharArray(), new char[]{})).intern();
            jwnjmtuhoxzcvkq[9] = str2;
        } else {
            str2 = jwnjmtuhoxzcvkq[9];
        }
        intent.putExtra(str2, addAccountAuthTokenType);
        if (jwnjmtuhoxzcvkq[10] == null) {
            str2 = new String(uxknlyiorenfpvu("".toCharArray(), new char[]{})).intern();
            jwnjmtuhoxzcvkq[10] = str2;
        } else {
            str2 = jwnjmtuhoxzcvkq[10];
        }
        intent.putExtra(str2, addAccountRequiredFeatures);
        if (jwnjmtuhoxzcvkq[11] == null) {
            str2 = new String(uxknlyiorenfpvu("".toCharArray(), new char[]{})).intern();
            jwnjmtuhoxzcvkq[11] = str2;
        } else {
            str2 = jwnjmtuhoxzcvkq[11];
        }
        intent.putExtra(str2, setGmsCoreAccount);
        if (jwnjmtuhoxzcvkq[12] == null) {
            str2 = new String(uxknlyiorenfpvu("".toCharArray(), new char[]{})).intern();
            jwnjmtuhoxzcvkq[12] = str2;
        } else {
            str2 = jwnjmtuhoxzcvkq[12];
        }
        intent.putExtra(str2, themeID);
        if (jwnjmtuhoxzcvkq[13] == null) {
            str2 = new String(uxknlyiorenfpvu("".toCharArray(), new char[]{})).intern();
            jwnjmtuhoxzcvkq[13] = str2;
        } else {
            str2 = jwnjmtuhoxzcvkq[13];
        }
        intent.putExtra(str2, minimumColorRGB);
        return intent;
    }
}
