/*
 * Fallback handler for platform keys that have no SDK handler. Every ad and lifecycle call only
 * logs an error naming its method, and hasAd always answers false. onDestroy also empties the
 * banner container through BaseHandler, because that method is marked @CallSuper.
 */
package com.ixtafen.easy.handler

import android.app.Activity
import android.content.Context

import com.ixtafen.easy.info.AdUnit
import com.ixtafen.easy.utils.LogUtil

class EmptyHandler: BaseHandler() {
    override fun onDestroy(activity: Activity) {
        super.onDestroy(activity)
        LogUtil.e("[onDestroy]Empty Handler")
    }

    override fun onResume(activity: Activity) {
        LogUtil.e("[onResume]Empty Handler")
    }

    override fun onPause(activity: Activity) {
        LogUtil.e("[onPause]Empty Handler")
    }

    override fun onCreate(activity: Activity) {
        LogUtil.e("[onCreate]Empty Handler")
    }

    override fun showAd(adUnit: AdUnit, activity: Activity) {
        LogUtil.e("[showAd]Empty Handler")
    }

    override fun loadAd(adUnit: AdUnit, activity: Activity) {
        LogUtil.e("[loadAd]Empty Handler")
    }

    override fun hideAd(adUnit: AdUnit, activity: Activity) {
        LogUtil.e("[hideAd]Empty Handler")
    }

    /**
     * The answer is a fixed false whatever the ad unit.
     */
    override fun hasAd(adUnit: AdUnit, activity: Activity): Boolean {
        LogUtil.e("[hasAd]Empty Handler")
        return false
    }

    override fun agreePrivacy(context: Context) {
        LogUtil.e("[loadAd]Empty Handler")
    }

}
