/*
 * Static facade over the ad SDK. Most methods forward to the AdManager singleton, BannerManager or
 * AdConfigService, or write a global setting into a static field. It also tracks returns to the
 * app: onResume installs a HomeWatcher whose home-press callbacks set switchInPending, and the
 * next onResume consumes that flag to offer a "switchin" splash and, if enabled, an interstitial,
 * while onPause detaches the watcher. initData and showAgePolicy start data loading, and initData
 * also runs a one-time check of the version of each bundled ad network SDK.
 */
package com.ew.sdk.nads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;


import com.applovin.sdk.AppLovinSdk;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.sdk.Chartboost;
import com.ew.sdk.adboost.listener.ExitListener;
import com.ew.sdk.ads.AdListener;
import com.ew.sdk.ads.common.AdType;
import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.ad.facebook.FacebookBanner;
import com.ew.sdk.nads.ad.unity.UnityAdSdk;
import com.ew.sdk.nads.listener.TimeCallBack;
import com.ew.sdk.nads.manager.BannerManager;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.service.AdConfigService;
import com.ew.sdk.nads.view.HomeWatcher;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.core.utils.ConditionUtils;
import com.fineboost.utils.AppUtils;
import com.fineboost.utils.DLog;
import com.inmobi.sdk.InMobiSdk;
import com.smaato.sdk.core.SmaatoSdk;

import java.util.ArrayList;

public class NGAdsAgent {

    /**
     * Watcher bound to the activity that last resumed. A new one replaces it on each onResume, and
     * onPause stops it and clears its listener. It is null until the first onResume.
     */
    private static HomeWatcher homeWatcher;

    /**
     * Set to true by both home-press callbacks and by setSwitchInPending. onResume reads and
     * clears it to decide whether to show switch-in ads, and onCreate resets it to false.
     */
    private static boolean switchInPending = false;

    /**
     * Set before the first version check runs, so checkSdkVersions does its comparisons at most
     * once, however many times initData is called.
     */
    private static boolean versionChecked = false;

    /**
     * 设置是否有待处理的切入动作
     */
    public static boolean setSwitchInPending(boolean switchInPending) {
        // Returns the value it was given, so a caller can set the flag and test it in one
        // expression.
        NGAdsAgent.switchInPending = switchInPending;
        return switchInPending;
    }

    /**
     * 返回键是否允许执行
     */

    public static boolean canBackPressed() {
        return AdManager.getInstance().canBackPressed();
    }

    public static int getAdmobBannerHeight() {
        return AdManager.getInstance().getAdmobBannerHeight();
    }

    /**
     * 获取apk内配置信息
     *
     * @param key     配置项
     */
    public static String getAppMetaData(Context context, String key) {
        return AdManager.getInstance().getAppMetaData(context, key);
    }

    /**
     * 获取SDK的版本号
     */
    public static String getSDKVersion() {
        return AdManager.getInstance().getSDKVersion();
    }

    /**
     * 获取服务器时间接口
     */
    public static void getTime(TimeCallBack back) {
        AdManager.getInstance().getTime(back);
    }

    /**
     * 判断banner广告是否准备好了
     */
    public static boolean hasBanner(String action) {
        // Readiness comes from BannerManager rather than from AdManager, which the other has*
        // checks use.
        return BannerManager.getInstance().hasBanner();
    }

    public static boolean hasInterstitial(String placementId) {
        return AdManager.getInstance().hasInterstitial(placementId);
    }

    public static boolean hasNative(String placementId) {
        return AdManager.getInstance().hasNative(placementId);
    }

    public static boolean hasSplash(String placementId) {
        return AdManager.getInstance().hasSplash(placementId);
    }

    /**
     * 判断视频广告是否准备好
     */
    public static boolean hasVideo(String placementId) {
        return AdManager.getInstance().hasVideo(placementId);
    }

    public static int hasVideoOrTask(String placementId) {
        // Delegates to AdConfigService rather than AdManager, and returns an int code instead of a
        // boolean.
        return AdConfigService.getInstance().hasVideoOrTask(placementId);
    }

