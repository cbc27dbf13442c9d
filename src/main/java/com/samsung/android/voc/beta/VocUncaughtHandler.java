/*
 * Records uncaught exceptions into a log file in the cache directory and later sends that log as
 * an app error report. uncaughtException writes a device header and the crash details to the file,
 * passes the crash to the previously installed handler, then ends the process. On a later launch,
 * uploadLog schedules run on a Handler when the file is non-empty and isDebugBuild is false. run
 * bundles device data and the file's text into a request, and the inner listener deletes the file
 * once the server answers. Constant strings are built lazily into the shared decodedStrings cache,
 * and every use of index 9 names the log file.
 */
package com.samsung.android.voc.beta;

import android.app.ApplicationErrorReport;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Printer;
import android.util.StringBuilderPrinter;

import com.samsung.android.voc.beta.engine.DeviceInfo;
import com.samsung.android.voc.beta.engine.VocEngine;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Acts both as the process-wide crash handler and as the Runnable that uploadLog posts to upload
 * the saved log.
 */
public class VocUncaughtHandler implements Thread.UncaughtExceptionHandler, Runnable {

    /**
     * Limit of 1 MiB on the existing log; once the file reaches it, the next crash overwrites the
     * file instead of appending.
     */
    private final static int MAX_VOC_LOG_SIZE = 1024 * 1024;
    /**
     * Lazily filled cache of 27 strings. Each access checks its slot for null, builds the string
     * with xorDecode, interns it and stores it, so each slot is built at most once per process in
     * normal use.
     */
    public static final String[] decodedStrings = new String[27];
    static final String VOC_APPID;
    static final String VOC_PKG_NAME;
    private static final String VOC_LOG_FILE_NAME;
    private static final String TAG;
    /**
     * Holds the listener of the request in flight so it stays referenced until a response or an
     * exception clears it.
     */
    VocListener listener;
    Context mContext;
    /**
     * Receives every crash after it has been logged, so the earlier handler still sees the crash.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    static {
        // Fills slots 12, 14 and 9 at class load; the methods below that read those slots then
        // find them already set.
        String string = decodedStrings[12];
        if (string == null) {
            char[] c = xorDecode("".toCharArray(),
                    new char[]{});
            decodedStrings[12] = string = new String(c).intern();
        }
        VOC_APPID = string;
        String string1 = decodedStrings[14];
        if (string1 == null) {
            char[] c = xorDecode("".toCharArray(),
                    new char[]{});
            decodedStrings[14] = string1 = new String(c).intern();
        }
        VOC_PKG_NAME = string1;
        String string2 = decodedStrings[9];
        if (string2 == null) {
            char[] c = xorDecode("".toCharArray(),
                    new char[]{});
            decodedStrings[9] = string2 = new String(c).intern();
        }
        VOC_LOG_FILE_NAME = string2;
        // The log tag is the fully qualified class name.
        TAG = VocUncaughtHandler.class.getName();
    }

    public VocUncaughtHandler(@NonNull Context context, @NonNull Thread.UncaughtExceptionHandler defaultHandler) {
        mContext = context;
        mDefaultHandler = defaultHandler;
    }

    /**
     * Writes the device header first, then the crash details from CrashInfo (exception class,
     * message, throw location and stack trace) with an empty line prefix.
     */
    static void dump(Printer pw, Throwable exception) {
        dumpDevice(pw);
        new ApplicationErrorReport.CrashInfo(exception).dump(pw, "");
    }

