/*
 * Maps each configured network name to one class from that network's SDK, and answers whether a
 * name is known and its class is reported present by Tools. The map is filled once in the static
 * block and is only read afterwards.
 */
package com.ew.sdk.nads;

import com.ixtafen.easy.utils.Tools;

import java.util.HashMap;
import java.util.Map;

/**
 * Which ad networks' SDKs the app is built with, by the network names the configuration uses.
 */
public class AdPlatform {
    /**
     * Keys are network names; values are fully qualified class names.
     */
    private static final Map<String, String> SDK_CLASSES = new HashMap<>();

    static {
        SDK_CLASSES.put("admob", "com.google.android.gms.ads.MobileAds");
        // "adnative" shares the class used for "admob", so both names always get the same answer.
        SDK_CLASSES.put("adnative", "com.google.android.gms.ads.MobileAds");
        SDK_CLASSES.put("facebook", "com.facebook.ads.AudienceNetworkAds");
        SDK_CLASSES.put("fbidding", "com.facebook.biddingkit.facebook.bidder.FacebookBidder");
        SDK_CLASSES.put("fineboost", "com.fineboost.ads.FineSdk");
        SDK_CLASSES.put("unityads", "com.unity3d.ads.UnityAds");
        SDK_CLASSES.put("vungle", "com.vungle.warren.Vungle");
        SDK_CLASSES.put("inmobi", "com.inmobi.sdk.InMobiSdk");
        SDK_CLASSES.put("ironsrc", "com.ironsource.mediationsdk.IronSource");
        SDK_CLASSES.put("chartboost", "com.chartboost.sdk.Chartboost");
        SDK_CLASSES.put("helium", "com.chartboost.heliumsdk.HeliumSdk");
        SDK_CLASSES.put("smaato", "com.smaato.sdk.core.SmaatoSdk");
        SDK_CLASSES.put("applovin", "com.applovin.sdk.AppLovinSdk");
        SDK_CLASSES.put("toutiao", "com.bytedance.sdk.openadsdk.TTAdSdk");
    }

    /**
     * An unknown name, or null (HashMap allows a null key), finds no class and returns false
     * without calling Tools.
     */
    public static boolean isPlatformSdkIn(String name) {
        String className = SDK_CLASSES.get(name);
        // For example, "vungle" is looked up as com.vungle.warren.Vungle and is true only if Tools
        // reports that class.
        return className != null && Tools.INSTANCE.containsClass(className);
    }
}
