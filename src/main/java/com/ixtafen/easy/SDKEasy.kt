package com.ixtafen.easy

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import androidx.annotation.Keep
import com.ew.sdk.AdListener
import com.ew.sdk.SDKAgent
import com.ew.sdk.ads.model.AdBase
import com.ixtafen.easy.imp.SDKEasyActivityImp
import com.ixtafen.easy.imp.SDKEasyApplicationImp
import com.ixtafen.easy.info.CtrlConfig
import com.ixtafen.easy.utils.CtrlConfigManager
import com.ixtafen.easy.utils.LogUtil
import com.ixtafen.easy.utils.Tools
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * 支持
 * Intersititial
 * Banner
 * Video
 * 支持管理多个Activity实例
 */

class SDKEasy private constructor(private val activity: Activity,
 private val activityImp: SDKEasyActivityImp) {

    companion object {
        private var insShowing:Boolean = false
        private var videoShowing:Boolean = false
        private var firstResume:Boolean = true
        private var firstCreate:Boolean = true

        lateinit var applicationImp: SDKEasyApplicationImp private set

        private val instances = ArrayList<SDKEasy>()
        private val callbacks = ArrayList<AdCallback>()

        /**
         * 获取广告条高度，仅用于AdMob
         */
        @Keep
        @JvmStatic
        fun getBannerHeight():Int = try {
            // If the SDK call throws, the height is reported as 0.
            SDKAgent.getAdmobBannerHeight()
        } catch (e:Exception) {
            e.printStackTrace()
            0
        }

        /**
         * 获取控制管理类
         */
        @Keep
        @JvmStatic
        fun getCtrlConfigManager(): CtrlConfigManager {
            return CtrlConfigManager(CtrlConfig.getInstance())
        }

        @Keep
        @JvmStatic
        fun getInstance(activity: Activity,activityImp: SDKEasyActivityImp):SDKEasy{
            // Every call creates and registers a new instance; none are reused or deduplicated.
            return SDKEasy(activity,activityImp).apply { instances.add(this) }
        }

        /**
         * 是否有Banner，只能检测不能显示
         */
        @Keep
        @JvmStatic
        fun hasBanner():Boolean{
            val result = SDKAgent.hasBanner("main")
            LogUtil.i("[call hasBanner]:$result")
            return result
        }

        /**
         * 是否有插屏，只能检测不能显示
         */
        @Keep
        @JvmStatic
        fun hasInterstitial():Boolean{
            var result = SDKAgent.hasInterstitial("main")
            LogUtil.i("[call hasInterstitial]:$result")
            return result
        }

        /**
         * 是否有视频，只能检测不能显示
         */
        @Keep
        @JvmStatic
        fun hasVideo():Boolean{
            val result = SDKAgent.hasVideo("main")
            LogUtil.i("[call hasVideo]:$result")
            return result
        }

        @Keep
        @JvmStatic
        fun init(context: Context,applicationImp: SDKEasyApplicationImp){
            this.applicationImp = applicationImp
            SDKAgent.setTransparentNavBar(true)
            SDKAgent.setHomeShowInterstitial(false)
            // The Unity zone is set only when the Unity Ads class is present at runtime.
            if (Tools.containsClass("com.unity3d.ads.UnityAds")) {
                SDKAgent.setUnityZoneId("rewardedVideo")
            }
            SDKAgent.setVersionCheckEnable(false)
            SDKAgent.setAdListener(AdListenerImpl())
            LogUtil.i("[init application]")
        }

        @Keep
        @JvmStatic
        fun setDebug(debug: Boolean) {
            LogUtil.setDebug(debug)
        }

        var lastInsShowTime = 0L

        private fun notifyVideoStatus(hasVideo:Boolean){
            synchronized(instances,{
                val size = instances.size
                // Tasks are posted to each instance's main-thread handler, together with that
                // instance's index and the list size taken under the lock.
                instances.indices.reversed().forEach {
                    instances[it].handler.post(VideoStatusTask(instances[it],it, size, hasVideo))
                }
            })
        }

        var defInsTimeInterval = 60
        var defInsLevelIndex = 10

        private class AdListenerImpl : AdListener() {

            private var rewarded = false

            override fun onAdClicked(base: AdBase?) {
                super.onAdClicked(base)
                if (base != null) {
                    LogUtil.i("[onAdClicked]:${base.type},${base.name}")
                    applicationImp.onAdClick(base)
                }
            }

            override fun onAdClosed(base: AdBase?) {
                super.onAdClosed(base)
                if (base != null) {
                    LogUtil.i("[onAdClose]:${base.type},${base.name}")
                    applicationImp.onAdClose(base)
                    // The reward flag is read before it is reset, because onRewarded fires ahead
                    // of onAdClosed. Only a video close clears it, so an interstitial closing in
                    // between leaves a pending video reward intact.
                    val tmp = rewarded
                    if (base.type == "video") {
                        rewarded = false
                    }
                    // callbacks remove themselves when they fire, so iterate over a copy
                    callbacks.toList().forEach {
                        if (it.adType == base.type) {
                            if (base.type == "video") {
                                it.onResult(base, tmp)
                            } else {
                                it.onResult(base, false)
                            }
                        }
                    }

                    when (base.type) {
                        "interstitial" -> {
                            insShowing = false
                            lastInsShowTime = System.currentTimeMillis()
                        }
                        "video" -> {
                            videoShowing = false
                            // Closing a video also restarts the interstitial interval, so an
                            // interstitial cannot follow a video straight away.
                            lastInsShowTime = System.currentTimeMillis()
                            notifyVideoStatus(hasVideo())
                        }
                        else -> {

                        }
                    }
                }
            }

            override fun onAdError(base: AdBase?, msg: String?, exception: Exception?) {
                if (base != null) {
                    LogUtil.e("[onAdError]:${base.type},${base.name},${base.adId},msg:$msg")
                    exception?.let { LogUtil.exception(it) }
                }
            }

            override fun onAdLoadSucceeded(base: AdBase?) {
                if (base != null) {
                    LogUtil.i("[onAdLoad]:${base.type},${base.name}")
                    if (base.type == "video") {
                        notifyVideoStatus(hasVideo())
                    }
                }
            }

            override fun onAdNoFound(base: AdBase?) {
                if (base != null) {
                    LogUtil.i("[onAdNoFound]:${base.type},${base.name}")
                }
            }

            override fun onAdShow(base: AdBase?) {
                super.onAdShow(base)
                if (base != null) {
                    LogUtil.i("[onAdShow]:${base.type},${base.name}")
                    applicationImp.onAdShow(base)
                    when (base.type) {
                        "interstitial" -> {
                            insShowing = true
                        }
                        "video" -> {
                            videoShowing = true
                        }
                        else -> {

                        }
                    }
                }
            }

            override fun onRewarded(base: AdBase?) {
                super.onRewarded(base)
                if (base != null) {
                    LogUtil.i("[onRewarded]:${base.type},${base.name}")
                }
                // This is set even when base is null. It stays set until the next video closes.
                rewarded = true
            }
        }
    }

    private val handler = Handler(Looper.getMainLooper())

    /**
     * 在回到前台后是否开启自动显示Banner。
     * 如果开启，将在onResume()调用后展示Banner
     * @see onResume
     */
    var canAutoShowBanner = false

    /**
     * 在回到前台后是否开启自动显示插屏广告。
     * 如果开启，将在onResume()调用后有机会展示插屏
     * @see onResume
     */
    var canAutoShowInterstitial = true

    /**
     * When false, the lifecycle methods do nothing and canShowAd returns false.
     */
    var canInit:Boolean = true

    /**
     * Activity onCreate函数调开启调用
     */
    fun onCreate(activity: Activity){
        LogUtil.i("[onCreate]:$canInit")
        if (!canInit) {
            return
        }
        // Policy setup and ad loading run once per process, on the first onCreate of any instance.
        if (firstCreate) {
            firstCreate = false
            SDKAgent.autoShowPolicy(false)
            SDKAgent.setPolicyResult(true)
            SDKAgent.onLoadAds(activity)
        }
        SDKAgent.onCreate(activity)
    }

    /**
     * 当App发送切到后台消息时调开启调用
     */
    fun onPause(activity: Activity){
        if (!canInit) {
            return
        }
        SDKAgent.onPause(activity)
    }

    /**
     * 当App发送回到前台消息时调开启调用
     */
    fun onResume(activity: Activity){
        if (!canInit) {
            return
        }
        SDKAgent.onResume(activity)
        if (canAutoShowInterstitial) {
            // firstResume is shared by all instances, so the auto interstitial is skipped only on
            // the first resume in the process.
            if (!firstResume) {
                showInterstitial {
                    //empty
                }
            }
        }
        firstResume = false
        if (canAutoShowBanner) {
            showBanner()
        }
    }

    /**
     * 当Activity调用onDestroy()时调开启调用
     */
    fun onDestroy(activity: Activity){
        LogUtil.i("[onDestroy]:$canInit")
        if (!canInit) {
            return
        }
        SDKAgent.onDestroy(activity)
        synchronized(instances){
            instances.indices.reversed().forEach {
                // This removes every registered instance whose Activity has the same simple class
                // name, not only this one.
                if (instances[it].activity.javaClass.simpleName == this.activity.javaClass.simpleName) {
                    instances.removeAt(it)
                }
            }
        }
    }

    /**
     * 隐藏Banner
     */
    fun hideBanner(){
        SDKAgent.hideBanner(activity)
    }

    /**
     * 决定是否显示Banner，主要取决于广告开关和Banner开关
     */
    fun canShowBanner():Boolean{
        return hasBanner() && !applicationImp.isNoAds() && CtrlConfig.getInstance().bannerCtrl.canShow(activity) && canShowAd()
    }

    /**
     * 决定是否显示插屏，主要取决于广告开关、插屏开关、插屏时间间隔、插屏关卡等级
     */
    fun canShowInterstitial(ignoreLevel:Boolean = false):Boolean{
        // No interstitial is allowed while any full-screen ad is on screen.
        if (insShowing || videoShowing) return false
        if (!hasInterstitial()) {
            return false
        }
        // With ignoreLevel the result is true as soon as an interstitial is loaded. The no-ads,
        // control, canShowAd, level and interval checks are all skipped, and lastInsShowTime is
        // left untouched.
        if (ignoreLevel) {
            return true
        }
        if (applicationImp.isNoAds()) return false
        val insCtrl = CtrlConfig.getInstance().insCtrl
        if (!insCtrl.canShow(activity)) return false
        if (!canShowAd()) return false

        val level = applicationImp.getCompleteLevel()
        // A completed level of -1 bypasses the level gate. With indexLevel 10, level 3 is blocked,
        // while both 10 and -1 pass.
        if (level < insCtrl.indexLevel && level != -1) {
            return  false
        }
        val intervalTime = insCtrl.intervalTime
        val curTime = System.currentTimeMillis()
        LogUtil.i("[call canShowInterstitial]:time=${curTime - lastInsShowTime}")
        // A true result here restarts the interval from now, so a caller that gets true is
        // expected to show the ad. The very first check passes without any wait.
        if (lastInsShowTime == 0L) {
            lastInsShowTime = System.currentTimeMillis()
            return true
        }
        // The gap must strictly exceed intervalTime. With lastInsShowTime at 1000 and the current
        // time at 5000, the gap is 4000, so the check passes only if intervalTime is below 4000.
        if (curTime - lastInsShowTime > intervalTime) {
            lastInsShowTime = System.currentTimeMillis()
            return true
        }

        return false
    }

    /**
     * 决定是否显示视频，主要取决于广告开关和视频开关
     */
    fun canShowVideo():Boolean{
        return !insShowing && !videoShowing && hasVideo() && CtrlConfig.getInstance().videoCtrl.canShow(activity) && canShowAd()
    }

    fun showBanner(gravity: Int,offsetY:Float = 0f):Boolean{
        if (!canShowBanner()) {
            LogUtil.i("[call showBanner]:Fail,无广告或者不满足显示条件")
            return false
        }
        SDKAgent.showBanner(activity,gravity,offsetY)
        LogUtil.i("[call showBanner]:Success!")
        return true
    }

    fun showBanner(offsetY:Float = 0f):Boolean{
        return showBanner(Gravity.BOTTOM,offsetY)
    }

    /**
     * 显示插屏
     * ignoreLevel 忽略关卡插屏等级限制
     * callback 插屏关闭后回调
     */
    fun showInterstitial(ignoreLevel:Boolean = false,callback:()->Unit):Boolean{
        if (!canShowInterstitial(ignoreLevel)) {
            LogUtil.i("[call showInterstitial]:Fail,无广告或者不满足条件")
            return false
        }
        registerCallback("interstitial", object : AdCallback() {
            override fun onResult(base: AdBase, rewarded: Boolean) {
                // The caller's callback always runs on the main thread, whatever thread reported
                // the close.
                handler.post({
                    callback()
                })
            }
        })
        SDKAgent.showInterstitial("home")
        LogUtil.i("[call showInterstitial]:Success!")
        return true
    }

    /**
     * 显示视频
     * callback 视频关闭后回调，并告知广告是否看完
     * false时为放弃观看
     */
    fun showVideo(callback:(notCancel:Boolean)->Unit):Boolean{
        if (!canShowVideo()) {
            LogUtil.i("[call showVideo]:Fail,无广告或者不满足显示条件")
            return false
        }
        // The log treats a true result from cantOnClick as tapping too often, so the video is
        // shown only when it returns false.
        if (!Tools.cantOnClick(800L)) {
            registerCallback("video", object : AdCallback() {
                override fun onResult(base: AdBase, rewarded: Boolean) {
                    handler.post { callback(rewarded) }
                }
            })
            SDKAgent.showVideo("home")
            LogUtil.i("[call showVideo]:Success!")
            return true
        }
        LogUtil.i("[call showVideo]:Fail,点击太频繁")
        return false
    }

    /**
     * Only one callback per ad type is pending at a time: registering drops any earlier one of
     * that type. The wrapper fires only when both its own type and the closed ad's type match,
     * then unregisters itself.
     */
    private fun registerCallback(type: String, callback: AdCallback) {
        synchronized(callbacks) {
            val tmp = object : AdCallback() {
                override fun onResult(base: AdBase, rewarded: Boolean) {
                    if (adType == type && base.type == type) {
                        callback.onResult(base, rewarded)
                        callbacks.remove(this)
                    }
                }
            }
            tmp.adType = type
            callbacks.indices.reversed().forEach {
                if (callbacks[it].adType == type) {
                    callbacks.removeAt(it)
                }
            }
            callbacks.add(tmp)
        }
    }

    /**
     * 阻止所有插屏视频类广告显示，一般用于全局广告
     */
    fun canShowAd(): Boolean {
        if (!canInit) {
            return false
        }
        // All three must allow ads: the global control, the app switch, and
        // SDKAgent.getCheckCtrl() returning false.
        if (CtrlConfig.getInstance().canShow(activity)) {
            val check = applicationImp.canShowAd()
            if (check) {
                if (!SDKAgent.getCheckCtrl()) {
                    return true
                }
            } else {
                LogUtil.e("广告开关已关闭")
            }
        }
        return false
    }

    private abstract class AdCallback {

        var adType = ""

        abstract fun onResult(base: AdBase, rewarded: Boolean)
    }

    @Keep
    object OLParameter{

        @Keep
        inline fun <reified T> fromJson(key:String):T?{
            // A parameter that is absent, or whose JSON fails to parse, yields null.
            val json = getString(key,null)?:return null
            return Gson().fromJson<T>(json)
        }

        @Keep
        inline fun <reified T> Gson.fromJson(json: String):T? {
            return try {
                val typeToken = TypeToken.getParameterized(T::class.java)
                fromJson<T>(json,typeToken.type)
            }catch (e:Exception){
                null
            }
        }

        @Keep
        fun getBoolean(key:String,defValue:Boolean = false):Boolean{
            // A missing or empty parameter falls back to defValue's own text, which parses back to
            // defValue.
            val value = getString(key,defValue.toString())
            if (value.isNullOrEmpty()){
                return defValue
            }
            return value.valueOf(defValue)
        }

        @Keep
        fun getFloat(key:String,defValue:Float = 0f):Float{
            val value = getString(key,defValue.toString())
            if (value.isNullOrEmpty()){
                return defValue
            }
            return value.valueOf(defValue)
        }

        @Keep
        fun getInt(key:String,defValue:Int = 0):Int{
            val value = getString(key,defValue.toString())
            if (value.isNullOrEmpty()){
                return defValue
            }
            return value.valueOf(defValue)
        }

        @Keep
        fun getLong(key:String,defValue:Long = 0L):Long{
            val value = getString(key,defValue.toString())
            if (value.isNullOrEmpty()){
                return defValue
            }
            return value.valueOf(defValue)
        }

        @Keep
        fun getString(key:String,defValue:String?):String?{
            val value = SDKAgent.getOnlineParam(key)
            LogUtil.i("[getStringParameter]:key=$key,value=$value")
            return if (value.isNullOrEmpty()) defValue else value
        }

        /**
         * Text that is not a whole number, such as "12.5" or "abc", yields defValue.
         */
        private inline fun String.valueOf(defValue:Int = 0):Int{
            return try {
                this.toInt()
            }catch (e:Exception){
                defValue
            }
        }

        /**
         * toBoolean never throws. Any text other than "true", in any letter case, yields false
         * rather than defValue; for example, "yes" gives false even when defValue is true.
         */
        private inline fun String.valueOf(defValue: Boolean = false): Boolean {
            return try {
                this.toBoolean()
            }catch (e:Exception){
                defValue
            }
        }

        private inline fun String.valueOf(defValue: Float = 0f): Float {
            return try {
                this.toFloat()
            }catch (e:Exception){
                defValue
            }
        }

        private inline fun String.valueOf(defValue: Long = 0L): Long {
            return try {
                this.toLong()
            }catch (e:Exception){
                defValue
            }
        }

        @Keep
        inline fun <reified T> genericType():Type {
            // The anonymous subclass keeps the full generic type, such as List<String>, which a
            // plain class literal would lose.
            return object :TypeToken<T>(){}.type
        }
    }

}
