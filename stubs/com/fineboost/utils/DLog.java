// Stand-in for the FineBoost utils library (not served by any registry): its logger, writing to logcat.
package com.fineboost.utils;

import android.util.Log;

public class DLog {
    private static final String TAG = "DLog";
    private static boolean debug = false;

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        DLog.debug = debug;
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String msg, Object... parts) {
        StringBuilder text = new StringBuilder(String.valueOf(msg));
        for (Object part : parts) {
            text.append(' ').append(part);
        }
        Log.d(TAG, text.toString());
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String msg, String detail) {
        Log.i(TAG, msg + " " + detail);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
