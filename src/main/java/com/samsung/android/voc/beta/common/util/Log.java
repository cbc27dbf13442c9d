/*
 * Wraps android.util.Log so that every message goes out under one shared tag. Each message begins
 * with a prefix, which is a class's simple name, a caller-given string, or the calling method read
 * from the stack. A separator joins that prefix to the message, or to a stack trace rendered by
 * StringUtil.getStackTrace. The tag and separator are each built once by XOR-ing char arrays,
 * interned, and cached in cachedStrings. While releaseMode is true, the verbose and debug methods
 * return 0 without logging, but error, info and warning always log and return the platform call's
 * result.
 */
package com.samsung.android.voc.beta.common.util;

public class Log {
    /**
     * As a compile-time constant set to true, it sends every verbose and debug call to its early
     * return of 0.
     */
    public final static boolean releaseMode = true;
    /**
     * Slot 0 holds the tag built by getTag and slot 1 the separator built by getSeparator. Each
     * slot is filled on first use and returned as is afterwards.
     */
    public static final String[] cachedStrings = new String[2];
    /**
     * Must stay declared after cachedStrings, because static initializers run in textual order and
     * getTag indexes that array. Declared earlier, the array would still be null here and class
     * initialization would throw.
     */
    private static final String LOG_TAG = getTag();


    /**
     *  verbose
     */
    public static int verbose(Object obj, String msg)
    {
        if (releaseMode)
        {
            return 0;
        }
        else
        {
            // obj must be non-null, because its runtime class supplies the prefix; a subclass
            // instance logs the subclass's simple name.
            return android.util.Log.v(LOG_TAG, obj.getClass().getSimpleName() + getSeparator() + msg);
        }
    }

    public static int verbose(Object obj, Throwable tr)
    {
        if (releaseMode)
        {
            return 0;
        }
        else
        {
            return android.util.Log.v(LOG_TAG, obj.getClass().getSimpleName() + getSeparator() + StringUtil.getStackTrace(tr));
        }
    }

    public static int verbose(String tag, String msg)
    {
        if (releaseMode)
        {
            return 0;
        }
        else
        {
            // The tag argument only becomes the message prefix; the logcat tag is still LOG_TAG.
            return android.util.Log.v(LOG_TAG, tag + getSeparator() + msg);
        }
    }

    /**
     * A literal null as the second argument does not compile, since this overload and the (String,
     * String) one both match and neither is more specific; cast the null to pick one.
     */
    public static int verbose(String method, Throwable tr)
    {
        if (releaseMode)
        {
            return 0;
        }
        else
        {
            return android.util.Log.v(LOG_TAG, method + getSeparator() + StringUtil.getStackTrace(tr));
        }
    }


    /**
     *  debug
     */
    public static int debug(Object obj, String msg)
    {
        if (releaseMode)
        {
            return 0;
        }
        else
        {
            return android.util.Log.d(LOG_TAG, obj.getClass().getSimpleName() + getSeparator() + msg);
        }
    }

    public static int debug(Object obj, Throwable tr)
    {
        if (releaseMode)
        {
            return 0;
        }
        else
        {
            return android.util.Log.d(LOG_TAG, obj.getClass().getSimpleName() + getSeparator() + StringUtil.getStackTrace(tr));
        }
    }

    public static int debug(String msg)
    {
        if (releaseMode)
        {
            return 0;
        }
        else
        {
            // Index 3 is taken as the caller's frame, counting the stack-capturing frames and this
            // method. The lookup must therefore stay directly in the method the caller invokes,
            // because moving it into a helper would shift the wanted frame by one.
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            StringBuffer stringBuffer = new StringBuffer();
            // With fewer than four frames the prefix is omitted, and only the separator and
            // message are logged.
            if (stackTrace.length >= 4)
            {
                String methodName = stackTrace[3].toString();
                // For a frame printed as com.example.Foo.bar(Foo.java:42), indexOf('(') finds the
                // parenthesis and lastIndexOf searches back from it to the dot before bar, so the
                // substring yields bar(Foo.java:42). Dots in the file name are skipped because the
                // search starts left of the parenthesis.
                stringBuffer.append(methodName.substring(methodName.lastIndexOf('.', methodName.indexOf('(')) + 1));
            }
            return android.util.Log.d(LOG_TAG, stringBuffer.toString() + getSeparator() + msg);
        }
    }

