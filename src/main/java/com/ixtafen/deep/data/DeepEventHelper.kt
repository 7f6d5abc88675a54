/*
 * Builds analytics events, stamps each with a shared set of base fields, and sends them to
 * Firebase, UMeng or both, depending on which SDK classes are on the classpath. The companion init
 * must run first. It creates the singleton, restores or stores the uuid, first version, first date
 * and A/B value, and seeds bundleBase. Event methods hand their data to EventHelper builders,
 * whose callbacks end in eventFirebase. Under a lock on bundleBase, eventFirebase refreshes the
 * page and level fields from PageManager and LevelManager, copies every base field into the
 * outgoing bundle, then dispatches and logs.
 */
package com.ixtafen.deep.data

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.ixtafen.deep.data.anno.AdPlatform
import com.ixtafen.deep.data.anno.AdResult
import com.ixtafen.deep.data.anno.AdType
import com.ixtafen.deep.data.handler.FirebaseHandler
import com.ixtafen.deep.data.handler.UMengHandler
import com.ixtafen.deep.data.manager.BaseManager
import com.ixtafen.deep.data.manager.LevelManager
import com.ixtafen.deep.data.manager.PageManager
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class DeepEventHelper private constructor(private val context: Context) {
    /**
     * Each manager gets its own listener, so manager-generated events pass through eventFirebase
     * and receive the base fields like any other event.
     */
    private val pageManager = PageManager(OnManagerListener())
    private val levelManager = LevelManager(OnManagerListener())
    /**
     * Guards startApp so the start event is emitted at most once per instance.
     */
    private var isStartApp = false
    /**
     * Fallback page name, used only while PageManager reports no current page.
     */
    private var pageNow: String? = null

    fun eventFirebase(eventName: String, eventBundle: Bundle) {
        // The lock keeps the refresh of page and level fields and the copy into this bundle
        // together, so two threads cannot interleave each other's page state.
        synchronized(bundleBase) {
            //填充预置参数
            initEventBase()
            // Writes each base field into the caller's bundle under its own key, so the bundle
            // passed in is modified in place.
            bundleBase.keys.forEach { key ->
                bundleBase[key]?.also {
                    it.putBundle(eventBundle, key)
                }
            }
            // Both flags are fixed when the companion loads; if both SDKs are present, the same
            // event goes to both.
            if (hasFirebase) {
                FirebaseHandler.event(context, eventName, eventBundle)
            }
            if (hasUmeng) {
                // UMeng receives a map rather than a Bundle; toMap leaves out keys whose value is
                // null.
                UMengHandler.eventObject(context, eventName, eventBundle.toMap())
            }
            logInfo("【event】【$eventName】${eventBundle.toContentString(eventName)}")
        }
    }

    inner class OnManagerListener : BaseManager.Listener {
        override fun onEvent(eventName: String, eventBundle: Bundle) {
            eventFirebase(eventName, eventBundle)
        }
    }

    /**
     * A null from a manager removes the key, so a page or level from an earlier event is never
     * sent again. The page set by setPageNow is sent while the page stack is empty.
     */
    private fun initEventBase() {
        pageManager.getPageStack()?.also {
            bundleBase[BQ_PAGE_STACK] = DataValue(it)
        } ?: bundleBase.remove(BQ_PAGE_STACK)
        pageManager.getPageParent()?.also {
            bundleBase[BQ_PAGE_PARENT] = DataValue(it)
        } ?: bundleBase.remove(BQ_PAGE_PARENT)
        (pageManager.getPageNow() ?: pageNow)?.also {
            bundleBase[BQ_PAGE_NOW] = DataValue(it)
        } ?: bundleBase.remove(BQ_PAGE_NOW)
        // Level and chapter come from LevelManager on every event; a null removes the stale key.
        levelManager.nowStageLevel?.also {
            bundleBase[BQ_STAGE_LEVEL] = DataValue(it)
        } ?: bundleBase.remove(BQ_STAGE_LEVEL)
        levelManager.nowStageChapter?.also {
            bundleBase[BQ_STAGE_CHAPTER] = DataValue(it)
        } ?: bundleBase.remove(BQ_STAGE_CHAPTER)
    }

    fun setStageMode(mode: String) {
        // Unlike page and level, the stage mode is not refreshed per event and stays in every
        // event until it is set again.
        bundleBase[BQ_STAGE_MODE] = DataValue(mode)
    }

    fun setPageNow(pageName: String) {
        pageNow = pageName
    }

    fun startApp() {
        if (!isStartApp) {
            isStartApp = true
            // The callback goes through the companion singleton rather than this, which is the
            // same object once init has created it.
            EventHelper.eventStartApp { event, bundle ->
                deepEventHelper.eventFirebase(event, bundle)
            }
        }
    }

    fun setABTest(abTest: String) {
        // Updating the base field first means the A/B event emitted below already carries the new
        // value. Persisting it lets the next init restore it.
        bundleBase[BQ_AB_TEST] = DataValue(abTest)
        Tools(context).setSharedPreferencesValue(SHARED_KEY_AB_TEST, abTest)
        EventHelper.eventABTest { event, bundle ->
            eventFirebase(event, bundle)
        }
    }

    /**
     * Used only for debug logging. For "bq_ad", the platform, type and result entries are expected
     * to hold Ints and are printed through their annotation helpers' names; all other events print
     * raw values.
     */
    private fun Bundle.toContentString(event: String): String {
        val stringBuffer = StringBuffer()
        val keys = keySet()
        keys.forEach {
            var value = get(it)
            if (event == "bq_ad") {
                when (it) {
                    "platform" -> value = AdPlatform.toString(value as Int)
                    "type" -> value = AdType.toString(value as Int)
                    "result" -> value = AdResult.toString(value as Int)
                }
                stringBuffer.append("\n$it====>$value")
            } else {
                stringBuffer.append("\n$it====>$value")
            }
        }
        return stringBuffer.toString()
    }

    fun getLevelManager() = deepEventHelper.levelManager

    fun getPageManager() = deepEventHelper.pageManager

    /**
     * Map<String, Any> cannot hold nulls, so a key stored with a null value is dropped here.
     */
    private fun Bundle.toMap(): MutableMap<String, Any> {
        val map = mutableMapOf<String, Any>()
        for (k in keySet()) {
            get(k)?.also { v ->
                map[k] = v
            }
        }
        return map
    }

    fun eventAd(
        adCode: String,
        result: Int,
        @AdPlatform platform: String,
        @AdType type: String,
        eventCustomCallback: EventCustomCallback? = null
    ) {
        // String platform and type are converted to their Int codes. onCustom runs before
        // eventFirebase, so the caller can add fields, though base fields copied afterwards use
        // their own keys.
        EventHelper.eventAd(AdType.toInt(type), AdPlatform.toInt(platform), result, adCode) { event, bundle ->
            eventCustomCallback?.onCustom(bundle)
            eventFirebase(event, bundle)
        }
    }

    fun eventAd(
        adCode: String,
        result: Int,
        eventCustomCallback: EventCustomCallback? = null
    ) {
        // Shorthand for a video ad on the default platform.
        EventHelper.eventAd(AdType.VIDEO, AdPlatform.DEFAULT, result, adCode) { event, bundle ->
            eventCustomCallback?.onCustom(bundle)
            eventFirebase(event, bundle)
        }
    }

    /**
     * Sends a caller-built bundle as is, apart from the base fields that eventFirebase adds.
     */
    fun eventCustom(eventName: String, eventBundle: Bundle) {
        eventFirebase(eventName, eventBundle)
    }

    fun eventPay(
        productId: String, result: Int, productPrice: Long = 0, productCurrency: String? = null,
        orderId: String? = null, eventCustomCallback: EventCustomCallback? = null
    ) {
        // Price defaults to 0 and currency and order id to null when not supplied.
        EventHelper.eventPay(productId, productPrice, productCurrency, orderId, result) { event, bundle ->
            eventCustomCallback?.onCustom(bundle)
            eventFirebase(event, bundle)
        }
    }

    fun functionLayer(
        key: String, layer: String, targetId: String, targetSubId: String?, valueBefore: Int, valueAfter: Int,
        useTools: String?, gainTools: String?, function: (Bundle) -> Unit = {}
    ) {
        // The function lambda can edit the bundle before it is sent; the default does nothing.
        EventHelper.eventFunctionLayer(key, layer, targetId, targetSubId, valueBefore, valueAfter, useTools, gainTools) { event, bundle ->
            function(bundle)
            eventFirebase(event, bundle)
        }
    }

//companion object
//----------------------------------------------------------------------------------------------------------------------

    companion object {
//variable
//----------------------------------------------------------------------------------------------------------------------

        private lateinit var deepEventHelper: DeepEventHelper
        /**
         * Keys in SharedPreferences for values that must survive restarts.
         */
        private const val SHARED_KEY_UUID = "uuid"
        private const val SHARED_KEY_FIRST_DATE = "firstDate"
        private const val SHARED_KEY_FIRST_APP_VERSION_NAME = "firstAppVersionName"
        private const val SHARED_KEY_FIRST_APP_VERSION_CODE = "firstAppVersionCode"
        private const val SHARED_KEY_AB_TEST = "abTest"
        /**
         * Base-field keys carry the bq_ prefix that addBaseField requires of caller keys.
         */
        private const val BQ_UUID = "bq_uuid"
        private const val BQ_AB_TEST = "bq_ab_test"
        private const val BQ_STAGE_LEVEL = "bq_stage_level"
        private const val BQ_STAGE_CHAPTER = "bq_stage_chapter"
        private const val BQ_STAGE_MODE = "bq_stage_mode"
        private const val BQ_PAGE_STACK = "bq_page_stack"
        private const val BQ_PAGE_PARENT = "bq_page_parent"
        private const val BQ_PAGE_NOW = "bq_page_now"

        private const val LOG_TAG = "DeepEventLog-0.9.4"
        private var isDebug = false

        /**
         * Evaluated once when the companion is initialised, by looking up the SDK class names.
         */
        private var hasUmeng = checkUmengSDK()
        private var hasFirebase = checkFirebaseSDK()
        private var uuid: String

        /**
         * Static, so base fields are shared by every event regardless of instance;
         * ConcurrentHashMap allows writes from setters outside the lock.
         */
        private val bundleBase = ConcurrentHashMap<String, DataValue>()

//init
//----------------------------------------------------------------------------------------------------------------------

        init {
            // A fresh random id per process, replaced in init by the stored one if present.
            uuid = UUID.randomUUID().toString()
        }

//method
//----------------------------------------------------------------------------------------------------------------------

        @JvmStatic
        fun init(context: Context) {
            // Only the first call creates the instance and keeps its context; later calls still
            // re-read preferences and reseed the base fields.
            if (!::deepEventHelper.isInitialized)
                deepEventHelper = DeepEventHelper(context)
            val tools = Tools(context)

            // On the first launch the generated uuid is saved; on later launches the saved one
            // replaces it, so the id stays stable across runs.
            tools.getSharedPreferencesValue(SHARED_KEY_UUID, null as String?).also {
                if (it == null) {
                    tools.setSharedPreferencesValue(SHARED_KEY_UUID, uuid)
                } else {
                    this.uuid = it
                }
            }
            // The .also binds to getAppVersionName(), so the current version name is written only
            // when nothing was stored yet.
            val firstVer = tools.getSharedPreferencesValue(SHARED_KEY_FIRST_APP_VERSION_NAME, null as String?) ?: tools.getAppVersionName()
                .also { tools.setSharedPreferencesValue(SHARED_KEY_FIRST_APP_VERSION_NAME, it) }
            // A stored code of 0 counts as unset and is overwritten with the current version code.
            if ((tools.getSharedPreferencesValue(SHARED_KEY_FIRST_APP_VERSION_CODE, 0L) ?: 0L) == 0L) {
                tools.setSharedPreferencesValue(SHARED_KEY_FIRST_APP_VERSION_CODE, tools.getAppVersionCode())
            }
            val firstDate = tools.getSharedPreferencesValue(SHARED_KEY_FIRST_DATE, null as String?) ?: tools.getDate()
                .also { tools.setSharedPreferencesValue(SHARED_KEY_FIRST_DATE, it) }

            // "0_NULL" is the value used when no A/B test has ever been set.
            val abTest = tools.getSharedPreferencesValue(SHARED_KEY_AB_TEST, "0_NULL") ?: "0_NULL"
            bundleBase[BQ_AB_TEST] = DataValue(abTest)

            bundleBase[BQ_UUID] = DataValue(uuid)

            // The uuid also serves as the Firebase user id.
            FirebaseHandler.setUserId(context, uuid)
            logInfo("init success :uuid:$uuid,firstDate:$firstDate,firstVer:$firstVer")
        }

        @JvmStatic
        fun getInstance() = deepEventHelper

        @JvmStatic
        fun addBaseField(key: String, value: String) {
            addBaseField(key, DataValue(value))
        }

        @JvmStatic
        fun addBaseField(key: String, value: Int) {
            addBaseField(key, DataValue(value))
        }

        @JvmStatic
        fun addBaseField(key: String, value: Float) {
            addBaseField(key, DataValue(value))
        }

        @JvmStatic
        fun addBaseField(key: String, value: Long) {
            addBaseField(key, DataValue(value))
        }

        @JvmStatic
        fun addBaseField(key: String, value: Double) {
            addBaseField(key, DataValue(value))
        }

        @JvmStatic
        fun setDebug(debug: Boolean) {
            isDebug = debug
        }

        /**
         * For example, "bq_channel" is stored, while "channel" is rejected and only logged.
         */
        private fun addBaseField(key: String, dataValue: DataValue) {
            if (key.startsWith("bq_")) {
                bundleBase[key] = dataValue
            } else {
                logError("为了避免重复，基础字段起名必须以bq_开头")
            }
        }

        /**
         * Logging happens only after setDebug(true).
         */
        internal fun logError(message: String) {
            if (isDebug) {
                Log.e(LOG_TAG, message)
            }
        }

        internal fun logInfo(message: String) {
            if (isDebug) {
                Log.i(LOG_TAG, message)
            }
        }

        private fun checkUmengSDK(): Boolean {
            return Tools.containsClass("com.umeng.analytics.MobclickAgent")
        }

        private fun checkFirebaseSDK(): Boolean {
            return Tools.containsClass("com.google.firebase.analytics.FirebaseAnalytics")
        }

        @JvmStatic
        fun onResume() {
            // Lifecycle calls are forwarded to LevelManager; both require init to have created the
            // instance.
            deepEventHelper.levelManager.onResume()
        }

        @JvmStatic
        fun onPause() {
            deepEventHelper.levelManager.onPause()
        }

        @JvmStatic
        fun getABTest() = bundleBase[BQ_AB_TEST]!!.value.toString()

        @JvmStatic
        fun getUUID() = uuid

        @JvmStatic
        fun exitApp() {
        }
    }

//inner
//----------------------------------------------------------------------------------------------------------------------

    fun interface EventCustomCallback {
        /**
         * Receives the event bundle before eventFirebase copies in the base fields and sends it.
         */
        fun onCustom(bundle: Bundle)
    }
}
