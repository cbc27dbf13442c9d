/*
 * Listener callbacks for a community sign-in that is aborted or fails.
 */
package com.samsung.android.community.signin;

public interface ICommunitySignInListener {
    void onAbort();
    void onFail();
}
