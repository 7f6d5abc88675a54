// Stand-in for Facebook Audience Network (not served by any registry): its settings. Prints each call.
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceHash) {
        System.out.println("[facebook] addTestDevice " + deviceHash);
    }

    public static void setMixedAudience(boolean mixedAudience) {
        System.out.println("[facebook] setMixedAudience " + mixedAudience);
    }
}
