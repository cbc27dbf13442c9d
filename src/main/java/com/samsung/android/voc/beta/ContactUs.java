/*
 * Rewrites an incoming intent that carries an ApplicationErrorReport so it opens the composer in
 * error-report mode, and holds the extra keys and values that such intents use. Each string is
 * built by XOR-ing a char array against a repeating key, interned, and cached in stringCache at a
 * fixed index, so each index is built at most once. The static initializer fills most indices and
 * copies them into the public constants. buildAppErrorIntent then reads the same indices, so a
 * constant and the value the method writes share one cache slot, and the method fills indices 0, 1
 * and 3 lazily.
 */
package com.samsung.android.voc.beta;

import android.app.ApplicationErrorReport;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Not instantiable; all state is static and is set when the class is first initialized.
 */
public final class ContactUs {
  // Decoded strings, filled lazily by index.
  public static final String[] stringCache = new String[33];

  /**
   * Private so no instance can be made; callers use only the static members.
   */
  private ContactUs() {
  }

  /**
   * Changes the given intent in place and returns that same object, so the return value and the
   * argument are always one intent.
   */
  public static Intent buildAppErrorIntent(Intent intent) {
    Bundle extras = intent.getExtras();
    // Index 0 holds the extra key for the report; the static initializer never fills it, so the
    // first call builds it here.
    String key = stringCache[0];
    if (key == null) {
      char[] chars = xorChars("".toCharArray(), new char[]{});
      key = new String(chars).intern();
      stringCache[0] = key;
    }

    // With no extras, or no report under that key, the intent comes back untouched, without the
    // data URI or composer extras added below.
    if (extras != null && extras.containsKey(key)) {
      // The block above has already filled index 0, so this check finds it set and just reloads
      // the same key.
      key = stringCache[0];
      if (key == null) {
        char[] chars = xorChars("".toCharArray(), new char[]{});
        key = new String(chars).intern();
        stringCache[0] = key;
      }

      // The report is read under the same key that the containsKey check used.
      ApplicationErrorReport report = (ApplicationErrorReport)intent.getParcelableExtra(key);
      key = stringCache[1];
      if (key == null) {
        char[] chars = xorChars("".toCharArray(), new char[]{});
        key = new String(chars).intern();
        stringCache[1] = key;
      }

      // Index 1, like indices 0 and 3, is filled only by this method, never by the static
      // initializer.
      intent.setData(Uri.parse(key));
      key = KEY_IS_VIA_CONTACTUS;
      // KEY_IS_VIA_CONTACTUS comes from cache index 2, and the flag is forced to false for every
      // report that reaches this point.
      intent.putExtra(key, false);
      key = stringCache[3];
      if (key == null) {
        char[] chars = xorChars("".toCharArray(), new char[]{});
        key = new String(chars).intern();
        stringCache[3] = key;
      }

      // The composer mode is passed as an enum ordinal, so reordering ComposerFragmentOpenType
      // changes the number written here, and any reader must map it back with the same enum.
      intent.putExtra(key, MainActivity.ComposerFragmentOpenType.APP_ERROR_REPORT.ordinal());
      int type = report.type;
      // Only crash and ANR reports get an app id and package; any other report type returns with
      // just the data URI and the two extras above.
      if (type != ApplicationErrorReport.TYPE_CRASH) {
        if (type != ApplicationErrorReport.TYPE_ANR) {
          return intent;
        }

        // In this branch the variables swap roles: name holds the extra key at the first putExtra
        // and key holds it at the second.
        String name = KEY_APPID;
        // Index 11 is the same slot as APPID_ERROR_ANR, and index 12 below is ERROR_TYPE_ANR, so
        // class initialization has normally filled both already.
        key = stringCache[11];
        if (key == null) {
          char[] chars = xorChars("".toCharArray(), new char[]{});
          key = new String(chars).intern();
          stringCache[11] = key;
        }

        intent.putExtra(name, key);
        key = KEY_PACKAGE;
        name = stringCache[12];
        if (name == null) {
          char[] chars = xorChars("".toCharArray(), new char[]{});
          name = new String(chars).intern();
          stringCache[12] = name;
        }

        intent.putExtra(key, name);
        return intent;
      }

      // For crash reports the exception class name decides between the native and Java branches by
      // exact string equality with NATIVE_CRASH_CLASS (cache index 4).
      String exceptionClassName = report.crashInfo.exceptionClassName;
      boolean isNativeCrash = exceptionClassName.equals(NATIVE_CRASH_CLASS);
      String appIdKey;
      String packageKey;
      String packageValue;
      if (isNativeCrash) {
        appIdKey = KEY_APPID;
        // The native branch writes the values held in indices 6 and 8, which are also
        // APPID_ERROR_NATIVE and ERROR_TYPE_NATIVE.
        key = stringCache[6];
        if (key == null) {
          char[] chars = xorChars("".toCharArray(), new char[]{});
          key = new String(chars).intern();
          stringCache[6] = key;
        }

        intent.putExtra(appIdKey, key);
        packageKey = KEY_PACKAGE;
        packageValue = stringCache[8];
        if (packageValue == null) {
          char[] chars = xorChars("".toCharArray(), new char[]{});
          packageValue = new String(chars).intern();
          stringCache[8] = packageValue;
        }

        intent.putExtra(packageKey, packageValue);
        return intent;
      } else {
        appIdKey = KEY_APPID;
        // The Java branch writes indices 9 and 10, shared with APPID_ERROR_JAVA and
        // ERROR_TYPE_JAVA.
        key = stringCache[9];
        if (key == null) {
          char[] chars = xorChars("".toCharArray(), new char[]{});
          key = new String(chars).intern();
          stringCache[9] = key;
        }

        intent.putExtra(appIdKey, key);
        packageKey = KEY_PACKAGE;
        packageValue = stringCache[10];
        if (packageValue == null) {
          char[] chars = xorChars("".toCharArray(), new char[]{});
          packageValue = new String(chars).intern();
          stringCache[10] = packageValue;
        }

        intent.putExtra(packageKey, packageValue);
        return intent;
      }
    } else {
      return intent;
    }
  }

