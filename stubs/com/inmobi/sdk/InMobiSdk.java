// Stand-in for the InMobi SDK (not served by any registry): only its version, which the ads SDK's version check reads. Prints each call.
package com.inmobi.sdk;

public class InMobiSdk {
    public static String getVersion() {
        System.out.println("[inmobi] getVersion");
        return "9.0.7";
    }
}
