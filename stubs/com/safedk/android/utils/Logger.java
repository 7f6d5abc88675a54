// Stand-in for SafeDK's logger (com.safedk.android.utils.Logger), which its instrumentation calls.
package com.safedk.android.utils;

public class Logger {
    public static void d(String message) {
        System.out.println("[safedk] d " + message);
    }
}
