/*
 * Checks the security state reported by a Smart Manager service component and relays the result to
 * a listener. initialize() accepts the component only when its package matches a cached name, then
 * aims the service intent at it; check() registers a broadcast receiver and starts that service.
 * The receiver waits for a broadcast whose result extra matches an expected value, unregisters
 * itself and forwards one int from the extras to the listener. optimize() reports back on a
 * separate thread, and all cached strings come from lazy one-time xorChars calls.
 */
package com.samsung.android.voc.beta.optimizer.sm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.samsung.android.voc.beta.optimizer.OptimizerBase;

public class SecurityOptimizer extends SmartManagerOptimizerBase {

    private static final String _TAG = SecurityOptimizer.class.getSimpleName();
    /**
     * Configured only by initialize(), so check() should run after a successful initialize() for
     * the started service to be the accepted component.
     */
    protected final Intent _smServiceIntent = new Intent();
    protected final BroadcastReceiver _smBroadcastReceiver = new BroadcastReceiver() {
        // Lazily decoded strings used by this receiver
        private final String[] receiverStrings = new String[4];

        @Override
        public void onReceive(Context context, Intent intent) {
            long[] j = new long[2];
            j[1] = 1L;

            Bundle extra = intent.getExtras();

            String expected = receiverStrings[0];
            if (expected == null) {
                expected = new String(xorChars("".toCharArray(), new char[]{})).intern();
                receiverStrings[0] = expected;
            }
            String resultKey = receiverStrings[1];
            if (resultKey == null) {
                resultKey = new String(xorChars("".toCharArray(), new char[]{})).intern();
                receiverStrings[1] = resultKey;
            }

            {
                // Only a broadcast whose result extra equals the expected string is handled; any
                // other broadcast is ignored and the receiver stays registered for the next one.
                if (expected.equals(extra.getString(resultKey))) {
                    // Unregistering on the first matching broadcast means each check() yields at
                    // most one onChecked callback.
                    _context.unregisterReceiver(_smBroadcastReceiver);

                    String valueKey = receiverStrings[2];
                    if (valueKey == null) {
                        valueKey = new String(xorChars("".toCharArray(), new char[]{})).intern();
                        receiverStrings[2] = valueKey;
                    }
                    // The value is kept masked in the low 32 bits of j[0]
                    long value = (long) extra.getInt(valueKey) << 32 >>> 32;
                    long current = j[0];
                    // Since j starts zeroed, current is 0 and the high half stays 0, so j[0]
                    // becomes value XOR the constant; because the constant's high half is
                    // non-zero, the stored word is never 0.
                    j[0] = (current != 0L ? current ^ 0x226b3079bbb390d7L : current) >>> 32 << 32 ^ value ^ 0x226b3079bbb390d7L;

                    Bundle bundle = new Bundle();
                    String bundleKey = receiverStrings[3];
                    if (bundleKey == null) {
                        bundleKey = new String(xorChars("".toCharArray(), new char[]{})).intern();
                        receiverStrings[3] = bundleKey;
                    }
                    long stored = j[0];
                    // XOR with the constant recovers the zero-extended value, and <<32>>32
                    // sign-extends its low half, so the int sent equals the int received; for
                    // example -1 is held as 0xFFFFFFFF and restored to -1.
                    bundle.putInt(bundleKey, (int) ((stored != 0L ? stored ^ 0x226b3079bbb390d7L : stored) << 32 >> 32));
                    _listener.onChecked(_type, bundle);
                }
            }
        }
    };

    public SecurityOptimizer(final Context context,
                             final ComponentName component,
                             final IListener listener) {
        super(context, component, listener, Type.SECURITY);
    }

    @Override
    public void check() {
        {
            {
                // Calling getClass() on a null reference throws NullPointerException, so these
                // blocks act as null checks that end check() silently.
                try {
                    _context.getClass();
                } catch (NullPointerException e) {
                    return;
                }

                try {
                    _componentName.getClass();
                } catch (NullPointerException e) {
                    return;
                }

                String action = decodedStrings[3];
                if (action == null) {
                    action = new String(xorChars("".toCharArray(), new char[]{})).intern();
                    decodedStrings[3] = action;
                }
                // The receiver is registered before the service starts so that a reply sent right
                // away is not missed.
                _context.registerReceiver(_smBroadcastReceiver, new IntentFilter(action));

                try {
                    _context.startService(_smServiceIntent);
                } catch (Exception e) {
                    // A failure to start the service is only logged; no callback reaches the
                    // listener in that case.
                    Log.e(_TAG, e.getMessage(), e);
                }

                return;
            }
        }
    }

    @Override
    public boolean initialize() {

        {
            {
                boolean hasComponent = true;
                try {
                    _componentName.getClass();
                } catch (NullPointerException e) {
                    hasComponent = false;
                }

                // A null component skips straight to the error log and a false result.
                if (hasComponent) {
                    String packageName = decodedStrings[0];
                    if (packageName == null) {
                        packageName = new String(xorChars("".toCharArray(), new char[]{})).intern();
                        decodedStrings[0] = packageName;
                    }

                    // The package must equal the cached name; only then are the intent's component
                    // and action set and true returned.
                    if (packageName.equals(_componentName.getPackageName())) {
                        _smServiceIntent.setComponent(_componentName);
                        String action = decodedStrings[1];
                        if (action == null) {
                            action = new String(xorChars("".toCharArray(), new char[]{})).intern();
                            decodedStrings[1] = action;
                        }
                        _smServiceIntent.setAction(action);

                        return true;
                    }
                }

                String message = decodedStrings[2];
                if (message == null) {
                    message = new String(xorChars("".toCharArray(), new char[]{})).intern();
                    decodedStrings[2] = message;
                }
                Log.e(_TAG, message);

                return false;
            }
        }
    }

    @Override
    public void optimize() {
        final Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // Runs on the new thread, so the listener is called off the caller's thread; a
                // status other than READY yields a null bundle instead of an empty one.
                if (_status != Status.READY) {
                    _listener.onOptimized(_type, null);
                } else {
                    // The status passes through OPTIMIZING back to READY before the empty bundle
                    // is reported.
                    _status = Status.OPTIMIZING;

                    _status = Status.READY;
                    
                    final Bundle bundle = new Bundle();

                    _listener.onOptimized(_type, bundle);
                }
            }
        };

        new Thread(runnable).start();
    }

    /**
     * Shared by every instance; each slot is filled the first time it is needed and reused
     * afterwards.
     */
    public static final String[] decodedStrings = new String[4];
    /**
     * XORs each char in place with the key, cycling through the key and returning the same array;
     * with three chars and a two-char key the key indices used are 0, 1, 0. The key must be
     * non-empty whenever chars is non-empty, since its first element is read on the first pass.
     */
    static char[] xorChars(char[] chars, char[] keyChars) {
        int keyCounter = 0;
        for (int i = 0; i < chars.length; i++) {
            char key = keyChars[keyCounter++];
            chars[i] = (char) ((int) chars[i] ^ key);
            if (keyCounter >= keyChars.length)
                keyCounter = 0;
        }
        return chars;
    }
}
