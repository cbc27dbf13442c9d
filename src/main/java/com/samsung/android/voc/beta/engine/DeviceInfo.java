/*
 * Reports build, locale, storage, memory, network and carrier details of the running Android
 * device, mostly through static readers of Build, Locale, StatFs and Environment, plus instance
 * methods that query system services through the stored Context. Every lookup key, separator and
 * fixed test value comes from a slot of the shared stringCache, filled on first use by running
 * xorDecode and interning the result. isTestMode scans the external storage root for a marker
 * name, and when it returns true, getModelName, getCSC, getMCC and getMNC report fixed cached
 * values instead of live ones. getC and getD join several of these readings into single strings
 * using cached separators.
 */
package com.samsung.android.voc.beta.engine;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

/**
 * Carries only a Context and a device name per instance; all other state lives in static fields
 * shared by every instance.
 */
public class DeviceInfo {
  private static final String _TAG = DeviceInfo.class.getSimpleName();

  /**
   * Sentinel returned by the external storage readers when the state check fails, so callers can
   * tell "no storage" from a real byte count.
   */
  public static final int NO_EXTERNAL_STORAGE = -1;

  /**
   * Each index holds one fixed string once computed; a null slot means not yet computed. Index 7
   * is shared by getD and getC, and index 2 by every telephony lookup, so changing one slot's
   * content affects all its users.
   */
  public static final String[] stringCache = new String[14];

  /**
   * Starts empty and is replaced only through setServerProcessedCountryCode; the getter treats
   * null and empty alike.
   */
  private static String serverProcessedCountryCode = "";
  private final Context _context;
  /**
   * Null until setDeviceName is called; nothing in this class fills it from the device.
   */
  private String _deviceName;

  // XORs the text in place with a repeating key.
  static char[] xorDecode(char[] ciphertext, char[] pad) {
    // The key index p advances independently of i and wraps to 0 when it reaches pad.length, so a
    // 5-char text with a 2-char key uses key positions 0,1,0,1,0. A non-empty text needs a
    // non-empty key, or pad[0] throws. The caller's array is modified and returned as the same
    // array.
    int p = 0;
    for(int i = 0; i < ciphertext.length; i++){
      ciphertext[i] ^= pad[p++];
      if(p >= pad.length){
        p = 0;
      }
    }
    return ciphertext;
  }

  DeviceInfo(Context context) {
    _context = context;
  }

  /**
   * Compares the platform storage state with the string cached at index 1; this boolean gates both
   * external storage size readers.
   */
  public static boolean externalMemoryAvailable() {
    String state;
    state = Environment.getExternalStorageState();
    String intern = DeviceInfo.stringCache[1];
    if(intern == null){
      intern = new String(xorDecode("".toCharArray(),new char[]{})).intern();
      DeviceInfo.stringCache[1] = intern;
    }
    return state.equals(intern);
  }

  public static String getAndroidVersion() {
    return Build.VERSION.RELEASE;
  }

  public static String getBoard() {
    return Build.BOARD;
  }

  public static String getBrand() {
    return Build.BRAND;
  }

  public static String getBuildId() {
    return Build.ID;
  }

  public static String getBuildNumber() {
    return Build.DISPLAY;
  }

  public static String getBuildVersion() {
    // Yields the same string as getSdkVersion, for example "33".
    return String.valueOf(Build.VERSION.SDK_INT);
  }

  /**
   * Return the details of this phone's CSC.
   */
  public static String getCSC() {
    // Test mode returns the cached fixed value at index 10 without reading any property; otherwise
    // the cached index 11 is used as the SystemProperties key. Either way isTestMode lists the
    // storage root on every call.
    String ret;
    if (DeviceInfo.isTestMode()) {
      String intern = DeviceInfo.stringCache[10];
      if(intern == null){
         intern = new String(xorDecode("".toCharArray(),new char[]{})).intern();
        DeviceInfo.stringCache[10] = intern;
      }
      ret = intern;
    } else {
      String intern = DeviceInfo.stringCache[11];
      if(intern == null){
        intern = new String(xorDecode("".toCharArray(), new char[]{})).intern();
        DeviceInfo.stringCache[11] = intern;
      }
      ret = SystemProperties.get(intern);
    }
    return ret;
  }

