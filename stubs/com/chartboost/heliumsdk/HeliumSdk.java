// Stand-in for the Chartboost Helium SDK (not served by any registry): only its version, which the ads SDK's version check reads. Prints each call.
package com.chartboost.heliumsdk;

public class HeliumSdk {
    public static String getVersion() {
        System.out.println("[helium] getVersion");
        return "2.2.0";
    }
}
