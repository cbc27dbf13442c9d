/*
 * Installs downloaded beta APKs through PackageManager's hidden installPackage, reached by
 * reflection, and reports each outcome to the registered listeners. install records the package as
 * INSTALLING with its file path and hands an InstallObserver to the installer. The observer's
 * packageInstalled clears both maps, deletes the APK, saves the revision on return codes 1 and 2,
 * and posts an InstallResultRunnable to the main thread that calls every listener. If the
 * reflective call fails, install calls the observer itself with INSTALL_FAILED_INTERNAL_ERROR, so
 * the same cleanup and notification still run.
 */
package com.samsung.android.voc.beta;

import android.content.Context;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Installs the beta apps the app downloaded, without asking the user, through the package
 * manager's hidden installer; each result goes to the registered IBetaTestListeners, and an
 * installed app's revision is kept.
 */
public class BetaTestManager {
    private static final String _TAG = BetaTestManager.class.getSimpleName();
    /**
     * SharedPreferences file that maps each package name to its last installed revision id.
     */
    private static final String PREFERENCES = "beta_test_revisions";
    /** PackageManager's hidden INSTALL_REPLACE_EXISTING flag. */
    private static final int INSTALL_REPLACE_EXISTING = 2;
    /** PackageManager's hidden INSTALL_FAILED_INTERNAL_ERROR result. */
    static final int INSTALL_FAILED_INTERNAL_ERROR = -110;

    public interface IBetaTestListener {
        void onInstallResult(String packageName, int returnCode);
    }

    protected final VocApplication _vocApplication;
    /**
     * Handler on the main looper, so listeners are called on the main thread whatever thread the
     * installer calls back on.
     */
    final Handler _handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so a listener may register or unregister while results are being delivered.
     */
    final List<IBetaTestListener> _listenerList = new CopyOnWriteArrayList<>();
    /**
     * Keyed by package name; an entry lives from install until packageInstalled, and a second
     * install of the same package overwrites it.
     */
    final Map<String, SamsungAppsStubProcess.Status> _packageNameStatusMap = new ConcurrentHashMap<>();
    final Map<String, String> _packageNameFilePathMap = new ConcurrentHashMap<>();

    public BetaTestManager(VocApplication vocApplication) {
        _vocApplication = vocApplication;
    }

    public void registerListener(IBetaTestListener listener) {
        // A repeated registration is ignored, so each listener gets each result once.
        if (!_listenerList.contains(listener)) {
            _listenerList.add(listener);
        }
    }

    public void unregisterListener(IBetaTestListener listener) {
        _listenerList.remove(listener);
    }

    /** Hands the downloaded APK to the installer; the result arrives at the listeners. */
    public void install(String packageName, int revisionId, String filePath) {
        File apkFile = new File(filePath);
        File apkDir = apkFile.getParentFile();
        // Recorded before the installer call, so the observer can find and delete the file when it
        // reports back.
        _packageNameStatusMap.put(packageName, SamsungAppsStubProcess.Status.INSTALLING);
        _packageNameFilePathMap.put(packageName, filePath);
        // the installer reads the file as another user
        apkDir.setExecutable(true, false);
        apkFile.setReadable(true, false);
        // The observer carries the package and revision id; the revision is saved only once a
        // result arrives.
        InstallObserver observer = new InstallObserver(packageName, revisionId, apkDir);
        PackageManager packageManager = _vocApplication.getPackageManager();
        try {
            // Looked up at run time because installPackage is not in the public SDK. The parameter
            // types must match exactly, or getMethod throws and the fallback below runs.
            Method installPackage = packageManager.getClass().getMethod("installPackage",
                    Uri.class, IPackageInstallObserver.class, int.class, String.class);
            installPackage.invoke(packageManager, Uri.fromFile(apkFile), observer, INSTALL_REPLACE_EXISTING,
                    _vocApplication.getPackageName());
        } catch (Exception e) {
            Log.e(_TAG, "installer not reached: " + e, e);
            // Any failure, such as a missing method or a refused call, is reported through the
            // observer like an installer result.
            observer.packageInstalled(packageName, INSTALL_FAILED_INTERNAL_ERROR);
        }
    }

    void saveCurrentRevisionId(String packageName, int revisionId) {
        // apply writes asynchronously, so the call does not block the installer's callback.
        _vocApplication.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putInt(packageName, revisionId).apply();
    }

    /** The installer's callback. */
    class InstallObserver extends IPackageInstallObserver.Stub {

        final File _apkDir;
        final String _packageName;
        final int _revisionId;

        InstallObserver(String packageName, int revisionId, File apkDir) {
            this._packageName = packageName;
            this._revisionId = revisionId;
            this._apkDir = apkDir;
        }

        public void packageInstalled(String packageName, int returnCode) {
            // Return codes 1 and 2 store the revision; any other code leaves the saved revision as
            // it was.
            switch (returnCode) {
                case 1:
                    BetaTestManager.this.saveCurrentRevisionId(this._packageName, this._revisionId);
                    break;
                case 2:
                    BetaTestManager.this.saveCurrentRevisionId(this._packageName, this._revisionId);
                    break;
                default:
                    break;
            }
            // Uses the package name captured by install, not the one the installer passes in.
            BetaTestManager.this._packageNameStatusMap.remove(this._packageName);
            String filePath = BetaTestManager.this._packageNameFilePathMap.remove(this._packageName);
            // The path is null when the entry is already gone, and then nothing is deleted.
            if (filePath != null) {
                File builtApk = new File(filePath);
                if (builtApk.exists()) {
                    builtApk.delete();
                }
            }
            this._apkDir.setExecutable(true, true);
            // Listeners are notified last, after the maps are cleared and the file is deleted.
            BetaTestManager.this._handler.post(new InstallResultRunnable(returnCode));
        }

        /** Tells the listeners the result on the main thread. */
        class InstallResultRunnable implements Runnable {

            final int _returnCode;

            InstallResultRunnable(int returnCode) {
                this._returnCode = returnCode;
            }

            @Override
            public void run() {
                String packageName = InstallObserver.this._packageName;
                // The copy-on-write list is iterated over a snapshot, so changes made by a
                // listener during delivery take effect only for later results.
                for (BetaTestManager.IBetaTestListener listener : BetaTestManager.this._listenerList) {
                    listener.onInstallResult(packageName, this._returnCode);
                }
            }
        }
    }
}
