/*
 * Routes the app's ad requests to one pluggable adapter and gates them through an optional
 * controller. Callers use canShowAd or hasAd to ask whether an ad can run, the show methods to
 * display one, and the lifecycle methods to pass Activity events to the adapter. Each show method
 * asks the controller first, then records an "ad_call" event, then hands the request to the
 * adapter. init must run before use: it initializes the adapter and attaches AdEventListener,
 * which turns adapter callbacks into analytics events, revenue totals, LTV reports and controller
 * notifications. The facade and the listener share state through static fields.
 */
package com.ixtafen.lib.ad;

import shared.util.text.helper.builders.TextBuilders;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.applovin.mediation.MaxAd;
import com.ixtafen.easy.utils.Tools;
import com.ixtafen.lib.ad.controller.IAdController;
import com.ixtafen.lib.ad.info.AdInfo;
import com.ixtafen.lib.ad.info.EventOLConfig;
import com.ixtafen.lib.ad.info.SceneInfo;
import com.ixtafen.lib.console.IxtafenConsole;
import com.ixtafen.lib.console.imp.ServiceImp;
import com.ixtafen.lib.console.info.ServiceStatus;
import com.ixtafen.lib.event.info.AdEventInfo;
import com.ixtafen.lib.log.IxtafenLog;
import com.ixtafen.sdkx.SdkxKt;
import com.google.android.gms.ads.AdValue;

import adapter.DefaultAdAdapter;
import adapter.IAdAdapter;

import alert.NetworkErrorDialog;

import callbacks.DefaultInterstitialCallback;

import dialog.DialogBuilder;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import listener.AdListener;
import listener.InterstitialCallback;
import listener.SplashCallback;
import listener.VideoCallback;

import ltv.AgentLtvTracker;
import ltv.ChinaLtvTracker;

import ltvreport.LtvReporter;

import network.NetworkState;

import state.SdkStateHolder;
import adsdk.AdSdkFlags;
import storage.BackgroundExecutor;
import storage.CacheStore;
import collect.CollectEventConfig;
import tracking.EventParams;
import internal.sdk.modules.event.AnalyticsTracker;

/**
 * 将各个广告平台封装成同一个调用代码
 */
public class IxtafenAd {

    /**
     * Starts as a DefaultAdAdapter, which AdServiceImp reports as having no ad adapter set. Call
     * setAdAdapter before init: init attaches AdEventListener to whichever adapter is current at
     * that moment, and this code does not attach it to an adapter set later.
     */
    public static IAdAdapter<AdInfo> adAdapter = new DefaultAdAdapter();

    /**
     * Its get() supplies the switches that decide whether load, load-fail and per-type "ad_call"
     * events are tracked.
     */
    public static final EventOLConfig eventConfig = new EventOLConfig();
    /**
     * Flipped by init through getAndSet, so the adapter setup runs once even if init is called
     * repeatedly. AdServiceImp reads it to report status.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    // 广告调度
    @Nullable
    public static IAdController adController;
    /**
     * One-shot flag set by skipInterstitialOnce. Only the rejecting branch of showInterstitial
     * reads and clears it, and that branch runs only when a controller is set and the scene is not
     * mustBe. Otherwise the flag stays set until such a call happens.
     */
    public static boolean skipNextInterstitial = false;

    /**
     * The listener init attaches to the adapter. Each callback casts its payload to AdInfo, so an
     * adapter that reports another type causes a ClassCastException. The private constructor means
     * only init creates it.
     */
    public static final class AdEventListener implements AdListener {

        private AdEventListener() {
        }

        @Override
        public void onAdRevenue(@NonNull Object data) {
            // Up to four sinks run one after another, each behind its own switches: a generic
            // "ad_revenue" event, Adjust revenue for MAX ads, running totals for AdMob AdValue
            // payloads, and an "ad_impression" event for MAX ads. Which of the last three applies
            // depends on the runtime type of adInfo.getObject().
            AdInfo adInfo = (AdInfo) data;
            // 广告收益
            if (AdSdkFlags.hasEventCollect()) {
                trackAdEvent("ad_revenue", adInfo);
            }

            // Adjust Ads
            if (!AdSdkFlags.hasSdkx() && AdSdkFlags.hasAdjust() && SdkStateHolder.config.getPluginConfig().adjustAdRevenue) {
                // Runs only when the sdkx module is absent. eventApplovinAdjustAds checks
                // adjustAdRevenue again before it reports anything.
                Object eventData = adInfo.getObject();
                if (eventData != null && eventData instanceof MaxAd) {
                    if (AdSdkFlags.hasAppLovinSdk()) {
                        eventApplovinAdjustAds((MaxAd) eventData);
                    }
                }
            }

            // Totals here come only from AdValue payloads. MaxAd payloads feed the same totals
            // from onAdShow instead.
            if (AdSdkFlags.hasAdMob()) {
                if (SdkStateHolder.config.getPluginConfig().totalRevenueEvent) {
                    Object eventData = adInfo.getObject();
                    if (eventData instanceof AdValue) {
                        eventTotalAdsRevenue((AdValue) eventData, adInfo);
                    }
                }
            }

            if (AdSdkFlags.hasMaxMediation()) {
                // Skipped when the sdkx module is present, like the Adjust branch above.
                if (SdkStateHolder.config.getPluginConfig().adImpressionEvent && !AdSdkFlags.hasSdkx()) {
                    Object eventData = adInfo.getObject();
                    if (eventData instanceof MaxAd) {
                        eventFirebase((MaxAd) eventData);
                    }
                }
            }
        }

