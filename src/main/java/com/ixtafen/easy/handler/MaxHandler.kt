/*
 * Connects the AppLovin MAX SDK to the app's ad layer. Each activity gets its own MaxHandler, but
 * the interstitial and rewarded ad objects, the activity stack and the init flag live in the
 * companion and are shared by all handlers. Ads are created per unit code and tied to an activity
 * through a weak reference, so createAd rebuilds them once that activity is gone. MAX callbacks
 * become AdInfo events on the HandlerAdListener, and failures are retried through DelayedManager.
 * onCreate registers a handler; onDestroy releases the closing activity's ads and, when it
 * released any, rebuilds them on the oldest remaining activity.
 */
package com.ixtafen.easy.handler

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkUtils
import com.ixtafen.easy.SDKEasy
import com.ixtafen.easy.anno.AdPlatform
import com.ixtafen.easy.anno.AdType
import com.ixtafen.lib.ad.info.AdInfo
import com.ixtafen.easy.info.AdUnit
import com.ixtafen.easy.listener.HandlerAdListener
import com.ixtafen.easy.manager.DelayedManager
import com.ixtafen.easy.utils.LogUtil
import com.ixtafen.easy.utils.Tools
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.LinkedHashMap

internal class MaxHandler: BaseHandler() {

    companion object {

        /**
         * Stays false until the SDK init callback runs. While it is false, hasAd, showAd and the
         * private loadAd log an error and return early.
         */
        var isInit = false

        /**
         * Set by init before any ad is created. Every listener event of every handler goes to this
         * one object, so reading it before init throws.
         */
        private lateinit var listener: HandlerAdListener

        internal val sdkPlatformConfig = SDKEasy.sdkPlatformConfig

        /**
         * Handlers are added in onCreate and removed in onDestroy. The init callback walks this
         * list to start loads for handlers that were created before the SDK was ready.
         */
        internal val handlerList = ArrayList<MaxHandler>()

        /**
         * Revenue listeners that forward to AdjustHandler are attached only when the Adjust class
         * was found on the classpath when this companion was initialized.
         */
        private val hasAdjust = Tools.containsClass("com.adjust.sdk.Adjust")

        /**
         * Keyed by unit code, so each code holds at most one ad across all handlers. An entry is
         * replaced only after its activity is collected, or when onDestroy clears the map.
         */
        private val insAdMap = LinkedHashMap<String, WeakReferenceAd<MaxInterstitialAd>>()
        private val videoMap = LinkedHashMap<String, WeakReferenceAd<MaxRewardedAd>>()

        /**
         * Activities in onCreate order. After a destroy, the first live entry becomes the owner of
         * the rebuilt ads.
         */
        private val stackActivityList = ArrayList<WeakReference<Activity>>()

        fun init(app: Context, listener: HandlerAdListener) {
            MaxHandler.listener = listener
            val sdk = AppLovinSdk.getInstance(app)
            sdk.mediationProvider = "max"
            // The callback sets isInit and then loads every configured unit on every handler
            // registered so far.
            AppLovinSdk.initializeSdk(app) {
                LogUtil.i( "MAX SDK is initialized")
                isInit = true
                handlerList.forEach { handler ->
                    sdkPlatformConfig.allUnit {
                        handler.loadAd(it)
                    }
                }
            }
        }
    }

    /**
     * Reports consent as given, the user as not age restricted and sale of data as allowed, all
     * stored by the SDK for the given context.
     */
    override fun agreePrivacy(context: Context) {
        AppLovinPrivacySettings.setHasUserConsent(true, context)
        AppLovinPrivacySettings.setIsAgeRestrictedUser(false, context)
        AppLovinPrivacySettings.setDoNotSell(false, context)
    }

    /**
     * The single banner view owned by this handler. It is replaced on every banner show and
     * destroyed in onDestroy.
     */
    private var bannerView: MaxAdView? = null

    override fun onCreateBanner(container: ViewGroup?, activity: Activity) {
        super.onCreateBanner(container, activity)
    }

