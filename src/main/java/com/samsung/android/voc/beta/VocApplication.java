/*
 * Sets up app-wide services when the process starts, then relays results between the VocEngine and
 * whichever listeners asked for them. Callers start work through request or requestDownload, which
 * take a transaction id from the engine and map it to the caller's listener. Engine callbacks look
 * that id up and post the listener call onto the main-thread handler. Final responses and errors
 * remove the mapping, while progress callbacks leave it in place. Optimization events reach every
 * registered listener the same way, and setup-info responses also fill shared preferences,
 * main-activity URLs and engine settings through setCommonData.
 */
package com.samsung.android.voc.beta;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.samsung.android.voc.beta.common.util.CommonData;
import com.samsung.android.voc.beta.common.util.IUserEventLog;
import com.samsung.android.voc.beta.common.util.SamsungAccount;
import com.samsung.android.voc.beta.common.util.UserEventLog;
import com.samsung.android.voc.beta.engine.DeviceInfo;
import com.samsung.android.voc.beta.engine.VocEngine;
import com.samsung.android.voc.beta.engine.VocEngine.IListener;
import com.samsung.android.voc.beta.engine.VocEngine.RequestType;
import com.samsung.android.voc.beta.optimizer.OptimizationManager;
import com.samsung.android.voc.beta.optimizer.OptimizerBase;
import com.samsung.android.voc.beta.usabilitylog.UsabilityLogManager2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class VocApplication extends Application implements VocEngine.IListener, OptimizationManager.IListener {
    /**
     * Values built by xorString, one per slot, so indexes 0 to 27 are valid; a repeated index,
     * such as 12 in TRACKER_ID and getDefaultTracker, returns the stored value without building it
     * again.
     */
    public static final String[] stringCache = new String[28];

    /**
     * Assigned in onCreate; both static getters return null before that runs.
     */
    private static VocApplication _vocApplication = null;
    private static Context _context;

    public static Context getContext() {
        return _context;
    }

    public static VocApplication getVocApplication() {
        return _vocApplication;
    }

    /**
     * Bound to the main looper, so every listener callback posted through it runs on the main
     * thread whatever thread the engine or optimizer calls from.
     */
    protected final Handler _handler = new Handler(Looper.getMainLooper());

    /**
     * Pending transactions keyed by id; entries are added by request and requestDownload and
     * removed by a final response, a default-case exception, or discardAllRequestsFrom.
     */
    protected final Map<Integer, VocEngine.IListener> _transactionIdListenerMap = new HashMap<>();
    /**
     * Holds no duplicates because registerOptimizationManagerListener checks contains before
     * adding.
     */
    protected final List<OptimizationManager.IListener> _optimizationManagerListenerList = new ArrayList<>();

    protected VocEngine _engine;
    protected MainActivity _mainActivity;

    protected OptimizationManager _optimizationManager;
    protected BetaTestManager _betaTestManager;
    /**
     * Stays null until onCreate creates it, which is why getScreenId and addLog check it first.
     */
    private UsabilityLogManager2 _logManager2 = null;

    @SuppressWarnings("FieldCanBeLocal")
    private final String BETA_MODE_INDEX = xorString(0, "", new char[]{});
    /**
     * Filled at class initialization through the shared slot cache, so each constant is built
     * once.
     */
    public static final String TRACKER_ID = xorString(12, "", new char[]{});
    public static final String CLIENT_SECRET = xorString(27, "", new char[]{});
    public static final String CLIENT_ID = xorString(3, "", new char[]{});

    public String getScreenId(String activityName){
        // Returns an empty string instead of null while the log manager does not exist yet.
        return (_logManager2 == null)? "" : _logManager2.getScreeId(activityName);
    }

    public void addLog(String activiyName, int screenId, String componentId){
        // Events arriving before the log manager exists are dropped silently.
        if(_logManager2 != null){
            _logManager2.addLog(activiyName, screenId, componentId);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(_TAG, xorString(1, "", new char[]{}));

        // Set before the rest of startup so the static getters already return this instance to
        // anything called later in onCreate.
        _vocApplication = this;
        _context = this;

        // wrap the default uncaught exception handler
        Thread.UncaughtExceptionHandler origExHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The previous default handler is passed in so the new handler can wrap it rather than
        // replace it outright.
        VocUncaughtHandler vocUncaughtHandler = new VocUncaughtHandler(this, origExHandler);
        Thread.setDefaultUncaughtExceptionHandler(vocUncaughtHandler);

        // Any exception from this app-ops change is printed and ignored, so startup continues
        // whether or not the mode could be set.
        try {
            AppOpsManager appOpsManager = (AppOpsManager) getSystemService(xorString(2, "", new char[]{}));
            ApplicationInfo appInfo = getApplicationInfo();
            int uid = appInfo.uid;
            String pkg = appInfo.packageName;
            appOpsManager.setMode(24, uid, pkg, AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This instance is passed as the engine listener, so all engine callbacks arrive in the
        // on* methods below.
        _engine = new VocEngine(this, CLIENT_ID, this);
        CommonData.getInstance().init(getApplicationContext());

        SamsungAccount.getInstance().enable();
        // User events from anywhere go through addLog; events sent before the log manager is
        // created a few steps later are dropped.
        UserEventLog.getInstance().setUserEventLog(new IUserEventLog() {
            @Override
            public void addUserEventLog(String activiyName, int screenId, String componentId) {
                addLog(activiyName, screenId, componentId);
            }
        });
        // Falls back to an empty UUID when the engine has no device info.
        String deviceUuid = "";
        if ((_engine != null) && (_engine.getDeviceInfo() != null)) {
            deviceUuid = _engine.getDeviceInfo().getUUID();
        }

        _logManager2 = UsabilityLogManager2.getInstance(this, deviceUuid);

        OptimizationManager optimizationManager = new OptimizationManager(this, this);

        // If initialize returns false the field stays null, so getOptimizationManager can return
        // null and callers must handle that.
        if (optimizationManager.initialize()) {
            _optimizationManager = optimizationManager;
        }

        _betaTestManager = new BetaTestManager(this);
        // Runs last, after every manager above exists, and uses the main-thread handler.
        vocUncaughtHandler.uploadLog(_handler);
    }

    @Override
    public void onDownloadProgress(int transactionId, long receivedSoFar, long totalSize) {
        // Uses get rather than remove so the listener stays registered for further progress and
        // for the final response; ids that were discarded find no listener and are ignored.
        final IListener listener = _transactionIdListenerMap.get(transactionId);

        if (listener != null) {
            final int innerTransactionId = transactionId;
            _handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadProgress(innerTransactionId, receivedSoFar, totalSize);
                }
            });
        }
    }

    @Override
    public void onException(int transactionId, final RequestType type, final int statusCode, final int errorCode, final String errorMessage) {
        final int innerTransactionId;
        final int innerStatusCode;
        final int innerErrorCode;

        // Errors 4036 and 4004 go to the main activity and leave the transaction entry in the map,
        // so the requester gets no callback for them; if no main activity is set nothing happens.
        // For example, transaction 7 failing with 4004 starts the access-token screen and entry 7
        // stays pending.
        switch (errorCode) {
            case 4036: // COUNTRY_CHANGED
                if (_mainActivity != null) {
                    _mainActivity.showCountryChangedDialog();
                }
                break;
            case 4004: // SESSION_EXPIRED
                if (_mainActivity != null) {
                    _mainActivity.startGetAccessTokenActivity(_engine.getSamsungAccountAccessToken());
                }
                break;
            default:
                // Any other error is final for the transaction, so the entry is removed before the
                // listener is told.
                final IListener listener = _transactionIdListenerMap.remove(transactionId);

                if (listener != null) {
                    innerTransactionId = transactionId;
                    innerStatusCode = statusCode;
                    innerErrorCode = errorCode;
                    _handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onException(innerTransactionId, type, innerStatusCode, innerErrorCode, errorMessage);
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onServerResponse(int transactionId, final RequestType type, final int statusCode, final List<Map<String, Object>> list) {
        final int innerTransactionId;
        final int innerStatusCode;

        switch (type) {
            case SETUP_INFO:
                // Setup data is applied before the listener runs, so the listener sees updated
                // preferences and URLs.
                setCommonData(list);

                if ((list != null) && (list.size() > 0)) {
                    Map<String, Object> map = list.get(0);
                    if ((map != null) && (map.size() > 0)) {
                        // When the first map holds this key, the method returns here without
                        // removing the entry or notifying the listener; the application restarts
                        // only when the value matches the slot-11 string.
                        if (map.containsKey(xorString(10, "", new char[]{})) == true) {
                            String setupValue = (String) map.get(xorString(10, "", new char[]{}));
                            if (Objects.equals(xorString(11, "", new char[]{}), setupValue) == true) {
                                _mainActivity.restartApplication();
                            }
                            return;
                        }
                    }
                }
                break;
            default:
                break;
        }

        // Reached for every other response type and for setup responses without that key; the
        // entry is removed so each transaction is answered once.
        final IListener listener = _transactionIdListenerMap.remove(transactionId);
        if (listener != null) {
            innerTransactionId = transactionId;
            innerStatusCode = statusCode;
            _handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onServerResponse(innerTransactionId, type, innerStatusCode, list);
                }
            });
        }
    }

    @Override
    public void onTerminate() {
        Log.d(_TAG, xorString(4, "", new char[]{}));

        if (_handler != null) {
            // Drops callbacks already posted but not yet run, so queued listener calls are lost.
            this._handler.removeCallbacksAndMessages(null);
        }
        SamsungAccount.getInstance().disable();
        super.onTerminate();
    }

    @Override
    public void onUploadProgress(int transactionId, long sentSoFar, long totalSize) {
        // Like download progress, the entry is kept so later callbacks still find the listener.
        final IListener listener = _transactionIdListenerMap.get(transactionId);

        if (listener != null) {
            final int innerTransactionId = transactionId;
            _handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onUploadProgress(innerTransactionId, sentSoFar, totalSize);
                }
            });
        }
    }

    public void registerOptimizationManagerListener(OptimizationManager.IListener listener) {
        // Uses equals through contains, so registering the same listener twice has no effect.
        if (_optimizationManagerListenerList.contains(listener) == false) {
            _optimizationManagerListenerList.add(listener);
        }
    }

    public int request(IListener listener, RequestType type, Map<String, Object> map) {
        // The listener is mapped before the engine starts the request so even an immediate
        // callback finds it. The returned id, for example 5, is what cancelRequest and later
        // callbacks use.
        int transactionId = _engine.getNextTransactionId();
        _transactionIdListenerMap.put(transactionId, listener);
        _engine.request(transactionId, type, map);
        return transactionId;
    }

    public int requestDownload(IListener listener, RequestType type, String method, String url, boolean shouldAuthenticate) {
        // Same registration order as request, for downloads.
        int transactionId = _engine.getNextTransactionId();
        _transactionIdListenerMap.put(transactionId, listener);
        _engine.requestDownload(transactionId, type, method, url, shouldAuthenticate);
        return transactionId;
    }

    public void setBadgeCount(int badgeCount) {
        String launcherClassName = getLauncherClassName();

        // Calling getClass works as a null check: a null launcher class name returns here and no
        // broadcast is sent.
        try {
            launcherClassName.getClass();
        } catch (NullPointerException NpE) {
            return;
        }

        Intent intent;
        // The broadcast action depends on the platform level: Android M and later use one action
        // string, older versions the other, with the same three extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent = new Intent(xorString(5, "", new char[]{}));
        } else {
            intent = new Intent(xorString(6, "", new char[]{}));
        }

        intent.putExtra(xorString(7, "", new char[]{}), badgeCount);
        intent.putExtra(xorString(8, "", new char[]{}), getPackageName());
        intent.putExtra(xorString(9, "", new char[]{}), launcherClassName);

        sendBroadcast(intent);
    }

    public void setCommonData(final List<Map<String, Object>> list) {
        // Only the first map in the list is read; a null or empty list or map changes nothing.
        // Every path past this check uses _mainActivity, so setMainActivity must have been called
        // before setup data arrives.
        if ((list != null) && (list.size() > 0)) {
            Map<String, Object> map = list.get(0);

            if ((map != null) && (map.size() > 0)) {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_mainActivity.getApplicationContext());
                SharedPreferences.Editor editor = sharedPreferences.edit();

                // Only an ArrayList value is stored; other List types are ignored.
                if (map.get(xorString(13, "", new char[]{})) instanceof ArrayList) {
                    ArrayList<String> stringList = (ArrayList<String>) map.get(xorString(13, "", new char[]{}));

                    if ((stringList != null) && (stringList.size() > 0)) {
                        // Converting to a set drops repeated entries, so a list of a, b, a is
                        // saved as the set a, b.
                        Set<String> stringSet = new HashSet<String>(stringList);

                        if (stringSet.size() > 0) {
                            editor.putStringSet(xorString(14, "", new char[]{}), stringSet);
                            editor.apply();
                        }
                    }
                }

                // These three setters receive null whenever their key is absent, clearing any
                // earlier value on the activity.
                String advertisementSettingUrl = (map.containsKey(xorString(15, "", new char[]{})) == true)? (String) map.get(xorString(15, "", new char[]{})) : null;
                _mainActivity.setAsUrl(advertisementSettingUrl);

                String conversationBaseUrl = (map.containsKey(xorString(16, "", new char[]{})) == true)? (String) map.get(xorString(16, "", new char[]{})) : null;
                _mainActivity.setChatUrl(conversationBaseUrl);

                String unionReportBaseUrl = (map.containsKey(xorString(17, "", new char[]{})) == true)? (String) map.get(xorString(17, "", new char[]{})) : null;
                _mainActivity.setCyberUrl(unionReportBaseUrl);

                // A non-String value clears the activity's URL but leaves any earlier saved
                // preference untouched.
                if (map.get(xorString(18, "", new char[]{})) instanceof String) {
                    String termAndConditionUrl = (String) map.get(xorString(18, "", new char[]{}));
                    editor.putString(xorString(18, "", new char[]{}), termAndConditionUrl);
                    _mainActivity.setEulaURL(termAndConditionUrl);
                } else {
                    _mainActivity.setEulaURL(null);
                }

                if (map.get(xorString(19, "", new char[]{})) instanceof String) {
                    String usePage = (String) map.get(xorString(19, "", new char[]{}));
                    // Read under the slot-19 key but saved under the slot-20 key; the privacy
                    // policy value below likewise moves from slot 21 to slot 22.
                    editor.putString(xorString(20, "", new char[]{}), usePage);
                    _mainActivity.setPrivacyPolicyAgreementURL(usePage);
                } else {
                    _mainActivity.setPrivacyPolicyAgreementURL(null);
                }

                if (map.get(xorString(21, "", new char[]{})) instanceof String) {
                    String privacyPolicyUrl = (String) map.get(xorString(21, "", new char[]{}));
                    editor.putString(xorString(22, "", new char[]{}), privacyPolicyUrl);
                    _mainActivity.setPrivacyPolicyURL(privacyPolicyUrl);
                } else {
                    _mainActivity.setPrivacyPolicyURL(null);
                }

                if (map.get(xorString(23, "", new char[]{})) instanceof String) {
                    String countryCode = (String) map.get(xorString(23, "", new char[]{}));
                    editor.putString(xorString(23, "", new char[]{}), countryCode);
                    DeviceInfo.setServerProcessedCountryCode(countryCode);
                }

                if (map.get(xorString(24, "", new char[]{})) instanceof String) {
                    String hostBase = (String) map.get(xorString(24, "", new char[]{}));
                    // The host base is always saved, but the engine only switches to it when the
                    // dev resource flag is false.
                    editor.putString(xorString(24, "", new char[]{}), hostBase);

                    if (getResources().getBoolean(R.bool.dev) == false) {
                        _engine.setHostBase(hostBase);
                    }
                }
                // One apply commits all string edits together; the string set above may already
                // have been applied separately.
                editor.apply();

                // Only a HashMap value is read, and the session key is set only when its entry is
                // non-null.
                if (map.get(xorString(25, "", new char[]{})) instanceof HashMap) {
                    HashMap<String,String> sessionInfoMap = (HashMap<String,String>) map.get(xorString(25, "", new char[]{}));

                    if(sessionInfoMap.get(xorString(26, "", new char[]{})) != null){
                        _engine.setSessionKey(sessionInfoMap.get(xorString(26, "", new char[]{})));
                    }
                }
            }
        }
    }

    protected void setLauncherEnabled(boolean isEnabled) {
        ComponentName componentName = new ComponentName(getPackageName(), getLauncherClassName());

        PackageManager packageManager = getPackageManager();

        // Enabling restores the manifest default instead of forcing the enabled state;
        // DONT_KILL_APP keeps the running process alive through the change.
        packageManager.setComponentEnabledSetting(componentName, (isEnabled == true) ? PackageManager.COMPONENT_ENABLED_STATE_DEFAULT : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    protected boolean isLauncherEnabled() {
        ComponentName componentName = new ComponentName(getPackageName(), getLauncherClassName());
        PackageManager packageManager = getPackageManager();
        int packageManagerflag = packageManager.getComponentEnabledSetting(componentName);

        // Any state other than disabled, including the manifest default, counts as enabled.
        return (packageManagerflag != PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    protected String getLauncherClassName() {
        // Overridable; setBadgeCount, setLauncherEnabled and isLauncherEnabled all take the
        // component name from here.
        return LauncherActivity.class.getName();
    }

    public void setMainActivity(MainActivity mainActivity) {
        // Needed before setup-info responses and the session or country errors are handled, since
        // those paths call into this activity.
        _mainActivity = mainActivity;
    }

    public void unregisterOptimizationManagerListener(OptimizationManager.IListener listener) {
        _optimizationManagerListenerList.remove(listener);
    }

    @Override
    public void onChecked(final OptimizerBase.Type type, final Bundle bundle) {
        // The list is read when the posted runnable runs, so a listener registered between posting
        // and running still receives this event.
        _handler.post(new Runnable() {
            @Override
            public void run() {
                for (OptimizationManager.IListener listener : _optimizationManagerListenerList) {
                    listener.onChecked(type, bundle);
                }
            }
        });
    }

    @Override
    public void onOptimized(final OptimizerBase.Type type, final Bundle bundle) {
        // Same main-thread fan-out as onChecked, for finished optimizations.
        _handler.post(new Runnable() {
            @Override
            public void run() {
                for (OptimizationManager.IListener listener : _optimizationManagerListenerList) {
                    listener.onOptimized(type, bundle);
                }
            }
        });
    }

    public void discardAllRequestsFrom(IListener requestedListener) {
        // Removes through the iterator so the map can change during the loop without a
        // ConcurrentModificationException. Listeners are compared by identity, and the engine work
        // itself is not cancelled; later callbacks for those ids find no listener and are dropped.
        Iterator<Integer> keySetIterator = _transactionIdListenerMap.keySet().iterator();
        while (keySetIterator.hasNext()) {
            Integer transactionId = keySetIterator.next();
            IListener listener = _transactionIdListenerMap.get(transactionId);

            if (requestedListener == listener) {
                keySetIterator.remove();
            }
        }
    }

    public void cancelRequest(int transactionId) {
        // Only the engine is told; the map entry stays until a final callback arrives or
        // discardAllRequestsFrom removes it.
        _engine.cancel(transactionId);
    }

    public BetaTestManager getBetaTestManager(){
        return _betaTestManager;
    }

    public OptimizationManager getOptimizationManager(){
        return _optimizationManager;
    }

    private Tracker _tracker;

    /**
     * Synchronized lazy creation guarantees one tracker even when several threads ask at once; it
     * reuses slot 12, the same string as TRACKER_ID.
     */
    public synchronized Tracker getDefaultTracker(){
        if(_tracker == null){
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            _tracker = analytics.newTracker(xorString(12, "", new char[]{}));
        }

        return _tracker;
    }

    public VocEngine getEngine(){
        return _engine;
    }

    static char[] xorChars(char[] buf, char[] key) {
        int keyIndex = 0;
        // XORs each character in place with the key, cycling through the key; with a buffer of 5
        // and a key of 2 the key indexes used are 0, 1, 0, 1, 0. The same array is changed and
        // returned.
        for (int i = 0; i < buf.length; i++) {
            buf[i] = (char) (buf[i] ^ key[keyIndex]);
            keyIndex++;
            if (keyIndex >= key.length)
                keyIndex = 0;
        }
        return buf;
    }

    // Decodes an obfuscated string on first use and keeps it in stringCache.
    private static String xorString(int index, String data, char[] key) {
        String value = stringCache[index];
        // The data and key arguments matter only on the first call for an index; later calls
        // return the stored value, which is interned so equal results share one instance.
        if (value == null) {
            value = new String(xorChars(data.toCharArray(), key)).intern();
            stringCache[index] = value;
        }
        return value;
    }

    private static final String _TAG = VocApplication.class.getSimpleName();
}
