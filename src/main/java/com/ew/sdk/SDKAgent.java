package com.ew.sdk;

import android.app.Activity;

import com.ew.sdk.nads.NGAdsAgent;
import com.ew.sdk.nads.manager.BannerManager;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.core.plugin.Constant;
import com.fineboost.core.utils.ConditionUtils;

import internal.sdk.modules.config.OnlineConfig;

/**
 * The ads SDK's entry point for apps: lifecycle, policy, show/has/hide by page, settings and
 * the ad listener, handed to NGAdsAgent.
 */
public class SDKAgent {
    private static boolean autoShowPolicy = true;
    private static boolean loadRequested = false;

    /**
     * Whether onLoadAds shows the SDK's own age-policy dialog when the policy is not yet passed;
     * apps that ask for consent themselves turn it off and report the result.
     */
    public static void autoShowPolicy(boolean show) {
        autoShowPolicy = show;
    }

    /**
     * The app's policy result: agreed means the age policy is passed, so ads start without the
     * SDK's dialog (at once when they were already asked for).
     */
    public static void setPolicyResult(boolean agreed) {
        Constant.isShowAgePolicy = !agreed;
        AppStart.cache.putBoolean("age_policy", !agreed);
        if (agreed && loadRequested) {
            NGAdsAgent.initData(AppStart.mApp);
        }
    }

    /**
     * Starts the ads: through the age policy, which starts them at once once passed.
     */
    public static void onLoadAds(Activity activity) {
        BaseAgent.currentActivity = activity;
        loadRequested = true;
        if (autoShowPolicy || !AppStart.cache.getBoolean("age_policy", true)) {
            NGAdsAgent.showAgePolicy(activity);
        }
    }

    public static void onCreate(Activity activity) {
        NGAdsAgent.onCreate(activity);
    }

    public static void onResume(Activity activity) {
        NGAdsAgent.onResume(activity);
    }

    public static void onPause(Activity activity) {
        NGAdsAgent.onPause(activity);
    }

    public static void onDestroy(Activity activity) {
        NGAdsAgent.onDestroy(activity);
    }

    public static boolean hasBanner(String page) {
        return NGAdsAgent.hasBanner(page);
    }

    public static boolean hasInterstitial(String page) {
        return NGAdsAgent.hasInterstitial(page);
    }

    public static boolean hasVideo(String page) {
        return NGAdsAgent.hasVideo(page);
    }

    public static void showInterstitial(String page) {
        NGAdsAgent.showInterstitial(page);
    }

    public static void showVideo(String page) {
        NGAdsAgent.showVideo(page);
    }

    /**
     * @param gravity      where the banner sits in the activity
     * @param translationY how far it is moved down from there, in pixels
     */
    public static void showBanner(Activity activity, int gravity, float translationY) {
        BannerManager.getInstance().translationY = translationY;
        NGAdsAgent.showBanner(activity, gravity);
    }

    public static void hideBanner(Activity activity) {
        NGAdsAgent.hideBanner(activity);
    }

    public static void hideInterstitial(Activity activity) {
        NGAdsAgent.hideInterstitial();
    }

    public static int getAdmobBannerHeight() {
        return NGAdsAgent.getAdmobBannerHeight();
    }

    /**
     * An online parameter; "" when it is not set.
     */
    public static String getOnlineParam(String key) {
        return OnlineConfig.getString(key, "");
    }

    /**
     * True while the store-review check mode holds all ads back.
     */
    public static boolean getCheckCtrl() {
        return ConditionUtils.checkCtrl();
    }

    public static void setAdListener(AdListener listener) {
        NGAdsAgent.setAdListener(listener);
    }

    public static void setTransparentNavBar(boolean transparentNavBar) {
        NGAdsAgent.setTransparentNavBar(transparentNavBar);
    }

    public static void setHomeShowInterstitial(boolean homeShowInterstitial) {
        NGAdsAgent.setHomeShowInterstitial(homeShowInterstitial);
    }

    public static void setVersionCheckEnable(boolean enable) {
        NGAdsAgent.setVersionEnable(enable);
    }

    public static void setUnityZoneId(String zoneId) {
        NGAdsAgent.setUnityRewardedZoneId(zoneId);
    }
}