    /**
     * Makes sure one interstitial and one rewarded ad exist per configured unit code. Entries
     * whose activity was collected are dropped and rebuilt on the given activity. Live entries are
     * kept even when they are bound to another activity.
     */
    private fun createAd(activity: Activity) {
        sdkPlatformConfig.foreachUnit("interstitial") { adUnit ->
            if (insAdMap.containsKey(adUnit.code)) {
                // isDestroy means the weak activity reference was cleared or collected, so the ad
                // can no longer be shown on that activity.
                insAdMap[adUnit.code]?.apply {
                    if(this.isDestroy()) {
                        insAdMap.remove(adUnit.code)
                        LogUtil.d("[createAd][ins][isDestroy]:${activityName}")
                    }
                }
            }
            if (!insAdMap.containsKey(adUnit.code)) {
                val insAd = MaxInterstitialAd(adUnit.code, activity)
                insAd.setListener(TJMaxAdListener(adUnit))
                if (hasAdjust) {
                    insAd.setRevenueListener { ad ->
                        AdjustHandler.trackAdRevenue(ad)
                    }
                }
                // The wrapper holds the activity only weakly, so the map never keeps a finished
                // activity alive. activityName is captured up front for the logs.
                WeakReferenceAd(activity, insAd).apply {
                    insAdMap[adUnit.code] = this
                    LogUtil.i("[createAd][ins][new]:${activityName}")
                }
            }
        }
        sdkPlatformConfig.foreachUnit("video") { adUnit ->
            if (videoMap.containsKey(adUnit.code)) {
                videoMap[adUnit.code]?.apply {
                    if(this.isDestroy()) {
                        videoMap.remove(adUnit.code)
                        LogUtil.i("[createAd][video][isDestroy]:${activityName}")
                    }
                }
            }
            if (!videoMap.containsKey(adUnit.code)) {
                // Rewarded ads come from the SDK's getInstance factory rather than a constructor,
                // unlike the interstitial path above.
                val videoAd = MaxRewardedAd.getInstance(adUnit.code, activity)
                videoAd.setListener(TJMaxRewardedAdListener(adUnit))
                if (hasAdjust) {
                    videoAd.setRevenueListener { ad ->
                        AdjustHandler.trackAdRevenue(ad)
                    }
                }
                WeakReferenceAd(activity, videoAd).apply {
                    videoMap[adUnit.code] = this
                    LogUtil.i("[createAd][video][new]:${activityName}")
                }
            }
        }
    }


    /**
     * Builds the event payload for the listener. The platform comes from the ad's network name, so
     * it stays unset for load-start and load-fail events, which pass a null ad.
     */
    private fun toAdInfo(unit: AdUnit, ad: MaxAd?): AdInfo {
        val info = AdInfo()
        info.code = unit.code
        info.type = AdType.formatMaxType(unit.type)
        info.`object` = ad
        if(ad != null) {
            info.platform = AdPlatform.formatMaxPlatform(ad.networkName)
        }
        return info
    }

