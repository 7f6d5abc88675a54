/*
 * Adapts the static Ads facade to the BaseAdAdapter contract. init registers one SdkAdListener
 * with Ads, and every callback from it is logged when SdkStateHolder allows, turned into an AdInfo
 * and forwarded to innerListener. The interstitial and video show methods check Ads.hasAd first
 * and return false when nothing is ready, while splash and banner are shown without a check and
 * report true. Lifecycle hooks and foreground binding do nothing here. The listener keeps a
 * rewarded flag across calls, so a video's reward must arrive before its close for that close to
 * carry true.
 */
package com.ixtafen.lib.ad.adapter

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.Gravity
import com.ixtafen.lib.ad.info.AdInfo
import com.ixtafen.lib.ad.info.SceneInfo
import com.ixtafen.lib.log.IxtafenLog
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdType
import com.ixtafen.sdkx.Ads
import com.ixtafen.sdkx.NativeAdParams
import state.SdkStateHolder
import flags.AdSdkFlags

class SdkXAdapter : BaseAdAdapter() {

    override fun getName(): String {
        return "SdkX"
    }

    /**
     * Must run before any ad event is expected, since ad events reach innerListener from this
     * adapter only through the listener registered here.
     */
    override fun init(application: Application) {
        Ads.setAdListener(SdkAdListener())
    }

    override fun bindForegroundAd(activity: Activity) {
    }

    override fun onCreate(activity: Activity) {
    }

    override fun onResume(activity: Activity?) {
    }

    override fun onPause(activity: Activity?) {
    }

    override fun preload(context: Context , parentSceneInfo: SceneInfo) {

        // Shows the native ad without checking that one is available.
        val params = NativeAdParams(true,16,0)
        Ads.showNative(params)
    }

    override fun hideNative(context: Context, sceneInfo: SceneInfo) {
        Ads.hideNative()
    }

    override fun showSplash(context: Context, sceneInfo: SceneInfo): Boolean {
        // The completion lambda is empty, and true is returned whether or not a splash was ready;
        // hasSplash is the availability check.
        Ads.showAd(AdType.SPLASH){}
        return true
    }

    override fun hasSplash(context: Context ): Boolean {
        return Ads.hasAd(AdType.SPLASH)
    }

    override fun canShowInterstitial(context: Context ): Boolean {
        return Ads.hasAd(AdType.INTERSTITIAL)
    }

    override fun hasInterstitial(context: Context ): Boolean {
        return Ads.hasAd(AdType.INTERSTITIAL)
    }

    /**
     * Checking first means the caller gets false, and no show call is made, when no interstitial
     * is loaded.
     */
    override fun showInterstitial(context: Context, sceneInfo: SceneInfo): Boolean {
        return if (Ads.hasAd(AdType.INTERSTITIAL)) {
            Ads.showAd(AdType.INTERSTITIAL) {}
            true
        } else {
            false
        }
    }

    override fun hasVideo(context: Context ): Boolean {
        return Ads.hasAd(AdType.VIDEO)
    }

    override fun showVideo(context: Context, sceneInfo: SceneInfo): Boolean {
        return if (Ads.hasAd(AdType.VIDEO)) {
            Ads.showAd(AdType.VIDEO) {}
            true
        } else {
            false
        }
    }

    // The banner is always reported as available
    override fun hasBanner(context: Context ): Boolean {
        Ads.hasAd(AdType.BANNER)
        return true
    }

    /**
     * Always false; this adapter starts no separate banner load, and showBanner displays directly.
     */
    override fun loadBanner(context: Context, sceneInfo: SceneInfo): Boolean {
        return false
    }

    override fun showBanner(context: Context, sceneInfo: SceneInfo): Boolean {
        // With a "gravity" param the banner is placed with Ads.showBanner at that Gravity value,
        // for example "80" gives showBanner(80); without the key, showAd(AdType.BANNER) is used. A
        // non-numeric value makes toInt throw NumberFormatException.
        if (sceneInfo.paramMap.containsKey("gravity")){
            var gravity = Gravity.BOTTOM
            val text = sceneInfo.paramMap["gravity"]
            if (text != null) {
                gravity = text.toInt()
            }
            Ads.showBanner(gravity)
        }else{
            Ads.showAd(AdType.BANNER)
        }
        return true
    }


