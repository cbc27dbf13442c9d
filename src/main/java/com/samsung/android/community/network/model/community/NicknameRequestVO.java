/*
 * Holds one nickname passed to the constructor; the field has no getter.
 */
package com.samsung.android.community.network.model.community;

public class NicknameRequestVO {
    public NicknameRequestVO(String nickname) {
        this.nickname = nickname;
    }
    String nickname;
}
