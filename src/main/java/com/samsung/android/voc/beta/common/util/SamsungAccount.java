package com.samsung.android.voc.beta.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.samsung.android.account.SamsungAccountService;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device's Samsung account as the app sees it. enable() (VocApplication, after CommonData.init)
 * starts observing the account service: on sign-in it fills CommonData's SA fields and tells the
 * observers SaAdded(), on sign-out it clears them and tells SaDeleted().
 */
public class SamsungAccount {

    public interface OnAccountUpdateObserver {
        void SaAdded();

        void SaDeleted();
    }

    private static final SamsungAccount instance = new SamsungAccount();
    private final CopyOnWriteArrayList<OnAccountUpdateObserver> mObservers = new CopyOnWriteArrayList<>();
    private Context mContext;
    private boolean mEnabled;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SamsungAccountService.ACTION_SIGNIN_COMPLETED.equals(intent.getAction())) {
                onSignedIn();
            } else if (SamsungAccountService.ACTION_SIGNOUT_COMPLETED.equals(intent.getAction())) {
                onSignedOut();
            }
        }
    };

    public static SamsungAccount getInstance() {
        return instance;
    }

    public synchronized void enable() {
        if (mEnabled) {
            return;
        }
        mContext = CommonData.getInstance().getAppContext();
        IntentFilter filter = new IntentFilter(SamsungAccountService.ACTION_SIGNIN_COMPLETED);
        filter.addAction(SamsungAccountService.ACTION_SIGNOUT_COMPLETED);
        mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
        mEnabled = true;
        if (SamsungAccountService.isSignedIn()) {
            fillCommonData();
        } else {
            clearCommonData();
        }
    }

    public synchronized void disable() {
        if (!mEnabled) {
            return;
        }
        mContext.unregisterReceiver(mReceiver);
        mEnabled = false;
    }

    public boolean isSignedIn() {
        return SamsungAccountService.isSignedIn();
    }

    /** Whether the app follows the account (enable() ran and disable() did not). */
    public boolean isSettingsEnabled() {
        return mEnabled;
    }

    public void registerListener(OnAccountUpdateObserver observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void unregisterListener(OnAccountUpdateObserver observer) {
        mObservers.remove(observer);
    }

    private void onSignedIn() {
        fillCommonData();
        for (OnAccountUpdateObserver observer : mObservers) {
            observer.SaAdded();
        }
    }

    private void onSignedOut() {
        clearCommonData();
        for (OnAccountUpdateObserver observer : mObservers) {
            observer.SaDeleted();
        }
    }

    /**
     * Signed out, the SA fields are empty rather than null: for null, CommonData would fall back
     * to the copies it keeps in preferences, which belong to the account that left.
     */
    private void clearCommonData() {
        CommonData data = CommonData.getInstance();
        data.setSaUserId("");
        data.setSaLoginId("");
        data.setSaApiServerUrl("");
        data.setSaCountryCode("");
        data.setSaToken("");
    }

    private void fillCommonData() {
        CommonData data = CommonData.getInstance();
        data.setSaUserId(SamsungAccountService.getUserId());
        data.setSaLoginId(SamsungAccountService.getLoginId());
        data.setSaApiServerUrl(SamsungAccountService.getApiServerUrl());
        data.setSaCountryCode(SamsungAccountService.getCountryCode());
        data.setSaToken(SamsungAccountService.getAccessToken());
    }
}
