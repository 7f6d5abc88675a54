/*
 * Writes info and error messages to Android's log, all under the one tag "BillingEasy".
 */
package com.ixtafen.lib.billing.core.utils;

import android.util.Log;

public class BillingEasyLog {
    private static final String TAG = "BillingEasy";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