        @Override
        public void onAdClick(@NonNull Object data) {
            // Click handling only logs in debug mode and tracks "ad_click". It does not notify the
            // controller.
            AdInfo adInfo = (AdInfo) data;
            // 广告点击
            if (SdkStateHolder.isDebug()) {
                IxtafenLog.logAdInfo("【onAdClick】" + IxtafenAd.adAdapter.getName() + ":type=" + adInfo.getType() + ",platform=" + adInfo.getPlatform());
            }
            if (AdSdkFlags.hasEventCollect()) {
                trackAdEvent("ad_click", adInfo);
            }
        }

        @Override
        public void onAdClose(@NonNull Object data, boolean success) {
            // The success flag chooses between "ad_ok" and "ad_cancel". The controller is then
            // notified whether the close succeeded or not.
            AdInfo adInfo = (AdInfo) data;
            // 广告关闭
            if (SdkStateHolder.isDebug()) {
                IxtafenLog.logAdInfo("【onAdClose】" + IxtafenAd.adAdapter.getName()
                        + ":" + success + ",type=" + adInfo.getType() + ",platform=" + adInfo.getPlatform());
            }
            if (AdSdkFlags.hasEventCollect()) {
                if (success) {
                    trackAdEvent("ad_ok", adInfo);
                } else {
                    trackAdEvent("ad_cancel", adInfo);
                }
            }
            // 广告调度
            IAdController adController = IxtafenAd.adController;
            // Reading the static field into a local keeps the null check and the calls below on
            // one object, even if setAdController runs in between.
            if (adController != null) {
                adController.onAdClose(adInfo);
                // A closed banner hides the banner through the default SceneInfo overload, but
                // only when the controller allows it.
                if ("banner".equals(adInfo.getType()) && adController.canCloseBanner()) {
                    IxtafenAd.hideBanner(SdkStateHolder.context);
                }
            }
        }

        /**
         * Rewards and show failures produce no events here. Callers who need them register their
         * own listener through addAdListener or the show overloads.
         */
        @Override
        public void onAdReward(@NonNull Object data) {
        }

        @Override
        public void onAdShowFail(@NonNull Object data, @Nullable String msg) {
        }

        @Override
        public void onAdShow(@NonNull Object data) {
            // After logging, tracking and notifying the controller, exactly one LTV path runs. If
            // the agent class is found on the classpath, AgentLtvTracker runs. Otherwise, with MAX
            // mediation, revenue totals are kept. Otherwise, with the China ad SDKs, an LTV report
            // is sent.
            AdInfo adInfo = (AdInfo) data;
            // 广告显示
            if (SdkStateHolder.isDebug()) {
                IxtafenLog.logAdInfo("【onAdShow】" + IxtafenAd.adAdapter.getName() + ":type=" + adInfo.getType()
                        + ",platform=" + adInfo.getPlatform() + ",code=" + adInfo.getCode());
            }
            if (AdSdkFlags.hasEventCollect()) {
                trackAdEvent("ad_show", adInfo);
            }
            // 广告调度
            IAdController adController = IxtafenAd.adController;
            if (adController != null) {
                adController.onAdShow(adInfo);
            }
            // --------- 计算 LTV ---------
            if (Tools.INSTANCE.containsClass("com.ew.sdk.SDKAgent")) {
                // collect always runs on this path. report runs only when a LTV Adjust token is
                // configured.
                AgentLtvTracker.collect(SdkStateHolder.context, adInfo);
                String ltvAdjustToken = SdkStateHolder.config.getLtvAdjustToken();
                if (ltvAdjustToken != null) {
                    AgentLtvTracker.report(ltvAdjustToken, adInfo);
                }
            } else if (AdSdkFlags.hasMaxMediation()) {
                // For MAX, totals are built at show time from MaxAd.getRevenue, so each shown ad
                // adds its revenue once.
                if (!AdSdkFlags.hasSdkx() && SdkStateHolder.config.getPluginConfig().totalRevenueEvent) {
                    Object eventData = adInfo.getObject();
                    if (eventData instanceof MaxAd) {
                        eventTotalAdsRevenue((MaxAd) eventData, adInfo);
                    }
                }
            } else if (AdSdkFlags.hasChinaAds()) {
                // 上报 ltv
                String ltvAdjustToken = SdkStateHolder.config.getLtvAdjustToken();
                if (ltvAdjustToken != null) {
                    // Only platform codes "8", "28" and "15" map to a channel name. Any other
                    // platform leaves it null and skips the report, as do types other than
                    // "video". For example, platform "28" with type "video" builds a map whose
                    // ad_adnet is the channel string set for "28".
                    String channelName = null;
                    if ("8".equals(adInfo.getPlatform())) {
                        channelName = "Tencent";
                    } else if ("28".equals(adInfo.getPlatform())) {
                        channelName = "kuaishou";
                    } else if ("15".equals(adInfo.getPlatform())) {
                        channelName = "Toutiao";
                    }
                    if (channelName != null && "video".equals(adInfo.getType())) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("ad_pid", adInfo.getCode());
                        map.put("ad_adtype", adInfo.getType());
                        map.put("ad_adnet", channelName);
                        map.put("ad_event", "1");
                        // Whole seconds come from integer division: 12345678 ms becomes "12345".
                        map.put("ad_date", String.valueOf(System.currentTimeMillis() / 1000L));
                        LtvReporter.report(ltvAdjustToken, map);
                    }
                }
                // Runs on every show in this branch, whether or not a token is set.
                ChinaLtvTracker.track(adInfo);
            }
        }

