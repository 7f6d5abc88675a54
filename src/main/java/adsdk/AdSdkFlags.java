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

    public static boolean hasAdjust() {
        return Tools.INSTANCE.containsClass("com.adjust.sdk.Adjust");
    }

    public static boolean hasUmeng() {
        return Tools.INSTANCE.containsClass("com.umeng.analytics.MobclickAgent");
    }

    public static boolean hasYFanEvent() {
        return Tools.INSTANCE.containsClass("com.fineboost.sdk.dataacqu.YFDataAgent");
    }

    public static boolean hasFirebaseAnalytics() {
        return Tools.INSTANCE.containsClass("com.google.firebase.analytics.FirebaseAnalytics");
    }

    public static boolean hasFirebaseConfig() {
        return Tools.INSTANCE.containsClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
    }
}
