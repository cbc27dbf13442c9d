/*
 * Holds one boolean from a user delete response; toString prints it followed by a brace, e.g.
 * true}.
 */
package com.samsung.android.loyalty.network.model.user.user;

public class UserDeleteResponseVO {
    private boolean booleanCode;

    public boolean getCode() {
        return this.booleanCode;
    }

    @Override
    public String toString() {
        return "" + this.booleanCode + "}";
    }
}
