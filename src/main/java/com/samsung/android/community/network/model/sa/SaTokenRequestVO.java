/*
 * Carries the four values of a token request, all set once through the constructor, whose
 * parameter order (grant type first) differs from the field order.
 */
package com.samsung.android.community.network.model.sa;

public class SaTokenRequestVO {
    String authorization_code;
    String client_id;
    String client_secret;
    String grant_type;

    public SaTokenRequestVO(String grant_type, String authorization_code, String client_id, String client_secret) {
        this.grant_type = grant_type;
        this.authorization_code = authorization_code;
        this.client_id = client_id;
        this.client_secret = client_secret;
    }
}
