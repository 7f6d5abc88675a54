package adsdk;

import com.ixtafen.easy.utils.Tools;

/**
 * Which ad and analytics SDKs the app is built with.
 */
public class AdSdkFlags {
    public static boolean isApplovin() {
        return Tools.INSTANCE.containsClass("com.applovin.sdk.AppLovinSdk");
    }

    public static boolean isAdMob() {
        return Tools.INSTANCE.containsClass("com.google.android.gms.ads.MobileAds");
    }
}