    /**
     * Prints eight lines: six labelled device values, one fixed line from slot 7 with no value,
     * and a final labelled timestamp. The labels come from slots 1 to 8.
     */
    static void dumpDevice(Printer p) {
        String string = decodedStrings[1];
        if (string == null) {
            char[] c = xorDecode("".toCharArray(),
                    new char[]{});
            decodedStrings[1] = string = new String(c).intern();
        }
        p.println(new StringBuilder().append(string).append(
                DeviceInfo.getModelName()).toString());

        String string2 = decodedStrings[2];
        if (string2 == null) {
            char[] c = xorDecode("".toCharArray(),
                    new char[]{});
            decodedStrings[2] = string2 = new String(c).intern();
        }
        p.println(new StringBuilder().append(string2).append(
                DeviceInfo.getAndroidVersion()).toString());

        String string3 = decodedStrings[3];
        if (string3 == null) {
            char[] c = xorDecode("".toCharArray(),
                    new char[]{});
            decodedStrings[3] = string3 = new String(c).intern();
        }
        p.println(new StringBuilder().append(string3).append(
                DeviceInfo.getDefaultCountryCode3()).toString());

        String string4 = decodedStrings[4];
        if (string4 == null) {
            char[] c = xorDecode("".toCharArray(),
                    new char[]{});
            decodedStrings[4] = string4 = new String(c).intern();
        }
        p.println(new StringBuilder().append(string4).append(
                DeviceInfo.getLang()).toString());

        String string5 = decodedStrings[5];
        if (string5 == null) {
            char[] c = xorDecode("".toCharArray(),
                    new char[]{});
            decodedStrings[5] = string5 = new String(c).intern();
        }
        p.println(new StringBuilder().append(string5).append(
                DeviceInfo.getCSC()).toString());

        String string6 = decodedStrings[6];
        if (string6 == null) {
            char[] c = xorDecode("".toCharArray(),
                    new char[]{});
            decodedStrings[6] = string6 = new String(c).intern();
        }
        p.println(new StringBuilder().append(string6).append(
                DeviceInfo.getBuildNumber()).toString());

        String string7 = decodedStrings[7];
        if (string7 == null) {
            char[] c = xorDecode("".toCharArray(),
                    new char[]{});
            decodedStrings[7] = string7 = new String(c).intern();
        }
        p.println(string7);

        String string8 = decodedStrings[8];
        if (string8 == null) {
            char[] c = xorDecode("".toCharArray(),
                    new char[]{});
            decodedStrings[8] = string8 = new String(c).intern();
        }
        p.println(new StringBuilder().append(string8).append(
                getReadableTimeString()).toString());
    }

    /**
     * Formats the current local time with the pattern in slot 0. A new SimpleDateFormat is built
     * on each call.
     */
    static String getReadableTimeString() {
        final Calendar c = Calendar.getInstance();
        String string = decodedStrings[0];
        if (string == null) {
            char[] c2 = xorDecode("".toCharArray(),
                    new char[]{});
            decodedStrings[0] = string = new String(c2).intern();
        }
        return new SimpleDateFormat(string).format(c.getTime());
    }

    /**
     * Reads the device name from the default shared preferences under the key in slot 10,
     * returning an empty string when the key is absent.
     */
    static String getTempDeviceName(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String string = decodedStrings[10];
        if (string == null) {
            char[] c2 = xorDecode("".toCharArray(),
                    new char[]{});
            decodedStrings[10] = string = new String(c2).intern();
        }
        String deviceName = sp.getString(string, "");
        return deviceName;
    }

    /**
     * Requires a non-zero length, so an empty file that uncaughtException created but never wrote
     * to does not trigger an upload.
     */
    public static boolean internalLogExist(Context context) {
        String string = decodedStrings[9];
        if (string == null) {
            char[] c2 = xorDecode("".toCharArray(),
                    new char[]{});
            decodedStrings[9] = string = new String(c2).intern();
        }
        File logFile = new File(context.getCacheDir(), string);
        return logFile.exists() && logFile.length() > 0;
    }

    /**
     * Compares the strings in slots 25 and 26. Both are fixed at class level, so the result is the
     * same for every call.
     */
    public static boolean isDebugBuild() {
        String string = decodedStrings[25];
        if (string == null) {
            char[] c2 = xorDecode("".toCharArray(),
                    new char[]{});
            decodedStrings[25] = string = new String(c2).intern();
        }
        String string2 = decodedStrings[26];
        if (string2 == null) {
            char[] c3 = xorDecode("".toCharArray(),
                    new char[]{});
            decodedStrings[26] = string2 = new String(c3).intern();
        }
        return string.equals(string2);
    }

    /**
     * The result of delete is ignored, so a file that cannot be removed stays and is found again
     * by internalLogExist.
     */
    static void removeInternalLog(Context context) {
        String string = decodedStrings[9];
        if (string == null) {
            char[] c2 = xorDecode("".toCharArray(),
                    new char[]{});
            decodedStrings[9] = string = new String(c2).intern();
        }
        File logFile = new File(context.getCacheDir(), string);
        if (logFile.exists()) {
            logFile.delete();
        }
    }

    /**
     * XORs the data in place with the key, wrapping the key index back to 0 at the key's end. For
     * example, 5 data chars with a 2-char key use key positions 0, 1, 0, 1, 0. It returns the same
     * array it was given.
     */
    static char[] xorDecode(char[] decodeData, char[] decodeKey) {
        int j = 0;
        for (int i = 0; i < decodeData.length; i++) {
            decodeData[i] ^= decodeKey[j++];
            if (j >= decodeKey.length)
                j = 0;
        }
        return decodeData;
    }

