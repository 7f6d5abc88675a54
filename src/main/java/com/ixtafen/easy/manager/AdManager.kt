/*
 * Routes ad requests by ad type to the units that the shared SDKEasy platform config yields, and
 * hands each per-unit operation to the BaseHandler. assignAdUnit is the common path: it runs a
 * callback on every unit for a type and reports whether any call returned true. showAd starts a
 * load when no ad is ready. hasAd and getBannerHeight use the activity given at construction; the
 * other ad methods use the activity passed in.
 */
package com.ixtafen.easy.manager

import android.app.Activity
import com.ixtafen.easy.SDKEasy
import com.ixtafen.easy.handler.BaseHandler
import com.ixtafen.easy.imp.AdManageImp
import com.ixtafen.easy.info.AdUnit
import com.ixtafen.easy.utils.LogUtil

class AdManager(private val activity: Activity, private val adHandler: BaseHandler) : AdManageImp {

    override fun loadAd(adType: String, activity: Activity) {
        // Returns true for a unit only when a load was started, so units that already hold an ad
        // are skipped.
        assignAdUnit(adType) {
            if (!adHandler.hasAd(it, activity)) {
                LogUtil.i("[loadAd]:$adType,${it.code}")
                adHandler.loadAd(it, activity)
                return@assignAdUnit true
            }
            return@assignAdUnit false
        }
    }

    fun loadAd(activity: Activity) {
        LogUtil.i("[loadAd]:all")
        // Goes over every configured unit with no type filter, loading only units that have no ad
        // yet.
        SDKEasy.sdkPlatformConfig.allUnit {
            if (!adHandler.hasAd(it, activity)) {
                adHandler.loadAd(it, activity)
            }
        }
    }

    override fun showAd(adType: String, activity: Activity): Boolean {
        return assignAdUnit(adType) {
            if (adHandler.hasAd(it, activity)) {
                adHandler.showAd(it, activity)
                true
            } else {
                // With no ad ready, the show fails with false but starts a load, so a later showAd
                // for this type can succeed.
                adHandler.loadAd(it, activity)
                false
            }
        }
    }

    override fun hasAd(adType: String): Boolean {
        return assignAdUnit(adType) {
            adHandler.hasAd(it, activity)
        }
    }

    override fun hideAd(adType: String, activity: Activity) {
        assignAdUnit(adType) {
            adHandler.hideAd(it, activity)
            return@assignAdUnit false
        }
    }

    override fun getBannerHeight(): Int {
        return adHandler.getBannerHeight(activity)
    }

    override fun getOnlineParam(key: String): String {
        return adHandler.getOnlineParam(key)
    }

    /**
     * Visits every unit with no early exit, so each callback runs even after one returns true.
     * Callbacks returning false, true, false give true. No units for the type gives false.
     */
    private fun assignAdUnit(adType: String, function: (AdUnit) -> Boolean): Boolean {
        var isTrue = false
        SDKEasy.sdkPlatformConfig.foreachUnit(adType) {
            if (function(it)) {
                isTrue = true
            }
        }
        return isTrue
    }
}
