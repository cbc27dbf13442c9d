package com.samsung.android.loyalty.util;

import android.content.res.Resources;
import android.os.Build;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * Gets modified date.
     *
     * @param res the res
     * @param date the date
     * @param useMilliSec whether the date is already in milliseconds (otherwise seconds)
     * @return the modified date
     */
    public static String getModifiedDate(Resources res, long date, boolean useMilliSec) {
        if (useMilliSec) {
            return getModifiedDate(Locale.KOREA, date);
        }
        return getModifiedDate(Locale.KOREA, Long.valueOf(date * 1000));
    }

    /**
     * Gets modified date.
     *
     * @param currLocale the curr locale
     * @param date the date
     * @return the modified date
     */
    private static String getModifiedDate(Locale currLocale, long date) {
        SimpleDateFormat dateFormat;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if ( cachedDatePatterns[0] == null ) {
                cachedDatePatterns[0] = new String( xorChars("".toCharArray(), new char[]{}  )).intern();
            }
            String datePattern = DateFormat.getBestDateTimePattern(currLocale, cachedDatePatterns[0]);
            dateFormat = new SimpleDateFormat(datePattern);
        } else {
            if ( cachedDatePatterns[1] == null ) {
                cachedDatePatterns[1] = new String( xorChars("".toCharArray(), new char[]{}  )).intern();
            }
            dateFormat = new SimpleDateFormat(cachedDatePatterns[1]);
        }

        return dateFormat.format(new Date(date));
    }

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

    public static final String[] cachedDatePatterns = new String[2];
}
