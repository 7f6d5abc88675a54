/*
 * Chooses and starts an ad-platform handler from a platform key, and gives every handler a
 * main-thread Handler and a banner container. createHandler maps the key to a handler instance,
 * and any key other than "qiXun" or "max" gets EmptyHandler. initHandler runs the matching static
 * init only when the SDK class is found, and returns the key it used or "unknown". Subclasses
 * receive the banner container through onCreateBanner, and onDestroy empties it.
 */
package com.ixtafen.easy.handler

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup

import androidx.annotation.CallSuper

import com.ixtafen.easy.imp.AdHandlerImp
import com.ixtafen.easy.listener.HandlerAdListener
import com.ixtafen.easy.utils.Tools

abstract class BaseHandler: AdHandlerImp {

    companion object {
        /**
         * No class check is made here, so "qiXun" still yields QixunHandler even when initHandler
         * returned "unknown" for that key.
         */
        fun createHandler(sdkPlatform: String): BaseHandler {
            return when(sdkPlatform) {
                "qiXun" -> QixunHandler()
                "max" -> MaxHandler()
                else -> EmptyHandler()
            }
        }

        // Initializes the SDK only when its classes are on the classpath
        fun initHandler(app: Application, sdkPlatform: String, listener: HandlerAdListener): String {
            // A known key whose SDK class is absent falls out of the when and returns "unknown",
            // the same as an unrecognised key.
            when (sdkPlatform) {
                "qiXun" -> if (Tools.containsClass("com.ew.sdk.SDKAgent")) {
                    QixunHandler.init(app, listener)
                    return "qiXun"
                }
                "max" ->   if (Tools.containsClass("com.applovin.sdk.AppLovinSdk")) {
                    MaxHandler.init(app, listener)
                    return "max"
                }
            }
            return "unknown"
        }
    }

    /**
     * Bound to the main looper, so work posted through it runs on the UI thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Null until onCreateBanner sets it; QixunHandler.showAd hands it to the SDK as the banner
     * parent.
     */
    var bannerLayout: ViewGroup? = null

    fun createParams(): ViewGroup.LayoutParams {
        return ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun getOnlineParam(key: String): String {
        return super.getOnlineParam(key)
    }

    override fun onInit(activity: Activity) {
        super.onInit(activity)
    }

    override fun getBannerHeight(activity: Activity): Int {
        return super.getBannerHeight(activity)
    }

    /**
     * Overrides must call super, or bannerLayout stays null and onDestroy has nothing to clear.
     */
    open fun onCreateBanner(bannerLayout: ViewGroup?, activity: Activity) {
        this.bannerLayout = bannerLayout
    }

    /**
     * Subclasses must call super so the banner container loses its child views; when no container
     * was given, nothing happens.
     */
    @CallSuper
    override fun onDestroy(activity: Activity) {
        bannerLayout?.removeAllViews()
    }
}