    override fun getBannerHeight(context: Context ): Int {
        return Ads.getBannerHeight()
    }

    override fun destroyBanner(context: Context, sceneInfo: SceneInfo) {
        Ads.hideBanner()
    }

    inner class SdkAdListener : AdListener {

        /**
         * Set by a video reward and read by the next close, then cleared only on a video close; a
         * close of another type passes the current value along unchanged.
         */
        private var rewarded = false

        override fun onAdLoaded(ad: Ad) {
            if (SdkStateHolder.isLogEnabled())  IxtafenLog.logLibInfo("SdkX","onAdLoaded")
            val adInfo = toAdInfo(ad)
            innerListener.onAdLoad(adInfo)

        }

        override fun onAdShown(ad: Ad) {
            if (SdkStateHolder.isLogEnabled())  IxtafenLog.logLibInfo("SdkX","onAdShown")
            val adInfo = toAdInfo(ad)
            innerListener.onAdShow(adInfo)
            // In CPM mode each show also fires onAdRevenue, so revenue is reported once per show
            // from here.
            if (AdSdkFlags.isRevenueInCpm()) {
                onAdRevenue(ad)
            }
        }

        override fun onAdFailedToLoad(ad: Ad, exception: Exception) {
            if (SdkStateHolder.isLogEnabled())  IxtafenLog.logLibInfo("SdkX","onAdFailedToLoad")
            val adInfo = toAdInfo(ad)
            innerListener.onAdLoadFail(adInfo, exception.message)
        }

        override fun onAdFailedToShow(ad: Ad, exception: Exception) {
            if (SdkStateHolder.isLogEnabled())  IxtafenLog.logLibInfo("SdkX","onAdFailedToShow")
            val adInfo = toAdInfo(ad)
            innerListener.onAdShowFailed(adInfo, exception.message)
        }

        override fun onAdRevenue(ad: Ad) {
            if (SdkStateHolder.isLogEnabled())  IxtafenLog.logLibInfo("SdkX","onAdRevenue")
            val adInfo = toAdInfo(ad)
            innerListener.onAdRevenuePaid(adInfo)
        }

        override fun onAdClicked(ad: Ad) {
            if (SdkStateHolder.isLogEnabled())  IxtafenLog.logLibInfo("SdkX","onAdClicked")
            val adInfo = toAdInfo(ad)
            innerListener.onAdClick(adInfo)
        }

        override fun onAdRewarded(ad: Ad) {
            if (SdkStateHolder.isLogEnabled())  IxtafenLog.logLibInfo("SdkX","onAdRewarded")
            val adInfo = toAdInfo(ad)
            innerListener.onAdReward(adInfo)
            if (ad.getType() == AdType.VIDEO) {
                rewarded = true
            }
        }

        override fun onAdClosed(ad: Ad) {
            if (SdkStateHolder.isLogEnabled())  IxtafenLog.logLibInfo("SdkX","onAdClosed")
            val adInfo = toAdInfo(ad)
            // The flag is read before the reset below, so a video close reports whether its reward
            // came first.
            innerListener.onAdClosed(adInfo, rewarded)
            if (ad.getType() == AdType.VIDEO) {
                rewarded = false
            }
        }

        private fun toAdInfo(ad: Ad): AdInfo {
            return AdInfo().apply {
                // Type names are lowercased, e.g. AdType.INTERSTITIAL becomes "interstitial".
                type = ad.getType().name.lowercase()
                `object` = ad.getRawInfo()
                platform= ad.getNetworkName()
                val revenue = ad.getRevenue()
                // With no revenue, revenuePrice and revenueCurrencyCode keep AdInfo's defaults.
                if (revenue != null) {
                    // CPM is a price per thousand impressions, so it is divided by 1000: a value
                    // of 2.5 becomes 0.0025 for this one ad.
                    revenuePrice = if (AdSdkFlags.isRevenueInCpm()) {
                        revenue.getValue() / 1000.0
                    } else {
                        revenue.getValue()
                    }
                    revenueCurrencyCode = revenue.getCurrencyCode()
                }
            }
        }

    }

}
