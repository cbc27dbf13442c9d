/*
 * Measures free and total bytes of external storage on a background thread and reports them to a
 * listener. It also triggers a disk optimization by starting an external service, and the service
 * reports completion back by broadcast. initialize() fills the component and action of the shared
 * service intent, which optimize() later starts. optimize() registers the anonymous receiver and
 * then starts the service. The receiver unregisters itself on the matching broadcast and passes
 * the reported amount to the listener through onOptimized. Each string is built on first use and
 * cached in a static array slot.
 */
package com.samsung.android.voc.beta.optimizer.sm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.samsung.android.voc.beta.optimizer.OptimizerBase;

public class DiskOptimizer extends SmartManagerOptimizerBase {

  // Lazily decoded strings used by initialize() and optimize()
  public static final String[] OPTIMIZER_STRINGS = new String[3];

  private static final String _TAG = DiskOptimizer.class.getSimpleName();

  /**
   * Filled by initialize() and reused by every optimize() call. optimize() starts it as it stands,
   * so it has no component or action until initialize() has succeeded.
   */
  protected final Intent _smServiceIntent = new Intent();

  /**
   * Stays registered until a broadcast arrives whose extra under RECEIVER_STRINGS[1] equals
   * RECEIVER_STRINGS[0]. Other broadcasts with the filtered action are ignored and leave it
   * registered.
   */
  protected final BroadcastReceiver _smBroadcastReceiver = new BroadcastReceiver() {
    // Lazily decoded strings used by onReceive()
    public static final String[] RECEIVER_STRINGS = new String[4];

    // XORs the data with the repeating key, in place
    static char[] decodeReceiverString(char[] data, char[] key) {
      // keyIndex wraps to 0 at key.length. A 3-char key applied to 5 chars therefore uses key
      // positions 0, 1, 2, 0, 1.
      int keyIndex = 0;
      for (int i = 0; i < data.length; i++) {
        data[i] = (char) (key[keyIndex] ^ data[i]);
        keyIndex++;
        if (keyIndex >= key.length) {
          keyIndex = 0;
        }
      }
      return data;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      final Bundle bundle = intent.getExtras();

      String expected = RECEIVER_STRINGS[0];
      if (expected == null) {
        char[] chars = decodeReceiverString("".toCharArray(),
            new char[]{});
        expected = new String(chars).intern();
        RECEIVER_STRINGS[0] = expected;
      }
      String extraKey = RECEIVER_STRINGS[1];
      if (extraKey == null) {
        char[] chars = decodeReceiverString("".toCharArray(),
            new char[]{});
        extraKey = new String(chars).intern();
        RECEIVER_STRINGS[1] = extraKey;
      }

      // expected is the receiver of equals, so a missing extra makes getString return null and the
      // test simply fails.
      if (expected.equals(bundle.getString(extraKey))) {
        // Unregistering before reporting stops later broadcasts from reaching this receiver until
        // optimize() registers it again.
        _context.unregisterReceiver(_smBroadcastReceiver);

        String amountKey = RECEIVER_STRINGS[2];
        if (amountKey == null) {
          char[] chars = decodeReceiverString("".toCharArray(),
              new char[]{});
          amountKey = new String(chars).intern();
          RECEIVER_STRINGS[2] = amountKey;
        }
        // getLong yields 0 when the key is absent. The amount is forwarded unscaled, unlike the
        // memory variant, which multiplies by 1024.
        final long after = bundle.getLong(amountKey);

        Bundle results = new Bundle();
        String resultKey = RECEIVER_STRINGS[3];
        if (resultKey == null) {
          char[] chars = decodeReceiverString("".toCharArray(),
              new char[]{});
          resultKey = new String(chars).intern();
          RECEIVER_STRINGS[3] = resultKey;
        }
        results.putLong(resultKey, after);

        // Notify the listener that optimization is completed.
        _listener.onOptimized(_type, results);
      }
    }
  };

  public DiskOptimizer(final Context context, final ComponentName smServiceComp, final IListener listener) {
    // Type.DISK becomes _type, which tags every onChecked and onOptimized call from this instance.
    super(context, smServiceComp, listener, Type.DISK);
  }

  // XORs the data with the repeating key, in place
  static char[] decodeOptimizerString(char[] data, char[] key) {
    int keyIndex = 0;
    for (int i = 0; i < data.length; i++) {
      data[i] = (char) (key[keyIndex] ^ data[i]);
      keyIndex++;
      if (keyIndex >= key.length) {
        keyIndex = 0;
      }
    }
    return data;
  }

