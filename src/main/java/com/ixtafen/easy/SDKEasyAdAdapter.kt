/*
 * Plugs SDKEasy into IxtafenAd's adapter contract. Lifecycle calls go to each activity's SDKEasy
 * instance. Has, show and hide requests look up the instance for the given context and ask its
 * adManager by type name, answering false or 0 when there is none. Splash, interstitial video,
 * native ads and banner loading are reported as unsupported. As the HandlerAdListener given to
 * SDKEasy.init, the adapter forwards handler ad events to innerListener under that listener's own
 * method names, and only logs errors.
 */
package com.ixtafen.easy

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.ViewGroup
import com.ixtafen.easy.imp.SDKEasyActivityImp
import com.ixtafen.easy.imp.SDKEasyApplicationImp
import com.ixtafen.easy.listener.HandlerAdListener
import com.ixtafen.easy.utils.LogUtil
import com.ixtafen.lib.ad.adapter.BaseAdAdapter
import com.ixtafen.lib.ad.info.AdInfo
import com.ixtafen.lib.ad.info.SceneInfo

/**
 * IxtafenAd's adapter over SDKEasy: each activity's SDKEasy (its platform handler and AdManager)
 * has, shows and hides the ads, and the handlers' ad events go on to IxtafenAd's listeners.
 */
class SDKEasyAdAdapter(private val applicationImp: SDKEasyApplicationImp) : BaseAdAdapter(), HandlerAdListener {

    override fun getName() = "SDKEasy"

    override fun init(application: Application) {
        // Passing this makes the adapter the receiver of the handlers' ad events, which the on*
        // listener methods forward.
        SDKEasy.init(application, applicationImp, this)
    }

    override fun onCreate(activity: Activity) {
        // Only activities that give the banner container and take the video state get ads.
        if (activity is SDKEasyActivityImp) {
            // The activity is passed twice, once as the host and once as its SDKEasyActivityImp.
            // The other calls use the one-argument lookup and handle a null result.
            SDKEasy.getInstance(activity, activity).onCreate(activity)
        }
    }

    override fun onResume(activity: Activity?) {
        // A null activity, or one without an SDKEasy instance, is skipped.
        activity?.let { SDKEasy.getInstance(it)?.onResume(it) }
    }

    override fun onPause(activity: Activity?) {
        activity?.let { SDKEasy.getInstance(it)?.onPause(it) }
    }

    override fun onDestroy(activity: Activity) {
        SDKEasy.getInstance(activity)?.onDestroy(activity)
    }

    /**
     * No instance or no adManager yields false rather than an error.
     */
    private fun has(context: Context, type: String) = SDKEasy.getInstance(context)?.adManager?.hasAd(type) ?: false

    /**
     * The instance's own activity, not the context, goes to showAd; a missing instance answers
     * false.
     */
    private fun show(context: Context, type: String) =
        SDKEasy.getInstance(context)?.run { adManager.showAd(type, activity) } ?: false

    override fun hasVideo(context: Context) = has(context, "video")

    override fun hasInterstitial(context: Context) = has(context, "interstitial")

    override fun hasBanner(context: Context) = has(context, "banner")

    /**
     * sceneInfo is not passed on; only the type name reaches the adManager.
     */
    override fun showVideo(context: Context, sceneInfo: SceneInfo) = show(context, "video")

    override fun showInterstitial(context: Context, sceneInfo: SceneInfo) = show(context, "interstitial")

    /**
     * The banner goes into the container the activity gave at onCreate.
     */
    override fun showBanner(context: Context, sceneInfo: SceneInfo) = show(context, "banner")

    override fun destroyBanner(context: Context, sceneInfo: SceneInfo) {
        // Same lookup as show, but hideAd returns nothing, so a missing instance is silently
        // ignored.
        SDKEasy.getInstance(context)?.run { adManager.hideAd("banner", activity) }
    }

    /**
     * Answers 0 when the context has no instance or adManager.
     */
    override fun getBannerHeight(context: Context) = SDKEasy.getInstance(context)?.adManager?.getBannerHeight() ?: 0

    // The handlers have no splash, interstitial video or native ads, nor banner loads of their own.
    override fun hasInterstitialVideo(context: Context) = false

    override fun hasSplash(context: Context) = false

    override fun preload(context: Context, sceneInfo: SceneInfo) {}

    override fun showSplash(context: Context, sceneInfo: SceneInfo) = false

    override fun loadBanner(context: Context, sceneInfo: SceneInfo) = false

    override fun showNative(context: Context, container: ViewGroup?, sceneInfo: SceneInfo) = false

    override fun hideNative(context: Context, sceneInfo: SceneInfo) {}

    override fun onAdStartLoad(adInfo: AdInfo) = innerListener.onAdStartLoad(adInfo)

    /**
     * Names differ between the two listeners: onAdLoaded maps to onAdLoad, onAdShowed to onAdShow
     * and onAdRewarded to onAdReward.
     */
    override fun onAdLoaded(adInfo: AdInfo) = innerListener.onAdLoad(adInfo)

    override fun onAdLoadFail(adInfo: AdInfo, msg: String?) = innerListener.onAdLoadFail(adInfo, msg)

    override fun onAdShowed(adInfo: AdInfo) = innerListener.onAdShow(adInfo)

    override fun onAdShowFail(adInfo: AdInfo, msg: String) = innerListener.onAdShowFail(adInfo, msg)

    override fun onAdClick(adInfo: AdInfo) = innerListener.onAdClick(adInfo)

    override fun onAdClose(adInfo: AdInfo, rewarded: Boolean) = innerListener.onAdClose(adInfo, rewarded)

    override fun onAdRewarded(adInfo: AdInfo) = innerListener.onAdReward(adInfo)

    // IxtafenAd's listeners have no error event.
    override fun onAdError(adInfo: AdInfo, msg: String) = LogUtil.e("[onAdError]:${adInfo.type},${adInfo.platform},$msg")
}
