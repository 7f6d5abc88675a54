/*
 * Each answer comes from Tools.containsClass on one class name belonging to the SDK in question,
 * so it reflects what was built into the app rather than any runtime setting. Several checks are
 * aliases: hasAppLovinSdk and canShowMoreInfo return isApplovin, while hasAdMob and
 * supportsMoreInfo return isAdMob.
 */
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

    /**
     * Checks a mediation ad class rather than AppLovinSdk, so this and isApplovin can answer
     * differently.
     */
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
        // Same class as BillingDependencyCheck.isEventEnabled, so both answer alike.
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
        // True as soon as any one of the three classes is found; the || chain stops at the first
        // match.
        return Tools.INSTANCE.containsClass("com.qq.e.comm.managers.GDTAdSdk")
                || Tools.INSTANCE.containsClass("com.kwad.sdk.api.KsAdSDK")
                || Tools.INSTANCE.containsClass("com.bytedance.sdk.openadsdk.TTAdSdk");
    }

    public static boolean hasPolicySdk() {
        return Tools.INSTANCE.containsClass("com.ixtafen.policy.EwPolicySDK");
    }

    public static boolean hasBilling() {
        // Same class as BillingDependencyCheck.isGoogleBillingAvailable, so both answer alike.
        return Tools.INSTANCE.containsClass("com.android.billingclient.api.BillingClient");
    }

    public static boolean hasFirebaseAnalytics() {
        return Tools.INSTANCE.containsClass("com.google.firebase.analytics.FirebaseAnalytics");
    }

    public static boolean hasFirebaseConfig() {
        return Tools.INSTANCE.containsClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
    }

    public static boolean hasUmeng() {
        return Tools.INSTANCE.containsClass("com.umeng.analytics.MobclickAgent");
    }

    /**
     * Looks for the remote-config class, separate from the analytics class that hasUmeng checks.
     */
    public static boolean hasUmengConfig() {
        return Tools.INSTANCE.containsClass("com.umeng.cconfig.UMRemoteConfig");
    }

    public static boolean hasYFanEvent() {
        return Tools.INSTANCE.containsClass("com.fineboost.sdk.dataacqu.YFDataAgent");
    }

    /**
     * Adjust's device-id plugin (OAID or IMEI).
     */
    public static boolean hasAdjustDeviceIdPlugin() {
        // Either plugin's class is enough for true.
        return Tools.INSTANCE.containsClass("com.adjust.sdk.oaid.AdjustOaid")
                || Tools.INSTANCE.containsClass("com.adjust.sdk.imei.AdjustImei");
    }

    public static boolean isTopOnEnabled() {
        return Tools.INSTANCE.containsClass("com.anythink.core.api.ATSDK");
    }

    /**
     * The mediation SDKs whose details the console's info dialog shows: AppLovin and AdMob.
     */
    public static boolean canShowMoreInfo() {
        return isApplovin();
    }

    /**
     * Looks at AdMob only, where canShowMoreInfo looks at AppLovin only.
     */
    public static boolean supportsMoreInfo() {
        return isAdMob();
    }
}