    /**
     * Returns the whole log file as text, or an empty string when the file is missing or cannot be
     * read. FileNotFoundException is an IOException, so a missing file also lands in the catch.
     */
    String readInternalLog() {
        String result = "";
        String string = decodedStrings[9];
        if (string == null) {
            char[] c2 = xorDecode("".toCharArray(),
                    new char[]{});
            decodedStrings[9] = string = new String(c2).intern();
        }
        File logFile = new File(mContext.getCacheDir(), string);

        try (BufferedReader br = new BufferedReader(new FileReader(logFile))) {
            String line;
            StringBuilder log = new StringBuilder();
            StringBuilderPrinter printer = new StringBuilderPrinter(log);
            while ((line = br.readLine()) != null) {
                // StringBuilderPrinter.println adds a newline after each line, so every line
                // ending in the result becomes a single newline.
                printer.println(line);
            }
            result = log.toString();
        } catch (IOException e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * Builds a request map with four entries: a configuration map, a device-answer map, the
     * integer 1, and the log text. It then sends the map as an APP_ERROR_REPORT request through
     * the application object.
     */
    @Override
    public void run() {
        ArrayMap<String, Object> params = new ArrayMap<>();
        // The configuration holds three key-value pairs. The values from slots 12 and 14 are the
        // same strings the static block assigns to VOC_APPID and VOC_PKG_NAME.
        Map configuration = new ArrayMap();
        String string = decodedStrings[11];
        if (string == null) {
            char[] c2 = xorDecode("".toCharArray(),
                    new char[]{});
            decodedStrings[11] = string = new String(c2).intern();
        }
        String string2 = decodedStrings[12];
        if (string2 == null) {
            char[] c3 = xorDecode("".toCharArray(),
                    new char[]{});
            decodedStrings[12] = string2 = new String(c3).intern();
        }
        configuration.put(string, string2);
        String string3 = decodedStrings[13];
        if (string3 == null) {
            char[] c4 = xorDecode("".toCharArray(),
                    new char[]{});
            decodedStrings[13] = string3 = new String(c4).intern();
        }
        String string4 = decodedStrings[14];
        if (string4 == null) {
            char[] c5 = xorDecode("".toCharArray(),
                    new char[]{});
            decodedStrings[14] = string4 = new String(c5).intern();
        }
        configuration.put(string3, string4);
        String string5 = decodedStrings[15];
        if (string5 == null) {
            char[] c6 = xorDecode("".toCharArray(),
                    new char[]{});
            decodedStrings[15] = string5 = new String(c6).intern();
        }
        String string6 = decodedStrings[16];
        if (string6 == null) {
            char[] c7 = xorDecode("".toCharArray(),
                    new char[]{});
            decodedStrings[16] = string6 = new String(c7).intern();
        }
        configuration.put(string5, string6);
        String string7 = decodedStrings[17];
        if (string7 == null) {
            char[] c8 = xorDecode("".toCharArray(),
                    new char[]{});
            decodedStrings[17] = string7 = new String(c8).intern();
        }
        params.put(string7, configuration);

        Map userAnswer = new ArrayMap();
        String string8 = decodedStrings[10];
        if (string8 == null) {
            char[] c9 = xorDecode("".toCharArray(),
                    new char[]{});
            decodedStrings[10] = string8 = new String(c9).intern();
        }
        // The device name falls back to an empty string when none was saved, so this entry is
        // always present.
        userAnswer.put(string8, getTempDeviceName(mContext));
        String string9 = decodedStrings[18];
        if (string9 == null) {
            char[] c10 = xorDecode("".toCharArray(),
                    new char[]{});
            decodedStrings[18] = string9 = new String(c10).intern();
        }
        userAnswer.put(string9, DeviceInfo.getModelName());
        String string10 = decodedStrings[19];
        if (string10 == null) {
            char[] c11 = xorDecode("".toCharArray(),
                    new char[]{});
            decodedStrings[19] = string10 = new String(c11).intern();
        }
        userAnswer.put(string10, DeviceInfo.getAndroidVersion());
        String string11 = decodedStrings[20];
        if (string11 == null) {
            char[] c12 = xorDecode("".toCharArray(),
                    new char[]{});
            decodedStrings[20] = string11 = new String(c12).intern();
        }
        userAnswer.put(string11, DeviceInfo.getBuildNumber());
        String string12 = decodedStrings[21];
        if (string12 == null) {
            char[] c13 = xorDecode("".toCharArray(),
                    new char[]{});
            decodedStrings[21] = string12 = new String(c13).intern();
        }
        userAnswer.put(string12, DeviceInfo.getNetworkName());
        String string13 = decodedStrings[22];
        if (string13 == null) {
            char[] c14 = xorDecode("".toCharArray(),
                    new char[]{});
            decodedStrings[22] = string13 = new String(c14).intern();
        }
        params.put(string13, userAnswer);

        String string14 = decodedStrings[23];
        if (string14 == null) {
            char[] c15 = xorDecode("".toCharArray(),
                    new char[]{});
            decodedStrings[23] = string14 = new String(c15).intern();
        }
        params.put(
                string14, 1);
        String string15 = decodedStrings[24];
        if (string15 == null) {
            char[] c16 = xorDecode("".toCharArray(),
                    new char[]{});
            decodedStrings[24] = string15 = new String(c16).intern();
        }
        // The log is read at send time, so the text of every crash appended before this point goes
        // into one report.
        params.put(string15, readInternalLog());
        // A new listener is created for each request and stored in the field, so calling run twice
        // replaces the earlier reference.
        VocApplication.getVocApplication()
                .request(listener = new VocListener(), VocEngine.RequestType.APP_ERROR_REPORT, params);
    }

    /**
     * Runs on the crashing thread. The finally block kills the process and exits with status 10
     * whether logging succeeds, fails, or the default handler throws.
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            StringBuilder log = new StringBuilder();
            // Builds a CrashInfo that is not used afterwards; dump builds its own CrashInfo from
            // the same exception.
            ApplicationErrorReport.CrashInfo crashInfo = new ApplicationErrorReport.CrashInfo(e);
            dump(new StringBuilderPrinter(log), e);

            String string2 = decodedStrings[9];
            if (string2 == null) {
                char[] c2 = xorDecode("".toCharArray(),
                        new char[]{});
                decodedStrings[9] = string2 = new String(c2).intern();
            }
            // The file sits in the app cache directory, so the system may clear it before the next
            // upload.
            File logFile = new File(mContext.getCacheDir(), string2);
            if (!logFile.exists()) {
                logFile.createNewFile();
            }

            // The append flag is true only while the file is under 1 MiB. For example, at
            // 1,048,575 bytes the new crash is appended, but at 1,048,576 bytes the file is
            // truncated and holds only this crash.
            FileWriter logger = new FileWriter(logFile, logFile.length() < MAX_VOC_LOG_SIZE);
            try (BufferedWriter bw = new BufferedWriter(logger)) {
                bw.append(log);
            }

            // Delegates only after the log is flushed and closed by try-with-resources, so the
            // record is on disk before the earlier handler runs.
            mDefaultHandler.uncaughtException(t, e);
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }

    /**
     * Posts this object to the given Handler with a 10,000 ms delay. It posts only when a
     * non-empty log exists and isDebugBuild returns false. run then executes on that Handler's
     * thread.
     */
    public void uploadLog(Handler handler) {
        if (internalLogExist(mContext) && !isDebugBuild()) {
            handler.postDelayed(this, TimeUnit.SECONDS.toMillis(10));
        }
    }

    /**
     * Receives the outcome of the request from run. Progress callbacks are ignored, and the log
     * file is deleted only on a server response.
     */
    class VocListener implements VocEngine.IListener {

        @Override
        public void onDownloadProgress(int requestId, long readByte, long totalByte) {
            // do nothing
        }

        /**
         * The log file is left in place on failure, so a later uploadLog call finds it and sends
         * it again.
         */
        @Override
        public void onException(int requestId, VocEngine.RequestType requestType, int errorCode, int vocErrorCode,
                               String errorMsg) {
            if (errorMsg != null) {
                Log.d(TAG, errorMsg);
            }
            // Clearing the field drops the only reference this class keeps to the finished
            // listener.
            listener = null;
        }

        @Override
        public void onServerResponse(int requestId, VocEngine.RequestType requestType, int resultCode,
                                     List<Map<String, Object>> results) {
            // The file is deleted for any result code once the request type is APP_ERROR_REPORT.
            // Responses of other types leave both the file and the field unchanged.
            if (requestType == VocEngine.RequestType.APP_ERROR_REPORT) {
                removeInternalLog(mContext);
                listener = null;
            }
        }

        @Override
        public void onUploadProgress(int requestId, long writtenByte, long totalByte) {
            // do nothing
        }
    }
}
