package adsdk;

import sdkcheck.ClassAvailability;

/**
 * Which ad and analytics SDKs the app is built with.
 */
public class AdSdkFlags {
    public static boolean isApplovin() {
        return ClassAvailability.exists("com.applovin.sdk.AppLovinSdk");
    }

    public static boolean isAdMob() {
        return ClassAvailability.exists("com.google.android.gms.ads.MobileAds");
    }
}
