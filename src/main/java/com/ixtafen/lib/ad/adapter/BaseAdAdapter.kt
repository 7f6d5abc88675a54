/*
 * Abstract base for ad adapters: each public show call records its scene and optional listener in
 * SceneRecord under a format string ("splash", "interstitial", "video", "banner") and then
 * delegates to an abstract per-format method. Subclasses report SDK events through innerListener,
 * whose callbacks all go through dispatchAdEvent. That looks up the record by the event's type,
 * copies its sceneInfo onto the AdInfo, and notifies the per-call listener first, then every
 * listener added with addListener.
 */
package com.ixtafen.lib.ad.adapter

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.ixtafen.lib.ad.info.AdInfo
import com.ixtafen.lib.ad.info.SceneInfo
import listener.AdListener
import adapter.AdAdapter
import scene.SceneRecord
import java.util.concurrent.CopyOnWriteArrayList

abstract class BaseAdAdapter : AdAdapter<AdInfo> {

    /**
     * Subclasses pass this to their SDK callbacks; as an inner class it reaches this adapter's
     * listener list.
     */
    protected val innerListener = InnerOnAdListener()

    /**
     * Copy-on-write, so addListener and removeListener can run on other threads while events are
     * being dispatched.
     */
    private val listeners = CopyOnWriteArrayList<AdListener<AdInfo>>()

    override fun preloadAd(context: Context, sceneInfo: SceneInfo) {
        preload(context, sceneInfo)
    }

    override fun showSplash(
        context: Context,
        viewGroup: ViewGroup,
        sceneInfo: SceneInfo,
        listener: AdListener<AdInfo>?
    ): Boolean {
        // The record is stored before delegating, so events fired during the show call already
        // find the listener and scene.
        SceneRecord.put("splash", sceneInfo, listener)
        return showSplash(context, sceneInfo)
    }

    override fun showInterstitial(
        context: Context,
        sceneInfo: SceneInfo,
        listener: AdListener<AdInfo>?
    ): Boolean {
        SceneRecord.put("interstitial", sceneInfo, listener)
        return showInterstitial(context, sceneInfo)
    }

    override fun showVideo(context: Context, sceneInfo: SceneInfo, listener: AdListener<AdInfo>): Boolean {
        SceneRecord.put("video", sceneInfo, listener)
        return showVideo(context, sceneInfo)
    }

    override fun loadBanner(context: Context, viewGroup: ViewGroup, sceneInfo: SceneInfo): Boolean {
        return loadBanner(context, sceneInfo)
    }

    override fun showBanner(context: Context, group: ViewGroup?, sceneInfo: SceneInfo): Boolean {
        // No per-call listener is stored, so banner events reach only listeners added with
        // addListener.
        SceneRecord.put("banner", sceneInfo, null)
        return showBanner(context, sceneInfo)
    }

    override fun removeBanner(context: Context, sceneInfo: SceneInfo) {
        destroyBanner(context, sceneInfo)
        // Drops the banner record right after the subclass destroys the view, so later banner
        // events carry a null sceneInfo.
        SceneRecord.sceneMap.remove("banner")
    }

    override fun wrapContext(context: Context?): Context? {
        return context
    }

    abstract fun preload(context: Context, sceneInfo: SceneInfo)

    abstract fun showSplash(context: Context, sceneInfo: SceneInfo): Boolean

    abstract fun showInterstitial(context: Context, sceneInfo: SceneInfo): Boolean

    abstract fun showVideo(context: Context, sceneInfo: SceneInfo): Boolean

    abstract fun loadBanner(context: Context, sceneInfo: SceneInfo): Boolean

    abstract fun showBanner(context: Context, sceneInfo: SceneInfo): Boolean

    abstract fun destroyBanner(context: Context, sceneInfo: SceneInfo)

    override fun addListener(listener: AdListener<AdInfo>) {
        listeners.add(listener)
    }

    override fun removeListener(listener: AdListener<AdInfo>) {
        listeners.remove(listener)
    }

    override fun onResume(activity: Activity?) { }

    override fun onPause(activity: Activity?) { }

    protected inner class InnerOnAdListener : AdListener<AdInfo> {

        override fun onAdShow(adInfo: AdInfo) {
            dispatchAdEvent(adInfo) { onAdShow(adInfo) }
        }

        override fun onAdClose(adInfo: AdInfo, isRewarded: Boolean) {
            dispatchAdEvent(adInfo) { onAdClose(adInfo, isRewarded) }

            // Removed only after dispatch, so listeners still see sceneInfo for the close; later
            // events of this type find no record.
            adInfo.type.also {
                SceneRecord.remove(it)
            }
        }

        override fun onAdShowFail(adInfo: AdInfo, msg: String?) {
            dispatchAdEvent(adInfo) { onAdShowFail(adInfo, msg) }

            adInfo.type.also {
                SceneRecord.remove(it)
            }
        }

        override fun onAdClick(adInfo: AdInfo) {
            dispatchAdEvent(adInfo) { onAdClick(adInfo) }
        }

        override fun onAdStartLoad(adInfo: AdInfo) {
            dispatchAdEvent(adInfo) { onAdStartLoad(adInfo) }
        }

        override fun onAdLoad(adInfo: AdInfo) {
            dispatchAdEvent(adInfo) { onAdLoad(adInfo) }
        }

        override fun onAdLoadFail(adInfo: AdInfo, msg: String?) {
            dispatchAdEvent(adInfo) { onAdLoadFail(adInfo, msg) }
        }

        override fun onAdReward(adInfo: AdInfo) {
            dispatchAdEvent(adInfo) { onAdReward(adInfo) }
        }

        override fun onAdRevenue(adInfo: AdInfo) {
            dispatchAdEvent(adInfo) { onAdRevenue(adInfo) }
        }

    }

    /**
     * 触发广告事件回调
     */
    private fun dispatchAdEvent(info: AdInfo, action: AdListener<AdInfo>.() -> Unit) {
        val record = SceneRecord.sceneMap[info.type]
        // Always overwritten: it becomes null when no record exists for this type, such as after a
        // close.
        info.sceneInfo = record?.sceneInfo
        record?.listener?.action()
        // Iterates a snapshot copy, so listeners added or removed during a callback do not change
        // this round of calls.
        mutableListOf<AdListener<AdInfo>>().also {
            it.addAll(listeners)
        }.forEach {
            action.invoke(it)
        }
    }
}
