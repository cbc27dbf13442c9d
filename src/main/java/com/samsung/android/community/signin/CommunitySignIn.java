/*
 * Keeps the community's sign-in as one shared object that the current screen feeds with its
 * Activity and Context through the setters. startSignIn shows the Samsung account register dialog
 * and, until an answer comes, holds the caller's listener and observes SamsungAccount. An account
 * deletion reports a failure, and an ACTIVITY_DESTROYED event reports an abort and drops the
 * screen references. An added account only ends the request. Every ending goes through
 * finishRequest, which clears the listener and stops observing.
 */
package com.samsung.android.community.signin;

import android.app.Activity;
import android.content.Context;

import com.samsung.android.voc.beta.common.ui.BaseActivityManager;
import com.samsung.android.voc.beta.common.util.CommonData;
import com.samsung.android.voc.beta.common.util.CommonService;
import com.samsung.android.voc.beta.common.util.Log;
import com.samsung.android.voc.beta.common.util.SamsungAccount;

// The community's sign-in gate: a member is signed in while the Samsung account is signed in
// and has left its token in CommonData. Signing in is asked of the account's own screens.
public class CommunitySignIn implements SamsungAccount.OnAccountUpdateObserver {

    /**
     * The only event is the screen's destruction, which cancels a pending sign-in.
     */
    public enum Event {
        ACTIVITY_DESTROYED
    }

    /**
     * Created lazily under the class lock in getInstance, so every caller shares the same listener
     * and screen references.
     */
    private static CommunitySignIn sInstance;

    /**
     * The Activity and Context must be set by the showing screen before startSignIn; otherwise the
     * request fails at once.
     */
    private Activity mActivity;
    private BaseActivityManager mBaseActivityManager;
    private Context mContext;
    /**
     * Set for the length of one request and cleared by finishRequest, so at most one listener
     * waits at a time.
     */
    private ICommunitySignInListener mPendingListener;

    public static synchronized CommunitySignIn getInstance() {
        if (sInstance == null) {
            sInstance = new CommunitySignIn();
        }
        return sInstance;
    }

    public boolean isSignedIn() {
        return CommonData.getInstance().isSALoggedIn();
    }

    // Asks the user to add a Samsung account; the listener hears only of a failure or an abort
    public void startSignIn(ICommunitySignInListener listener) {
        // Already signed in: returns without calling the listener at all.
        if (isSignedIn()) {
            return;
        }
        if (mActivity == null || mContext == null) {
            Log.error("community sign-in without an activity");
            listener.onFail();
            return;
        }
        // A later call replaces a listener that is still waiting, and the earlier listener is
        // never told.
        mPendingListener = listener;
        // The observer is registered before the dialog opens so that an account change made from
        // it arrives here.
        SamsungAccount.getInstance().registerListener(this);
        CommonService.getInstance().showSamsungAccountRegisterDialog(mContext, mActivity);
    }

    public void onEvent(Event event) {
        if (event == Event.ACTIVITY_DESTROYED) {
            // The listener is copied first because finishRequest nulls the field.
            ICommunitySignInListener listener = mPendingListener;
            finishRequest();
            if (listener != null) {
                listener.onAbort();
            }
            // The destroyed screen is no longer referenced; a new screen must call the setters
            // again before signing in.
            mActivity = null;
            mBaseActivityManager = null;
            mContext = null;
        }
    }

    @Override
    public void SaAdded() {
        // The request ends without a callback; the caller can see the result through isSignedIn.
        finishRequest();
    }

    @Override
    public void SaDeleted() {
        // Same order as onEvent: copy the listener, end the request, then report onFail.
        ICommunitySignInListener listener = mPendingListener;
        finishRequest();
        if (listener != null) {
            listener.onFail();
        }
    }

    /**
     * After this call, account events no longer reach this object until the next startSignIn
     * registers it again.
     */
    private void finishRequest() {
        mPendingListener = null;
        SamsungAccount.getInstance().unregisterListener(this);
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setBaseActivityManager(BaseActivityManager baseActivityManager) {
        mBaseActivityManager = baseActivityManager;
    }

    public void setContext(Context context) {
        mContext = context;
    }
}