  // XORs the characters in place with a repeating key.
  static char[] xorChars(char[] chars, char[] key) {
    // The key index wraps around, so a key shorter than the data repeats; for chars {c0, c1, c2}
    // and key {k0, k1} the result is {c0^k0, c1^k1, c2^k0}. The key must be non-empty whenever
    // chars is non-empty, because key[0] is read on the first pass. Applying the same key twice
    // restores the input, and the array passed in is the one returned.
    int keyIndex = 0;
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (key[keyIndex] ^ chars[i]);
      keyIndex++;
      if (keyIndex >= key.length) {
        keyIndex = 0;
      }
    }

    return chars;
  }

  static {
    // Runs once, on class initialization and before any static method call, filling every cache
    // index except 0, 1 and 3. The order here does not follow the index order, but each constant
    // keeps its own slot.
    char[] chars;
    String value = stringCache[13];
    if (value == null) {
      chars = xorChars("".toCharArray(), new char[]{});
      value = (new String(chars)).intern();
      stringCache[13] = value;
    }

    APPID_ERROR_MEMBERS = value;
    value = stringCache[14];
    if (value == null) {
      chars = xorChars("".toCharArray(), new char[]{});
      value = (new String(chars)).intern();
      stringCache[14] = value;
    }

    ERROR_TYPE_MEMBERS = value;
    value = stringCache[11];
    if (value == null) {
      chars = xorChars("".toCharArray(), new char[]{});
      value = (new String(chars)).intern();
      stringCache[11] = value;
    }

    // APPID_ERROR_ANR and ERROR_TYPE_ANR share indices 11 and 12 with the extras
    // buildAppErrorIntent writes for ANR reports, so changing one changes both.
    APPID_ERROR_ANR = value;
    value = stringCache[12];
    if (value == null) {
      chars = xorChars("".toCharArray(), new char[]{});
      value = (new String(chars)).intern();
      stringCache[12] = value;
    }

    ERROR_TYPE_ANR = value;
    value = stringCache[4];
    if (value == null) {
      chars = xorChars("".toCharArray(), new char[]{});
      value = (new String(chars)).intern();
      stringCache[4] = value;
    }

    NATIVE_CRASH_CLASS = value;
    value = stringCache[6];
    if (value == null) {
      chars = xorChars("".toCharArray(), new char[]{});
      value = (new String(chars)).intern();
      stringCache[6] = value;
    }

    APPID_ERROR_NATIVE = value;
    value = stringCache[8];
    if (value == null) {
      chars = xorChars("".toCharArray(), new char[]{});
      value = (new String(chars)).intern();
      stringCache[8] = value;
    }

    ERROR_TYPE_NATIVE = value;
    value = stringCache[9];
    if (value == null) {
      chars = xorChars("".toCharArray(), new char[]{});
      value = (new String(chars)).intern();
      stringCache[9] = value;
    }

    APPID_ERROR_JAVA = value;
    value = stringCache[10];
    if (value == null) {
      chars = xorChars("".toCharArray(), new char[]{});
      value = (new String(chars)).intern();
      stringCache[10] = value;
    }

    ERROR_TYPE_JAVA = value;
    value = stringCache[15];
    if (value == null) {
      chars = xorChars("".toCharArray(), new char[]{});
      value = (new String(chars)).intern();
      stringCache[15] = value;
    }

    ACTION_TYPE_SEND_ERROR_REPORTS = value;
    value = stringCache[16];
    if (value == null) {
      chars = xorChars("".toCharArray(), new char[]{});
      value = (new String(chars)).intern();
      stringCache[16] = value;
    }

    KEY_LOG_ATTACH_DIALOG_VISIBILITY = value;
    value = stringCache[17];
    if (value == null) {
      chars = xorChars("".toCharArray(), new char[]{});
      value = (new String(chars)).intern();
      stringCache[17] = value;
    }

    KEY_COMMUNITY_VISIBILITY = value;
    value = stringCache[18];
    if (value == null) {
      chars = xorChars("".toCharArray(), new char[]{});
      value = (new String(chars)).intern();
      stringCache[18] = value;
    }

    KEY_CALL_VISIBILITY = value;
    value = stringCache[19];
    if (value == null) {
      chars = xorChars("".toCharArray(), new char[]{});
      value = (new String(chars)).intern();
      stringCache[19] = value;
    }

    KEY_FEEDBACK_VISIBILITY = value;
    value = stringCache[20];
    if (value == null) {
      chars = xorChars("".toCharArray(), new char[]{});
      value = (new String(chars)).intern();
      stringCache[20] = value;
    }

    KEY_FAQ_VISIBILITY = value;
    value = stringCache[21];
    if (value == null) {
      chars = xorChars("".toCharArray(), new char[]{});
      value = (new String(chars)).intern();
      stringCache[21] = value;
    }

    KEY_LOGTYPES = value;
    value = stringCache[2];
    if (value == null) {
      chars = xorChars("".toCharArray(), new char[]{});
      value = (new String(chars)).intern();
      stringCache[2] = value;
    }

    // KEY_IS_VIA_CONTACTUS sits at index 2, out of the run of indices around it, and the method
    // reads the constant rather than the slot.
    KEY_IS_VIA_CONTACTUS = value;
    value = stringCache[22];
    if (value == null) {
      chars = xorChars("".toCharArray(), new char[]{});
      value = (new String(chars)).intern();
      stringCache[22] = value;
    }

    KEY_ACTIONTYPE = value;
    value = stringCache[23];
    if (value == null) {
      chars = xorChars("".toCharArray(), new char[]{});
      value = (new String(chars)).intern();
      stringCache[23] = value;
    }

    KEY_FEEDBACKTYPE = value;
    value = stringCache[24];
    if (value == null) {
      chars = xorChars("".toCharArray(), new char[]{});
      value = (new String(chars)).intern();
      stringCache[24] = value;
    }

    KEY_PRELOADBODY = value;
    value = stringCache[25];
    if (value == null) {
      chars = xorChars("".toCharArray(), new char[]{});
      value = (new String(chars)).intern();
      stringCache[25] = value;
    }

    KEY_CALLNUMBER = value;
    value = stringCache[26];
    if (value == null) {
      chars = xorChars("".toCharArray(), new char[]{});
      value = (new String(chars)).intern();
      stringCache[26] = value;
    }

    KEY_CALLURL = value;
    value = stringCache[27];
    if (value == null) {
      chars = xorChars("".toCharArray(), new char[]{});
      value = (new String(chars)).intern();
      stringCache[27] = value;
    }

    KEY_FAQURL = value;
    value = stringCache[28];
    if (value == null) {
      chars = xorChars("".toCharArray(), new char[]{});
      value = (new String(chars)).intern();
      stringCache[28] = value;
    }

    KEY_FEEDBACKURL = value;
    value = stringCache[29];
    if (value == null) {
      chars = xorChars("".toCharArray(), new char[]{});
      value = (new String(chars)).intern();
      stringCache[29] = value;
    }

    KEY_APPVER = value;
    value = stringCache[30];
    if (value == null) {
      chars = xorChars("".toCharArray(), new char[]{});
      value = (new String(chars)).intern();
      stringCache[30] = value;
    }

    KEY_APPNAME = value;
    value = stringCache[5];
    if (value == null) {
      chars = xorChars("".toCharArray(), new char[]{});
      value = (new String(chars)).intern();
      stringCache[5] = value;
    }

    // KEY_APPID (index 5) and KEY_PACKAGE (index 7) are the extra keys under which
    // buildAppErrorIntent stores the app id and the package value.
    KEY_APPID = value;
    value = stringCache[7];
    if (value == null) {
      chars = xorChars("".toCharArray(), new char[]{});
      value = (new String(chars)).intern();
      stringCache[7] = value;
    }

    KEY_PACKAGE = value;
    value = stringCache[31];
    if (value == null) {
      chars = xorChars("".toCharArray(), new char[]{});
      value = (new String(chars)).intern();
      stringCache[31] = value;
    }

    KEY_APP_PACKAGE = value;
    value = stringCache[32];
    if (value == null) {
      chars = xorChars("".toCharArray(), new char[]{});
      value = (new String(chars)).intern();
      stringCache[32] = value;
    }

    // Index 32 is parsed into a Uri once here, and the string itself stays only in the cache.
    URI = Uri.parse(value);
  }

  /**
   * Each final below is assigned exactly once in the static block above; Java allows assigning a
   * blank static final by its simple name before its declaration, though reading it there would
   * not compile.
   */
  public static final String ACTION_TYPE_SEND_ERROR_REPORTS;
  public static final String APPID_ERROR_ANR;
  public static final String APPID_ERROR_JAVA;
  public static final String APPID_ERROR_MEMBERS;
  public static final String APPID_ERROR_NATIVE;
  public static final String ERROR_TYPE_ANR;
  public static final String ERROR_TYPE_JAVA;
  public static final String ERROR_TYPE_MEMBERS;
  public static final String ERROR_TYPE_NATIVE;
  public static final String KEY_ACTIONTYPE;
  public static final String KEY_APPID;
  public static final String KEY_APPNAME;
  public static final String KEY_APPVER;
  public static final String KEY_APP_PACKAGE;
  public static final String KEY_CALLNUMBER;
  public static final String KEY_CALLURL;
  public static final String KEY_CALL_VISIBILITY;
  public static final String KEY_COMMUNITY_VISIBILITY;
  public static final String KEY_FAQURL;
  public static final String KEY_FAQ_VISIBILITY;
  public static final String KEY_FEEDBACKTYPE;
  public static final String KEY_FEEDBACKURL;
  public static final String KEY_FEEDBACK_VISIBILITY;
  public static final String KEY_IS_VIA_CONTACTUS;
  public static final String KEY_LOGTYPES;
  public static final String KEY_LOG_ATTACH_DIALOG_VISIBILITY;
  public static final String KEY_PACKAGE;
  public static final String KEY_PRELOADBODY;
  public static final String NATIVE_CRASH_CLASS;
  /**
   * Unlike the other constants, URI is not final, so code elsewhere can replace it after class
   * initialization.
   */
  public static Uri URI;
}
