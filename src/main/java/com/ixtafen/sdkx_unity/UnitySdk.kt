/*
 * Bridges a Unity game to the sdkX and ads libraries. Unity passes plain strings, which are turned
 * into enum values, JSON maps or layout ids before being handed on, and results go back to Unity
 * as CallbackPayload messages keyed by an identifier the caller supplies. init must run first: it
 * stores UnityPlayer.currentActivity in the lateinit activity that most methods read, and using
 * that property earlier throws UninitializedPropertyAccessException. init also installs one
 * AdListener that turns each ad event into JSON for either a registered OnAdEventListener or
 * Unity's ad channel. Crashlytics calls are gated by a companion flag that launch sets once
 * permissions are granted.
 */
package com.ixtafen.sdkx_unity

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdType
import com.ixtafen.sdkx.EventEndPoint
import com.ixtafen.sdkx.NativeAdParams
import com.ixtafen.sdkx.Purchase
import com.ixtafen.sdkx.ads
import com.ixtafen.sdkx.sdkX
import com.ixtafen.sdkx_unity.model.CallbackPayload
import com.ixtafen.sdkx_unity.model.RealNameResult
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.unity3d.player.UnityPlayer
import i1.b_2
import java.lang.reflect.Proxy
import java.util.LinkedHashMap
import kotlin.math.min
import org.json.JSONObject

class UnitySdk {

    /**
     * Main-looper handler, used so that fixSplashAd runs on the UI thread only after onAdClosed
     * has returned.
     */
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var activity: Activity
    /**
     * Stays -1 until init stores the result of looking up the "unitySurfaceView" id.
     */
    private var unitySurfaceViewId = -1
    /**
     * When set, ad events are delivered here instead of through sendAdMessage.
     */
    private var listener: OnAdEventListener? = null

    companion object {
        internal var inited = false
        private var hasFirebaseCrashlytics = false

        private fun isGooglePlay(): Boolean = sdkX.channel == "Google Play"
        /**
         * getInstance throws if Crashlytics is not on the classpath or not initialised, and the
         * empty catch then leaves the flag false. The flag becomes true only when getInstance
         * succeeds and the channel is exactly "Google Play".
         */
        fun checkFirebaseCrashlytics() {
            try {
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().also {
                    println(it)
                    hasFirebaseCrashlytics = isGooglePlay()
                }
            } catch (e: Throwable) {
            }
        }
    }

    fun launch() {
        activity.runOnUiThread {
            // The cast throws ClassCastException unless Unity's activity is an AppCompatActivity.
            // This reports launch completion as true, while init reports false.
            sdkX.launchFlow(activity as AppCompatActivity) { _, allGranted ->
                if (!allGranted) {
                    // Ends the whole process when any requested permission is refused.
                    System.exit(0)
                } else {
                    checkFirebaseCrashlytics()
                    CallbackPayload.sendLaunchComplete(true)
                }
            }
        }
    }

