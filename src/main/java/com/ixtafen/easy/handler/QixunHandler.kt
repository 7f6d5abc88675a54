/*
 * Connects the SDKAgent ad SDK to the handler interface. Lifecycle calls are forwarded to
 * SDKAgent. The ad type strings "interstitial", "banner" and "video" are mapped to SDKAgent calls
 * under the fixed "main" page. The static init, reached through BaseHandler.initHandler,
 * configures SDKAgent and installs an InnerListener. That listener turns each SDK callback into a
 * HandlerAdListener call carrying an AdInfo built by toAdInfo. onInit then turns off auto-showing,
 * records privacy consent and starts loading, so init should come before it.
 */
package com.ixtafen.easy.handler

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.Gravity

import com.ixtafen.easy.anno.AdPlatform
import com.ixtafen.easy.anno.AdType
import com.ixtafen.lib.ad.info.AdInfo
import com.ixtafen.easy.info.AdUnit
import com.ixtafen.easy.listener.HandlerAdListener
import com.ew.sdk.ads.model.AdBase
import com.ew.sdk.AdListener
import com.ew.sdk.SDKAgent
import com.ew.sdk.nads.manager.BannerManager

class QixunHandler: BaseHandler() {

    /**
     * Consent is set to true here before onLoadAds runs, as well as later through agreePrivacy.
     */
    override fun onInit(activity: Activity) {
        super.onInit(activity)
        SDKAgent.autoShowPolicy(false)
        SDKAgent.setPolicyResult(true)
        SDKAgent.onLoadAds(activity)
    }

    override fun onCreate(activity: Activity) {
        SDKAgent.onCreate(activity)
    }

    override fun onResume(activity: Activity) {
        SDKAgent.onResume(activity)
    }

    override fun onPause(activity: Activity) {
        SDKAgent.onPause(activity)
    }

    override fun onDestroy(activity: Activity) {
        super.onDestroy(activity)
        SDKAgent.onDestroy(activity)
    }

    override fun showAd(adUnit: AdUnit, activity: Activity) {
        // Unknown types are ignored; a banner falls back to Gravity.BOTTOM and a 0f vertical
        // translation when those parameters are absent; it goes into bannerLayout when the activity
        // gave one.
        BannerManager.getInstance().parent = bannerLayout
        when (adUnit.type) {
            "interstitial" -> SDKAgent.showInterstitial(PAGE_TYPE)
            "banner" -> SDKAgent.showBanner(
                activity, adUnit.getParameter("banner_gravity")
                    .getInt(Gravity.BOTTOM), adUnit.getParameter("banner_translation_y").getFloat(0f)
            )
            "video" -> SDKAgent.showVideo(PAGE_TYPE)
        }
    }

    /**
     * Does nothing; the only load request in this class is SDKAgent.onLoadAds in onInit.
     */
    override fun loadAd(adUnit: AdUnit, activity: Activity) {
    }

    override fun hideAd(adUnit: AdUnit, activity: Activity) {
        // Only interstitial and banner can be hidden; "video" and any other type are ignored.
        when (adUnit.type) {
            "interstitial" -> SDKAgent.hideInterstitial(activity)
            "banner" -> SDKAgent.hideBanner(activity)
        }
    }

    override fun hasAd(adUnit: AdUnit, activity: Activity): Boolean {
        // A type outside the three known ones, such as "native", gives false without asking the
        // SDK.
        return when (adUnit.type) {
            "interstitial" -> SDKAgent.hasInterstitial(PAGE_TYPE)
            "banner" -> SDKAgent.hasBanner(PAGE_TYPE)
            "video" -> SDKAgent.hasVideo(PAGE_TYPE)
            else -> false
        }
    }

    override fun getOnlineParam(key: String): String {
        return SDKAgent.getOnlineParam(key)
    }

    override fun agreePrivacy(context: Context) {
        SDKAgent.setPolicyResult(true)
    }

    override fun getBannerHeight(activity: Activity): Int {
        return SDKAgent.getAdmobBannerHeight()
    }

    companion object {
        /**
         * Page name passed to every interstitial and video show call and to every has-ad query;
         * showBanner takes the activity instead.
         */
        private const val PAGE_TYPE = "main"

        /**
         * A null base gives an empty AdInfo, so listeners never get null. Otherwise it copies the
         * ad id, converts type and name through AdType and AdPlatform, and keeps the raw AdBase in
         * `object`.
         */
        private fun toAdInfo(base: AdBase?): AdInfo {
            if (base == null) {
                return AdInfo()
            }
            return AdInfo().apply {
                code = base.adId
                type = AdType.toQixunType(base.type)
                platform = AdPlatform.toQixunPlatform(base.name)
                `object` = base
            }
        }

        /**
         * Only configures SDKAgent and registers the listener. Activity-level setup is left to
         * onInit.
         */
        fun init(app: Application, listener: HandlerAdListener) {
            SDKAgent.setTransparentNavBar(true)
            SDKAgent.setHomeShowInterstitial(false)
            SDKAgent.setVersionCheckEnable(false)
            SDKAgent.setAdListener(InnerListener(listener))
        }

        class InnerListener(private val listener: HandlerAdListener): AdListener() {
            /**
             * Set by onRewarded and reported with the next onAdClose. For example, onRewarded then
             * a video closing gives onAdClose(info, true) and resets the flag to false, while a
             * banner closing leaves it set.
             */
            private var isRewarded = false
            override fun onAdNoFound(base: AdBase?) {
                // A missing ad is reported as a load failure, and the second argument is always
                // null.
                listener.onAdLoadFail(toAdInfo(base), null)
            }

            override fun onAdError(base: AdBase?, msg: String?, exception: Exception?) {
                // Both parts are put into one text. For example, msg "timeout" with no exception
                // gives "msg:timeout,exception:null".
                listener.onAdError(toAdInfo(base), "msg:${msg},exception:${exception?.message}")
            }

            override fun onAdStartLoad(base: AdBase?) {
                listener.onAdStartLoad(toAdInfo(base))
            }

            override fun onAdLoadSucceeded(base: AdBase?) {
                listener.onAdLoaded(toAdInfo(base))
            }

            override fun onAdClicked(base: AdBase?) {
                listener.onAdClick(toAdInfo(base))
            }

            override fun onAdClosed(base: AdBase?) {
                // The flag is reported before it is reset, so the close event carries the reward
                // earned during that showing.
                listener.onAdClose(toAdInfo(base), isRewarded)
                // Reward state is reset once a full-screen ad has closed
                if (base != null && (base.type == "video" || base.type == "interstitial")) {
                    isRewarded = false
                }
            }

            override fun onAdShow(base: AdBase?) {
                listener.onAdShowed(toAdInfo(base))
            }

            override fun onRewarded(base: AdBase?) {
                isRewarded = true
                listener.onAdRewarded(toAdInfo(base))
            }

        }
    }

}
