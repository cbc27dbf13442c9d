/*
 * Formats timestamps for display and answers whether a time falls in the current day or year,
 * using the default calendar and time zone. The public makeTimestampToString path turns the input
 * into milliseconds, then the private overload uses isToday and isThisYear to pick a cached
 * pattern and formats the date. The patterns and the separator rules come from stringCache, whose
 * slots are filled lazily through xorChars and then reused by every later call. On API 18 and
 * above, patterns for days other than today are adapted to the locale and then stripped of
 * separators by removeDateSeparatorChar.
 */
package com.samsung.android.voc.beta.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * Declared here but not read by any of the methods below.
     */
    private static final int MILLIE_SECONDS_FOR_ONE_DAY = 86400000;

    // Lazily decoded strings, filled on first use
    public static final String[] stringCache = new String[8];

    /**
     * Returns null when context is null or its configuration has no locale. The getClass calls act
     * as null checks that raise the exception caught here.
     */
    public static Locale getCurrentLocale(Context context) {
        Locale locale = null;

        try {
            context.getClass();
        } catch (NullPointerException e) {
            return locale;
        }
        locale = context.getResources().getConfiguration().locale;
        try {
            locale.getClass();
        } catch (NullPointerException e) {
            return locale;
        }
        // The country is only logged once the locale is known to be non-null.
        Log.debug(locale.getCountry());
        return locale;
    }

    /**
     * Compares Calendar.YEAR of now and of ms in the default time zone, so a time one second after
     * midnight on January 1 already counts as a different year than the evening before.
     */
    public static boolean isThisYear(long ms) {
        Calendar sysTimeCalendar = Calendar.getInstance();
        sysTimeCalendar.setTimeInMillis(System.currentTimeMillis());
        int currentTimeYear = sysTimeCalendar.get(Calendar.YEAR);
        sysTimeCalendar.setTimeInMillis(ms);
        int targetTimeYear = sysTimeCalendar.get(Calendar.YEAR);
        if (currentTimeYear != targetTimeYear) {
            return false;
        }
        return true;
    }

    /**
     * Day of year alone repeats every year, so the isThisYear check keeps March 5 of last year
     * from matching March 5 of this year.
     */
    public static boolean isToday(long ms) {
        Calendar sysTimeCalendar = Calendar.getInstance();
        sysTimeCalendar.setTimeInMillis(System.currentTimeMillis());
        int currentTimeDay = sysTimeCalendar.get(Calendar.DAY_OF_YEAR);
        sysTimeCalendar.setTimeInMillis(ms);
        int targetTimeDay = sysTimeCalendar.get(Calendar.DAY_OF_YEAR);
        if (isThisYear(ms) && currentTimeDay == targetTimeDay) {
            return true;
        }
        return false;
    }

    /**
     * When isTimeZoneConsidered is false, timestamp is treated as seconds and scaled to
     * milliseconds, so 1500 becomes 1,500,000. Formatting always uses Locale.getDefault().
     */
    public static String makeTimestampToString(Resources resources, long timestamp, boolean isTimeZoneConsidered) {
        if (!isTimeZoneConsidered) {
            timestamp *= 1000;
        }
        return makeTimestampToString(Locale.getDefault(), timestamp);
    }

    /**
     * target is in milliseconds. The date is sorted into today, earlier this year or another year,
     * and each case reads its own stringCache slot.
     */
    private static String makeTimestampToString(Locale locale, long target) {
        String dateFormatPattern;
        SimpleDateFormat sdf;

        // getBestDateTimePattern exists only from API 18 (JELLY_BEAN_MR2), so older devices use
        // the fixed patterns in slots 3 and 4.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (isToday(target)) {
                dateFormatPattern = stringCache[0];
                if (dateFormatPattern == null) {
                    char[] cArray = xorChars("".toCharArray(), new char[]{});
                    dateFormatPattern = new String(cArray).intern();
                    stringCache[0] = dateFormatPattern;
                }
                // The today pattern is used as-is, with no locale adjustment.
                sdf = new SimpleDateFormat(dateFormatPattern);
            } else {
                if (isThisYear(target)) {
                    dateFormatPattern = stringCache[1];
                    if (dateFormatPattern == null) {
                        char[] cArray2 = xorChars("".toCharArray(), new char[]{});
                        dateFormatPattern = new String(cArray2).intern();
                        stringCache[1] = dateFormatPattern;
                    }
                } else {
                    dateFormatPattern = stringCache[2];
                    if (dateFormatPattern == null) {
                        char[] cArray3 = xorChars("".toCharArray(), new char[]{});
                        dateFormatPattern = new String(cArray3).intern();
                        stringCache[2] = dateFormatPattern;
                    }
                }
                // The skeleton is first turned into the locale's best pattern. It then goes
                // through SimpleDateFormat.toPattern, and removeDateSeparatorChar rewrites its
                // separators.
                String dateFormat = removeDateSeparatorChar(new SimpleDateFormat(DateFormat.getBestDateTimePattern(locale, dateFormatPattern)).toPattern());
                sdf = new SimpleDateFormat(dateFormat);
            }
        } else {
            if (isToday(target)) {
                dateFormatPattern = stringCache[0];
                if (dateFormatPattern == null) {
                    char[] cArray4 = xorChars("".toCharArray(), new char[]{});
                    dateFormatPattern = new String(cArray4).intern();
                    stringCache[0] = dateFormatPattern;
                }
                sdf = new SimpleDateFormat(dateFormatPattern);
            } else {
                if (isThisYear(target)) {
                    dateFormatPattern = stringCache[3];
                    if (dateFormatPattern == null) {
                        char[] cArray5 = xorChars("".toCharArray(), new char[]{});
                        dateFormatPattern = new String(cArray5).intern();
                        stringCache[3] = dateFormatPattern;
                    }
                } else {
                    dateFormatPattern = stringCache[4];
                    if (dateFormatPattern == null) {
                        char[] cArray6 = xorChars("".toCharArray(), new char[]{});
                        dateFormatPattern = new String(cArray6).intern();
                        stringCache[4] = dateFormatPattern;
                    }
                }
                sdf = new SimpleDateFormat(dateFormatPattern);
            }
        }
        return sdf.format(new Date(target));
    }

    // XORs each char in place with the key, repeating the key as needed
    static char[] xorChars(char[] chars, char[] key) {
        int keyIndex = 0;
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (key[keyIndex] ^ chars[i]);
            keyIndex++;
            if (keyIndex >= key.length) {
                keyIndex = 0;
            }
        }
        return chars;
    }

    /**
     * Removes every match of the slot 6 regex first. It then replaces matches of the slot 5 regex
     * with the slot 7 string, so the removal cannot act on inserted separators.
     */
    private static String removeDateSeparatorChar(String dateFormat) {
        String REGEX_DATE_SEPARATOR;
        String REGEX_DATE_SEPARATOR_ALL;
        String REPLACE_DATE_SEPARATOR;
        String EMPTY = "";

        REGEX_DATE_SEPARATOR = stringCache[5];
        if (REGEX_DATE_SEPARATOR == null) {
            char[] cArray = xorChars("".toCharArray(), new char[]{});
            REGEX_DATE_SEPARATOR = new String(cArray).intern();
            stringCache[5] = REGEX_DATE_SEPARATOR;
        }
        REGEX_DATE_SEPARATOR_ALL = stringCache[6];
        if (REGEX_DATE_SEPARATOR_ALL == null) {
            char[] cArray2 = xorChars("".toCharArray(), new char[]{});
            REGEX_DATE_SEPARATOR_ALL = new String(cArray2).intern();
            stringCache[6] = REGEX_DATE_SEPARATOR_ALL;
        }
        REPLACE_DATE_SEPARATOR = stringCache[7];
        if (REPLACE_DATE_SEPARATOR == null) {
            char[] cArray3 = xorChars("".toCharArray(), new char[]{});
            REPLACE_DATE_SEPARATOR = new String(cArray3).intern();
            stringCache[7] = REPLACE_DATE_SEPARATOR;
        }

        String date = dateFormat.replaceAll(REGEX_DATE_SEPARATOR_ALL, EMPTY).replaceAll(REGEX_DATE_SEPARATOR, REPLACE_DATE_SEPARATOR);
        // Reads slot 7 again. It was already filled above in this same call.
        REPLACE_DATE_SEPARATOR = stringCache[7];
        if (REPLACE_DATE_SEPARATOR == null) {
            char[] cArray4 = xorChars("".toCharArray(), new char[]{});
            REPLACE_DATE_SEPARATOR = new String(cArray4).intern();
            stringCache[7] = REPLACE_DATE_SEPARATOR;
        }
        // A trailing separator is cut by exactly one char, so "d.M." becomes "d.M".
        if (date.endsWith(REPLACE_DATE_SEPARATOR)) {
            return date.substring(0, date.length() - 1);
        }
        return date;
    }
}