  public static String getD() {
    // Builds model, separator, Android version, separator, ISO3 country, separator, then getLang,
    // all with the index 7 separator. Only the first of the three null checks can fill the slot;
    // the later two find it set. getLang itself contains a second, different separator.
    StringBuilder stringBuilder = new StringBuilder().append(DeviceInfo.getModelName());
    String intern = DeviceInfo.stringCache[7];
    if(intern == null){
      intern = new String(xorDecode("".toCharArray(), new char[]{})).intern();
      DeviceInfo.stringCache[7] = intern;
    }
    StringBuilder stringBuilder1 = stringBuilder.append(intern).append(getAndroidVersion());
    String intern1 = DeviceInfo.stringCache[7];
    if(intern1 == null){
      intern1 = new String(xorDecode("".toCharArray(), new char[]{})).intern();
      DeviceInfo.stringCache[7] = intern1;
    }
    StringBuilder stringBuilder2 = stringBuilder1.append(intern1).append(getDefaultCountryCode3());
    String intern2 = DeviceInfo.stringCache[7];
    if(intern2 == null){
      intern2 = new String(xorDecode("".toCharArray(), new char[]{})).intern();
      DeviceInfo.stringCache[7] = intern2;
    }
    return stringBuilder2.append(intern2).append(getLang()).toString();
  }

  public static String getDefaultCountryCode() {
    return Locale.getDefault().getCountry();
  }

  public static String getDefaultCountryCode3() {
    // Locale.getISO3Country throws MissingResourceException when the default locale's country has
    // no three-letter code, which getD does not catch.
    return Locale.getDefault().getISO3Country();
  }

  public static String getDefaultLanguageCode() {
    return Locale.getDefault().getLanguage();
  }

  @SuppressWarnings("deprecation")
  public static long getFreeExternalStorage() {
    // Stays at NO_EXTERNAL_STORAGE unless externalMemoryAvailable succeeds.
    long ret = NO_EXTERNAL_STORAGE;

    if (DeviceInfo.externalMemoryAvailable()) {
      File path = Environment.getExternalStorageDirectory();
      StatFs stat = new StatFs(path.getPath());
      long blockSize = stat.getBlockSizeLong();
      long availableBlocks = stat.getAvailableBlocksLong();
      // Free bytes are available blocks times block size, for example 1000 blocks of 4096 bytes
      // gives 4,096,000. Both are longs, so the product avoids int overflow on large volumes.
      ret = (availableBlocks * blockSize);
    }

    return ret;
  }

  @SuppressWarnings("deprecation")
  public static long getFreeInternalStorage() {
    File path = Environment.getDataDirectory();
    StatFs stat = new StatFs(path.getAbsolutePath());
    long blockSize = stat.getBlockSizeLong();
    long availableBlocks = stat.getAvailableBlocksLong();
    return (availableBlocks * blockSize);
  }

  public static String getLang() {
    // Gives language, the index 5 separator, then country, all from the default Locale.
    StringBuilder stringBuilder = new StringBuilder().append(getDefaultLanguageCode());
    String intern = DeviceInfo.stringCache[5];
    if(intern == null){
      intern = new String(xorDecode("".toCharArray(), new char[]{})).intern();
      DeviceInfo.stringCache[5] = intern;
    }
    return stringBuilder.append(intern).append(getDefaultCountryCode()).toString();
  }

  public static String getModelName() {
    String ret;
    // The live model comes from Build.MODEL; test mode substitutes the fixed value at index 0.
    if (DeviceInfo.isTestMode()) {
      String intern = DeviceInfo.stringCache[0];
      if(intern == null){
        intern = new String(xorDecode("".toCharArray(),new char[]{} )).intern();
        DeviceInfo.stringCache[0] = intern;
      }
      ret = intern;
    } else {
      ret = Build.MODEL;
    }
    return ret;
  }

