// Stand-in for the Pangle (Toutiao) SDK (not served by any registry): only its version, which the ads SDK's version check reads. Prints each call.
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
    public static TTAdManager getAdManager() {
        return () -> {
            System.out.println("[toutiao] getSDKVersion");
            return "3.1.7.4";
        };
    }
}
