package com.ixtafen.easy.imp

import android.app.Activity
import android.content.Context

import com.ixtafen.easy.info.AdUnit

/**
 * What an ad platform's handler does for an activity: its lifecycle, and load, show, hide and has
 * by ad unit.
 */
interface AdHandlerImp {
    fun onInit(activity: Activity) {}

    fun onCreate(activity: Activity)

    fun onResume(activity: Activity)

    fun onPause(activity: Activity)

    fun onDestroy(activity: Activity)

    fun showAd(adUnit: AdUnit, activity: Activity)

    fun loadAd(adUnit: AdUnit, activity: Activity)

    fun hideAd(adUnit: AdUnit, activity: Activity)

    fun hasAd(adUnit: AdUnit, activity: Activity): Boolean

    fun agreePrivacy(context: Context)

    /**
     * An online parameter of the platform; "" when the platform has none.
     */
    fun getOnlineParam(key: String): String = ""

    /**
     * The banner's height in pixels; 0 when the platform does not tell.
     */
    fun getBannerHeight(activity: Activity): Int = 0
}
