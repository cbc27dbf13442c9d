package com.samsung.android.voc.beta;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.Log;

import com.samsung.android.voc.beta.engine.DeviceInfo;
import com.samsung.android.voc.beta.engine.VocEngine;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Talks to the app store's stub server through UpdateManager: whether an app has an update, and
 * where an app's APK (and its signature) is to be downloaded; then validates the downloaded APK and
 * installs it through BetaTestManager. Results go to the ISamsungAppsProcessListener.
 */
public class SamsungAppsStubProcess implements UpdateManager.IUpdateCheckListener, BetaTestManager.IBetaTestListener {
    private static final String _TAG = SamsungAppsStubProcess.class.getSimpleName();

    public enum Status {
        NONE, APK_CHECK_STARTED, APK_CHECKING, APK_CHECK_COMPLETE, APK_CHECK_FAILED, DOWNLOAD_STARTED, DOWNLOADING,
        DOWNLOAD_COMPLETE, DOWNLOAD_FAILED, INSTALLING, INSTALL_COMPLETE, INSTALL_FAILED, COMPLETE
    }

    public enum RequestType {
        UPDATE_CHECK, APK_DOWNLOAD_CHECK
    }

    public interface ISamsungAppsProcessListener {
        void onApkInstallStart(String packageName);

        void onApkInstalling(String packageName, int progress);

        void onApkInstallComplete(String packageName);

        void onApkInstallException(String packageName, int resultCode);

        /** result: the stub's result code, 0 not available, 1 latest version, 2 update available. */
        void onStubResponse(int transactionId, RequestType requestType, int statusCode, int result);

        void onStubException(int transactionId, RequestType requestType, int statusCode, String message);
    }

    protected final MainActivity _mainActivity;
    protected final ISamsungAppsProcessListener _listener;
    protected final UpdateManager _updateManager;
    protected final Map<Integer, RequestType> _requestTypeMap = new HashMap<>();
    protected final Map<String, Status> _statusMap = new HashMap<>();
    // the stub server's answer names the APK's address and signature; UpdateManager reads that answer
    // under hidden (blank) names, so none is found here
    protected String _targetApkUrl;
    protected String _targetApkSignature;

    public SamsungAppsStubProcess(MainActivity mainActivity, ISamsungAppsProcessListener listener, DeviceInfo deviceInfo) {
        _mainActivity = mainActivity;
        _listener = listener;
        _updateManager = new UpdateManager(deviceInfo, this, mainActivity);
    }

    /** Asks the stub server whether the package has a newer version. */
    public int checkUpdate(String packageName) {
        int transactionId = _updateManager.checkUpdate(packageName, VocEngine.isBetaBinary());
        _requestTypeMap.put(transactionId, RequestType.UPDATE_CHECK);
        return transactionId;
    }

    /** Asks the stub server for the package's APK to download. */
    public int startDownloadCheck(String packageName) {
        setStatus(packageName, Status.APK_CHECKING);
        _targetApkUrl = null;
        _targetApkSignature = null;
        int transactionId = _updateManager.checkUpdate(packageName, true);
        _requestTypeMap.put(transactionId, RequestType.APK_DOWNLOAD_CHECK);
        return transactionId;
    }

    public String getTargetApkUrl() {
        return _targetApkUrl;
    }

    public String getTargetApkSignature() {
        return _targetApkSignature;
    }

    /** Where the APK of the given address is stored: the app's cache, under the address's file name. */
    public String getLocalPathFromWebTargetUrl(String url) {
        String fileName = url == null ? null : Uri.parse(url).getLastPathSegment();
        if (fileName == null || fileName.length() == 0) {
            fileName = "download.apk";
        }
        return new File(_mainActivity.getCacheDir(), fileName).getAbsolutePath();
    }

    /** The APK at path is signed with the expected signature. */
    public boolean validateSignature(String path, String signature) {
        if (signature == null) {
            return false;
        }
        PackageInfo packageInfo = _mainActivity.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        if (packageInfo == null || packageInfo.signatures == null) {
            return false;
        }
        for (Signature apkSignature : packageInfo.signatures) {
            if (signature.equalsIgnoreCase(apkSignature.toCharsString())) {
                return true;
            }
        }
        return false;
    }

    public void startSilentInstall(String packageName, String path) {
        setStatus(packageName, Status.INSTALLING);
        _listener.onApkInstallStart(packageName);
        BetaTestManager betaTestManager = ((VocApplication) _mainActivity.getApplication()).getBetaTestManager();
        betaTestManager.registerListener(this);
        betaTestManager.install(packageName, 0, path);
    }

    public Status getStatus(String packageName) {
        Status status = _statusMap.get(packageName);
        return status == null ? Status.NONE : status;
    }

    public void setStatus(String packageName, Status status) {
        _statusMap.put(packageName, status);
    }

    @Override
    public void onInstallResult(String packageName, int returnCode) {
        if (getStatus(packageName) != Status.INSTALLING) {
            return;
        }
        ((VocApplication) _mainActivity.getApplication()).getBetaTestManager().unregisterListener(this);
        if (returnCode == 1) {
            setStatus(packageName, Status.INSTALL_COMPLETE);
            _listener.onApkInstallComplete(packageName);
        } else {
            setStatus(packageName, Status.INSTALL_FAILED);
            _listener.onApkInstallException(packageName, returnCode);
        }
    }

    @Override
    public void onServerResponse(int transactionId, int responseCode, int updateCode) {
        RequestType requestType = _requestTypeMap.remove(transactionId);
        if (requestType != null) {
            _listener.onStubResponse(transactionId, requestType, responseCode, updateCode);
        }
    }

    @Override
    public void onException(int transactionId, int exceptionCode, String message) {
        RequestType requestType = _requestTypeMap.remove(transactionId);
        if (requestType != null) {
            _listener.onStubException(transactionId, requestType, exceptionCode, message);
        }
    }
}