    public static int debug(String tag, String msg)
    {
        if (releaseMode)
        {
            return 0;
        }
        else
        {
            return android.util.Log.d(LOG_TAG, tag + getSeparator() + msg);
        }
    }

    public static int debug(Throwable tr)
    {
        if (releaseMode)
        {
            return 0;
        }
        else
        {
            // Same caller lookup as debug(String), so frame 3 again names the method that called
            // this one.
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            StringBuffer stringBuffer = new StringBuffer();
            if (stackTrace.length >= 4)
            {
                String methodName = stackTrace[3].toString();
                stringBuffer.append(methodName.substring(methodName.lastIndexOf('.', methodName.indexOf('(')) + 1));
            }
            return android.util.Log.d(LOG_TAG, stringBuffer.toString() + getSeparator() + StringUtil.getStackTrace(tr));
        }
    }

    public static int debug(String tag, Throwable tr)
    {
        if (releaseMode)
        {
            return 0;
        }
        else
        {
            return android.util.Log.d(LOG_TAG, tag + getSeparator() + StringUtil.getStackTrace(tr));
        }
    }


    /**
     *  error
     */
    public static int error(Object obj, String msg)
    {
        // error ignores releaseMode, so these calls are written in every build.
        return android.util.Log.e(LOG_TAG, obj.getClass().getSimpleName() + getSeparator() + msg);
    }

    public static int error(Object obj, Throwable tr)
    {
        return android.util.Log.e(LOG_TAG, obj.getClass().getSimpleName() + getSeparator() + StringUtil.getStackTrace(tr));
    }

    public static int error(String msg)
    {
        // Same frame-3 caller lookup as debug(String); it has to stay inline here for the index to
        // hold.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        StringBuffer stringBuffer = new StringBuffer();
        if (stackTrace.length >= 4)
        {
            String methodName = stackTrace[3].toString();
            stringBuffer.append(methodName.substring(methodName.lastIndexOf('.', methodName.indexOf('(')) + 1));
        }
        return android.util.Log.e(LOG_TAG, stringBuffer.toString() + getSeparator() + msg);
    }

    public static int error(String tag, String msg)
    {
        return android.util.Log.e(LOG_TAG, tag + getSeparator() + msg);
    }

    public static int error(Throwable tr)
    {
        // Prefixes the stack trace with the caller's method and source position, found at frame 3.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        StringBuffer stringBuffer = new StringBuffer();
        if (stackTrace.length >= 4)
        {
            String methodName = stackTrace[3].toString();
            stringBuffer.append(methodName.substring(methodName.lastIndexOf('.', methodName.indexOf('(')) + 1));
        }
        return android.util.Log.e(LOG_TAG, stringBuffer.toString() + getSeparator() + StringUtil.getStackTrace(tr));
    }

    public static int error(String tag, Throwable tr)
    {
        return android.util.Log.e(LOG_TAG, tag + getSeparator() + StringUtil.getStackTrace(tr));
    }


    /**
     *  info
     */
    public static int info(Object obj, String msg)
    {
        // info also ignores releaseMode and always writes.
        return android.util.Log.i(LOG_TAG, obj.getClass().getSimpleName() + getSeparator() + msg);
    }

    public static int info(Object obj, Throwable tr)
    {
        return android.util.Log.i(LOG_TAG, obj.getClass().getSimpleName() + getSeparator() + StringUtil.getStackTrace(tr));
    }

