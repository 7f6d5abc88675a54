/*
 * Configures the ad, analytics and A/B-test SDKs when the app process starts, and reports each ad
 * lifecycle callback to those services. onCreate fills CoreSdk.localConfig and its plugin flags,
 * registers the ad listener, SDK listener and ad controller, and only then calls IxtafenSdk.init.
 * After that, the ad callbacks fan each event out to AnalyticsTracker, Adjust, IxtafenABTest and
 * DeepEventHelper. The "completeLevel" preference is read both by getCompleteLevel and by
 * DefaultAdController. The "last_active_date" preference marks the first launch.
 */
package com.ixtafen.mcase.master

import android.content.Context

import androidx.multidex.MultiDex

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.ixtafen.deep.data.DeepEventHelper
import com.ixtafen.deep.data.anno.AdResult
import com.ixtafen.easy.imp.SDKEasyApplicationImp
import com.ixtafen.lib.ad.info.AdInfo
import com.ixtafen.easy.info.SdkPlatformConfig
import com.ixtafen.lib.ad.IxtafenAd
import com.ixtafen.lib.ad.controller.AdControllerA
import com.ixtafen.lib.config.IxtafenABTest
import com.ixtafen.lib.sdk.IxtafenSdk
import com.ixtafen.nativead.card.NativeAdCard
import com.ew.sdk.ads.model.AdBase
import com.ew.sdk.BaseApplication

import easy.core.common.app.util.ErrorReporter
import easy.core.common.app.util.PrefsStore
import ext.boot.core.EarlyInitializer
import ext.sdk.lib.ads.listener.DefaultAdListener
import internal.sdk.modules.config.OnlineConfig
import internal.sdk.modules.base.callback.SdkListener as SdkCallback
import internal.sdk.modules.core.CoreSdk
import internal.sdk.modules.event.AnalyticsTracker

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

class TJApplication : BaseApplication(), SDKEasyApplicationImp {


    companion object {
        const val DEBUG = false
    }

    override fun onConfigInitSuccess() {
        super.onConfigInitSuccess()
    }

    /**
     * The three unit names registered here are the same strings that the ad callbacks below
     * compare against adInfo.type.
     */
    override fun onSdkPlatformConfig(): SdkPlatformConfig {
        return SdkPlatformConfig.toQixunSdk().apply {
            addAdUnit("video")
            addAdUnit("interstitial")
            addAdUnit("banner")
        }
    }

    /**
     * This reads PrefsStore, so it needs PrefsStore.init from onCreate to have run first; it
     * returns 0 when no level has been stored.
     */
    override fun getCompleteLevel() = PrefsStore.instance.getInt("completeLevel", 0)

    override fun onAdLoad(adInfo: AdInfo) {
    }

    /**
     * The A/B-test value joins platform and type, so platform "p" with type "banner" gives
     * "p-banner"; clicks on video ads skip the DeepEventHelper report.
     */
    override fun onAdClick(adInfo: AdInfo) {
        IxtafenABTest.event("onAdClick", adInfo.platform + "-" + adInfo.type)
        if(adInfo.type != "video"){
            DeepEventHelper.getInstance().eventAd("", AdResult.ON_CLICK, adInfo.platform, adInfo.type)
        }
    }

    override fun onAdShow(adInfo: AdInfo) {
        super.onAdShow(adInfo)
        // Each of the three known types logs its own token event; any other type logs none here
        // but still reaches Adjust below.
        if (adInfo.type == "video") AnalyticsTracker.logTokenEvent("b6yd4f")
        else if (adInfo.type == "interstitial") AnalyticsTracker.logTokenEvent("hi3mxv")
        else if (adInfo.type == "banner") AnalyticsTracker.logTokenEvent("wc5kco")
        // This requires adInfo.`object` to be an AdBase. Any other type throws ClassCastException here.
        val adBase = adInfo.`object` as AdBase
        // Builds one Adjust impression event that carries the ad's id, type, network and page.
        val adjustEvent = AdjustEvent("p9o5hq")
        adjustEvent.addCallbackParameter("ad_pid", adBase.adId)
        adjustEvent.addCallbackParameter("ad_adtype", adBase.type)
        adjustEvent.addCallbackParameter("ad_adnet", adBase.name)
        adjustEvent.addCallbackParameter("ad_page", adBase.page)
        adjustEvent.addCallbackParameter("ad_event", "1") //1=展示
        adjustEvent.addCallbackParameter("ad_date", (System.currentTimeMillis() / 1000).toString()) //展示时间戳秒
        // The optional ext values are attached only when present, so an ad without them sends an
        // event that lacks those keys.
        if (adBase.existExt("fb_encryption_cpm")) {
            adjustEvent.addCallbackParameter("enc_ecpm", adBase.getExt("fb_encryption_cpm"))
        }
        if (adBase.existExt("ecpm")) {
            adjustEvent.addCallbackParameter(
                "ecpm",
                adBase.getExt("ecpm")
            )
        }
        Adjust.trackEvent(adjustEvent)
        IxtafenABTest.event("onAdShow", adInfo.platform + "-" + adInfo.type)
        DeepEventHelper.getInstance().eventAd("", AdResult.ON_SHOW, adInfo.platform, adInfo.type)
    }