    /**
     * Runs on every banner show: each banner unit gets a fresh view sized to the adaptive banner
     * height, which is added to bannerLayout and loaded. Nothing happens when bannerLayout is
     * null. With several banner units, each pass destroys the previous view, so only the last
     * unit's view remains.
     */
    private fun createBanner(activity: Activity) {
        sdkPlatformConfig.foreachUnit("banner") { adUnit ->
            bannerLayout?.apply {
                removeAllViews()
                // Each show replaces the previous banner view, which is removed from the layout and
                // destroyed here; the last one is destroyed in onDestroy.
                bannerView?.destroy()
                bannerView = MaxAdView(adUnit.code, activity).also { view ->
                    if (hasAdjust) {
                        view?.setRevenueListener { ad ->
                            AdjustHandler.trackAdRevenue(ad)
                        }
                    }
                    view?.setListener(TJMaxAdViewAdListener(adUnit))
                    // The adaptive size is in dp, and dpToPx turns it into the pixel height the
                    // layout params need. For example, 50 dp at density 2.0 gives 100 px.
                    val adaptiveSize = MaxAdFormat.BANNER.getAdaptiveSize(activity)
                    val heightPx = AppLovinSdkUtils.dpToPx(activity, adaptiveSize.height)
                    view?.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx)
                    view?.setExtraParameter("adaptive_banner", "true")
                    this.addView(view)
                    view?.loadAd()
                    listener.onAdStartLoad(toAdInfo(adUnit, null))
                }
            }
        }
    }

    /**
     * Returns the adaptive height in dp, as the SDK gives it, without the pixel conversion that
     * createBanner applies.
     */
    override fun getBannerHeight(activity: Activity): Int {
        val adaptiveSize = MaxAdFormat.BANNER.getAdaptiveSize(activity)
        return adaptiveSize.height
    }

    /**
     * createAd runs first so the map holds an ad for this activity before the private loadAd looks
     * it up.
     */
    override fun loadAd(adUnit: AdUnit, activity: Activity) {
        createAd(activity)
        loadAd(adUnit)
    }

    /**
     * Registers the handler for the init-time load and pushes the activity onto the stack that
     * onDestroy uses to pick the next owner.
     */
    override fun onCreate(activity: Activity) {
        handlerList.add(this)
        stackActivityList.add(WeakReference(activity))
        createAd(activity)
    }

    /**
     * createAd runs first so a stale entry is replaced before its readiness is read. A banner
     * counts as available whenever the SDK is initialized, because it is loaded at show time.
     */
    override fun hasAd(adUnit: AdUnit, activity: Activity): Boolean {
        if(!isInit) {
            LogUtil.e("Max sdk is not init!")
            return false
        }
        createAd(activity)
        return when(adUnit.type) {
            "interstitial" -> {
                insAdMap[adUnit.code]?.isReady() ?: false
            }
            "video" -> {
                videoMap[adUnit.code]?.isReady() ?: false
            }
            "banner" -> {
               true
            }
            else -> false
        }
    }

    /**
     * Relays banner view events to the shared listener. A failed load schedules a retry under the
     * banner key, and a successful load reports success under the same key.
     */
    inner class TJMaxAdViewAdListener(private val adUnit: AdUnit): MaxAdViewAdListener {

        var isLoaded = false

        override fun onAdLoaded(ad: MaxAd?) {
            isLoaded = true
            listener.onAdLoaded(toAdInfo(adUnit, ad))
            DelayedManager.success(DelayedManager.KEY_BANNER_LOAD)
        }

        override fun onAdDisplayed(ad: MaxAd?) {
            listener.onAdShowed(toAdInfo(adUnit, ad))
        }

        override fun onAdHidden(ad: MaxAd?) {
            listener.onAdClose(toAdInfo(adUnit, ad), false)
        }

        override fun onAdClicked(ad: MaxAd?) {
            listener.onAdClick(toAdInfo(adUnit, ad))
        }

        override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
            listener.onAdLoadFail(toAdInfo(adUnit, null), toLog(error))
            DelayedManager.retry(mainHandler, DelayedManager.KEY_BANNER_LOAD) {
                loadAd(adUnit)
            }
        }

        override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
            listener.onAdShowFail(toAdInfo(adUnit, ad), toLog(error))
        }

        override fun onAdExpanded(ad: MaxAd?) {

        }

        override fun onAdCollapsed(ad: MaxAd?) {
        }
    }

    /**
     * Only banners are handled here. The view is detached, hidden and its auto refresh stopped,
     * but it is kept until the next show or onDestroy destroys it.
     */
    override fun hideAd(adUnit: AdUnit, activity: Activity) {
        when(adUnit.type) {
            "interstitial" -> {

            }
            "video" -> {

            }
            "banner" -> {
                bannerView?.apply {
                    bannerLayout?.apply {
                        removeAllViews()
                    }
                    visibility = View.GONE
                    stopAutoRefresh()
                }
            }
        }
    }

    /**
     * Fullscreen ads are shown only if an entry exists for the code; readiness is not checked on
     * this path.
     */
    override fun showAd(adUnit: AdUnit, activity: Activity) {
        if(!isInit) {
            LogUtil.e("Max sdk is not init!")
            return
        }
        createAd(activity)
        when(adUnit.type) {
            "interstitial" -> {
                insAdMap[adUnit.code]?.showAd()
            }
            "video" -> {
                videoMap[adUnit.code]?.showAd()
            }
            "banner" -> {
                // Banners are built and loaded at show time rather than preloaded.
                createBanner(activity)
            }
        }
    }



    /**
     * Sends interstitial events to the shared listener. Closing the ad starts the next load, and
     * load or display failures schedule a retry under the interstitial key.
     */
    inner class TJMaxAdListener(private val adUnit: AdUnit): MaxAdListener {
        override fun onAdHidden(ad: MaxAd?) {
            listener.onAdClose(toAdInfo(adUnit, ad), false)
            loadAd(adUnit)
        }

        override fun onAdClicked(ad: MaxAd?) {
            listener.onAdClick(toAdInfo(adUnit, ad))
        }

        override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
            listener.onAdLoadFail(toAdInfo(adUnit, null), toLog(error))
            DelayedManager.retry(mainHandler, DelayedManager.KEY_INTERSTITIAL_LOAD) {
                loadAd(adUnit)
            }
        }

        override fun onAdDisplayed(ad: MaxAd?) {
            listener.onAdShowed(toAdInfo(adUnit, ad))
        }

        override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
            listener.onAdShowFail(toAdInfo(adUnit, ad), toLog(error))
            DelayedManager.retry(mainHandler, DelayedManager.KEY_INTERSTITIAL_LOAD) {
                loadAd(adUnit)
            }
        }

        override fun onAdLoaded(ad: MaxAd?) {
            listener.onAdLoaded(toAdInfo(adUnit, ad))
            DelayedManager.success(DelayedManager.KEY_INTERSTITIAL_LOAD)
        }
    }

    inner class TJMaxRewardedAdListener(

        private val adUnit: AdUnit): MaxRewardedAdListener {

        /**
         * Set by onUserRewarded and reported to onAdClose. It is cleared on display and again
         * after close, so a reward does not carry over to the next showing.
         */
        private var isReward = false

        override fun onAdHidden(ad: MaxAd?) {
            listener.onAdClose(toAdInfo(adUnit, ad), isReward)
            isReward = false
            // Reloads right after close so the next show has an ad ready.
            loadAd(adUnit)
        }

        override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
            listener.onAdLoadFail(toAdInfo(adUnit, null), toLog(error))
            DelayedManager.retry(mainHandler, DelayedManager.KEY_VIDEO_LOAD) {
                loadAd(adUnit)
            }
        }

        override fun onRewardedVideoStarted(ad: MaxAd?) {
        }

        override fun onAdDisplayed(ad: MaxAd?) {
            isReward = false
            listener.onAdShowed(toAdInfo(adUnit, ad))
        }

        override fun onAdClicked(ad: MaxAd?) {
            listener.onAdClick(toAdInfo(adUnit, ad))
        }

        override fun onRewardedVideoCompleted(ad: MaxAd?) {
        }

        override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
            listener.onAdShowFail(toAdInfo(adUnit, ad), toLog(error))
            DelayedManager.retry(mainHandler, DelayedManager.KEY_VIDEO_LOAD) {
                loadAd(adUnit)
            }
        }

        override fun onAdLoaded(ad: MaxAd?) {
            listener.onAdLoaded(toAdInfo(adUnit, ad))
            DelayedManager.success(DelayedManager.KEY_VIDEO_LOAD)
        }

        override fun onUserRewarded(ad: MaxAd?, reward: MaxReward?) {
            isReward = true
            listener.onAdRewarded(toAdInfo(adUnit, ad))
        }
    }

    /**
     * A null error gives "code:null,msg:null".
     */
    fun toLog(error: MaxError?): String {
        return "code:${error?.code},msg:${error?.message}"
    }

    /**
     * Starts a load on the stored ad for the unit and reports the load start. If no map entry
     * exists, the load is skipped but onAdStartLoad still fires. Banner units do nothing here.
     */
    private fun loadAd(adUnit: AdUnit) {
        if(!isInit) {
            LogUtil.e("Max sdk is not init!")
            return
        }
        LogUtil.i("[loadAd]:${adUnit.type},${adUnit.code}")
        when(adUnit.type) {
            "interstitial" -> {
                insAdMap[adUnit.code]?.loadAd()
                listener.onAdStartLoad(toAdInfo(adUnit, null))
            }
            "video" -> {
                videoMap[adUnit.code]?.loadAd()
                listener.onAdStartLoad(toAdInfo(adUnit, null))
            }
            "banner" -> {

            }
        }
    }

    override fun onResume(activity: Activity) {
    }

    override fun onPause(activity: Activity) {

    }

    /**
     * Destroys every fullscreen ad bound to the closing activity or to a collected one, and prunes
     * the activity stack the same way. If anything was destroyed, it empties both maps and
     * rebuilds and reloads all non-banner units on the oldest remaining activity.
     */
    override fun onDestroy(activity: Activity) {
        super.onDestroy(activity)

        // Destroy ads bound to this activity or to an already collected one
        var isClear = false
        insAdMap.forEach { (_, ad) ->
            val adActivity = ad.activity
            if (adActivity == null || adActivity == activity) {
                isClear = true
                ad.destroy()
            }
        }
        videoMap.forEach { (_, ad) ->
            val adActivity = ad.activity
            if (adActivity == null || adActivity == activity) {
                isClear = true
                ad.destroy()
            }
        }
        // Walks backwards so removeAt does not shift the entries that are still to be checked.
        for (i in (stackActivityList.size - 1) downTo 0) {
            if (stackActivityList[i].get() == null || stackActivityList[i].get() == activity) {
                stackActivityList.removeAt(i)
            }
        }
        LogUtil.i("[onDestroy]:${stackActivityList.size}")
        // Rebuild and reload the ads on the first remaining activity
        if (isClear) {
            // Ads bound to other live activities are dropped from the maps here as well. createAd
            // then builds new ones for the first remaining activity.
            insAdMap.clear()
            videoMap.clear()
            if (stackActivityList.isNotEmpty()) {
                stackActivityList.first().get()?.also {
                    createAd(it)
                    sdkPlatformConfig.allUnit {
                        // Skips banners, which are loaded only through createBanner on show.
                        if (it.type != "banner") {
                            loadAd(it)
                        }
                    }
                }
            }

        }

        handlerList.remove(this)

        bannerView?.destroy()
        bannerView = null
        // Drops every callback and message queued on mainHandler, which is the handler passed to
        // the retry calls above.
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Pairs an ad with the activity it was created for, held weakly. The methods dispatch on the
     * ad's runtime type, so any type other than MaxInterstitialAd or MaxRewardedAd is ignored and
     * reports not ready.
     */
    inner class WeakReferenceAd<AD>(activity: Activity, val ad: AD) {
        val weakReferenceActivity = WeakReference(activity)
        val activityName = activity.javaClass.simpleName
        fun isDestroy(): Boolean {
            return weakReferenceActivity.get() == null
        }

        val activity: Activity?
            get() = weakReferenceActivity.get()

        /**
         * Clears the activity reference first, so isDestroy is true afterwards, and then releases
         * the SDK ad.
         */
        fun destroy() {
            weakReferenceActivity.clear()
            if(ad is MaxInterstitialAd) {
                ad.destroy()
            } else if(ad is MaxRewardedAd) {
                ad.destroy()
            }
        }

        fun isReady(): Boolean {
            if(ad is MaxInterstitialAd) {
                return ad.isReady
            } else if(ad is MaxRewardedAd) {
                return ad.isReady
            }
            return false
        }

        fun loadAd() {
            if(ad is MaxInterstitialAd) {
                ad.loadAd()
            } else if(ad is MaxRewardedAd) {
                ad.loadAd()
            }
        }

        fun showAd() {
            if(ad is MaxInterstitialAd) {
                ad.showAd()
            } else if(ad is MaxRewardedAd) {
                ad.showAd()
            }
        }

    }
}
