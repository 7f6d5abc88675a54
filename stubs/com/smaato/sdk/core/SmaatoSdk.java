// Stand-in for the Smaato SDK (not served by any registry): only its version, which the ads SDK's version check reads. Prints each call.
package com.smaato.sdk.core;

public class SmaatoSdk {
    public static String getVersion() {
        System.out.println("[smaato] getVersion");
        return "21.5.3";
    }
}
