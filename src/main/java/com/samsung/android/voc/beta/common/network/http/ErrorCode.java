package com.samsung.android.voc.beta.common.network.http;

/**
 * Failures that a BaseListener gets. The generic ones (no response code) come from the HTTP
 * status or from I/O; the others carry the result code that the server names in the
 * "result.responseCode" of its error body, which BaseCallback matches against getResponseCode().
 * The server's code values are not known here: these are this app's own.
 */
public enum ErrorCode {
    UNKNOWN_ERROR(null),
    CLIENT_ERROR(null),
    SERVER_ERROR(null),
    CLIENT_ERROR_USER_FORBIDDEN("4030"),
    CLIENT_ERROR_POST_NOT_EXISTED("4041"),
    CLIENT_ERROR_PARENT_COMMENT_NOT_EXISTED("4042"),
    CLIENT_ERROR_ISLIKE_DUPLICATED("4091"),
    CLIENT_ERROR_COUPON_EXHAUSTION("4101"),
    CLIENT_ERROR_COUPON_EXHAUSTION_3RD("4102");

    private final String mResponseCode;

    ErrorCode(String responseCode) {
        mResponseCode = responseCode;
    }

    public String getResponseCode() {
        return mResponseCode;
    }
}