        @Override
        public void onAdLoad(@NonNull Object data) {
            // Load handling logs in debug mode. When event collection is on, it tracks "ad_load"
            // if its switch is set, and separately sends a one-time fill count per ad type.
            AdInfo adInfo = (AdInfo) data;
            // 广告加载成功
            if (SdkStateHolder.isDebug()) {
                IxtafenLog.logAdInfo("【onAdLoad】" + IxtafenAd.adAdapter.getName()
                        + ":type=" + adInfo.getType() + ",platform=" + adInfo.getPlatform());
            }

            if (AdSdkFlags.hasEventCollect()) {
                if (eventConfig.get().onAdLoad) {
                    trackAdEvent("ad_load", adInfo);
                }

                // 广告填充计数，每种广告类型只记录一次
                String key = "ixtafen_sdk_event_onAdLoad_" + adInfo.getType();
                // The stored flag defaults to true, so only the first load of each ad type counts.
                // For example, the first "banner" load sends "ad_counting" with ad_type "banner";
                // later banner loads send nothing, while the first "video" load still sends its
                // own.
                boolean isCountEvent = CacheStore.getBoolean(key, true);
                if (isCountEvent) {
                    CacheStore cacheStore = CacheStore.INSTANCE;
                    // The flag is cleared before the event goes out: first with put on the
                    // instance, then with putBoolean on BackgroundExecutor.
                    cacheStore.put(key, false);
                    BackgroundExecutor.execute(() -> cacheStore.putBoolean(key, false));
                    Bundle bundle = new Bundle();
                    bundle.putString("target_key", "ad_fill");
                    bundle.putString("ad_type", adInfo.getType());

                    // amount is present only under MAX mediation. It holds the waterfall latency
                    // in milliseconds, or 0 when the payload is not a MaxAd.
                    if (AdSdkFlags.hasMaxMediation()) {
                        long amount = 0;
                        Object adObject = adInfo.getObject();
                        if (adObject != null && adObject instanceof MaxAd) {
                            MaxAd maxAd = (MaxAd) adObject;
                            amount = maxAd.getWaterfall().getLatencyMillis();
                        }
                        bundle.putLong("amount", amount);
                    }
                    CollectEventConfig.sendEvent("ad_counting", bundle);
                }
            }
        }

        @Override
        public void onAdLoadFail(@NonNull Object data, @Nullable String msg) {
            // The failure message appears only in the debug log. The tracked "ad_load_fail" event
            // carries the same fields as any other ad event and no message.
            AdInfo adInfo = (AdInfo) data;
            // 广告加载失败
            if (SdkStateHolder.isDebug()) {
                IxtafenLog.logAdError("【onAdLoadFail】" + IxtafenAd.adAdapter.getName()
                        + ":type=" + adInfo.getType() + ",platform=" + adInfo.getPlatform()
                        + "\n" + msg);
            }
            if (AdSdkFlags.hasEventCollect()) {
                if (eventConfig.get().onAdLoadFail) {
                    trackAdEvent("ad_load_fail", adInfo);
                }
            }
        }

        /**
         * Builds the common parameters for every ad event the listener tracks. scene_id and ad_id
         * are added only when the AdInfo carries a SceneInfo. ad_provider holds the platform,
         * ad_unit the code, and revenue the value of getRevenuePrice.
         */
        public void trackAdEvent(String eventType, AdInfo adInfo) {
            EventParams.Builder builder = new EventParams.Builder();
            SceneInfo sceneInfo = adInfo.getSceneInfo();
            if (sceneInfo != null) {
                builder.put("scene_id", sceneInfo.getSceneId());
                builder.put("ad_id", sceneInfo.getAdId());
            }
            builder.put("ad_type", adInfo.getType());
            builder.put("ad_provider", adInfo.getPlatform());
            builder.put("ad_unit", adInfo.getCode());
            builder.put("ad_mediation", SdkStateHolder.getMediation());
            builder.put("revenue", adInfo.getRevenuePrice());

            AnalyticsTracker.track(eventType, builder.params);
        }

        /**
         * Reports one MAX impression's revenue to Adjust under the source "applovin_max_sdk",
         * always in USD. In debug mode the same values are logged, and placement is added to the
         * log only when it is not null.
         */
        private void eventApplovinAdjustAds(MaxAd ad) {
            double revenue = ad.getRevenue();
            String networkName = ad.getNetworkName();
            String adUnitId = ad.getAdUnitId();
            String placement = ad.getPlacement();

            String APPLOVIN_MAX_SDK = "applovin_max_sdk";
            if (SdkStateHolder.config.getPluginConfig().adjustAdRevenue) {
                AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue(APPLOVIN_MAX_SDK);
                adjustAdRevenue.setRevenue(revenue, "USD");
                adjustAdRevenue.setAdRevenueNetwork(networkName);
                adjustAdRevenue.setAdRevenueUnit(adUnitId);
                adjustAdRevenue.setAdRevenuePlacement(placement);
                Adjust.trackAdRevenue(adjustAdRevenue);

                if (SdkStateHolder.isDebug()) {
                    HashMap event = TextBuilders.mapOf("source", APPLOVIN_MAX_SDK);
                    event.put("revenue", revenue);
                    event.put("currency", "USD");
                    event.put("networkName", networkName);
                    event.put("adUnitId", adUnitId);
                    if (placement != null) {
                        event.put("placement", placement);
                    }
                    IxtafenLog.logEvent("LTV(Max)", "AdRevenue", event);
                }
            }
        }

