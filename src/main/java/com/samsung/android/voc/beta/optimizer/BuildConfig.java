package com.samsung.android.voc.beta.optimizer;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String[] cachedStrings = new String[3];
  public static final String VERSION_NAME;

  public static final int VERSION_CODE = 1;
  public static final String FLAVOR = "";
  public static final String BUILD_TYPE;
  public static final String APPLICATION_ID;

  // XORs each char with the key, repeating the key as needed; works in place.
  static char[] xorChars(char[] chars, char[] keys) {
    for (int i = 0, keysIndex = 0; i < chars.length; i++, keysIndex++) {
      if (keysIndex >= keys.length) keysIndex = 0;
      chars[i] ^= keys[keysIndex];
    }
    return chars;
  }

  static {

    String cachedString0 = cachedStrings[0];
    if (cachedString0 == null) {
      char[] cachedChars0 = "".toCharArray();
      char[] cachedKeys0 = {};
      cachedString0 = new String(xorChars(cachedChars0, cachedKeys0)).intern();
      cachedStrings[0] = cachedString0;
    }
    VERSION_NAME = cachedString0;

    String cachedString1 = cachedStrings[1];
    if (cachedString1 == null) {
      char[] cachedChars1 = "".toCharArray();
      char[] cachedKeys1 = {};
      cachedString1 = new String(xorChars(cachedChars1, cachedKeys1)).intern();
      cachedStrings[1] = cachedString1;
    }
    BUILD_TYPE = cachedString1;

    String cachedString2 = cachedStrings[2];
    if (cachedString2 == null) {
      char[] cachedChars2 = "".toCharArray();
      char[] cachedKeys2 = {};
      cachedString2 = new String(xorChars(cachedChars2, cachedKeys2)).intern();
      cachedStrings[2] = cachedString2;
    }
    APPLICATION_ID = cachedString2;

  }

}
