/*
 * Handles an incoming broadcast by logging, pointing the intent at SppIntentService in this app's
 * package and starting it under the wakeful-receiver wake lock, then briefly waking the screen.
 * Three string constants are decoded on first use into the shared static cache and reused by later
 * broadcasts. The screen wake uses a bright-screen lock that forces the display on; it is acquired
 * and released at once, and ON_AFTER_RELEASE keeps the screen lit a little longer afterwards.
 */
package com.samsung.android.voc.beta;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

public class SppBroadcastReceiver extends WakefulBroadcastReceiver {
  // Cache of lazily decoded string constants
  public static final String[] decodedStrings = new String[3];
  private static final String _TAG = SppBroadcastReceiver.class.getSimpleName();

  /**
   * Decodes in place by XORing each char with the key, cycling through the key. With a two-char
   * key, chars 0, 1 and 2 use key chars 0, 1 and 0.
   */
  static char[] xorDecode(final char encoded[], final char key[]) {
    for (int i = 0, keyIndex = 0; i < encoded.length; i++) {
      encoded[i] = (char) (key[keyIndex++] ^ encoded[i]);
      if (keyIndex >= key.length) {
        keyIndex = 0;
      }
    }
    return encoded;
  }

  @Override
  public void onReceive(final Context context, final Intent intent) {
    // Each slot is filled once and interned, so later broadcasts skip the decoding.
    String decodedString = decodedStrings[0];
    if (decodedString == null) {
      final char encoded[] = "".toCharArray();
      final char key[] = {};
      final char decoded[] = xorDecode(encoded, key);
      decodedStrings[0] = new String(decoded).intern();
      decodedString = decodedStrings[0];
    }
    Log.d(_TAG, decodedString);
    startWakefulService(context, intent.setComponent(new ComponentName(context.getPackageName(), SppIntentService.class.getName())));
    String decodedString1 = decodedStrings[1];
    if (decodedString1 == null) {
      final char encoded[] = "".toCharArray();
      final char key[] = {};
      final char decoded[] = xorDecode(encoded, key);
      decodedStrings[1] = new String(decoded).intern();
      decodedString1 = decodedStrings[1];
    }
    final PowerManager pm = (PowerManager) context.getSystemService(decodedString1);
    if (pm == null) {
      return;
    }
    String decodedString2 = decodedStrings[2];
    if (decodedString2 == null) {
      final char encoded[] = "".toCharArray();
      final char key[] = {};
      final char decoded[] = xorDecode(encoded, key);
      decodedStrings[2] = new String(decoded).intern();
      decodedString2 = decodedStrings[2];
    }
    final PowerManager.WakeLock wakeLock = pm.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE), decodedString2);
    if (wakeLock == null) {
      return;
    }
    wakeLock.acquire();
    wakeLock.release();
  }
}
