/*
 * Callback contract for receiving a new auth token string.
 */
package com.samsung.android.voc.beta.common.util;

public interface ICommonDataListener {

    void updateAuthToken(String authToken);
}