  public static String getNetworkName() {
    return Build.DEVICE;
  }

  public static String getSdkVersion() {
    return Integer.toString(Build.VERSION.SDK_INT);
  }

  public static String getServerProcessedCountryCode() {
    try {
      // Calling getClass on a null reference throws NullPointerException, so this try block acts
      // as a null check that falls back to the locale country.
      serverProcessedCountryCode.getClass();
    } catch (NullPointerException e) {
      return getDefaultCountryCode();
    }
    if (serverProcessedCountryCode.length() > 0) {
      return serverProcessedCountryCode;
    }
    return getDefaultCountryCode();
  }

  public static String getTags() {
    return Build.TAGS;
  }

  @SuppressWarnings("deprecation")
  public static long getTotalExternalStorage() {
    long ret = NO_EXTERNAL_STORAGE;

    if (DeviceInfo.externalMemoryAvailable()) {
      File path = Environment.getExternalStorageDirectory();
      StatFs stat = new StatFs(path.getAbsolutePath());
      long blockSize = stat.getBlockSizeLong();
      // Despite the variable name, this is the total block count, so the result is the volume's
      // full capacity, not its free space.
      long availableBlocks = stat.getBlockCountLong();
      ret = availableBlocks * blockSize;
    }

    return ret;
  }

  @SuppressWarnings("deprecation")
  public static long getTotalInternalStorage() {
    StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
    long blockSize = stat.getBlockSizeLong();
    long availableBlocks = stat.getBlockCountLong();
    return availableBlocks * blockSize;
  }

  public static String getType() {
    return Build.TYPE;
  }

  // Test mode is on when a marker file lies in the root of external storage.
  public static boolean isTestMode() {
    // The directory is listed on every call with nothing cached, and a missing or unlistable root
    // means not in test mode.
    File sdpath = Environment.getExternalStorageDirectory();
    if (sdpath != null && (sdpath.isDirectory())) {
      File files[] = sdpath.listFiles();
      if (files != null) {
        for (int i = 0; i < files.length; i++) {
          // The marker name is computed into index 13 the first time any entry is compared and
          // then reused for the rest of the loop and for later calls.
          if (Objects.equals(files[i].getName(), DeviceInfo.stringCache[13]==null?
                  (DeviceInfo.stringCache[13] = new String(xorDecode("".toCharArray(), new char[]{})).intern()):
                  DeviceInfo.stringCache[13])) {
            return true;
          }
        }
      }
    }
    return false;

  }

  public static void setServerProcessedCountryCode(String code) {
    serverProcessedCountryCode = code;
  }

  public String getC() {
    // Joins CSC, MCC and MNC. An empty CSC counts as absent. For CSC absent, MCC "310" and MNC
    // "260", the result is sep7 + "310" + sep7 + "260". With no MCC and no CSC, MNC alone is
    // prefixed with the index 12 separator. The result is null when all three are absent.
    String c = getCSC();
    String mcc = getMCC();
    String mnc = getMNC();
    if (c != null && c.isEmpty()) {
      c = null;
    }
    if (mcc != null && !mcc.isEmpty()) {
      if (c == null) {
        c = new StringBuilder().append(DeviceInfo.stringCache[7]==null?
              (DeviceInfo.stringCache[7] = new String(xorDecode("".toCharArray(), new char[]{})).intern()):
                      DeviceInfo.stringCache[7]).append(mcc).toString();
      } else {
        c = c + (DeviceInfo.stringCache[7]==null?
                (DeviceInfo.stringCache[7] = new String(xorDecode("".toCharArray(), new char[]{})).intern()):
                        DeviceInfo.stringCache[7]) + mcc;
      }
    }
    if (mnc != null && !mnc.isEmpty()) {
      if (c == null) {
        c = new StringBuilder().append(DeviceInfo.stringCache[12]==null?
                (DeviceInfo.stringCache[12] = new String(xorDecode("".toCharArray(), new char[]{})).intern()):
                        DeviceInfo.stringCache[12]).append(mnc).toString();
      } else if (mcc == null) {
        c = c + (DeviceInfo.stringCache[12]==null?
                (DeviceInfo.stringCache[12] = new String(xorDecode("".toCharArray(), new char[]{})).intern()):
                        DeviceInfo.stringCache[12]) + mnc;
      } else {
        c = c + (DeviceInfo.stringCache[7]==null?
                (DeviceInfo.stringCache[7] = new String(xorDecode("".toCharArray(), new char[]{})).intern()):
                        DeviceInfo.stringCache[7]) + mnc;
      }
    }
    return c;
  }

