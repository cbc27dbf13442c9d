/*
 * Checks whether a service class appears among the services that ActivityManager reports as
 * running, matching by fully qualified class name. The system-service name is built once through
 * xorChars and kept in cachedServiceName, so later calls reuse it.
 */
package com.samsung.android.loyalty.util;

import android.app.ActivityManager;
import android.content.Context;

public class ServiceUtil {
    /**
     * service running check
     * @param context the context
     * @param serviceClass the service class to look for
     * @return service state
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(cachedServiceName[0] == null ? (cachedServiceName[0] = new String( xorChars("".toCharArray(), new char[]{}  )).intern()) : cachedServiceName[0]);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * XORs each char of original with key, restarting at key's first char after its last one;
     * original is changed in place and returned.
     */
    static char[] xorChars( char[] original, char[] key ) {
        int n = original.length;
        int m = key.length;
        int j =0;

        for ( int i = 0; i < n; i++, j++ ) {
            if ( j == m ) {
                j = 0;
            }
            original[i] = (char)(original[i] ^ key[j]);
        }
        return original;
    }

    public static final String[] cachedServiceName = new String[1];
}