    override fun onAdClose(adInfo: AdInfo, completed: Boolean) {
        // Only video ads log a tracker event on close; every type still reports to the A/B test.
        if (adInfo.type == "video") AnalyticsTracker.logTokenEvent("v27yw7")
        IxtafenABTest.event("onAdClose", adInfo.platform + "-" + adInfo.type)
    }

    override fun onAdRewarded(adInfo: AdInfo) {
        super.onAdRewarded(adInfo)
    }

    override fun onAdStartLoad(adInfo: AdInfo) {
        super.onAdStartLoad(adInfo)
    }

    override fun onCreate() {
        // This runs before super.onCreate, so it comes ahead of BaseApplication's own startup.
        EarlyInitializer.init(this)
        super.onCreate()
        // Every PrefsStore.instance read below depends on this init, including the canShowPolicy
        // and last_active_date reads.
        PrefsStore.init(this)
        // All config values, listeners and the ad controller are set before IxtafenSdk.init below.
        val sdkConfig = CoreSdk.localConfig
        sdkConfig.adjustKey = "YOUR_ADJUST_APP_TOKEN"
        sdkConfig.umengKey = "YOUR_UMENG_APP_KEY"
        sdkConfig.channel = "Google Play"
        sdkConfig.inChina = false
        sdkConfig.debug = DEBUG
        val pluginConfig = sdkConfig.pluginConfig
        pluginConfig.adEnabled = true
        pluginConfig.analyticsEnabled = true
        pluginConfig.pushEnabled = true
        pluginConfig.crashEnabled = true
        pluginConfig.updateEnabled = true
        pluginConfig.shareEnabled = true
        OnlineConfig.setMode(1)
        IxtafenAd.addAdListener(DefaultAdListener(this))
        IxtafenSdk.setSdkListener(SdkListener())
        IxtafenAd.setAdController(DefaultAdController())
        // The canShowPolicy flag defaults to true when it has never been stored.
        IxtafenSdk.init(this, PrefsStore.instance.getBoolean("canShowPolicy", true))
        ErrorReporter.setDebug(IxtafenSdk.isDebug())

        // When no date is stored, this logs the activation event and saves the date; nothing in
        // this class overwrites it, so the event is logged once per stored preference set.
        if(PrefsStore.instance.getString("last_active_date", null) == null){
            val date = Date()
            // The cast assumes the default DateFormat is a SimpleDateFormat and throws
            // ClassCastException otherwise; applyPattern then replaces its locale pattern with
            // year-month-day.
            val format = DateFormat.getInstance() as SimpleDateFormat
            format.applyPattern("yyyy-MM-dd")
            val current = format.format(date)
            IxtafenABTest.event("yy_user_step_active", "count")
            PrefsStore.instance.putString("last_active_date", current)
        }

        NativeAdCard.setAutoEvent(true)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installing MultiDex in attachBaseContext loads the secondary dex files before onCreate
        // and the SDK classes it touches.
        MultiDex.install(base)
    }

    inner class SdkListener : SdkCallback

    /**
     * Supplies the controller with fixed default interstitial settings and with the player's level
     * count.
     */
    class DefaultAdController : AdControllerA() {
        override fun onGetDefConfig(): CtrlConfig {
            val config = CtrlConfig()
            val insCtrl = config.insCtrl
            insCtrl.firstCdTime = 30
            insCtrl.cdTime = 30
            insCtrl.offset = 4
            insCtrl.step = 1
            insCtrl.afVideoTime = 0
            return config
        }

        /**
         * This uses the same "completeLevel" key as getCompleteLevel, so both report the same
         * number, 0 until one is stored.
         */
        override fun onGetLevelNum(): Int {
            return PrefsStore.instance.getInt("completeLevel", 0)
        }
    }
}
