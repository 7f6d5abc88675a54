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

    public static boolean hasAppLovinSdk() {
        return isApplovin();
    }

    public static boolean hasAdMob() {
        return isAdMob();
    }

    public static boolean hasMaxMediation() {
        return Tools.INSTANCE.containsClass("com.applovin.mediation.ads.MaxInterstitialAd");
    }

    public static boolean hasAdjust() {
        return Tools.INSTANCE.containsClass("com.adjust.sdk.Adjust");
    }

    /**
     * The SDK's event module, which ad events are tracked through.
     */
    public static boolean hasEventCollect() {
        return Tools.INSTANCE.containsClass("internal.sdk.modules.event.AnalyticsTracker");
    }

    /**
     * The other SDK generation (sdkx).
     */
    public static boolean hasSdkx() {
        return Tools.INSTANCE.containsClass("com.ixtafen.sdkx.AdType");
    }

    /**
     * Tencent, Kuaishou or Toutiao ads.
     */
    public static boolean hasChinaAds() {
        return Tools.INSTANCE.containsClass("com.qq.e.comm.managers.GDTAdSdk")
                || Tools.INSTANCE.containsClass("com.kwad.sdk.api.KsAdSDK")
                || Tools.INSTANCE.containsClass("com.bytedance.sdk.openadsdk.TTAdSdk");
    }

    public static boolean hasPolicySdk() {
        return Tools.INSTANCE.containsClass("com.ixtafen.policy.EwPolicySDK");
    }
}