    /**
     * 隐藏banner广告
     */
    public static void hideBanner(Activity activity) {
        AdManager.getInstance().hideBanner();
    }

    public static void hideInterstitial() {
        AdManager.getInstance().hideInterstitial();
    }

    /**
     * 隐藏feed广告
     */
    public static void hideNative() {
        AdManager.getInstance().hideNative();
    }

    /**
     * 初始化广告数据，并检测各平台SDK版本
     */
    public static void initData(Context context) {
        // Exceptions from data init or from the version check are only logged, so nothing reaches
        // the caller. If initData throws, the version check does not run on that call.
        try {
            AdManager.getInstance().initData();
            checkSdkVersions();
        } catch (Exception e) {
            DLog.e(e);
        }
    }

    /**
     * 判断是否符合新的用户隐私政策
     */
    public static boolean isNewUserHowPolicy() {
        return AdManager.getInstance().isNewUserHowPolicy();
    }

    public static void loadFbBanner() {
        // Does anything only when the Facebook SDK is present. It walks every configured banner
        // entry and asks the adapter to load for each one named facebook that already has an
        // adapter. Entries without a created adapter are skipped.
        try {
            if (AdPlatform.isPlatformSdkIn("facebook")) {
                ArrayList<AdsData> list = AdConfigService.getInstance().allAdDatas.get(AdType.TYPE_BANNER_HASH);
                if (list != null) {
                    // The AdsData entries are iterated as AdBase, because only the name field is
                    // read before the adapter lookup.
                    for (AdBase ad : list) {
                        String platformName = ad.name;
                        if ("facebook".equals(platformName)) {
                            AdAdapter adapter = AdManager.getInstance().getCreatedAdAdapter(ad);
                            if (adapter != null) {
                                // The cast expects the adapter for a facebook banner entry to be a
                                // FacebookBanner. Any other adapter type throws
                                // ClassCastException, which the catch below handles.
                                FacebookBanner facebookBanner = (FacebookBanner) adapter;
                                facebookBanner.loadAdBanner();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The whole loop shares one try block, so an exception from any entry stops processing
            // of the entries after it.
            e.printStackTrace();
        }
    }

    public static void loadSplashAds(Context context) {
        // Splash config is pulled only when the app metadata defines SHOW_AGE_POLICY. Only its
        // presence is tested, not its value.
        String gradePolicy = AppUtils.getMetaDataInApp(context, "SHOW_AGE_POLICY");
        if (gradePolicy != null) {
            try {
                // The flag is set before the pull, so it stays true even if pullSplashConfig
                // throws.
                AdManager.getInstance().isLoadedSplash = true;
                AdManager.getInstance().pullSplashConfig();
            } catch (Exception e) {
                DLog.e(e.getMessage() + "Exception : loadSplashAds is error!");
            }
        }
    }

    /**
     * activity onCreate
     */
    public static void onCreate(Activity activity) {
        AdManager.getInstance().onCreate(activity);
        // Clears any switch flag left from earlier, so a freshly created activity does not get
        // switch-in ads on its first onResume.
        switchInPending = false;
    }

    public static void onCreateViewAd(Activity activity) {
        AdManager.getInstance().onCreateViewAd(activity);
    }

    /**
     * 销毁
     */
    public static void onDestroy(Activity activity) {
        AdManager.getInstance().onDestroy(activity);
    }

    /**
     * activity onPause
     */
    public static void onPause(Activity activity) {
        AdManager.getInstance().onPause(activity);
        // homeWatcher is null if onPause comes before any onResume. Clearing the listener as well
        // as stopping the watch detaches the callbacks that set switchInPending.
        if (null != homeWatcher) {
            homeWatcher.setOnHomePressedListener(null);
            homeWatcher.stopWatch();
        }
    }

    /**
     * 恢复运行
     */
    public static void onResume(Activity activity) {
        try {
            AdManager.getInstance().onResume(activity);
            // A new watcher is created on every resume, bound to the resuming activity. The
            // previous one is stopped only by onPause.
            homeWatcher = new HomeWatcher(activity);
            homeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
                @Override
                public void onHomePressed() {
                    // Short and long home presses both mark a pending switch, so the next onResume
                    // treats coming back as a switch into the app.
                    switchInPending = true;
                    if (DLog.isDebug()) {
                        DLog.d("AdsAgent_" + "切换动作ing...<->HOME键");
                    }
                }

                @Override
                public void onHomeLongPressed() {
                    switchInPending = true;
                    if (DLog.isDebug()) {
                        DLog.d("AdsAgent_" + "切换动作ing...<->HOME键" + "-long");
                    }
                }
            });
            homeWatcher.startWatch();

            // Exit state is read before any switch-in ad is shown. With no ad-boost module it
            // counts as not shown.
            boolean sdkHasShownExit = false;
            if (AdManager.getInstance().sAdBoostModule != null) {
                sdkHasShownExit = AdManager.getInstance().sAdBoostModule.hasShowExit();
            }

            // The flag is copied first because the splash branch clears it, and the interstitial
            // branch below still needs to know that a switch was pending.
            boolean wasPending = switchInPending;
            if (switchInPending) {
                switchInPending = false;
                // adCtrl returning true suppresses the ad; only a false result shows the switch-in
                // splash.
                boolean ctrl = ConditionUtils.adCtrl("splash", "switchin", null);
                if (!ctrl) {
                    showSplash("switchin", null);
                }
            }

            // The switch-in interstitial needs all three conditions: no exit shown by the ad-boost
            // module, homeShowInterstitial enabled, and a pending switch. For example, after a
            // home press with homeShowInterstitial true and no exit shown, the splash and the
            // interstitial branches can both run on the same resume, each gated by its own adCtrl
            // check.
            if (!sdkHasShownExit && Constant.homeShowInterstitial && wasPending) {
                switchInPending = false;
                boolean ctrl = ConditionUtils.adCtrl("interstitial", "switchin", null);
                if (!ctrl) {
                    if (DLog.isDebug()) {
                        DLog.d("NGAdsAdsAgent", "onResume", null, "interstitial", "switchin", "interstitial page==>switch action==>show");
                    }
                    showInterstitial("switchin");
                }
            }
        } catch (Exception e) {
            // Any exception, including one from watcher setup, is logged, and the rest of onResume
            // is skipped.
            DLog.e("AdsAgent onResume error==>", e);
        }
    }

    /**
     * 重置广告
     */
    public static void resetAd() {
        AdManager.getInstance().resetAd();
    }

    /**
     * 设置自己的广告事件监听器
     */
    public static void setAdListener(AdListener listener) {
        AdManager.getInstance().setDevAdListener(listener);
    }

    public static void setAdmobMaxRating(String admobMaxRating) {
        // This setter and the ones like it write static fields shared by all callers, so only
        // reads made after the call see the new value.
        Constant.admobMaxRating = admobMaxRating;
    }

    public static void setAdmobTestId(String id){
        Constant.admobTestId = id;
    }

    public static void setDelayLoadAdsTime(int delaySec) {
        AdManager.getInstance().setDelayLoadAdsTime(delaySec);
    }

    public static void setFacebookTestId(String id){
        Constant.fbTestId = id;
    }

    public static void setFullScreenCtrl(boolean fullscreenCtrl) {
        Constant.fullscreenCtrl = fullscreenCtrl;
    }

    /**
     * 设置切回前台时是否显示插屏
     */
    public static void setHomeShowInterstitial(boolean homeShowInterstitial) {
        Constant.homeShowInterstitial = homeShowInterstitial;
    }

    /**
     * 设置是否是儿童定向
     */
    public static void setIsChildDirected(boolean isChildDirected) {
        Constant.childDirected = isChildDirected;
        // Besides the in-memory flag, the value is also stored in AppStart.cache under
        // isChildDirected.
        AppStart.cache.putBoolean("isChildDirected", isChildDirected);
    }

    /**
     * 设置玩家等级
     */
    public static void setLevel(int level) {
        // Writes the gameLevel field of the core plugin's Constant, not the ads Constant that the
        // other setters use.
        com.fineboost.core.plugin.Constant.gameLevel = level;
    }

    public static void setMobvistaRewardId(String mobvistaRewardID){
        Constant.mobvistaRewardID = mobvistaRewardID;
    }

    /**
     * 原生广告背景色
     *
     * @param backgroundColor 背景颜色
     */
    public static void setNativeBackgroundColor(int backgroundColor) {
        Constant.nativeBackgroundColor = backgroundColor;
    }

    public static void setNoActivity(boolean noActivityMode) {
        Constant.noActivity = noActivityMode;
    }

    /**
     * 设置屏幕方向
     */
    public static void setScreenDirection(int screenDirection) {
        Constant.screenDirection = screenDirection;
    }

    /**
     * 设置是否透明导航条
     */
    public static void setTransparentNavBar(boolean transparentNavBar) {
        Constant.transparentNavBar = transparentNavBar;
    }

    /**
     * 设置unity ads 插屏广告广告位ID
     */
    public static void setUnityIntersZoneID(@NonNull String zoneId) {
        // Written straight into a static field of UnityAdSdk. @NonNull is only an annotation and
        // does not reject a null at runtime.
        UnityAdSdk.interstitialZoneID = zoneId;
    }

    /**
     * 设置unity ads 激励广告位ID
     */
    public static void setUnityRewardedZoneId(@NonNull String zoneId) {
        UnityAdSdk.rewardedZoneID = zoneId;
    }

    /**
     * 是否检测版本
     */
    public static void setVersionEnable(boolean enable) {
        Constant.checkVersionEnable = enable;
    }

    /**
     * 显示年龄政策页
     */
    public static void showAgePolicy(Activity activity) {
        try {
            // Reads age_policy from the cache with a default of true, so the dialog keeps showing
            // until something stores false. The result is also copied into the core Constant.
            com.fineboost.core.plugin.Constant.isShowAgePolicy = AppStart.cache.getBoolean("age_policy", true);
            if (com.fineboost.core.plugin.Constant.isShowAgePolicy) {
                // The dialog is posted to BaseAgent.HANDLER, so it is shown later on that
                // handler's thread rather than during this call.
                BaseAgent.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        AdManager.getInstance().showAgePolicyDialog(activity);
                    }
                });
            } else {
                // When the policy page is skipped, data loading starts here with the application
                // context instead of the activity that was passed in.
                initData(AppStart.mApp);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示banner广告
     */
    public static void showBanner(Activity activity) {
        AdManager.getInstance().showBanner(activity);
    }

    public static void showInterstitial(String action) {
        AdManager.getInstance().showInterstitial(action);
    }

    public static void showNative(Activity activity, int x, int y, int width, int height, String action) {
        AdManager.getInstance().showNative(activity, x, y, width, height, action);
    }

    public static void showSplash(String action, ExitListener exitListener) {
        AdManager.getInstance().showSplash(action, exitListener);
    }

    /**
     * 播放视频广告
     */
    public static void showVideo(String tag) {
        AdManager.getInstance().showVideo(tag, true);
    }

    private static void checkSdkVersions() {
        // Runs only when version checking is enabled and has not already run. versionChecked is
        // set before the checks, so if one of them throws, later calls still do not repeat the
        // checks.
        if (Constant.checkVersionEnable && !versionChecked) {
            versionChecked = true;
            //融合sdk
            if (AdPlatform.isPlatformSdkIn("fineboost")) {
                AdManager.checkVersion("com.fineboost.ads.BuildConfig", "VERSION_NAME", "1.0.8", "fineboost");
            }
            //facebook
            if (AdPlatform.isPlatformSdkIn("facebook")) {
                AdManager.checkVersion("com.facebook.ads.BuildConfig", "VERSION_NAME", "6.2.0", "facebook");
            }

            //unity ads
            if (AdPlatform.isPlatformSdkIn("unityads")) {
                AdManager.checkVersion("com.unity3d.ads.BuildConfig", "VERSION_NAME", "3.4.8", "unityads");
            }

            //vungle ads
            if (AdPlatform.isPlatformSdkIn("vungle")) {
                AdManager.checkVersion("6.7.0", "6.7.0", "vungle");
                DLog.d("平台：vungle 版本检测：版本是否一致...Version:6.7.0 ---> 6.7.0");
            }

            //admob
            if (AdPlatform.isPlatformSdkIn("admob")) {
                // The installed value is read as an int from the app metadata and converted to a
                // string for the comparison.
                int version = AppUtils.getMetaDataByInt(AppStart.mApp, "com.google.android.gms.version");
                AdManager.checkVersion(String.valueOf(version), "12451000", "admob");
                DLog.d("平台：admob 版本检测：版本是否一致...Version:" + version + " ---> 12451000");
            }

            //inmobi
            if (AdPlatform.isPlatformSdkIn("inmobi")) {
                String VERSION = InMobiSdk.getVersion();
                AdManager.checkVersion(VERSION, "9.0.7", "inmobi");
                DLog.d("平台：inmobi 版本检测：版本是否一致...Version:" + VERSION + " ---> 9.0.7");
            }

            //ironsrc
            if (AdPlatform.isPlatformSdkIn("ironsrc")) {
                AdManager.checkVersion("7.0.2", "7.0.2", "ironsrc");
                DLog.d("平台：ironsrc 版本检测：版本是否一致...Version:7.0.2 ---> 7.0.2");
            }

            //chartboost
            if (AdPlatform.isPlatformSdkIn("chartboost")) {
                String VERSION = Chartboost.getSDKVersion();
                AdManager.checkVersion(VERSION, "8.1.0", "chartboost");
                DLog.d("平台：chartboost 版本检测：版本是否一致...Version:" + VERSION + " ---> 8.1.0");
            }

            //helium
            if (AdPlatform.isPlatformSdkIn("helium")) {
                String VERSION = HeliumSdk.getVersion();
                AdManager.checkVersion(VERSION, "2.2.0", "helium");
                DLog.d("平台：helium 版本检测：版本是否一致...Version:" + VERSION + " ---> 2.2.0");
            }

            //smaato
            if (AdPlatform.isPlatformSdkIn("smaato")) {
                String VERSION = SmaatoSdk.getVersion();
                AdManager.checkVersion(VERSION, "21.5.3", "smaato");
                DLog.d("平台：smaato 版本检测：版本是否一致...Version:" + VERSION + " ---> 21.5.3");
            }

            //applovin
            if (AdPlatform.isPlatformSdkIn("applovin")) {
                String VERSION = AppLovinSdk.VERSION;
                AdManager.checkVersion(VERSION, "9.12.8", "applovin");
                DLog.d("平台：applovin 版本检测：版本是否一致...Version:" + VERSION + " ---> 9.12.8");
            }

            //toutiao
            if (AdPlatform.isPlatformSdkIn("toutiao")) {
                String VERSION = TTAdSdk.getAdManager().getSDKVersion();
                AdManager.checkVersion(String.valueOf(VERSION), "3.1.7.4", "toutiao");
                DLog.d("平台：toutiao 版本检测：版本是否一致...Version:" + VERSION + " ---> 3.1.7.4");
            }
        }
    }

    public static boolean hasNative(int type, String placement) {
        // Type 1 checks native readiness for the placement, type 2 checks banner readiness, and
        // any other value returns false.
        if (type == 1) {
            return hasNative(placement);
        }
        if (type == 2) {
            return hasBanner(placement);
        }
        return false;
    }

    /**
     * 显示banner广告,根据位置显示
     */
    public static void showBanner(Activity activity, int position) {
        AdManager.getInstance().showBanner(activity, position);
    }

    public static void showNative(ViewGroup container, int type, String placement) {
        AdManager.getInstance().showNative(container, type, placement);
    }

    /**
     * banner横竖屏适配用
     */
    public static void showBanner(Activity activity, int position, float ratio) {
        AdManager.getInstance().showBanner(activity, position, ratio);
    }
}