        /**
         * Keeps three stored float totals, with thresholds 0.1, 0.01 and 0.05. Each total is
         * updated the same way: add this ad's price; if the sum passes the threshold, log the
         * matching Total_Ads_Revenue event with the sum and store 0, otherwise store the sum. The
         * price comes from adInfo.getRevenuePrice. Only the currency comes from the AdValue.
         */
        private void eventTotalAdsRevenue(AdValue eventData, AdInfo adInfo) {
            Context context = SdkStateHolder.context;
            float local_cache = CacheStore.getFloat("ixtafen_sdk_revenue_cache");
            float cur_price = (float) adInfo.getRevenuePrice();
            String currency_code = eventData.getCurrencyCode();
            float add_price = local_cache + cur_price;
            IxtafenLog.i("【广告价格-01】【" + adInfo.getType() + "】:当前价格=" + cur_price + "，累计价格=" + add_price);
            // Example: a stored 0.07 plus a price of 0.04 gives 0.11, which passes 0.1, so
            // "Total_Ads_Revenue_01" is logged with value 0.11 and 0 is stored. The value is
            // widened from float, so it carries float rounding, for example 0.10999999940395355. A
            // sum of exactly 0.1 does not fire, because the test is strict.
            if (add_price > 0.1f) {
                Bundle params = new Bundle();
                params.putString("currency", currency_code);
                params.putDouble("value", add_price);

                CollectEventConfig.logEvent(context, "Total_Ads_Revenue_01", params);
                add_price = 0f;
            }
            CacheStore.putFloat("ixtafen_sdk_revenue_cache", add_price);

            float local_cache_001 = CacheStore.getFloat("ixtafen_sdk_revenue_cache_001");
            float cur_price_001 = (float) adInfo.getRevenuePrice();
            String currency_code_001 = eventData.getCurrencyCode();
            float add_price_001 = local_cache_001 + cur_price_001;
            IxtafenLog.i("【广告价格-001】【" + adInfo.getType() + "】:当前价格=" + cur_price_001 + "，累计价格=" + add_price_001);
            // Smallest bucket: with a price of 0.02, this fires on every ad and stores 0 each
            // time.
            if (add_price_001 > 0.01f) {
                Bundle params_001 = new Bundle();
                params_001.putString("currency", currency_code_001);
                params_001.putDouble("value", add_price_001);

                CollectEventConfig.logEvent(context, "Total_Ads_Revenue_001", params_001);
                add_price_001 = 0f;
            }
            CacheStore.putFloat("ixtafen_sdk_revenue_cache_001", add_price_001);

            float local_cache_005 = CacheStore.getFloat("ixtafen_sdk_revenue_cache_005");
            float cur_price_005 = (float) adInfo.getRevenuePrice();
            String currency_code_005 = eventData.getCurrencyCode();
            float add_price_005 = local_cache_005 + cur_price_005;
            IxtafenLog.i("【广告价格-005】【" + adInfo.getType() + "】:当前价格=" + cur_price_005 + "，累计价格=" + add_price_005);
            // Middle bucket: prices of 0.03 and then 0.03 give 0.06 on the second ad, which fires,
            // and the total then resets.
            if (add_price_005 > 0.05f) {
                Bundle params_005 = new Bundle();
                params_005.putString("currency", currency_code_005);
                params_005.putDouble("value", add_price_005);

                CollectEventConfig.logEvent(context, "Total_Ads_Revenue_005", params_005);
                add_price_005 = 0f;
            }
            CacheStore.putFloat("ixtafen_sdk_revenue_cache_005", add_price_005);
        }

        /**
         * Uses the same three cache keys and thresholds as the AdValue overload. Revenue from a
         * MaxAd and from an AdMob AdValue adds up in one shared total per bucket. Here the
         * currency is always sent as USD instead of being read from the ad.
         */
        private void eventTotalAdsRevenue(MaxAd ad, AdInfo adInfo) {
            Context context = SdkStateHolder.context;
            float local_cache = CacheStore.getFloat("ixtafen_sdk_revenue_cache");
            // The price here is read from MaxAd.getRevenue, not from adInfo.getRevenuePrice as in
            // the AdValue overload.
            float cur_price = (float) ad.getRevenue();
            String currency_code = "USD";
            float add_price = local_cache + cur_price;
            IxtafenLog.i("【广告价格-01】【" + adInfo.getType() + "】:当前价格=" + cur_price + "，累计价格=" + add_price);
            if (add_price > 0.1f) {
                Bundle params = new Bundle();
                params.putString("currency", currency_code);
                params.putDouble("value", add_price);

                CollectEventConfig.logEvent(context, "Total_Ads_Revenue_01", params);
                add_price = 0f;
            }
            CacheStore.putFloat("ixtafen_sdk_revenue_cache", add_price);

            float local_cache_001 = CacheStore.getFloat("ixtafen_sdk_revenue_cache_001");
            float cur_price_001 = (float) ad.getRevenue();
            String currency_code_001 = "USD";
            float add_price_001 = local_cache_001 + cur_price_001;
            IxtafenLog.i("【广告价格-001】【" + adInfo.getType() + "】:当前价格=" + cur_price_001 + "，累计价格=" + add_price_001);
            if (add_price_001 > 0.01f) {
                Bundle params_001 = new Bundle();
                params_001.putString("currency", currency_code_001);
                params_001.putDouble("value", add_price_001);

                CollectEventConfig.logEvent(context, "Total_Ads_Revenue_001", params_001);
                add_price_001 = 0f;
            }
            CacheStore.putFloat("ixtafen_sdk_revenue_cache_001", add_price_001);

            float local_cache_005 = CacheStore.getFloat("ixtafen_sdk_revenue_cache_005");
            float cur_price_005 = (float) ad.getRevenue();
            String currency_code_005 = "USD";
            float add_price_005 = local_cache_005 + cur_price_005;
            IxtafenLog.i("【广告价格-005】【" + adInfo.getType() + "】:当前价格=" + cur_price_005 + "，累计价格=" + add_price_005);
            if (add_price_005 > 0.05f) {
                Bundle params_005 = new Bundle();
                params_005.putString("currency", currency_code_005);
                params_005.putDouble("value", add_price_005);

                CollectEventConfig.logEvent(context, "Total_Ads_Revenue_005", params_005);
                add_price_005 = 0f;
            }
            CacheStore.putFloat("ixtafen_sdk_revenue_cache_005", add_price_005);
        }

