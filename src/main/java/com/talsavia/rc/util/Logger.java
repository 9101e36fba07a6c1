package com.talsavia.rc.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class Logger {
    private static boolean enabled = false;
    private static String TAG = "pthandler";

    public static void init() {
        enabled = new File(String.valueOf(Environment.getExternalStorageDirectory()) + "/debugco").exists();
    }

    public static final void info(String LOG_TAG, String message) { logInfo(LOG_TAG, message); }

    public static final void logInfo(String LOG_TAG, String message) {
        if (enabled) {
            Log.i(LOG_TAG, message);
        }
    }

    public static void log(String LOG_TAG, String message, Bitmap bmp) { logBitmapMemory(LOG_TAG, message, bmp); }

    public static void infoWithValue(String LOG_TAG, String message, Bitmap bmp) { logBitmapMemory(LOG_TAG, message, bmp); }

    @SuppressLint({"NewApi"})
    public static void logBitmapMemory(String LOG_TAG, String message, Bitmap bmp) {
        float megabytes = 0.0f;
        if (bmp != null) {
            megabytes = bmp.getWidth() * bmp.getHeight() * 3 / 1024.0f / 1024.0f;
        }
        Log.e(LOG_TAG, new StringBuilder(String.valueOf(message)).append(" -> Bitmap:").append(megabytes).append(", ").append(((float) Runtime.getRuntime().maxMemory()) / 1024.0f / 1024.0f).append("/").append(((float) Runtime.getRuntime().freeMemory()) / 1024.0f / 1024.0f).append("/").append(((float) Runtime.getRuntime().totalMemory()) / 1024.0f / 1024.0f).toString());
    }

    public static final void log(String message, String xx) {
        if (enabled) {
            Log.d(TAG, new StringBuilder(String.valueOf(message)).append("\t").append(xx).toString());
        }
    }

    public static final void warn(String LOG_TAG, String message) {
        if (enabled) {
            Log.w(LOG_TAG, message);
        }
    }

    public static final void error(String LOG_TAG, String message) { logError(LOG_TAG, message); }

    public static final void e(String LOG_TAG, String message) { logError(LOG_TAG, message); }

    public static final void logError(String LOG_TAG, String message) {
        if (enabled) {
            Log.e(LOG_TAG, message);
        }
    }

    public static final void d(String LOG_TAG, String message) { debug(LOG_TAG, message); }

    public static final void debug(String LOG_TAG, String message) {
        if (enabled) {
            Log.d(LOG_TAG, message);
        }
    }
}
