/*
 * Shows messages as toasts, from text or a string resource, and keeps a single static Toast so
 * that each new message cancels the one still shown instead of queuing behind it. The Activity
 * overloads return quietly for a null or finishing activity. The resource overloads resolve the
 * text and delegate to the text overload; if the id is missing, they print the error and show
 * nothing. The debug methods ignore duration and only log the resource text.
 */
package com.samsung.android.voc.beta.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

public class ToastUtil {
    /**
     * Holds the last toast shown and is shared by every caller; it stays null until the first
     * show.
     */
    private static Toast mToast;

    public static void show(Activity activity, int resId, int duration) {
        try {
            activity.getClass();
        } catch (NullPointerException exc) {
            return;
        }

        try {
            String msg = activity.getString(resId);
            show(activity, msg, duration);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void show(Activity activity, String msg, int duration) {
        try {
            activity.getClass();
        } catch (NullPointerException exc) {
            return;
        }

        if (!activity.isFinishing()) {
            show((Context) activity, msg, duration);
        }
    }

    public static void show(Context context, int resId, int duration) {
        try {
            context.getClass();
        } catch (NullPointerException exc) {
            return;
        }

        try {
            String msg = context.getString(resId);
            show(context, msg, duration);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void show(Context context, String msg, int duration) {
        try {
            context.getClass();
        } catch (NullPointerException exc) {
            return;
        }

        try {
            mToast.getClass();
        } catch (NullPointerException exc) {
            mToast = Toast.makeText(context, msg, duration);
            mToast.show();
            return;
        }

        // Cancelling first hides the previous toast at once, so rapid calls show only the latest
        // message.
        mToast.cancel();
        mToast = Toast.makeText(context, msg, duration);
        mToast.show();
    }

    public static void debug(Activity activity, int resourceId, int duration) {
        printErrorLog(activity, resourceId);
    }

    public static void debug(Context context, int resourceId, int duration) {
        printErrorLog(context, resourceId);
    }

    private static void printErrorLog(Context context, int resId) {
        try {
            String msg = context.getString(resId);
            Log.error(msg);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
}