        /**
         * Sends one "ad_impression" event per MAX revenue callback. ad_platform is fixed to
         * "appLovin", ad_format is the format's display name, and value is the raw MaxAd revenue
         * in USD.
         */
        private void eventFirebase(MaxAd eventData) {
            Context context = SdkStateHolder.context;

            Bundle params = new Bundle();
            params.putString("ad_platform", "appLovin");
            params.putString("ad_unit_name", eventData.getAdUnitId());
            params.putString("ad_format", eventData.getFormat().getDisplayName());
            params.putString("ad_source", eventData.getNetworkName());
            params.putDouble("value", eventData.getRevenue());
            params.putString("currency", "USD");

            // 收集指定事件
            CollectEventConfig.logEvent(context, "ad_impression", params);
        }
    }

    /**
     * Status provider for the debug console, registered by init only in debug mode. onGetStatus
     * returns at the first check that matches, in this order: adapter missing, ads not
     * initialized, no controller, then the controller's own check.
     */
    public static final class AdServiceImp implements ServiceImp {

        private AdServiceImp() {
        }

        @NonNull
        @Override
        public ServiceStatus onGetStatus() {
            ServiceStatus info = new ServiceStatus();
            info.setName("广告服务");
            // A null adapter and the default DefaultAdAdapter both count as having no adapter,
            // which gives state 2.
            if (adAdapter == null || adAdapter instanceof DefaultAdAdapter) {
                info.setContent("无广告");
                info.setTip("没有设置广告适配器，请检查");
                info.setState(2);
                return info;
            }
            // When ads are not initialized, privacy state picks the result. Agreed privacy gives
            // state 2 with the "not initialized" tip. Pending privacy gives state 4 with the
            // privacy tip. Any other privacy state gives state 4 with the "not initialized" tip.
            if (!initialized.get()) {
                if (SdkStateHolder.isPrivacyAgreed()) {
                    info.setTip("没有初始化广告");
                    info.setState(2);
                } else if (SdkStateHolder.isPrivacyPending()) {
                    info.setTip("没有同意隐私协议");
                    info.setState(4);
                } else {
                    info.setTip("没有初始化广告");
                    info.setState(4);
                }
                return info;
            }
            if (adController == null) {
                info.setTip("没有设置广告策略");
                info.setState(4);
                return info;
            }
            // State 1 appears only when onCheck passes and onGetExplain returns text. A null
            // explanation gives state 4. A failed check gives state 2, and still shows the
            // explanation when one exists.
            if (adController.onCheck()) {
                String configInfo = adController.onGetExplain();
                if (configInfo != null) {
                    info.setContent(configInfo);
                    info.setState(1);
                } else {
                    info.setTip("广告策略为空");
                    info.setState(4);
                }
            } else {
                String configInfo = adController.onGetExplain();
                if (configInfo != null) {
                    info.setContent(configInfo);
                }
                info.setTip("有的广告被关闭了，请检查");
                info.setState(2);
            }
            return info;
        }
    }

    public static boolean canShowAd(Context context, @NonNull String type) {
        // Uses a fresh SceneInfo, so whether the controller is consulted depends on that default's
        // isMustBe.
        return canShowAd(context, type, new SceneInfo());
    }

    /**
     * A mustBe scene skips the controller and checks only ad availability. A type the switch does
     * not list keeps allowed true. For example, if the controller denies "video", this returns
     * false without asking the adapter. This check ignores skipNextInterstitial, so it can return
     * true for a call that showInterstitial will then reject.
     */
    public static boolean canShowAd(Context context, @NonNull String type, @NonNull SceneInfo sceneInfo) {
        IAdController adController = IxtafenAd.adController;
        if (!sceneInfo.isMustBe() && adController != null) {
            boolean allowed = true;
            switch (type) {
                case "interstitial":
                    allowed = adController.canShowInterstitial();
                    break;
                case "interstitial_video":
                    allowed = adController.canShowInterstitialVideo();
                    break;
                case "video":
                    allowed = adController.canShowVideo();
                    break;
                case "splash":
                    allowed = adController.canShowSplash();
                    break;
                case "banner":
                    allowed = adController.canShowBanner();
                    break;
                case "native":
                    allowed = adController.canShowNative();
                    break;
            }
            if (!allowed) {
                return false;
            }
        }
        return hasAd(context, type);
    }

    // 跳过一次插屏
    public static void skipInterstitialOnce() {
        // Takes effect on the next showInterstitial call that runs while a controller is set and
        // its scene is not mustBe.
        skipNextInterstitial = true;
    }

    public static void setAdController(@Nullable IAdController adController) {
        // Passing null removes all controller gating. The show methods then check only the
        // adapter.
        IxtafenAd.adController = adController;
    }

    public static void setAdAdapter(@NonNull IAdAdapter<AdInfo> adAdapter) {
        // Replaces the adapter for all later calls. Listeners added to the old adapter, including
        // AdEventListener, stay with the old one.
        IxtafenAd.adAdapter = adAdapter;
    }

    public static boolean hasAd(Context context, @NonNull String type) {
        // 未匹配的类型（包括 native）视为有广告
        boolean result = true;
        switch (type) {
            case "interstitial":
                result = adAdapter.hasInterstitial(context);
                break;
            case "interstitial_video":
                result = adAdapter.hasInterstitialVideo(context);
                break;
            case "video":
                result = adAdapter.hasVideo(context);
                break;
            case "splash":
                result = adAdapter.hasSplash(context);
                break;
            case "banner":
                result = adAdapter.hasBanner(context);
                break;
        }
        IxtafenLog.logAdInfo("【has" + type + "】" + adAdapter.getName() + ":" + result);
        return result;
    }

    public static boolean hasInterstitial(Context context) {
        // Same result as hasAd with "interstitial". hasVideo and hasBanner below mirror the
        // "video" and "banner" cases in the same way.
        boolean result = adAdapter.hasInterstitial(context);
        IxtafenLog.logAdInfo("【hasInterstitial】" + adAdapter.getName() + ':' + result);
        return result;
    }

    public static boolean hasVideo(Context context) {
        boolean result = adAdapter.hasVideo(context);
        IxtafenLog.logAdInfo("【hasVideo】" + adAdapter.getName() + ':' + result);
        return result;
    }

    public static boolean hasBanner(Context context) {
        boolean result = adAdapter.hasBanner(context);
        IxtafenLog.logAdInfo("【hasBanner】" + adAdapter.getName() + ':' + result);
        return result;
    }

    public static boolean showInterstitial(Context context) {
        // Uses DefaultInterstitialCallback.INSTANCE when the caller supplies no close callback.
        return showInterstitial(context, new SceneInfo(), DefaultInterstitialCallback.INSTANCE);
    }

    public static boolean showInterstitial(Context context, @NonNull SceneInfo sceneInfo) {
        return showInterstitial(context, sceneInfo, DefaultInterstitialCallback.INSTANCE);
    }

    public static boolean showVideo(Context context, @Nullable String adId, VideoCallback<AdInfo> callback) {
        // Builds a SceneInfo that carries only the ad id. A null id is passed through unchanged.
        return showVideo(context, new SceneInfo.Builder().setAdId(adId).build(), callback);
    }

    public static boolean showVideo(Context context, @NonNull SceneInfo sceneInfo, VideoCallback<AdInfo> callback) {
        // Wraps the VideoCallback so that only close reaches it, along with the success flag.
        // Every other callback here is empty, because AdEventListener already tracks those events.
        return showVideo(context, sceneInfo, new AdListener() {
            @Override
            public void onAdRevenue(Object data) {

            }

            @Override
            public void onAdClick(Object data) {

            }

            @Override
            public void onAdClose(@NonNull Object data, boolean success) {
                callback.onVideoClose((AdInfo) data, success);
            }

            @Override
            public void onAdReward(Object data) {

            }

            @Override
            public void onAdShowFail(Object data, @Nullable String msg) {

            }

            @Override
            public void onAdShow(Object data) {

            }

            @Override
            public void onAdLoad(Object data) {

            }

            @Override
            public void onAdLoadFail(Object data, @Nullable String msg) {

            }
        });
    }

    public static boolean showSplash(Context context, ViewGroup adContainer, SplashCallback<AdInfo> callback) {
        return showSplash(context, new SceneInfo(), adContainer, callback);
    }

    public static boolean showBanner(Context context, ViewGroup bannerContainer) {
        return showBanner(context, new SceneInfo(), bannerContainer);
    }

    /**
     * 根据广告 ID 显示一个原生广告
     * @param id 广告 ID
     * @return true 广告正在显示
     */
    public static boolean showNative(Context context, ViewGroup nativeContainer, String id) {
        return showNative(context, new SceneInfo.Builder().setAdId(id).build(), nativeContainer);
    }

    /**
     * With the sdkx module present, the height comes from its ads object and the adapter is not
     * consulted.
     */
    public static int getBannerHeight(Context context) {
        int result;
        if (AdSdkFlags.hasSdkx()) {
            result = SdkxKt.getAds().getBannerHeight();
        } else {
            result = adAdapter.getBannerHeight(context);
        }
        return result;
    }

    /**
     * @param application Application
     */
    public static void init(Application application) {
        // getAndSet returns the previous value, so only the first call gets past this check.
        // SdkStateHolder is initialized before the adapter, which depends on the state it sets up,
        // and the listener is attached only after adapter.init.
        boolean alreadyInitialized = IxtafenAd.initialized.getAndSet(true);
        if (!alreadyInitialized) {
            SdkStateHolder.init(application);

            IxtafenLog.logSdkInfo("【广告】初始化成功:" + adAdapter.getName());
            adAdapter.init(application);
            adAdapter.addAdListener(new AdEventListener());

            // < --------------------------------------- 添加 SDK 组件 --------------------------------------- >
            if (SdkStateHolder.isDebug()) {
                // AdServiceImp is registered only in debug builds, so its status is visible only
                // there.
                IxtafenConsole.registerService("ad", new AdServiceImp());
            }
        }
    }

    public static void agreePrivacy(Application application) {
    }

    public static Context attachBaseContext(Context context, Activity activity) {
        // The Activity argument is not passed on. The result is whatever context the adapter
        // returns for the given one.
        return adAdapter.attachBaseContext(context);
    }

    public static void onCreate(Activity activity) {
        // Each lifecycle method forwards to the current adapter with no gating or logging. They
        // act on whichever adapter is set when they are called.
        adAdapter.onCreate(activity);
    }

    public static void onResume(Activity activity) {
        adAdapter.onResume(activity);
    }

    public static void onPause(Activity activity) {
        adAdapter.onPause(activity);
    }

    public static void onDestroy(Activity activity) {
        adAdapter.onDestroy(activity);
    }

    public static void addAdListener(@NonNull AdListener<AdInfo> listener) {
        // Goes to the current adapter, so a listener added before setAdAdapter is not moved to the
        // new adapter.
        adAdapter.addAdListener(listener);
    }

    public static void removeAdListener(@NonNull AdListener<AdInfo> listener) {
        adAdapter.removeAdListener(listener);
    }

    public static boolean showInterstitial(Context context, InterstitialCallback<AdInfo> listener) {
        // Uses a fresh SceneInfo with the caller's callback.
        return showInterstitial(context, new SceneInfo(), listener);
    }

    public static boolean showVideo(Context context, @NonNull SceneInfo sceneInfo, AdListener<AdInfo> listener) {
        // Steps run in order: controller gate (a mustBe scene does not bypass it here),
        // availability check, optional "ad_call" event with has_ad, adapter show, and a network
        // check on failure. In the early-return log, has is still false because availability has
        // not been checked yet.
        boolean has = false;
        IAdController adController = IxtafenAd.adController;
        if (adController != null && !adController.canShowVideo()) {
            IxtafenLog.logAdInfo("【showVideo】" + adAdapter.getName()+ ":" + has + ":不满足广告策略控制器条件");
            return false;
        }
        has = adAdapter.hasVideo(context);
        if (AdSdkFlags.hasEventCollect()) {
            if (eventConfig.get().onAdCallVideo) {
                EventParams.Builder builder = new EventParams.Builder();
                builder.put("scene_id", sceneInfo.getSceneId());
                builder.put("ad_id", sceneInfo.getAdId());
                builder.put("ad_type", "video");
                builder.put("has_ad", has);
                AnalyticsTracker.track("ad_call", builder.params);
            }
        }
        boolean success = adAdapter.showVideo(context, sceneInfo, listener);
        IxtafenLog.logAdInfo("【showVideo】" + adAdapter.getName()+ ":" + success);

        if (!success) {
            // 展示失败时检查网络，无网络则弹出提示
            if (SdkStateHolder.config.isAutoCheckNetwork()) {
                if (AdSdkFlags.hasPolicySdk()) {
                    DialogBuilder dialogBuilder = new NetworkErrorDialog.Builder(context);
                    // Connectivity is checked with the dialog builder's context. The dialog
                    // appears only when auto network check is enabled, the policy SDK is present,
                    // and the device is offline.
                    if (!NetworkState.INSTANCE.isConnected(dialogBuilder.context)) {
                        dialogBuilder.show();
                    }
                }
            }
        }
        return success;
    }

    public static boolean showInterstitial(Context context, @NonNull SceneInfo sceneInfo, InterstitialCallback<AdInfo> listener) {
        boolean has = false;
        IAdController adController = IxtafenAd.adController;
        // The empty then-branch means "go ahead". Trace: with a controller set, mustBe false,
        // canShowInterstitial true and the skip flag set, the call is rejected, the skip message
        // is logged, and the flag is cleared. With mustBe true or no controller, the call goes
        // ahead and the flag stays as it was.
        if (sceneInfo.isMustBe() || adController == null || (adController.canShowInterstitial() && !skipNextInterstitial)) {
        } else {
            if (skipNextInterstitial) {
                IxtafenLog.logAdInfo("【showInterstitial】" + adAdapter.getName() + ":" + has + ":跳过一次插屏");
            } else {
                IxtafenLog.logAdInfo("【showInterstitial】" + adAdapter.getName() + ":" + has + ":不满足广告策略控制器条件");
            }
            skipNextInterstitial = false;
            return false;
        }

        has = adAdapter.hasInterstitial(context);
        if (AdSdkFlags.hasEventCollect()) {
            if (eventConfig.get().onAdCallInterstitial) {
                EventParams.Builder builder = new EventParams.Builder();
                builder.put("scene_id", sceneInfo.getSceneId());
                builder.put("ad_id", sceneInfo.getAdId());
                builder.put("ad_type", "interstitial");
                builder.put("has_ad", has);
                AnalyticsTracker.track("ad_call", builder.params);
            }
        }
        // The callback's onInterstitialClose runs on every close, whether the ad succeeded or not.
        // All other events are left to AdEventListener.
        boolean success = adAdapter.showInterstitial(context, sceneInfo, new AdListener() {
            @Override
            public void onAdRevenue(Object data) {

            }

            @Override
            public void onAdClick(Object data) {

            }

            @Override
            public void onAdClose(@NonNull Object data, boolean success) {
                listener.onInterstitialClose((AdInfo) data);
            }

            @Override
            public void onAdReward(Object data) {

            }

            @Override
            public void onAdShowFail(Object data, @Nullable String msg) {

            }

            @Override
            public void onAdShow(Object data) {

            }

            @Override
            public void onAdLoad(Object data) {

            }

            @Override
            public void onAdLoadFail(Object data, @Nullable String msg) {

            }
        });
        IxtafenLog.logAdInfo("【showInterstitial】" + adAdapter.getName() + ":" + success);
        return success;
    }

    public static boolean showSplash(Context context, @NonNull SceneInfo sceneInfo, ViewGroup adContainer, SplashCallback<AdInfo> listener) {
        // Splash follows the video flow, but its "ad_call" event goes through sendAdEvent with no
        // scene fields. A failed show brings no network dialog, and the callback learns only that
        // the splash closed.
        boolean has = false;
        IAdController adController = IxtafenAd.adController;
        if (adController != null && !adController.canShowSplash()) {
            IxtafenLog.logAdInfo("【showSplash】" + adAdapter.getName() + ":" + has + ":不满足广告策略控制器条件");
            return false;
        }
        has = adAdapter.hasSplash(context);
        if (AdSdkFlags.hasEventCollect()) {
            if (eventConfig.get().onAdCallSplash) {
                CollectEventConfig.sendAdEvent(new AdEventInfo.Builder("ad_call")
                        .setAdType("splash")
                        .setHasAd(has)
                        .build());
            }
        }
        boolean success = adAdapter.showSplash(context, adContainer, sceneInfo, new AdListener() {
            @Override
            public void onAdRevenue(Object data) {

            }

            @Override
            public void onAdClick(Object data) {

            }

            @Override
            public void onAdClose(@NonNull Object data, boolean success) {
                listener.onSplashClose();
            }

            @Override
            public void onAdReward(Object data) {

            }

            @Override
            public void onAdShowFail(Object data, @Nullable String msg) {

            }

            @Override
            public void onAdShow(Object data) {

            }

            @Override
            public void onAdLoad(Object data) {

            }

            @Override
            public void onAdLoadFail(Object data, @Nullable String msg) {

            }
        });
        IxtafenLog.logAdInfo("【showSplash】" + adAdapter.getName() + ":" + success);
        return success;
    }

    public static boolean showBanner(Context context, @NonNull SceneInfo sceneInfo, ViewGroup bannerContainer) {
        // Same gate, then availability, then optional "ad_call" sequence as splash. The adapter
        // call has no listener, so banner closes reach only the registered listeners such as
        // AdEventListener.
        boolean has = false;
        IAdController adController = IxtafenAd.adController;
        if (adController != null && !adController.canShowBanner()) {
            IxtafenLog.logAdInfo("【showBanner】" + adAdapter.getName() + ":" + has + ":不满足广告策略控制器条件");
            return false;
        }
        has = adAdapter.hasBanner(context);
        if (AdSdkFlags.hasEventCollect()) {
            if (eventConfig.get().onAdCallBanner) {
                CollectEventConfig.sendAdEvent(new AdEventInfo.Builder("ad_call")
                        .setAdType("banner")
                        .setHasAd(has)
                        .build());
            }
        }
        boolean success = adAdapter.showBanner(context, bannerContainer, sceneInfo);
        IxtafenLog.logAdInfo("【showBanner】" + adAdapter.getName() + ":" + success);
        return success;
    }

    /**
     * 尝试显示一个原生广告
     * @param sceneInfo 场景信息
     * @return true 广告正在显示
     */
    public static boolean showNative(Context context, @NonNull SceneInfo sceneInfo, ViewGroup nativeContainer) {
        // Native ads check only the controller. No availability check and no "ad_call" event
        // happen before the adapter call.
        IAdController adController = IxtafenAd.adController;
        if (adController != null && !adController.canShowNative()) {
            IxtafenLog.logAdInfo("【showNative】" + adAdapter.getName() + ":" + false + ":不满足广告策略控制器条件");
            return false;
        }
        boolean success = adAdapter.showNative(context, nativeContainer, sceneInfo);
        IxtafenLog.logAdInfo("【showNative】" + adAdapter.getName() + ":" + success);
        return success;
    }

    public static void hideBanner(Context context) {
        // AdEventListener.onAdClose uses this default-scene overload when the controller allows a
        // closed banner to be hidden.
        hideBanner(context, new SceneInfo());
    }

    public static void hideBanner(Context context, @NonNull SceneInfo sceneInfo) {
        // The adapter is called before the log line, so the log appears after the hide request
        // returns. hideNative below forwards in the same way but writes no log.
        adAdapter.hideBanner(context, sceneInfo);
        IxtafenLog.logAdInfo("【hideBanner】" + adAdapter.getName());
    }

    public static void hideNative(Context context, @NonNull SceneInfo sceneInfo) {
        adAdapter.hideNative(context, sceneInfo);
    }
}
