/*
 * Holds a single boolean result code, readable through getCode and appended by toString before a
 * closing brace.
 */
package com.samsung.android.loyalty.network.model.user.user;

public class UserWithdrawResponseVO {

    private boolean booleanCode;

    public boolean getCode() {
        return booleanCode;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("").append(booleanCode).append('}').toString();
    }

}
