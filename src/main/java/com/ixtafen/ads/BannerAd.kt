/*
 * Wraps an AppLovin MAX banner view and attaches it to an activity's content frame at a chosen
 * gravity. The view is built by createMaxView, either during construction in single-activity mode
 * or lazily on the UI thread the first time showAd runs, so loadAd does nothing until a view
 * exists. With a size config, loading goes through an Amazon DTBAdRequest whose bid listener
 * receives the view; without one, the view loads directly. showWithGravity stores the new gravity
 * in the shared field before delegating to showAd.
 */
package com.ixtafen.ads

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.amazon.device.ads.DTBAdRequest
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdType
import t.AdConfig
import t.AdViewListener
import t.BaseAd
import t.DtbBidListener

internal class BannerAd(
    activity: Activity,
    adUnitId: String,
    adSize: String?,
    attackParallelly: Boolean,
    private val listener: AdListener,
) : BaseAd(activity, adUnitId, listener) {

    var pending = false
    val hostActivity: Activity = activity
    /**
     * Read once at construction; it picks the host activity for showAd and whether the view is
     * built eagerly.
     */
    private val singleActivity = readConfig("sdkX_single_activity").toBoolean()
    /**
     * Null when no size string is given, which makes loadAd skip the bid request and load the view
     * directly.
     */
    private var adSize: AdConfig? = adSize?.let { AdConfig(it, attackParallelly) }
    val adInfo = Ad(AdType.BANNER, "applovinMax", adUnitId)

    // In single-activity mode the view is created up front, before the gravity below is set
    var view: MaxAdView? = if (singleActivity) createMaxView(this) else null
    var gravity = Gravity.BOTTOM or Gravity.CENTER

    override fun showAd(callback: ((AdResult) -> Unit)?) {
        val activity = if (singleActivity) hostActivity else currentActivity()
        // Captured before posting to the UI thread, so the runnable uses the gravity as it was at
        // call time.
        val gravity = this.gravity
        activity.runOnUiThread {
            // The view is created and cached on the UI thread here when it was not built at
            // construction.
            val adView = view ?: createMaxView(this).also { view = it }
            val params = adView.layoutParams as FrameLayout.LayoutParams
            params.gravity = gravity
            adView.layoutParams = params
            // Only the first show adds the view; later calls just move the attached view by
            // updating its layout params.
            if (adView.parent == null) {
                activity.addContentView(adView, params)
            }
        }
        // Runs on the calling thread right away and does not wait for the UI runnable above.
        callback?.invoke(AdResult.COMPLETE)
    }

    fun loadAd() {
        val ad = view ?: return
        val adSize = adSize
        if (adSize == null) {
            ad.loadAd()
        } else {
            val dtbAdRequest = DTBAdRequest()
            dtbAdRequest.setSizes(adSize.size)
            dtbAdRequest.loadAd(DtbBidListener(ad))
        }
    }

    internal fun showWithGravity(gravity: Int) {
        // CENTER is always OR-ed in, so passing Gravity.TOP stores TOP or CENTER, and hasChanged
        // compares that combined value.
        val newGravity = gravity or Gravity.CENTER
        val hasChanged = newGravity != this.gravity
        this.gravity = newGravity
        showAd {
            if (hasChanged && it == AdResult.FAIL && view != null) {
                hostActivity.runOnUiThread {
                    view?.let { adView ->
                        val params = adView.layoutParams as FrameLayout.LayoutParams
                        params.gravity = this.gravity
                        adView.layoutParams = params
                    }
                }
            }
        }
    }

    companion object {

        @JvmStatic
        internal fun createMaxView(ad: BannerAd): MaxAdView {
            val activity = currentActivity()
            // Building a fresh view clears the pending flag.
            ad.pending = false
            val view = MaxAdView(ad.adInfo.adUnitId, activity)
            // Full width, with the height taken from the adaptive banner size for this activity
            // and converted from dp to pixels.
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AppLovinSdkUtils.dpToPx(
                    activity,
                    MaxAdFormat.BANNER.getAdaptiveSize(activity).height
                )
            )
            params.gravity = ad.gravity
            view.layoutParams = params
            view.setExtraParameter("adaptive_banner", "true")
            view.setRevenueListener { maxAd -> ad.onRevenuePaid(maxAd) }
            view.setListener(AdViewListener(ad, view))
            return view
        }
    }
}