  public String getDeviceId() {
    // TelephonyManager.getDeviceId needs the phone-state permission, and without it the platform
    // throws SecurityException to this caller.
    return ((TelephonyManager) _context.getSystemService(DeviceInfo.stringCache[2]==null?
            (DeviceInfo.stringCache[2] = new String(xorDecode("".toCharArray(), new char[]{})).intern()):
                    DeviceInfo.stringCache[2])).getDeviceId();
  }

  public String getDeviceName() {
    return _deviceName;
  }

  public long getFreeMemory() {
    ActivityManager activityManager =
        (ActivityManager) _context.getSystemService(DeviceInfo.stringCache[6]==null?
                (DeviceInfo.stringCache[6] = new String(xorDecode("".toCharArray(), new char[]{})).intern()):
                        DeviceInfo.stringCache[6]);
    ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
    // getMemoryInfo fills the MemoryInfo passed in rather than returning one, so the object must
    // exist before the call.
    activityManager.getMemoryInfo(memInfo);
    return memInfo.availMem;
  }

  public String getMCC() {
    // Test mode returns the fixed value at index 4 without touching telephony.
    if (isTestMode()) {
      String intern = DeviceInfo.stringCache[4];
      if(intern == null){
        intern = new String(xorDecode("".toCharArray(), new char[]{})).intern();
        DeviceInfo.stringCache[4] = intern;
      }
      return intern;
    }
    TelephonyManager tm =((TelephonyManager) _context.getSystemService(DeviceInfo.stringCache[2]==null?
            (DeviceInfo.stringCache[2] = new String(xorDecode("".toCharArray(), new char[]{})).intern()):
                    DeviceInfo.stringCache[2]));
    String networkOperator = tm.getSimOperator();

    try {
      networkOperator.getClass();
    } catch (NullPointerException e) {
      return null;
    }
    // The SIM operator string is MCC followed by MNC, so "310260" yields "310" here and "260" in
    // getMNC. Strings shorter than three characters, including empty, give null.
    if (networkOperator.length() >= 3) {
      return networkOperator.substring(0, 3);
    } else {
      return null;
    }
  }

  public String getMNC() {
    // Always null in test mode, so getC then joins only the test CSC and test MCC.
    if (isTestMode()) {
      return null;
    }
    TelephonyManager tm =((TelephonyManager) _context.getSystemService(DeviceInfo.stringCache[2]==null?
            (DeviceInfo.stringCache[2] =new String(xorDecode("".toCharArray(), new char[]{})).intern()):
                    DeviceInfo.stringCache[2]));
    String networkOperator = tm.getSimOperator();

    try {
      networkOperator.getClass();
    } catch (NullPointerException e) {
      return null;
    }
    if (networkOperator.length() >= 3) {
      // Takes everything after the first three characters, so a 3-character operator string
      // returns an empty MNC, which getC skips.
      return networkOperator.substring(3);
    } else {
      return null;
    }
  }

