/*
 * Static precondition checks: each method tests one condition (a boolean, a nonzero int, a
 * non-null reference, a non-empty string, or the current thread) and throws
 * IllegalArgumentException, NullPointerException or IllegalStateException when it fails, else
 * returns the checked value if it has a return type. Overloads differ only in the message, which
 * is none, String.valueOf of an object, or a String.format template. One-argument checkNonZero,
 * checkNotNull and checkNotEmpty each own one messageCache slot, which xorDecode fills on first
 * failure.
 */
package com.google.android.gms.common.internal;

import android.os.Looper;
import android.text.TextUtils;

public final class Assertions {
   // Decoded default messages, filled in on first use.
   public static final String[] messageCache = new String[3];

   // XORs the text in place with the key, repeating the key as needed.
   static char[] xorDecode(char[] cipherText, char[] key) {
      // The returned array is the same object as cipherText, so the caller's array is overwritten.
      char[] decoded = cipherText;
      char[] value = key;
      int keyIdx = 0;

      for (int idx = 0; idx < decoded.length; idx++) {
         int nextVal = decoded[idx];
         nextVal ^= value[keyIdx];
         decoded[idx] = (char)nextVal;
         // With a 5-char text and a 2-char key, keyIdx runs 0,1,0,1,0, wrapping here once it
         // reaches the key length.
         keyIdx++;
         if (keyIdx >= value.length) {
            keyIdx = 0;
         }
      }

      return decoded;
   }

   public static void checkArgument(boolean expression) {
      if (!expression) {
         throw new IllegalArgumentException();
      }
   }

   /**
    * String.valueOf turns a null errorMessage into the text "null" instead of failing.
    */
   public static void checkArgument(boolean expression, Object errorMessage) {
      if (!expression) {
         throw new IllegalArgumentException(String.valueOf(errorMessage));
      }
   }

   /**
    * The template is formatted only when the check fails, so passing calls do no formatting work.
    */
   public static void checkArgument(boolean expression, String errorMessageTemplate, Object... errorMessageArgs) {
      if (!expression) {
         throw new IllegalArgumentException(String.format(errorMessageTemplate, errorMessageArgs));
      }
   }

   public static int checkNonZero(int value) {
      if (value == 0) {
         String message;
         // Slot 2 is read and assigned in one expression; decoding happens only while the slot is
         // null, and interning yields a canonical String instance.
         if ((message = (messageCache[2])) == null) {
            messageCache[2] = message = (new String(xorDecode(("").toCharArray(), new char[0]))).intern();
         }

         throw new IllegalArgumentException(message);
      } else {
         return value;
      }
   }

   public static int checkNonZero(int value, Object errorMessage) {
      if (value == 0) {
         throw new IllegalArgumentException(String.valueOf(errorMessage));
      } else {
         return value;
      }
   }

   public static <T> T checkNotNull(T reference) {
      try {
         // getClass dereferences reference, so null throws here and is caught below; non-null
         // returns unchanged as T.
         reference.getClass();
         return reference;
      } catch (NullPointerException e) {
         String message;
         // Slot 0 follows the same decode-once pattern as checkNonZero.
         if ((message = (messageCache[0])) == null) {
            messageCache[0] = message = (new String(xorDecode(("").toCharArray(), new char[0]))).intern();
         }

         throw new NullPointerException(message);
      }
   }

   public static <T> T checkNotNull(T reference, Object errorMessage) {
      try {
         reference.getClass();
         return reference;
      } catch (NullPointerException e) {
         // The caught exception is dropped; the new one carries only errorMessage.
         throw new NullPointerException(String.valueOf(errorMessage));
      }
   }

   public static String checkNotEmpty(String string) {
      // TextUtils.isEmpty treats null and zero-length alike, so both throw; a string of spaces
      // passes.
      if (TextUtils.isEmpty(string)) {
         String message;
         // Slot 1 holds this method's message.
         if ((message = (messageCache[1])) == null) {
            messageCache[1] = message = (new String(xorDecode(("").toCharArray(), new char[0]))).intern();
         }

         throw new IllegalArgumentException(message);
      } else {
         return string;
      }
   }

   public static String checkNotEmpty(String string, Object errorMessage) {
      if (TextUtils.isEmpty(string)) {
         throw new IllegalArgumentException(String.valueOf(errorMessage));
      } else {
         return string;
      }
   }

   public static void checkState(boolean expression) {
      if (!expression) {
         throw new IllegalStateException();
      }
   }

   public static void checkState(boolean expression, Object errorMessage) {
      if (!expression) {
         throw new IllegalStateException(String.valueOf(errorMessage));
      }
   }

   public static void checkState(boolean expression, String errorMessageTemplate, Object... errorMessageArgs) {
      if (!expression) {
         throw new IllegalStateException(String.format(errorMessageTemplate, errorMessageArgs));
      }
   }

   public static void checkMainThread(String errorMessage) {
      // Loopers are compared by identity; a thread without a looper gets null from myLooper, so it
      // counts as off the main thread.
      if (Looper.myLooper() != Looper.getMainLooper()) {
         throw new IllegalStateException(errorMessage);
      }
   }

   public static void checkNotMainThread(String errorMessage) {
      // Threads without a looper pass this check.
      if (Looper.myLooper() == Looper.getMainLooper()) {
         throw new IllegalStateException(errorMessage);
      }
   }
}
