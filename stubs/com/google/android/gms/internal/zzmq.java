// Stand-in for Google Play services' internal device helper (not served by any registry):
// only the call the app's gms files make.
package com.google.android.gms.internal;

import android.content.res.Configuration;
import android.content.res.Resources;

public final class zzmq {
    private zzmq() {
    }

    /** Whether the resources describe a tablet: a screen of at least the large size class. */
    public static boolean zzb(Resources resources) {
        int size = resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
