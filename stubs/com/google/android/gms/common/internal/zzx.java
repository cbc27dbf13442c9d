// Stand-in for Google Play services' internal precondition helper (not served by any registry):
// only the call the app's gms files make.
package com.google.android.gms.common.internal;

public final class zzx {
    private zzx() {
    }

    /** Refuses an argument that does not hold, with the formatted message. */
    public static void zza(boolean expression, String message, Object... args) {
        if (!expression) {
            throw new IllegalArgumentException(String.format(message, args));
        }
    }
}