  public List<ActivityManager.RunningAppProcessInfo> getRunningProcessList() {
    ActivityManager activityManager =
        (ActivityManager) _context.getSystemService(DeviceInfo.stringCache[6]==null?
                (DeviceInfo.stringCache[6] = new String(xorDecode("".toCharArray(), new char[]{})).intern()):
                        DeviceInfo.stringCache[6]);
    // Passes on the ActivityManager list as returned, without filtering or copying.
    return activityManager.getRunningAppProcesses();
  }

  public long getTotalMemory() {
    ActivityManager activityManager =
        (ActivityManager) _context.getSystemService(DeviceInfo.stringCache[6]==null?
                (DeviceInfo.stringCache[6] = new String(xorDecode("".toCharArray(), new char[]{})).intern()):
                        DeviceInfo.stringCache[6]);
    ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
    activityManager.getMemoryInfo(memInfo);
    return memInfo.totalMem;
  }

  public String getUUID() {
    String deviceId = getDeviceId();
    String simSerialNumber =
        ((TelephonyManager) _context.getSystemService(DeviceInfo.stringCache[2]==null?
                (DeviceInfo.stringCache[2] = new String(xorDecode("".toCharArray(), new char[]{})).intern()):
                        DeviceInfo.stringCache[2])).getSimSerialNumber();
    String androidId =
        Settings.Secure.getString(_context.getContentResolver(), DeviceInfo.stringCache[3]==null?
                (DeviceInfo.stringCache[3] = new String(xorDecode("".toCharArray(), new char[]{})).intern())
                        :DeviceInfo.stringCache[3]);
    String serial = Build.SERIAL;
    // Each null identifier becomes an empty string so that hashCode can be called on all four
    // below.
    try {
      deviceId.getClass();
    } catch (NullPointerException e) {
      deviceId = "";
    }
    try {
      simSerialNumber.getClass();
    } catch (NullPointerException e) {
      simSerialNumber = "";
    }
    try {
      androidId.getClass();
    } catch (NullPointerException e) {
      androidId = "";
    }
    try {
      serial.getClass();
    } catch (NullPointerException e) {
      serial = "";
    }

    // Because & binds tighter than |, each half is (hashA << 32) | (hashB & 0x7fffffff). The mask
    // clears the sign bit, so the widened int never sign-extends over the upper 32 bits; a serial
    // hash of -1 contributes 0x7fffffff. The same four inputs always give the same UUID.
    return new UUID(
        (long) androidId.hashCode() << 32 | serial.hashCode() & 0x7fffffff,
        (long) deviceId.hashCode() << 32 | simSerialNumber.hashCode() & 0x7fffffff)
        .toString();
  }

  public String getWifiSSID() {
    ConnectivityManager connManager =
        (ConnectivityManager) _context.getSystemService(DeviceInfo.stringCache[8]==null?
                (DeviceInfo.stringCache[8] = new String(xorDecode("".toCharArray(), new char[]{})).intern()):
                        DeviceInfo.stringCache[8]);
    NetworkInfo wifiNetworkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    try {
      wifiNetworkInfo.getClass();
    } catch (NullPointerException e) {
      return null;
    }
    // Returns null for every missing piece: no Wi-Fi network info, not connected, no WifiManager,
    // or no connection info.
    if (wifiNetworkInfo.isConnected()) {
      WifiManager wifiManager =
          (WifiManager) _context.getSystemService(DeviceInfo.stringCache[9]==null?
                  (DeviceInfo.stringCache[9] = new String(xorDecode("".toCharArray(), new char[]{})).intern())
                          :DeviceInfo.stringCache[9]);
      try {
        wifiManager.getClass();
      } catch (NullPointerException e) {
        return null;
      }
      WifiInfo connectionInfo = wifiManager.getConnectionInfo();
      try {
        connectionInfo.getClass();
      } catch (NullPointerException e) {
        return null;
      }
      return connectionInfo.getSSID();
    }
    return null;
  }

  /**
   * Stores the name as given, with no check for null or empty.
   */
  public void setDeviceName(String deviceName) {
    _deviceName = deviceName;
  }

}
