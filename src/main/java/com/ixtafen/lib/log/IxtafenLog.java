/*
 * Static wrappers over android.util.Log: each method picks a tag from the base "Ixtafen" plus a
 * part suffix, such as "IxtafenAd" for ads, or takes the caller's own tag for bundled libraries,
 * and writes at info or error level. None of these methods reads a switch; each call goes straight
 * to Log.
 */
package com.ixtafen.lib.log;

import android.util.Log;

/**
 * The SDK's log: each part (SDK, ads, billing, events, the bundled libraries) writes under its own
 * tag.
 */
public class IxtafenLog {
    private static final String TAG = "Ixtafen";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * Logged whatever the log switches say.
     */
    public static void iMust(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void logSdkInfo(String msg) {
        Log.i(TAG + "Sdk", msg);
    }

    public static void logSdkError(String msg) {
        Log.e(TAG + "Sdk", msg);
    }

    public static void logAdInfo(String msg) {
        Log.i(TAG + "Ad", msg);
    }

    public static void logAdError(String msg) {
        Log.e(TAG + "Ad", msg);
    }

    public static void logBilling(String msg) {
        Log.i(TAG + "Billing", msg);
    }

    public static void logEvent(String platform, String eventName, Object params) {
        // Formats as 【platform】name:params, with params turned to text by string concatenation, so
        // a null map prints "null".
        Log.i(TAG + "Event", "【" + platform + "】" + eventName + ":" + params);
    }

    public static void logLibInfo(String lib, String msg) {
        Log.i(lib, msg);
    }

    public static void logLibError(String lib, String msg) {
        Log.e(lib, msg);
    }

    public static void logLibError(String lib, String msg, Throwable e) {
        Log.e(lib, msg, e);
    }
}
