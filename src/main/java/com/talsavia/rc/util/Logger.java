/*
 * Wraps android.util.Log behind one static switch that init sets from whether a file named debugco
 * exists in the external storage root. Until init runs, and whenever that file is absent, every
 * gated method is silent; the short names such as e, d and error only forward to the gated
 * methods.
 */
package com.talsavia.rc.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class Logger {
    private static boolean enabled = false;
    private static final String TAG = "pthandler";

    public static void init() {
        enabled = new File(String.valueOf(Environment.getExternalStorageDirectory()) + "/debugco").exists();
    }

    public static final void info(String tag, String message) { logInfo(tag, message); }

    public static final void logInfo(String tag, String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }

    public static void log(String tag, String message, Bitmap bmp) { logBitmapMemory(tag, message, bmp); }

    public static void infoWithValue(String tag, String message, Bitmap bmp) { logBitmapMemory(tag, message, bmp); }

    /**
     * Not gated by the switch: always logs at error level an estimate of the bitmap at 3 bytes per
     * pixel plus max, free and total heap in megabytes. A 1024 x 768 bitmap gives 1024 * 768 * 3 /
     * 1048576 = 2.25.
     */
    @SuppressLint({"NewApi"})
    public static void logBitmapMemory(String tag, String message, Bitmap bmp) {
        float megabytes = 0.0f;
        if (bmp != null) {
            megabytes = bmp.getWidth() * bmp.getHeight() * 3 / 1024.0f / 1024.0f;
        }
        Log.e(tag, new StringBuilder(String.valueOf(message)).append(" -> Bitmap:").append(megabytes).append(", ").append(((float) Runtime.getRuntime().maxMemory()) / 1024.0f / 1024.0f).append("/").append(((float) Runtime.getRuntime().freeMemory()) / 1024.0f / 1024.0f).append("/").append(((float) Runtime.getRuntime().totalMemory()) / 1024.0f / 1024.0f).toString());
    }

    /**
     * Uses the fixed pthandler tag and joins message and value with a tab.
     */
    public static final void log(String message, String value) {
        if (enabled) {
            Log.d(TAG, new StringBuilder(String.valueOf(message)).append("\t").append(value).toString());
        }
    }

    public static final void warn(String tag, String message) {
        if (enabled) {
            Log.w(tag, message);
        }
    }

    public static final void error(String tag, String message) { logError(tag, message); }

    public static final void e(String tag, String message) { logError(tag, message); }

    public static final void logError(String tag, String message) {
        if (enabled) {
            Log.e(tag, message);
        }
    }

    public static final void d(String tag, String message) { debug(tag, message); }

    public static final void debug(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }
}
