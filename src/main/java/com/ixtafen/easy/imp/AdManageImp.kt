package com.ixtafen.easy.imp

import android.app.Activity

/**
 * An activity's ads by type ("video", "interstitial", "banner"), over all the units of that type.
 */
interface AdManageImp {
    fun loadAd(adType: String, activity: Activity)

    fun showAd(adType: String, activity: Activity): Boolean

    fun hasAd(adType: String): Boolean

    fun hideAd(adType: String, activity: Activity)

    fun getBannerHeight(): Int

    fun getOnlineParam(key: String): String
}
