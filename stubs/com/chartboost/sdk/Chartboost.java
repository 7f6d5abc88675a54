// Stand-in for the Chartboost SDK (not served by any registry): only its version, which the ads SDK's version check reads. Prints each call.
package com.chartboost.sdk;

public class Chartboost {
    public static String getSDKVersion() {
        System.out.println("[chartboost] getSDKVersion");
        return "8.1.0";
    }
}