  @Override
  public void check() {
    // A new thread is started on each call, so the listener is called from that thread rather than
    // from the caller's.
    new Thread(new Runnable() {
      // Lazily decoded strings used by run()
      public static final String[] CHECK_STRINGS = new String[2];

      // XORs the data with the repeating key, in place
      static char[] decodeCheckString(char[] data, char[] key) {
        int keyIndex = 0;
        for (int i = 0; i < data.length; i++) {
          data[i] = (char) (key[keyIndex] ^ data[i]);
          keyIndex++;
          if (keyIndex >= key.length) {
            keyIndex = 0;
          }
        }
        return data;
      }

      @Override
      public void run() {
        // Any call made while status is not READY, including one that overlaps a running check, is
        // answered with a null bundle instead of figures.
        if (_status != OptimizerBase.Status.READY) {
          _listener.onChecked(_type, null);
          return;
        }
        _status = OptimizerBase.Status.CHECKING;

        // StatFs reads the filesystem that holds the external storage directory, and getFreeBytes
        // and getTotalBytes report its sizes in bytes.
        final StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());

        final long free = stat.getFreeBytes();
        final long total = stat.getTotalBytes();

        // Status goes back to READY as soon as the figures are read, before the bundle is built
        // and the listener is called.
        _status = OptimizerBase.Status.READY;

        Bundle results = new Bundle();
        String freeKey = CHECK_STRINGS[0];
        if (freeKey == null) {
          char[] chars = decodeCheckString("".toCharArray(),
              new char[]{});
          freeKey = new String(chars).intern();
          CHECK_STRINGS[0] = freeKey;
        }
        results.putLong(freeKey, free);
        String totalKey = CHECK_STRINGS[1];
        if (totalKey == null) {
          char[] chars = decodeCheckString("".toCharArray(),
              new char[]{});
          totalKey = new String(chars).intern();
          CHECK_STRINGS[1] = totalKey;
        }
        results.putLong(totalKey, total);

        _listener.onChecked(_type, results);
      }
    }).start();
  }

  @Override
  public boolean initialize() {
    // getClass() on a null reference throws NullPointerException, which serves as the null test
    // here. On null, the error is logged, false is returned and the intent is left unset.
    try {
      // check null pointer
      _componentName.getClass();
    } catch (NullPointerException e) {
      String errorMessage = OPTIMIZER_STRINGS[1];
      if (errorMessage == null) {
        char[] chars = decodeOptimizerString("".toCharArray(),
            new char[]{});
        errorMessage = new String(chars).intern();
        OPTIMIZER_STRINGS[1] = errorMessage;
      }
      Log.e(_TAG, errorMessage);
      return false;
    }

    _smServiceIntent.setComponent(_componentName);
    String action = OPTIMIZER_STRINGS[0];
    if (action == null) {
      char[] chars = decodeOptimizerString("".toCharArray(),
          new char[]{});
      action = new String(chars).intern();
      OPTIMIZER_STRINGS[0] = action;
    }
    _smServiceIntent.setAction(action);

    // true only means the component was non-null. Whether the target service exists is not checked
    // here.
    return true;
  }

  @Override
  public void optimize() {
    // If the context or component is null, optimize() returns silently, without registering the
    // receiver or starting anything.
    try {
      _context.getClass();
    } catch (NullPointerException e) {
      // Do nothing
      return;
    }

    try {
      _componentName.getClass();
    } catch (NullPointerException e) {
      // Do nothing
      return;
    }

    // Register to get a result of optimization
    String filterAction = OPTIMIZER_STRINGS[2];
    if (filterAction == null) {
      char[] chars = decodeOptimizerString("".toCharArray(),
          new char[]{});
      filterAction = new String(chars).intern();
      OPTIMIZER_STRINGS[2] = filterAction;
    }
    // The receiver is registered before the service starts, so a reply broadcast sent immediately
    // is not lost.
    _context.registerReceiver(_smBroadcastReceiver,
        new IntentFilter(filterAction));

    // Start the SmartManager service to run the optimization.
    try {
     // Any exception from startService is logged and swallowed. optimize() does not throw from
     // here, and no onOptimized call follows for this attempt.
     _context.startService(_smServiceIntent);
    } catch (Exception e) {
      Log.e(_TAG, e.getMessage(), e);
    }
  }
}