    // Runs the Play in-app review flow through reflection
    private fun rateImpl() {
        val managerClass = ReviewManagerFactory::class.java
        @Suppress("DiscouragedPrivateApi") val create =
            managerClass.getMethod("create", Context::class.java)
        // create is static, so it is invoked with a null receiver.
        val manager = create.invoke(null, activity)
        val requestFlow = manager!!.javaClass.getMethod("requestReviewFlow")
        val request = requestFlow.invoke(manager)
        val addListener = Task::class.java.getMethod("addOnCompleteListener", OnCompleteListener::class.java)
        // The proxy stands in for OnCompleteListener. Every call on it reaches this lambda, and
        // args[0] is the finished Task.
        addListener.invoke(
            request, Proxy.newProxyInstance(
                activity.classLoader, arrayOf<Class<*>>(OnCompleteListener::class.java)
            ) { _, _, args ->
                try {
                    val task = args[0]
                    val success = task.javaClass.getMethod("isSuccessful").invoke(task) as Boolean
                    // An unsuccessful review request ends the flow without a message to Unity.
                    if (success) {
                        val launchFlow = manager.javaClass.getMethod(
                            "launchReviewFlow", Activity::class.java, ReviewInfo::class.java
                        )
                        val getResult = task.javaClass.getMethod("getResult")
                        val reviewInfo = getResult.invoke(task)
                        launchFlow.invoke(manager, activity, reviewInfo)
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                // onComplete returns void, so the proxy answers null.
                null
            })
    }

    fun rate() {
        // Runs only on the Google Play channel. A reflection failure, such as a missing method, is
        // printed and swallowed.
        if (isGooglePlay()) {
            try {
                rateImpl()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    fun getUniqueId(): String = sdkX.uniqueId
    fun getOnlineParam(key: String): String = sdkX.getOnlineParam(key)
    fun getChannel(): String = sdkX.channel
    fun checkNetworkAvailable(): Boolean = sdkX.checkNetworkAvailable(activity)

    fun checkGameTime(identifier: String): Boolean =
        sdkX.checkGameTime(activity) { CallbackPayload(identifier, "").sendMessage() }

    fun isGameTime(): Boolean = sdkX.isGameTime()

    fun hideNativeAd() {
        ads.hideNative()
    }

    fun showAdDebugger() {
        ads.showDebugger(activity)
    }

    /**
     * Does its work only by asking for an online param whose key embeds the feature name; the
     * returned value is dropped.
     */
    fun setExtraFeature(feature: String) {
        sdkX.getOnlineParam("sdkXInternal_initWithFeature_$feature")
    }

    fun getBannerHeight(): Int = ads.bannerHeight

    fun showNativeAd2(
        layoutName: String, width: Int, height: Int, aspectRatio: Boolean, horizontalGravity: Int
    ) {
        // getIdentifier yields 0 when no layout has that name, and 0 is passed on unchanged.
        val resId = activity.resources.getIdentifier(layoutName, "layout", activity.packageName)
        ads.showNative(
            NativeAdParams(
                aspectRatio,
                horizontalGravity,
                resId,
                width,
                height
            )
        )
    }

    fun showNativeAd(layoutName: String, x: Int, y: Int, width: Int, height: Int) {
        val resId = activity.resources.getIdentifier(layoutName, "layout", activity.packageName)
        // Shifts x by half the difference between ad width and screen width. Example: x=100,
        // width=600, screen 1080 gives 100 + (-480)/2 = -140. Here y fills the slot that
        // showNativeAd2 fills with horizontalGravity.
        val px = x + (width - activity.resources.displayMetrics.widthPixels) / 2
        ads.showNative(
            NativeAdParams(
                false,
                y,
                resId,
                width,
                height,
                px
            )
        )
    }

    /**
     * A null or empty type passes null to disableAd. Any other name must match an AdType exactly,
     * or valueOf throws on the UI thread.
     */
    fun disableAd(type: String?) = activity.runOnUiThread {
        if (type.isNullOrEmpty()) {
            ads.disableAd(null)
        } else {
            ads.disableAd(AdType.valueOf(type))
        }
    }

    fun showFeedback() = sdkX.showFeedback()

    fun showFeedbackTips() {
        activity.runOnUiThread {
            try {
                val info = activity.packageManager.getPackageInfo(activity.packageName, 0)
                val versionName = info.versionName
                val resources = activity.resources

                val appIdRes: Int = resources.getIdentifier("sdkX_ixtafen_app_id", "string", activity.packageName)
                val appSecretRes: Int = resources.getIdentifier("sdkX_ixtafen_app_secret", "string", activity.packageName)
                // Both string resources must exist, or nothing is shown. Any failure, including
                // the FragmentActivity cast, is printed and swallowed.
                if (appIdRes != 0 && appSecretRes != 0) {
                    b_2.g(
                        activity as FragmentActivity, versionName,
                        activity.resources.getString(appIdRes),
                        activity.resources.getString(appSecretRes)
                    )
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * valueOf throws IllegalArgumentException for names that are not EventEndPoint constants.
     */
    fun setUserProperty(endPoint: String, key: String, value: Any) =
        sdkX.setUserProperty(EventEndPoint.valueOf(endPoint), key, value)

    fun reportException(msg: String) {
        // Does nothing unless the Crashlytics flag is set. The message is wrapped in a new
        // Exception, so the recorded stack trace starts here.
        if (hasFirebaseCrashlytics) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(java.lang.Exception(msg))
        }
    }

    fun showTerms() = sdkX.showTerms(activity)
    fun showPrivatePolicy() = sdkX.showPrivatePolicy(activity)
    fun showSchoolAgeDialog(age: Int, identifier: String) = sdkX.showSchoolAgeDialog(activity, age) {
        CallbackPayload(identifier, "").sendMessage()
    }

    fun showSchoolAgeDialog(
        touchOutsideDismissible: Int, cancelable: Boolean, style: String?, identifier: String
    ) = activity.runOnUiThread {
        // Runs on the UI thread. The call made for cancelable and the one given style are skipped
        // when cancelable is false or style is null, and the callback sends an empty result to
        // identifier.
        EwPolicySDK.createSchoolAgeDialog(activity)
            .q(touchOutsideDismissible).apply {
                if (cancelable) {
                    s()
                }
                if (style != null) {
                    p(style)
                }
            }
            .m { _ -> CallbackPayload(identifier, "").sendMessage() }
            .o()
    }

    /**
     * The two values from the dialog are packed into RealNameResult and sent as its JSON.
     */
    fun showRealNameAuthDialog(identifier: String) = sdkX.showRealNameAuthDialog(activity) { b, b2 ->
        CallbackPayload(identifier, RealNameResult(b, b2).toJson()).sendMessage()
    }

    /**
     * A null or empty params string sends no map. Otherwise it must be a JSON object, or
     * JSONObject throws JSONException.
     */
    fun trackEvent(endPoint: String, key: String, params: String) = sdkX.trackEvent(
        EventEndPoint.valueOf(endPoint), key,
        if (TextUtils.isEmpty(params)) null else JSONObject(params).let { json ->
            val map = LinkedHashMap<String, Any>()
            // Copies only top-level keys, in iteration order. Nested objects and arrays stay
            // org.json values.
            json.keys().forEach { map[it] = json.get(it) }
            map
        }
    )

    fun verifyPurchase(json: String) = sdkX.verifyPurchase(Purchase.fromJson(json))

    fun hasAdCard(): Boolean = sdkX.hasAdCard()

    fun showAdCard(params: String) {
        // Unlike trackEvent there is no empty check, so an empty params string throws
        // JSONException.
        val json = JSONObject(params)
        sdkX.showAdCard(json.keys().asSequence().map { it to json.get(it) }.toMap())
    }

    fun skipSplashAdOnce() = ads.skipSplashAdOnce()

    fun hasAd(type: String): Boolean = ads.hasAd(AdType.valueOf(type))

    @JvmOverloads
    fun showAd(type: String, identifier: String = "") {
        // A blank identifier shows the ad with no completion callback. Otherwise the callback's
        // result is sent as its toString text.
        if (identifier.isBlank()) {
            ads.showAd(AdType.valueOf(type))
        } else {
            ads.showAd(AdType.valueOf(type)) {
                CallbackPayload(identifier, it.toString()).sendMessage()
            }
        }
    }

    fun hideBanner() = ads.hideBanner()

    /**
     * touchOutsideDismissible is -1 when omitted; the rate dialog's result is sent to identifier
     * as text.
     */
    @JvmOverloads
    fun showRateDialog(
        byUser: Boolean,
        touchOutsideDismissible: Int = -1,
        identifier: String
    ) = sdkX.showRateDialog(activity, byUser, touchOutsideDismissible) {
        CallbackPayload(identifier, it.toString()).sendMessage()
    }

    /**
     * Runs on the UI thread and reports completion with an empty result.
     */
    fun exit(identifier: String) = activity.runOnUiThread {
        sdkX.exit(activity) { CallbackPayload(identifier, "").sendMessage() }
    }

    /**
     * The parameter is non-null, so once a listener is set, later ad events stay off the Unity
     * message path.
     */
    fun setOnAdEventListener(listener: OnAdEventListener) {
        this.listener = listener
    }

    fun logCustom(msg: String) {
        if (hasFirebaseCrashlytics) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log(msg)
        }
    }

    fun init() {
        inited = true
        // Reads Unity's current activity, so Unity must already have created it.
        activity = UnityPlayer.currentActivity

        ads.adListener = object : AdListener {
            override fun onAdShown(ad: Ad) = sendMessage("OnAdShown", ad)
            override fun onAdClicked(ad: Ad) = sendMessage("OnAdClicked", ad)
            override fun onAdFailedToShow(ad: Ad, e: Exception) =
                sendMessage("OnAdFailedToShow", ad)

            override fun onAdClosed(ad: Ad) {
                // Closing a splash ad queues fixSplashAd on the main thread. OnAdClosed is still
                // sent straight away.
                if (ad.type == AdType.SPLASH) {
                    handler.post(::fixSplashAd)
                }
                sendMessage("OnAdClosed", ad)
            }

            override fun onAdRevenue(ad: Ad) = sendMessage("OnAdRevenue", ad)
            override fun onAdRewarded(ad: Ad) = sendMessage("OnAdRewarded", ad)

            fun sendMessage(ev: String, ad: Ad) {
                // ecpm falls back to 0.0 when the ad carries no revenue.
                var revenue = 0.0
                ad.revenue?.also {
                    revenue = it.value
                }
                val json = JSONObject().apply {
                    put("type", ad.type)
                    put("networkName", ad.networkName)
                    put("adUnitId", ad.adUnitId)
                    put("ecpm", revenue)
                }.toString()
                // Each event goes to exactly one destination: the listener if set, otherwise
                // Unity.
                if (listener == null) {
                    CallbackPayload(ev, json).sendAdMessage()
                } else {
                    listener?.run {
                        onAdEvent(CallbackPayload(ev, json).generatePayloadJson())
                    }
                }
            }

        }
        // Reports launch completion as false; launch reports true after permissions are granted.
        CallbackPayload.sendLaunchComplete(false)

        // getIdentifier returns 0 when the app has no such id.
        unitySurfaceViewId = activity.resources.getIdentifier(
            "unitySurfaceView", "id",
            activity.packageName
        )
    }

    interface OnAdEventListener {
        fun onAdEvent(payload: String)
    }

    // Drops the extra view stacked next to the Unity surface's container after a splash ad
    fun fixSplashAd() {
        // Works on the surface view's grandparent and removes at most one child per call.
        if (unitySurfaceViewId != -1) {
            activity.findViewById<View>(unitySurfaceViewId)?.also {
                val superParent = it.parent
                val parent = superParent?.parent
                if (parent != null) {
                    (parent as ViewGroup).also { parent ->
                        if (parent.childCount > 1) {
                            // Example: children [surfaceParent, splash] remove index 1; children
                            // [splash, surfaceParent] remove index 0.
                            val index = if (parent.getChildAt(1) != superParent) 1 else 0
                            parent.removeViewAt(index)
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns "left-top-width-height". Below API 28, or when insets report no cutout, this is the
     * full real display size.
     */
    fun getSafeArea(): String {
        val safeRect = Rect()
        val point = Point()
        @Suppress("DEPRECATION")
        activity.windowManager.defaultDisplay.getRealSize(point)
        safeRect.set(0, 0, point.x, point.y)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val resources = activity.resources
            val id = resources.getIdentifier("status_bar_height", "dimen", "android")
            val windowInsets = activity.window.decorView.rootWindowInsets
            if (windowInsets != null) {
                windowInsets.displayCutout?.also {
                    // width() and height() are read before set applies. Example: a 1080x2400
                    // display with a top inset of 80 gives "0-80-1080-2320".
                    safeRect.set(
                        it.safeInsetLeft, it.safeInsetTop,
                        safeRect.width() - it.safeInsetRight, safeRect.height() - it.safeInsetBottom
                    )
                }
            } else if (id > 0) {
                // Used only when no insets are available yet. The top is the status bar height,
                // and the bottom is that height plus the usable height, capped at the real height.
                val dimensionPixelSize = resources.getDimensionPixelSize(id)
                val bottom = min(
                    dimensionPixelSize + resources.displayMetrics.heightPixels, point.y
                )
                safeRect.set(0, dimensionPixelSize, safeRect.right, bottom)
            }
        }
        return safeRect.run { "$left-$top-${width()}-${height()}" }
    }
}
