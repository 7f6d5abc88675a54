/*
 * Wraps an ad platform SDK for an Android app. init, called once with the Application, reads the
 * app's platform config, starts that platform through BaseHandler and routes its ad events through
 * a listener that also refreshes each activity's video state. Each Activity then gets its own
 * SDKEasy from getInstance, which registers it in a shared list and builds a handler for the
 * chosen platform plus an AdManager. The activity forwards its lifecycle calls so the handler
 * follows it, and onDestroy drops it from the list. OLParameter reads online parameters from
 * SDKAgent and converts them to typed values or JSON objects, falling back to defaults.
 */
package com.ixtafen.easy

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.Keep
import com.ew.sdk.SDKAgent
import com.ixtafen.easy.handler.BaseHandler
import com.ixtafen.easy.imp.SDKEasyActivityImp
import com.ixtafen.easy.imp.SDKEasyApplicationImp
import com.ixtafen.easy.info.SdkPlatformConfig
import com.ixtafen.easy.listener.HandlerAdListener
import com.ixtafen.easy.manager.AdManager
import com.ixtafen.easy.utils.LogUtil
import com.ixtafen.lib.ad.info.AdInfo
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

class SDKEasy private constructor(val activity: Activity,
 private val activityImp: SDKEasyActivityImp) {

    companion object {
        /**
         * Shared by all instances, so only the first onCreate in the process runs
         * adHandler.onInit.
         */
        private var firstCreate:Boolean = true

        lateinit var applicationImp: SDKEasyApplicationImp private set

        /**
         * The application's ad platform and its ad units, read by init.
         */
        var sdkPlatformConfig = SdkPlatformConfig()
            private set

        /**
         * The platform whose SDK init ran ("qiXun", "max"), else "unknown": activities then get an
         * EmptyHandler.
         */
        var platform = "unknown"
            private set

        private val instances = ArrayList<SDKEasy>()

        @Keep
        @JvmStatic
        fun getInstance(activity: Activity,activityImp: SDKEasyActivityImp):SDKEasy{
            // The constructor reads platform, so init must run first; an instance made earlier
            // keeps the handler it got then.
            return SDKEasy(activity,activityImp).apply { instances.add(this) }
        }

        /**
         * The newest instance of this activity; for a context that is no activity, the newest one.
         */
        @JvmStatic
        fun getInstance(context: Context): SDKEasy? = synchronized(instances) {
            // With activities A then B registered, getInstance(A) returns A's instance, while an
            // application context matches all of them and returns B's. It returns null when the
            // list is empty.
            instances.lastOrNull { it.activity === context || context !is Activity }
        }

        /**
         * Starts the application's ad platform; its handlers' ad events go to listener.
         */
        @Keep
        @JvmStatic
        fun init(app: Application, applicationImp: SDKEasyApplicationImp, listener: HandlerAdListener){
            // platform is set only from what initHandler returns, so handlers built later match
            // the platform that was started.
            this.applicationImp = applicationImp
            sdkPlatformConfig = applicationImp.onSdkPlatformConfig()
            platform = BaseHandler.initHandler(app, sdkPlatformConfig.platform, AdListenerImpl(listener))
            LogUtil.i("[init application]:$platform")
            // Runs after platform is set, so work done here already sees the started platform.
            applicationImp.onConfigInitSuccess()
        }

        @Keep
        @JvmStatic
        fun setDebug(debug: Boolean) {
            LogUtil.setDebug(debug)
        }

        private fun notifyVideoStatus(){
            synchronized(instances,{
                // Each activity is asked on the main thread, where its handler works.
                instances.forEach {
                    // Each instance posts to its own main-looper handler, so the check runs on the
                    // main thread even when the ad event arrives on another.
                    it.handler.post {
                        val hasVideo = it.adManager.hasAd("video")
                        // The two flags are always opposite: (true, false) when no video is
                        // loaded, and (false, true) when one is ready.
                        it.activityImp.onVideoCheck(!hasVideo, hasVideo)
                    }
                }
            })
        }

        /**
         * Passes every event on; a video's load or close also tells each activity its video state.
         */
        private class AdListenerImpl(private val listener: HandlerAdListener) : HandlerAdListener by listener {

            /**
             * The event is forwarded first, then video state is refreshed. Every event not
             * overridden here goes straight to listener through delegation.
             */
            override fun onAdLoaded(adInfo: AdInfo) {
                listener.onAdLoaded(adInfo)
                if (adInfo.type == "video") {
                    notifyVideoStatus()
                }
            }

            override fun onAdClose(adInfo: AdInfo, rewarded: Boolean) {
                listener.onAdClose(adInfo, rewarded)
                if (adInfo.type == "video") {
                    notifyVideoStatus()
                }
            }
        }
    }

    private val handler = Handler(Looper.getMainLooper())

    /**
     * This activity's handler of the application's platform, and its ads by type.
     */
    val adHandler: BaseHandler = BaseHandler.createHandler(platform)
    val adManager = AdManager(activity, adHandler)

    /**
     * Activity onCreate函数调开启调用
     */
    fun onCreate(activity: Activity){
        LogUtil.i("[onCreate]:$platform")
        // The banner the activity supplies is handed over on every onCreate, before the one-time
        // onInit.
        adHandler.onCreateBanner(activityImp.onCreateBanner(), activity)
        if (firstCreate) {
            firstCreate = false
            adHandler.onInit(activity)
        }
        adHandler.onCreate(activity)
    }

    /**
     * 当App发送切到后台消息时调开启调用
     */
    fun onPause(activity: Activity){
        adHandler.onPause(activity)
    }

    /**
     * 当App发送回到前台消息时调开启调用
     */
    fun onResume(activity: Activity){
        adHandler.onResume(activity)
    }

    /**
     * 当Activity调用onDestroy()时调开启调用
     */
    fun onDestroy(activity: Activity){
        LogUtil.i("[onDestroy]")
        adHandler.onDestroy(activity)
        synchronized(instances){
            // Going backwards means removeAt never shifts an entry that is still to be checked.
            instances.indices.reversed().forEach {
                // This removes every registered instance of this Activity, not only this one.
                if (instances[it].activity === this.activity) {
                    instances.removeAt(it)
                }
            }
        }
    }

    @Keep
    object OLParameter{

        @Keep
        inline fun <reified T> fromJson(key:String):T?{
            // A missing or empty parameter gives null, and so does JSON that Gson cannot parse.
            val json = getString(key,null)?:return null
            return Gson().fromJson<T>(json)
        }

        @Keep
        inline fun <reified T> Gson.fromJson(json: String):T? {
            return try {
                // The anonymous subclass captures the full reified type, generics included, such
                // as List<AdInfo>.
                val typeToken = object :TypeToken<T>(){}
                fromJson<T>(json,typeToken.type)
            }catch (e:Exception){
                null
            }
        }

        @Keep
        fun getBoolean(key:String,defValue:Boolean = false):Boolean{
            // If the parameter is missing, getString returns defValue as text, which parses back
            // to defValue.
            val value = getString(key,defValue.toString())
            if (value.isNullOrEmpty()){
                return defValue
            }
            // toBoolean does not throw: "true" in any case gives true, and anything else, such as
            // "1" or "yes", gives false rather than defValue.
            return value.valueOf(defValue)
        }

        @Keep
        fun getFloat(key:String,defValue:Float = 0f):Float{
            // Text that is not a float, such as "abc", throws inside valueOf and yields defValue.
            val value = getString(key,defValue.toString())
            if (value.isNullOrEmpty()){
                return defValue
            }
            return value.valueOf(defValue)
        }

        @Keep
        fun getInt(key:String,defValue:Int = 0):Int{
            // "3.5" is not an Int, so toInt fails and defValue is returned.
            val value = getString(key,defValue.toString())
            if (value.isNullOrEmpty()){
                return defValue
            }
            return value.valueOf(defValue)
        }

        @Keep
        fun getLong(key:String,defValue:Long = 0L):Long{
            // A value outside the Long range, or not a number at all, yields defValue.
            val value = getString(key,defValue.toString())
            if (value.isNullOrEmpty()){
                return defValue
            }
            return value.valueOf(defValue)
        }

        @Keep
        fun getString(key:String,defValue:String?):String?{
            // Every read is logged with its key and value.
            val value = SDKAgent.getOnlineParam(key)
            LogUtil.i("[getStringParameter]:key=$key,value=$value")
            return if (value.isNullOrEmpty()) defValue else value
        }

        /**
         * Kotlin picks the overload by the type of defValue at each call site.
         */
        private inline fun String.valueOf(defValue:Int = 0):Int{
            return try {
                this.toInt()
            }catch (e:Exception){
                defValue
            }
        }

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
            // Gives the reflected Type of T, generics included, for APIs that take a Type
            // directly.
            return object :TypeToken<T>(){}.type
        }
    }

}
