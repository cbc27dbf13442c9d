/*
 * Holds process-wide account and session settings (tokens, login and user ids, country codes,
 * server URL, mode flags) behind one lazily created instance. init must run first: it supplies the
 * Context that every preference read depends on, and the named preference store that user-id
 * writes go to. Getters return a value set in memory if there is one, otherwise they fall back to
 * stored preferences, decrypting some of them through CommonService. Token changes are pushed to
 * registered listeners, and optional demo values are loaded when a marker file exists on external
 * storage.
 */
package com.samsung.android.voc.beta.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class CommonData {
    /**
     * Seventeen slots (0–16), each filled on first use by getCachedString and then reused by the
     * call site that owns that index.
     */
    public static final String[] cachedStrings = new String[17];
    private static final String SHARED_PREF_SA_USER_NAME = getCachedString(11, "".toCharArray(), new char[]{});
    public static final String SAMSUNG_MEMBERS_COMMON_USER_DATA_PREFERENCE = getCachedString(8, "".toCharArray(), new char[]{});
    private static final String AUTHORIZATION_PREFIX = getCachedString(9, "".toCharArray(), new char[]{});
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile CommonData instance;
    private Context mAppContext;
    String mCountryCode;
    DemoData mDemoData;
    private boolean mLaunchCommunity;
    private String mSaApiServerUrl;
    private String mSaCountryCode;
    private String mSaLoginId;
    private String mSaToken;
    private String mSaUserId;
    /**
     * Copy-on-write, so notifyListeners walks a snapshot while other threads register or
     * unregister.
     */
    private final CopyOnWriteArrayList<ICommonDataListener> mTokenChangeListeners;
    private SharedPreferences mSharedPreferences;
    private boolean isOsBeta;

    /**
     * XORs each char in place with the key, restarting the key when it runs out. A 5-char input
     * with a 3-char key uses key positions 0,1,2,0,1. The input array itself is changed and
     * returned.
     */
    static char[] xorDecode(char[] arg, char[] key) {
        int keyIndex = 0;
        for (int i = 0; i < arg.length; i++) {
            arg[i] = (char) (arg[i] ^ key[keyIndex]);
            if (++keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return arg;
    }

    // Decodes the string for the given slot on first use and caches the interned result
    private static String getCachedString(int index, char[] encoded, char[] key) {
        String value = cachedStrings[index];
        if (value == null) {
            value = new String(xorDecode(encoded, key)).intern();
            cachedStrings[index] = value;
        }
        return value;
    }

    /* only for demo purpose */
    static class DemoData {
        HashMap<String, String> demoValues;

        DemoData() {
            this.demoValues = new HashMap<>();
        }
    }

    /**
     * Runs the demo-file check at construction, so demo values exist only if the marker file was
     * present when the instance was created.
     */
    public CommonData() {
        this.mTokenChangeListeners = new CopyOnWriteArrayList<>();
        this.mLaunchCommunity = false;
        this.mDemoData = null;
        this.mCountryCode = null;
        this.mSaToken = null;
        this.isOsBeta = false;
        checkForDemoFile();
    }

    private void checkForDemoFile() {
        // if file exists, initialise the demo data

        if (new File(Environment.getExternalStorageDirectory(), getCachedString(0, "".toCharArray(), new char[]{})).exists()) {
            this.mDemoData = new DemoData();
            this.mDemoData.demoValues.put(getCachedString(1, "".toCharArray(), new char[]{}), getCachedString(2, "".toCharArray(), new char[]{}));
            this.mDemoData.demoValues.put(getCachedString(3, "".toCharArray(), new char[]{}), getCachedString(4, "".toCharArray(), new char[]{}));
            this.mDemoData.demoValues.put(getCachedString(5, "".toCharArray(), new char[]{}), getCachedString(6, "".toCharArray(), new char[]{}));
        }
    }

    public static CommonData getInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from each creating an instance.
        if (instance == null) {
            synchronized (CommonData.class) {
                if (instance == null) {
                    instance = new CommonData();
                }
            }
        }
        return  instance;
    }

    public Context getAppContext() {
        return this.mAppContext;
    }

    public String getAuthorizationToken() {
        // The stored token comes from getSaToken, so it may be read and decrypted from preferences
        // when the field is unset.
        return new StringBuilder().append(AUTHORIZATION_PREFIX).append(getSaToken()).toString();
    }

    public String getCountryCode() {
        // Read once and kept. A missing key yields the empty default, which is kept too, so later
        // calls don't re-read. Without a Context, readSharedPref returns null and the next call
        // tries again.
        if (this.mCountryCode == null) {
            this.mCountryCode = getInstance().readSharedPref(getCachedString(15, "".toCharArray(), new char[]{}), "");
        }
        // Only logs. The null or empty value is still returned to the caller.
        if (this.mCountryCode == null || this.mCountryCode.length() == 0) {
            Log.error(getCachedString(16, "".toCharArray(), new char[]{}));
        }
        return this.mCountryCode;
    }

    public String getDemoData(String key) {
        try {
            String value = this.mDemoData.demoValues.get(key);
            if (value == null || value.length() == 0) {
                return null;
            }
            return value;
        } catch (NullPointerException e) {
            return null;
        }
    }

    public String getSaApiServerUrl() {
        // A value set in memory wins. With no Context there is nothing to read, so the null field
        // is returned.
        if (this.mSaApiServerUrl != null || this.mAppContext == null) {
            return this.mSaApiServerUrl;
        }
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.mAppContext);
        // The decrypted result isn't stored in the field, so each call re-reads and decrypts until
        // setSaApiServerUrl is called. The same holds for the getters below.
        return CommonService.decrypt(CommonService.getInstance().getUUID(), sharedPref.getString(getCachedString(14, "".toCharArray(), new char[]{}), null));
    }

    public String getSaCountryCode() {
        if (this.mSaCountryCode != null || this.mAppContext == null) {
            return this.mSaCountryCode;
        }
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.mAppContext);
        return CommonService.decrypt(CommonService.getInstance().getUUID(), sharedPref.getString(getCachedString(13, "".toCharArray(), new char[]{}), null));
    }

    public String getSaLoginId() {
        if (this.mSaLoginId != null || this.mAppContext == null) {
            return this.mSaLoginId;
        }
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.mAppContext);
        return CommonService.decrypt(CommonService.getInstance().getUUID(), sharedPref.getString(getCachedString(12, "".toCharArray(), new char[]{}), null));
    }

    public String getSaToken() {
        if (this.mSaToken != null || this.mAppContext == null) {
            return this.mSaToken;
        }
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.mAppContext);
        return CommonService.decrypt(CommonService.getInstance().getUUID(), sharedPref.getString(getCachedString(10, "".toCharArray(), new char[]{}), null));
    }

    public String getSaUserId() {
        if (this.mSaUserId != null || this.mAppContext == null) {
            return this.mSaUserId;
        }
        // Unlike the other account getters, this reads the named store created in init, not the
        // default preferences, and applies no decryption.
        return this.mSharedPreferences.getString(SHARED_PREF_SA_USER_NAME, null);
    }

    public void init(Context context) {
        Log.debug(new StringBuilder().append(getCachedString(7, "".toCharArray(), new char[]{})).append(context).toString());
        setAppContext(context);
        // Mode 0 is Context.MODE_PRIVATE. Writes in setSaUserId need this store, so they require
        // init to have run.
        this.mSharedPreferences = context.getSharedPreferences(SAMSUNG_MEMBERS_COMMON_USER_DATA_PREFERENCE, 0);
    }

    public boolean isLaunchCommunity() {
        return this.mLaunchCommunity;
    }

    public boolean isOsBetaMode() {
        return this.isOsBeta;
    }

    /**
     * Both conditions must hold: being signed in and having the settings enabled.
     */
    public boolean isSALoggedIn() {
        if (!SamsungAccount.getInstance().isSignedIn()) {
            return false;
        }
        return SamsungAccount.getInstance().isSettingsEnabled();
    }

    public String readSharedPref(String key, String defaultValue) {
        if (this.mAppContext == null) {
            return null;
        }
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.mAppContext);
        return sharedPref.getString(key, defaultValue);
    }

    /**
     * Null listeners and repeats are ignored, so each listener is told of a token change once.
     */
    public final void registerListener(ICommonDataListener listener) {
        if (listener == null) {
            return;
        }
        if (!this.mTokenChangeListeners.contains(listener)) {
            this.mTokenChangeListeners.add(listener);
        }
    }

    public void setCountryCode(String countryCode) {
        this.mCountryCode = countryCode;
    }

    public void setLaunchCommunity(boolean launchCommunity) {
        this.mLaunchCommunity = launchCommunity;
    }

    public void setOsBetaMode(boolean isOsBeta) {
        this.isOsBeta = isOsBeta;
    }

    public void setSaApiServerUrl(String url) {
        this.mSaApiServerUrl = url;
    }

    public void setSaCountryCode(String saCountryCode) {
        this.mSaCountryCode = saCountryCode;
    }

    public void setSaLoginId(String saLoginId) {
        this.mSaLoginId = saLoginId;
    }

    public void setSaToken(String saToken) {
        // The field is set before notifying, so listeners receive the authorization string built
        // from the new token.
        this.mSaToken = saToken;
        notifyListeners(getAuthorizationToken());
    }

    public void setSaUserId(String saUserId) {
        this.mSaUserId = saUserId;
        // Kept in memory and also persisted, so a later process can recover it through
        // getSaUserId.
        updateSharedPref(SHARED_PREF_SA_USER_NAME, saUserId);
    }

    public void unregisterListener(ICommonDataListener listener) {
        if (listener == null) {
            return;
        }
        if (this.mTokenChangeListeners.contains(listener)) {
            this.mTokenChangeListeners.remove(listener);
        }
    }

    private void setAppContext(Context appContext) {
        this.mAppContext = appContext;
    }

    private void notifyListeners(String token) {
        Iterator<ICommonDataListener> it = this.mTokenChangeListeners.iterator();
        while (it.hasNext()) {
            ICommonDataListener listener = it.next();
            // Each listener is called on the thread that invoked setSaToken.
            if (listener != null) {
                listener.updateAuthToken(token);
            }
        }
    }

    private void updateSharedPref(String prefName, String value) {
        SharedPreferences.Editor editor = this.mSharedPreferences.edit();
        editor.putString(prefName, value);
        // commit writes synchronously and blocks until done. Its success flag is not checked.
        editor.commit();
    }
}
