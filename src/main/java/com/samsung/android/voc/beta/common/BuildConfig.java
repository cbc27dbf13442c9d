package com.samsung.android.voc.beta.common;

public final class BuildConfig {
   public static final boolean DEBUG = false;
   public static final String VERSION_NAME;
   public static final int VERSION_CODE = 1;
   public static final String FLAVOR;
   public static final String BUILD_TYPE;
   public static final String APPLICATION_ID;
   public static final String[] cachedStrings = new String[3];

   // XORs the chars in place with the repeating key.
   static char[] xorDecode(char[] chars, char[] key) {
      int keyIndex = 0;
      char[] target = chars;
      int length = chars.length;

      for(int index = 0; index < length; ++index) {
         target[index] = (char) (key[keyIndex] ^ target[index]);
         ++keyIndex;
         if (keyIndex >= key.length) {
            keyIndex = 0;
         }
      }

      return chars;
   }

   static {
      String[] strings = cachedStrings;
      String value = strings[0];
      if (value == null) {
         char[] chars = xorDecode("".toCharArray(), new char[]{});
         value = (new String(chars)).intern();
         cachedStrings[0] = value;
      }

      VERSION_NAME = value;
      FLAVOR = "";
      value = strings[1];
      if (value == null) {
         char[] chars = xorDecode("".toCharArray(), new char[]{});
         value = (new String(chars)).intern();
         strings[1] = value;
      }

      BUILD_TYPE = value;
      value = strings[2];
      if (value == null) {
         char[] chars = xorDecode("".toCharArray(), new char[]{});
         value = (new String(chars)).intern();
         strings[2] = value;
      }

      APPLICATION_ID = value;
   }
}