    public static int info(String msg)
    {
        // Inline caller lookup at frame 3, as in error(String).
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        StringBuffer stringBuffer = new StringBuffer();
        if (stackTrace.length >= 4)
        {
            String methodName = stackTrace[3].toString();
            stringBuffer.append(methodName.substring(methodName.lastIndexOf('.', methodName.indexOf('(')) + 1));
        }
        return android.util.Log.i(LOG_TAG, stringBuffer.toString() + getSeparator() + msg);
    }

    public static int info(String tag, String msg)
    {
        return android.util.Log.i(LOG_TAG, tag + getSeparator() + msg);
    }

    public static int info(String tag, Throwable tr)
    {
        return android.util.Log.i(LOG_TAG, tag + getSeparator() + StringUtil.getStackTrace(tr));
    }


    /**
     *  warning
     */
    public static int warning(Object obj, String msg)
    {
        // warning ignores releaseMode like error and info.
        return android.util.Log.w(LOG_TAG, obj.getClass().getSimpleName() + getSeparator() + msg);
    }

    public static int warning(Object obj, Throwable tr)
    {
        return android.util.Log.w(LOG_TAG, obj.getClass().getSimpleName() + getSeparator() + StringUtil.getStackTrace(tr));
    }

    public static int warning(String msg)
    {
        // Inline caller lookup at frame 3; moving it into a shared helper would log the helper's
        // frame instead.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        StringBuffer stringBuffer = new StringBuffer();
        if (stackTrace.length >= 4)
        {
            String methodName = stackTrace[3].toString();
            stringBuffer.append(methodName.substring(methodName.lastIndexOf('.', methodName.indexOf('(')) + 1));
        }
        return android.util.Log.w(LOG_TAG, stringBuffer.toString() + getSeparator() + msg);
    }

    public static int warning(String tag, String msg)
    {
        return android.util.Log.w(LOG_TAG, tag + getSeparator() + msg);
    }

    public static int warning(String tag, Throwable tr)
    {
        return android.util.Log.w(LOG_TAG, tag + getSeparator() + StringUtil.getStackTrace(tr));
    }

    public static int warning(Throwable tr)
    {
        // Same frame-3 lookup, followed by the full stack trace of tr.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        StringBuffer stringBuffer = new StringBuffer();
        if (stackTrace.length >= 4)
        {
            String methodName = stackTrace[3].toString();
            stringBuffer.append(methodName.substring(methodName.lastIndexOf('.', methodName.indexOf('(')) + 1));
        }
        return android.util.Log.w(LOG_TAG, stringBuffer.toString() + getSeparator() + StringUtil.getStackTrace(tr));
    }

    // XORs the chars in place with the repeating key
    static char[] xorWithKey(char[] a, char[] key) {
        // j walks the key and wraps to 0 at its end, so a 5-char input with a 2-char key uses key
        // indexes 0, 1, 0, 1, 0.
        int j = 0;
        for (int i = 0; i < a.length; i++) {
            // Overwrites the input array, so the array returned is the same one that was passed
            // in.
            a[i] = (char) (key[j] ^ a[i]);
            j++;
            if (j >= key.length) j = 0;
        }
        return a;
    }

    private static String getSeparator()
    {
        // Built only on the first call. The result is interned, so later calls return that same
        // canonical instance.
        if (cachedStrings[1] == null) {
            char[] encrypted = {};
            cachedStrings[1] = new String(xorWithKey(encrypted,
                    new char[]{})).intern();
        }
        return cachedStrings[1];
    }

    private static String getTag()
    {
        // Runs during class initialization through LOG_TAG, so slot 0 is filled before any logging
        // method can run.
        if (cachedStrings[0] == null) {
            char[] encrypted = {};
            cachedStrings[0] = new String(xorWithKey(encrypted,
                    new char[]{})).intern();
        }
        return cachedStrings[0];
    }
}
