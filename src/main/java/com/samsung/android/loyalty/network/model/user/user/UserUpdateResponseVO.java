/*
 * Holds a single boolean result code, which no accessor exposes and only toString renders.
 */
package com.samsung.android.loyalty.network.model.user.user;

public class UserUpdateResponseVO {

    private boolean booleanCode;

    @Override
    public String toString() {
        return new StringBuilder().append("").append(booleanCode).append('}').toString();
    }

}
