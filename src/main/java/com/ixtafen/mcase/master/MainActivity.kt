/*
 * Hosts the Unity game and connects it to the native ad, billing, privacy and analytics libraries.
 * Unity reaches native code in two ways. It calls UnityProxy directly, which createBefore
 * installs, for ads, purchases, product queries and synchronous answers from unityCallReturn. It
 * also sends numbered MessageFlow messages, which registerMessage routes to MessageReceiver; most
 * run as tasks on threadPool, and those that touch views run on the UI thread. Purchase results
 * come back through IxtafenBilling callbacks and go to Unity via UnityAgent.sendPurchaseUpdated,
 * while rewarded purchase tokens are kept as a JSON list in PrefsStore so that restore queries
 * skip them. BillingListener.onQueryProduct fills productInfoMap, which onBuy needs before it can
 * report a success.
 */
package com.ixtafen.mcase.master

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.WindowManager
import android.widget.FrameLayout
import base.app.context.holder.AppContextHolder
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.ew.unity.android.MessageFlow
import com.ew.unity.android.NativeData
import com.ew.unity.android.NativeDataCreator
import com.ew.unity.android.UnityAgent
import com.ew.unity.android.UnityAgentCallback
import com.ew.unity.android.data.BooleanNativeData
import com.ew.unity.android.data.StringNativeData
import com.ew.unity.android.data.UnityAgentAdsData
import com.ew.unity.android.iap.InAppResponse
import com.ew.unity.android.iap.ProductDetails
import com.ew.unity.android.iap.ProductsResult
import com.ew.unity.android.iap.PurchaseDetails
import com.ew.unity.android.iap.PurchaseResponse
import com.ew.unity.android.iap.PurchasesResult
import com.ew.unity.android.proxy.UnityAgentProxyCollection
import com.cyroren.unity.UnityActivity
import com.ixtafen.deep.data.DeepEventHelper
import com.ixtafen.deep.data.anno.AdResult
import com.ixtafen.deep.data.anno.PayResult
import com.ixtafen.easy.imp.SDKEasyActivityImp
import com.ixtafen.lib.ad.IxtafenAd
import com.ixtafen.lib.ad.info.AdInfo
import com.ixtafen.lib.billing.IxtafenBilling
import com.ixtafen.lib.billing.core.info.BillingEasyResult
import com.ixtafen.lib.billing.core.info.ProductInfo
import com.ixtafen.lib.billing.core.info.PurchaseInfo
import com.ixtafen.lib.billing.core.listener.BillingEasyListener
import com.ixtafen.lib.billing.core.listener.EasyCallBack
import com.ixtafen.lib.billing.core.listener.ProductEasyCallBack
import com.ixtafen.lib.billing.core.listener.PurchaseEasyCallBack
import com.ixtafen.lib.config.IxtafenABTest
import com.ixtafen.lib.log.IxtafenLog
import com.ixtafen.lib.sdk.IxtafenSdk
import com.ixtafen.mcase.master.info.MsgArea
import com.ixtafen.mcase.master.info.MsgDeepAd
import com.ixtafen.mcase.master.info.MsgDeepLayer
import com.ixtafen.mcase.master.info.MsgDeepLevel
import com.ixtafen.mcase.master.info.MsgDeepRes
import com.ixtafen.mcase.master.info.MsgDictNativeData
import com.ixtafen.mcase.master.info.MsgUmengLevelInfo
import com.ixtafen.mcase.master.info.yifan.MsgYFCommonData
import com.ixtafen.mcase.master.info.yifan.MsgYFFloorData
import com.ixtafen.mcase.master.info.yifan.MsgYFProfitData
import com.ixtafen.mcase.master.info.yifan.MsgYFStoreData
import com.ixtafen.mcase.master.info.yifan.MsgYFTimerData
import com.ixtafen.nativead.card.NativeAdCard
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.umeng.analytics.MobclickAgent
import com.unity3d.player.UnityPlayer
import com.ralvodex.sdk.purchase.VerifyHelper
import easy.core.common.app.util.AdClickGuard
import easy.core.common.app.util.BoolPrefWriter
import easy.core.common.app.util.DeviceInfo
import easy.core.common.app.util.ErrorReporter
import easy.core.common.app.util.IntPrefWriter
import easy.core.common.app.util.PrefsStore
import easy.core.sdk.analytics.PopupWindowEvent
import internal.sdk.modules.config.OnlineConfig
import internal.sdk.modules.core.flags.VerifyFlags
import internal.sdk.modules.event.AnalyticsTracker
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.system.exitProcess
import listener.VideoCallback
import me.solvino.common.base.AndroidScheduler
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Unity host activity. createBefore prepares the launch intent and the proxy before the player
 * exists, createAfter builds the layout and starts the libraries, and destroy ends the whole
 * process.
 */
@Suppress("DEPRECATION")
class MainActivity : UnityActivity(), SDKEasyActivityImp {
    /**
     * The message ids below are shared with the Unity side. Most are registered in registerMessage
     * and handled in MessageReceiver.onReceived; the ones Unity needs an answer to are handled in
     * UnityProxy.unityCallReturn instead.
     */
    @Suppress("PrivatePropertyName")
    companion object {
        private const val MSG_PRIVACY = 1
        private const val MSG_UMENG_STATE = 2
        /**
         * Not registered with MessageFlow: unityCallReturn answers it synchronously with the
         * online config value for the key Unity sends.
         */
        private const val MSG_ABTEST_GET = 3

        private const val MSG_DEEP_PAGE_OPEN = 4
        private const val MSG_DEEP_PAGE_CLOSE = 5
        private const val MSG_DEEP_LEVEL = 6
        private const val MSG_DEEP_AD = 7
        private const val MSG_DEEP_LAYER = 8

        private const val MSG_LOG_ERROR = 9
        /**
         * Not registered: unityCallReturn answers it with the display-cutout safe insets, when
         * there are any.
         */
        private const val MSG_GET_AREA = 10
        private const val MSG_DEEP_RES = 11

        /**
         * Not registered as a message: unityCallReturn answers it with whether the feedback mail
         * intent could be started.
         */
        private const val MSG_FEEDBACK = 12

        private const val MSG_SHOW_NATIVE_AD_CARD = 13
        /**
         * Answered in unityCallReturn, unlike MSG_SHOW_NATIVE_AD_CARD, which is a one-way message
         * that shows the card.
         */
        private const val MSG_CHECK_NATIVE_AD_CARD = 14

        private const val MSG_YF_EVENT_COMMON = 16
        private const val MSG_YF_EVENT_HOTEL_DATA = 17
        private const val MSG_YF_EVENT_PROFIT_DATA = 18
        private const val MSG_YF_EVENT_TIME = 19
        private const val MSG_YF_EVENT_MAP = 24

        /**
         * Handled by BillingButtonShowTask, which logs a "pay_btnshow" pay event with the store
         * event name.
         */
        private const val MSG_YF_EVENT_BILLING_BTN_SHOW = 20

        // inapp sku id
        private const val INAPP_SKU_GIFT = "inapp_giftfreshmen"
        /**
         * Every SKU here except INAPP_SKU_NOAD is registered as "inapp-consumable" in createAfter;
         * INAPP_SKU_NOAD alone is registered as "inapp-non-consumable".
         */
        private const val INAPP_SKU_DIAMOND_2 = "inapp_diamond_2"
        private const val INAPP_SKU_DIAMOND_3 = "inapp_diamond_3"
        private const val INAPP_SKU_DIAMOND_4 = "inapp_diamond_4"
        private const val INAPP_SKU_STAMINAGIFT = "inapp_staminagift"
        private const val INAPP_SKU_HINT_2 = "inapp_hint_2"
        private const val INAPP_SKU_HINT_3 = "inapp_hint_3"
        private const val INAPP_SKU_HINT_4 = "inapp_hint_4"
        private const val INAPP_SKU_NOAD = "noads"

        // true while the game listens to messages (push messages are then forwarded, not cached)
        val isMessageRunning = AtomicBoolean(false)
    }

    /**
     * Holds the latest video availability reported through onVideoCheck.
     */
    private var hasVideo = false
    /**
     * One receiver instance serves every registered message id; it is created on first use, inside
     * registerMessage.
     */
    private val messageReceiver by lazy { MessageReceiver() }
    /**
     * Main-looper handler, used for the delayed fallback fade of the mask view in createAfter.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Created on first use without locking. Pool tasks in MessageReceiver reach it through
     * activity.deepEventHelper, and onBuy uses it too.
     */
    val deepEventHelper: DeepEventHelper by lazy(LazyThreadSafetyMode.NONE) { DeepEventHelper.getInstance() }
    /**
     * Cached pool: it reuses idle threads and adds new ones on demand, so message tasks run
     * concurrently and in no guaranteed order.
     */
    private val threadPool = Executors.newCachedThreadPool()

    /**
     * A single instance is kept so that destroy can remove exactly the listener that createAfter
     * added.
     */
    private val billingListener = BillingListener()
    /**
     * Keyed by product code. It is filled only by BillingListener.onQueryProduct, and onBuy
     * reports success only for codes found here.
     */
    private val productInfoMap = mutableMapOf<String, ProductInfo>()

    /**
     * Checks whether a purchase token was already rewarded. It reads the JSON string list stored
     * under "inapp_reward_history", which saveInappRewardHistory writes; a missing key, an empty
     * list or unparsable JSON all give false.
     */
    private fun containsInappRewardHistory(token: String): Boolean {
        try {
            val gson = Gson()
            val historyJson = PrefsStore.instance.getString("inapp_reward_history", null)
            if (!historyJson.isNullOrEmpty()) {
                val list: List<String>? =
                    gson.fromJson(historyJson, object : TypeToken<List<String>>() {}.type)
                if (!(list.isNullOrEmpty())) {
                    return list.contains(token)
                }
            }
        } catch (e: Exception) {
            // A parse failure counts as "not rewarded", so onQueryPurchases would then report that
            // purchase to Unity again.
            return false
        }

        return false
    }

    /**
     * Subscribes messageReceiver to every one-way message id. It runs in createAfter after
     * showPrivacy, and destroy clears isMessageRunning.
     */
    private fun registerMessage() {
        MessageFlow.register(MSG_PRIVACY, messageReceiver)
        MessageFlow.register(MSG_UMENG_STATE, messageReceiver)
        MessageFlow.register(MSG_DEEP_PAGE_OPEN, messageReceiver)
        MessageFlow.register(MSG_DEEP_PAGE_CLOSE, messageReceiver)
        MessageFlow.register(MSG_DEEP_LEVEL, messageReceiver)
        MessageFlow.register(MSG_DEEP_AD, messageReceiver)
        MessageFlow.register(MSG_DEEP_LAYER, messageReceiver)
        MessageFlow.register(MSG_LOG_ERROR, messageReceiver)
        MessageFlow.register(MSG_DEEP_RES, messageReceiver)
        MessageFlow.register(MSG_SHOW_NATIVE_AD_CARD, messageReceiver)
        MessageFlow.register(MSG_YF_EVENT_COMMON, messageReceiver)
        MessageFlow.register(MSG_YF_EVENT_HOTEL_DATA, messageReceiver)
        MessageFlow.register(MSG_YF_EVENT_PROFIT_DATA, messageReceiver)
        MessageFlow.register(MSG_YF_EVENT_TIME, messageReceiver)
        MessageFlow.register(MSG_YF_EVENT_MAP, messageReceiver)

        MessageFlow.register(MSG_YF_EVENT_BILLING_BTN_SHOW, messageReceiver)
        // Set only after the last registration, so the flag turns true only once the receiver
        // accepts every id above.
        isMessageRunning.set(true)
    }

    /**
     * Runs analytics and deep-event work off the calling thread. Tasks are fire-and-forget, and
     * their exceptions stay on the pool thread.
     */
    private fun runInPool(block: () -> Unit) {
        threadPool.execute(block)
    }

    /**
     * Appends a rewarded purchase token to the JSON list under "inapp_reward_history". For
     * example, stored ["a"] plus token "b" becomes ["a","b"], while token "a" again writes
     * nothing. onBuy calls it before reporting success, so a later onQueryPurchases filters that
     * purchase out.
     */
    private fun saveInappRewardHistory(token: String) {
        try {
            val gson = Gson()
            val prefs = PrefsStore.instance
            val historyJson = prefs.getString("inapp_reward_history", null)
            val list: MutableList<String> = if (!historyJson.isNullOrEmpty()) {
                val stored: List<String>? =
                    gson.fromJson(historyJson, object : TypeToken<List<String>>() {}.type)
                if (stored.isNullOrEmpty()) ArrayList() else stored.toMutableList()
            } else {
                ArrayList()
            }
            if (!list.contains(token)) {
                list.add(token)
                val newString = gson.toJson(list)
                // keep the value in memory and persist it in the background
                prefs.put("inapp_reward_history", newString)
                PrefsStore.executor.execute(PrefsStore.StringPrefWriter("inapp_reward_history", newString))
            }
        } catch (e: Exception) {
            // On any failure the token is not recorded, so a restore query would list that
            // purchase again.
            return
        }
    }

    /**
     * Decides the privacy flow on each launch. While "canShowPolicy" is true (the default on a
     * first run), the dialog is shown outside Japan and Korea, and those two countries are marked
     * as agreed without it. Once the flag is false, agreement is simply reapplied.
     */
    private fun showPrivacy() {
        val prefs = PrefsStore.instance
        // When the key is absent, the default true sends a first launch into the dialog branch.
        if (prefs.getBoolean("canShowPolicy", true)) {
            IxtafenABTest.event("yy_user_step_privacy", mapOf("data" to "count"))
            val country = Locale.getDefault().country
            // Compares only the two-letter country codes of the default locale, so the language
            // part of the locale plays no role.
            if (country != Locale.JAPAN.country && country != Locale.KOREA.country) {
                // Posting is serialized on the AnalyticsTracker class lock, shared with any other
                // code that locks the same class.
                synchronized(AnalyticsTracker::class.java) {
                    AnalyticsTracker.post(
                        PopupWindowEvent(
                            "popup_window",
                            mapOf("popup_id" to "privacy"),
                            this@MainActivity
                        )
                    )
                }
                // The dialog's outcome goes to PolicyAcceptListener. The return keeps the flag
                // write and the "agree" event below from running in this branch.
                IxtafenSdk.showPrivacyDialog(this@MainActivity, PolicyAcceptListener())
                return
            }
            // Japan and Korea skip the dialog and count as agreed
            prefs.put("canShowPolicy", false)
            PrefsStore.executor.execute(BoolPrefWriter("canShowPolicy", false))
            IxtafenABTest.event("yy_user_step_agree", mapOf("data" to "count"))
        } else {
            // Reached on every launch after the flag was cleared, so agreement is reapplied
            // without asking again.
            IxtafenSdk.agreePrivacy(this@MainActivity.application)
        }
    }

    /**
     * Single path for all custom analytics events in this activity: the ad, pay, stage and message
     * helpers all end here.
     */
    fun yfEvent(event: String, map: Map<String, Any>) {
        AnalyticsTracker.logEvent(event, map)
    }

    /**
     * Builds the parameter map in insertion order and leaves out null arguments; ad_type is always
     * present. For example, ("ad_btnshow", "has_ad", id, "video", null) sends flags, ad_id and
     * ad_type, with no ad_provider.
     */
    fun yfEventAd(
        event: String,
        flags: String? = null,
        adId: String? = null,
        adType: String,
        adProvider: String? = null
    ) {
        val map = LinkedHashMap<String, Any>()
        if (flags != null) {
            map["flags"] = flags
        }
        if (adId != null) {
            map["ad_id"] = adId
        }
        map["ad_type"] = adType
        if (adProvider != null) {
            map["ad_provider"] = adProvider
        }
        yfEvent(event, map)
    }

    /**
     * Same pattern as yfEventAd for payment events: null fields are left out, and price is always
     * sent.
     */
    private fun yfEventPay(
        event: String,
        orderId: String? = null,
        currency: String? = null,
        price: Float,
        itemId: String? = null,
        itemType: String? = null
    ) {
        val map = LinkedHashMap<String, Any>()
        if (orderId != null) {
            map["order_id"] = orderId
        }
        if (currency != null) {
            map["currency"] = currency
        }
        map["price"] = price
        if (itemId != null) {
            map["item_id"] = itemId
        }
        if (itemType != null) {
            map["item_type"] = itemType
        }
        yfEvent(event, map)
    }

    /**
     * Leaves out time_cost_1 when timeCost is 0 or less. The "progre_start" call passes 0, so it
     * sends an empty map, and a level that finishes in under a second also sends no time.
     */
    fun yfEventStage(event: String, timeCost: Int, flags: String?) {
        val map = LinkedHashMap<String, Any>()
        if (timeCost > 0) {
            map["time_cost_1"] = timeCost
        }
        if (flags != null) {
            map["flags"] = flags
        }
        yfEvent(event, map)
    }

    /**
     * Replaces whatever is in unity_root with the player at full size. The transparent background
     * lets the views behind it show through.
     */
    override fun addToParent(player: UnityPlayer) {
        player.setBackgroundColor(Color.TRANSPARENT)
        findViewById<FrameLayout>(R.id.unity_root).apply {
            removeAllViews()
            addView(player, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        }
    }

    /**
     * Runs after createBefore. The order matters: the layout must exist before initPlayer, because
     * addToParent looks up R.id.unity_root, and products and the listener must be configured
     * before IxtafenBilling.init so that query results reach productInfoMap.
     */
    override fun createAfter(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_main)

        initPlayer()

        IxtafenSdk.onCreate(this)
        VerifyHelper.getInstance().apply {
            init(this@MainActivity)
            setOnVerifyPurchaseListener(PurchaseVerifyListener())
        }

        // Both config calls run before init, so the product query that fills productInfoMap covers
        // these codes.
        IxtafenBilling.addProductConfig(
            "inapp-consumable",

            INAPP_SKU_DIAMOND_2,
            INAPP_SKU_DIAMOND_3,
            INAPP_SKU_GIFT,
            INAPP_SKU_DIAMOND_4,
            INAPP_SKU_STAMINAGIFT,
            INAPP_SKU_HINT_2,
            INAPP_SKU_HINT_3,
            INAPP_SKU_HINT_4
        )
        IxtafenBilling.addProductConfig(
            "inapp-non-consumable",

            INAPP_SKU_NOAD
        )
        // Added before init, so BillingListener.onQueryProduct receives the product list that
        // onBuy later depends on.
        IxtafenBilling.addListener(billingListener)
        // the billing handler is only created once
        IxtafenBilling.init(this)

        // Privacy handling starts before the message registration, so isMessageRunning becomes
        // true only after showPrivacy has run.
        showPrivacy()
        registerMessage()

        // Fallback fade of the mask after 10 seconds. unityStarted fades the same view earlier,
        // over 3 seconds, once Unity reports that it has started.
        handler.postDelayed({
            findViewById<View>(R.id.maskView).animate().alpha(0F)
        }, 10000)

        isGaming = true
    }

    /**
     * Runs before the Unity player is created. It rewrites the "unity" launch extra, installs
     * UnityProxy as the receiver of all Unity agent calls, and on API 28+ lets the window extend
     * into the display cutout on the short edges.
     */
    override fun createBefore(savedInstanceState: Bundle?) {
        intent.putExtra(
            "unity",
            updateUnityCommandLineArguments(intent.getStringExtra("unity"))
        )
        // From here on, every UnityAgent call (ads, billing, events, unityCallReturn) lands in
        // this activity's UnityProxy.
        UnityAgent.getInstance().replaceAllProxy(UnityProxy())
        unityLifecycleEvents = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes = window.attributes.apply {
                layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
    }

    /**
     * Clears the message flag and the billing listener, notifies the SDK, then terminates the
     * process. Nothing after exitProcess runs, and no normal activity teardown follows.
     */
    override fun destroy() {
        isMessageRunning.set(false)
        IxtafenBilling.removeListener(billingListener)
        IxtafenSdk.onDestroy(this)
        exitProcess(0)
    }

    /**
     * Gives the ad library the container that showBanner also fills.
     */
    override fun onCreateBanner(): ViewGroup? {
        return findViewById<FrameLayout>(R.id.bannerLayout)
    }

    /**
     * Keeps only the latest hasVideo value; isContinueCheckVideo is not used.
     */
    override fun onVideoCheck(isContinueCheckVideo: Boolean, hasVideo: Boolean) {
        this.hasVideo = hasVideo
    }

    /**
     * pause and resume only forward to IxtafenSdk. start and stop below do nothing.
     */
    override fun pause() {
        IxtafenSdk.onPause(this)
    }

    override fun resume() {
        IxtafenSdk.onResume(this)
    }

    override fun start() {
    }

    override fun stop() {
    }

    /**
     * Implements every UnityAgent call from the game. Ad and UI calls are moved onto the main
     * thread when they arrive on another thread, and billing calls report results later through
     * callbacks or UnityAgent.sendPurchaseUpdated.
     */
    inner class UnityProxy : UnityAgentProxyCollection {
        /**
         * Asks the ad library on each call. The result is logged with the adapter name and not
         * cached.
         */
        override fun hasIncentiveVideo(activity: Activity): Boolean {
            val hasVideo = IxtafenAd.hasVideo(activity)
            IxtafenLog.logAdInfo("【hasVideo】${IxtafenAd.adAdapter.getName()}:$hasVideo")
            return hasVideo
        }

        /**
         * Shows a rewarded video and answers Unity exactly once: code 1 for a rejected or failed
         * show, and 0 or 1 from onVideoClose for a shown video. A single BooleanRef, shared with
         * the close callback, decides which path answers.
         */
        override fun showIncentiveVideo(
            activity: Activity, data: String?, callback: UnityAgentCallback<UnityAgentAdsData>
        ) {
            // Example: with the last accepted call at 1000 ms, a call at 1500 ms gives an interval
            // of 500 and is rejected without updating lastClickTime, while a call at 1900 ms gives
            // 900, is accepted and sets lastClickTime to 1900. An interval of 0 or less is
            // accepted.
            val currentClickTime = System.currentTimeMillis()
            val interval = currentClickTime - AdClickGuard.lastClickTime

            // requests that follow the previous one within 800 ms are rejected
            if (!(1L <= interval && interval < 800L)) {
                AdClickGuard.lastClickTime = currentClickTime
            } else {
                callback.call(UnityAgentAdsData(1, data))
                return
            }
            // On the main thread the show happens inline. Other threads hand the same work to
            // ShowAdTask on the main handler.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // Stays true until one answer has been sent. Both this method and
                // VideoResultCallback check and clear it, so Unity never gets two answers.
                val waitingResult = BooleanRef()
                waitingResult.element = true
                var ad: MsgDeepAd? = null
                try {
                    // Malformed or null JSON leaves ad null, and the video is then requested with
                    // a null id.
                    ad = Gson().fromJson(data, MsgDeepAd::class.java)
                } catch (ignored: Exception) {
                }
                // If showVideo returns false and onVideoClose has not already answered, Unity gets
                // failure code 1 with the original data.
                if (!IxtafenAd.showVideo(
                        activity, ad?.ID,
                        VideoResultCallback(waitingResult, data, activity, callback)
                    ) && waitingResult.element
                ) {
                    waitingResult.element = false
                    callback.call(UnityAgentAdsData(1, data))
                }
            } else {
                AndroidScheduler.mainHandler.post(ShowAdTask(data, activity, callback))
            }
        }

        override fun hasInterstitial(activity: Activity): Boolean {
            val hasIns = IxtafenAd.hasInterstitial(activity)
            IxtafenLog.logAdInfo("【hasInterstitial】${IxtafenAd.adAdapter.getName()}:$hasIns")
            return hasIns
        }

        /**
         * A numeric data string is stored as "completeLevel" (kept in memory, then written in the
         * background) before the interstitial is shown.
         */
        override fun showInterstitial(activity: Activity, data: String?) {
            if (data != null) {
                try {
                    // Non-numeric data throws NumberFormatException, which is swallowed: nothing
                    // is stored, and the interstitial is still shown.
                    val level = data.toInt()
                    val prefs = PrefsStore.instance
                    prefs.put("completeLevel", level)
                    PrefsStore.executor.execute(IntPrefWriter("completeLevel", level))
                } catch (ignored: Exception) {
                }
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                IxtafenAd.showInterstitial(activity)
            } else {
                AndroidScheduler.mainHandler.post(ShowInterstitialTask(activity))
            }
        }

        override fun hasBanner(activity: Activity): Boolean {
            val hasBanner = IxtafenAd.hasBanner(activity)
            IxtafenLog.logAdInfo("【hasBanner】${IxtafenAd.adAdapter.getName()}:$hasBanner")
            return hasBanner
        }

        /**
         * Always runs on the UI thread. A missing ad controller allows the banner; a present one
         * can veto it through canShowBanner, and the veto is logged.
         */
        override fun showBanner(activity: Activity, data: String?) {
            this@MainActivity.runOnUiThread {
                val bannerLayout = findViewById<FrameLayout>(R.id.bannerLayout)
                val controller = IxtafenAd.adController
                if (controller == null || controller.canShowBanner()) {
                    val show = IxtafenAd.showBanner(activity, bannerLayout)
                    IxtafenLog.logAdInfo("【showBanner】${IxtafenAd.adAdapter.getName()}:$show")
                } else {
                    IxtafenLog.logAdInfo("【showBanner】${IxtafenAd.adAdapter.getName()}:false:Rejected by AdController")
                }
            }
        }

        /**
         * Hiding runs on the UI thread via HideBannerTask, which also logs the adapter name.
         */
        override fun hideBanner(activity: Activity, data: String?) {
            this@MainActivity.runOnUiThread(HideBannerTask(activity))
        }

        /**
         * Returns the banner height as a fixed 50dp, either in pixels or as a fraction of the
         * activity's screen height. The app context holder is filled lazily with double-checked
         * locking.
         */
        override fun getBannerHeight(activity: Activity, isPercentage: Boolean): Float {
            val holder = AppContextHolder.instance
            if (holder.context == null) {
                synchronized(holder) {
                    if (holder.context == null) {
                        holder.context = AppContextHolder.obtainContext()
                    }
                }
            }
            // 50dp in pixels
            val height = (50.0F * holder.context.resources.displayMetrics.density + 0.5F).toInt().toFloat()
            // Example: density 2.75 gives (137.5 + 0.5) truncated to 138 px, and on a 2400 px tall
            // screen the fraction is 138 / 2400 = 0.0575.
            return if (isPercentage) {
                height / activity.resources.displayMetrics.heightPixels
            } else {
                height
            }
        }

        /**
         * Sharing is a no-op: all arguments are ignored.
         */
        override fun share(activity: Activity, path: String?, x: Int, y: Int, fullScreen: Boolean) = Unit

        /**
         * shareData is ignored. The mail intent is always started from the main thread.
         */
        override fun feedback(activity: Activity, shareData: String?) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                sendMail(activity)
            } else {
                AndroidScheduler.mainHandler.post { sendMail(activity) }
            }
        }

        /**
         * Opens a mail composer addressed to the feedback_email string. The subject carries the
         * app name, a fixed version text, the manufacturer and model joined with no separator, and
         * the system version. Returns false and reports the exception when no activity can take
         * the intent or anything else throws.
         */
        private fun sendMail(act: Activity): Boolean {
            return try {
                val appName = resources.getString(R.string.app_name)
                val manufacturer = DeviceInfo.manufacturer()
                val model = DeviceInfo.model()
                val subject =
                    "(App name:$appName 1.2.0)," +
                            "Hardware: $manufacturer$model,System version:${DeviceInfo.systemVersion()}"
                val intent = Intent(Intent.ACTION_SENDTO).apply {
                    type = "message/rfc822" // 设置邮件格式
                    data = Uri.parse(
                        "mailto:%s?subject=%s&body=%s".format(
                            arrayOf(act.getString(R.string.feedback_email)).joinToString(","),
                            subject,
                            ""
                        )
                    )
                }
                // Started from this activity, not from act. The result feeds both feedback and the
                // synchronous MSG_FEEDBACK answer.
                startActivity(intent)
                true
            } catch (e: Exception) {
                e.printStackTrace()
                ErrorReporter.report(e)
                false
            }
        }

        /**
         * Only finishes this activity; orientation and delayMillis are ignored.
         */
        override fun returnHome(activity: Activity, orientation: Int, delayMillis: Long) {
            this@MainActivity.finish()
        }

        /**
         * A missing key comes back as an empty string rather than null.
         */
        override fun getOnlineParam(activity: Activity, key: String): String {
            return OnlineConfig.getString(key, null) ?: ""
        }

        /**
         * Always opens the store page for this package; the url argument is ignored. A failure,
         * such as no app able to view the link, is only printed.
         */
        override fun rate(activity: Activity, url: String?) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                AndroidScheduler.mainHandler.post(RateTask(activity))
            }
        }

        /**
         * Answers Unity synchronously for the four ids that are not MessageFlow messages. Any id
         * not handled here, including MSG_GET_AREA without a cutout, falls through to the
         * interface's default implementation.
         */
        override fun unityCallReturn(
            activity: Activity, msgId: Int, creator: NativeDataCreator
        ): NativeData? {
            when (msgId) {
                MSG_ABTEST_GET -> {
                    // The created object's data is the config key Unity asks for, and the lookup
                    // defaults to "A". When creation returns null, the answer is "A" as well.
                    creator.create(StringNativeData::class.java)?.run {
                        return StringNativeData(OnlineConfig.getString(data, "A"))
                    }
                    return StringNativeData("A")
                }
                MSG_FEEDBACK -> {
                    return BooleanNativeData(sendMail(activity))
                }
                MSG_CHECK_NATIVE_AD_CARD -> {
                    // On a first miss, the card is configured from the "nativeAdCard" online
                    // parameter and availability is checked once more.
                    var has = NativeAdCard.hasAd(activity)
                    if (!has) {
                        NativeAdCard.initConfig(activity, OnlineConfig.getString("nativeAdCard", null))
                        has = NativeAdCard.hasAd(activity)
                    }
                    return BooleanNativeData(has)
                }
                MSG_GET_AREA -> {
                    // Only on API 28+ with at least one cutout rectangle. Otherwise the call falls
                    // through to super.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        window.decorView.rootWindowInsets?.displayCutout?.run {
                            if (boundingRects.isNotEmpty()) {
                                return MsgArea().apply {
                                    top = safeInsetTop
                                    bottom = safeInsetBottom
                                }
                            }
                        }
                    }
                }
                else -> Unit
            }
            return super.unityCallReturn(activity, msgId, creator)
        }

        /**
         * Starts a purchase and at once tells Unity the request was accepted (InAppResponse code
         * 0). The real outcome arrives later as a PurchaseResponse through
         * UnityAgent.sendPurchaseUpdated: transactionState 0 with details, or 1.
         */
        override fun onBuy(
            activity: Activity,
            productId: String,
            flags: Int,
            callback: UnityAgentCallback<InAppResponse>
        ) {
            // Records the buy-button click before billing starts.
            deepEventHelper.eventPay(productId, PayResult.BT_CLICK, 0L, null)
            val listener = object : EasyCallBack<MutableList<PurchaseInfo>> {
                override fun callback(billingEasyResult: BillingEasyResult, list: MutableList<PurchaseInfo>) {
                    var success = false
                    if (billingEasyResult.isSuccess) {
                        // Success requires a successful result, a first purchase, a first product,
                        // and that product's code in productInfoMap. The token is saved to the
                        // reward history before Unity is told, so restore queries skip this
                        // purchase.
                        list.firstOrNull()?.let { purchaseInfo ->
                            purchaseInfo.productList.firstOrNull()?.let { productConfig ->
                                productInfoMap[productConfig.code]?.let { productInfo ->
                                    saveInappRewardHistory(purchaseInfo.purchaseToken)
                                    val response = PurchaseResponse()
                                    response.purchaseDetails = PurchaseDetails(
                                        purchaseInfo.orderId, productInfo.code,
                                        purchaseInfo.googleBillingPurchase.purchaseTime
                                    )
                                    // Only the first purchase and its first product are reported,
                                    // even if the list holds more.
                                    response.transactionState = 0
                                    UnityAgent.sendPurchaseUpdated(response)
                                    success = true
                                }
                            }
                        }
                    }
                    // Covers both failed billing and any missing link in the chain above,
                    // including a product code not yet loaded by onQueryProduct.
                    if (!success) {
                        val response = PurchaseResponse()
                        response.transactionState = 1
                        UnityAgent.sendPurchaseUpdated(response)
                    }
                }
            }
            // The "pay_start" event is logged only when VerifyFlags allows analytics.
            if (VerifyFlags.isAnalyticsEnabled()) {
                AnalyticsTracker.logPayEvent("pay_start", null, null, 0.0F, null, null)
            }
            IxtafenBilling.purchase(this@MainActivity, productId, listener)
            // The acceptance is sent right after requesting the purchase, before the billing
            // listener has run.
            callback.call(InAppResponse(0, null))
        }

        /**
         * Always queries every configured product through ProductsCallback; the products and flags
         * arguments are not passed on.
         */
        override fun onQueryDetails(
            activity: Activity, flags: Int,
            products: MutableList<String>, callback: UnityAgentCallback<ProductsResult>
        ) {
            IxtafenBilling.queryProduct(ProductsCallback(callback))
        }

        /**
         * 恢复购买接口
         */
        override fun onQueryPurchases(
            activity: Activity,
            flags: Int,
            callback: UnityAgentCallback<PurchasesResult>
        ) {
            // Captured by the listener below, so later callbacks from the same query are ignored.
            var answered = false
            val listener = object : PurchaseEasyCallBack {
                override fun callback(
                    billingEasyResult: BillingEasyResult,
                    mutableList: MutableList<PurchaseInfo>
                ) {
                    if (mutableList.isNotEmpty()) {
                        // only the first non-empty result is answered
                        if (!answered) {
                            answered = true
                            if (billingEasyResult.isSuccess) {
                                val historyList = ArrayList<PurchaseDetails>()
                                mutableList.forEach {
                                    // Skipping tokens already in the reward history keeps
                                    // purchases that onBuy already delivered from being granted
                                    // again.
                                    if (it.isValid
                                        && !containsInappRewardHistory(it.purchaseToken)
                                    ) {
                                        it.productList.forEach { product ->
                                            historyList.add(
                                                PurchaseDetails(
                                                    it.orderId, product.code,
                                                    it.googleBillingPurchase.purchaseTime
                                                )
                                            )
                                        }
                                    }
                                }
                                // Code 0 with a list that may be empty when every purchase was
                                // filtered out. A failed result sends code 1 with no list.
                                callback.call(PurchasesResult(0, "", historyList))
                            } else {
                                callback.call(PurchasesResult(1, "", null))
                            }
                        }
                    }
                }
            }
            IxtafenBilling.queryOrderAsync(listener)
        }

        /**
         * Platform flag 1 sends the event to Adjust; any other type goes to IxtafenABTest with the
         * value "1".
         */
        override fun onEvent(activity: Activity, type: Int, event: String) {
            if (UnityAgent.includeEventPlatform(type, 1)) {
                Adjust.trackEvent(AdjustEvent(event))
            } else {
                IxtafenABTest.event(event, "1")
            }
        }

        /**
         * The variant with parameters is handed to OnEventAction on threadPool, so the Unity
         * caller does not wait for it.
         */
        override fun onEvent(
            activity: Activity, type: Int, event: String, data: Map<String, String>?
        ) {
            runInPool(OnEventAction(type, event, data))
        }

        /**
         * Fades the startup mask over 3 seconds. The 10-second postDelayed in createAfter is the
         * fallback when this is never called.
         */
        override fun unityStarted(activity: Activity) {
            findViewById<View>(R.id.maskView).animate().alpha(0f).duration = 3000
        }

        inner class RateTask(private val activity: Activity) : Runnable {
            // Posted to the main thread, so rate takes its main-thread branch.
            override fun run() = rate(activity, null)
        }
    }

    /**
     * Dispatches MessageFlow messages by id. UI work goes to runOnUiThread, deep-event and
     * analytics work goes to threadPool as the task classes below, and unknown ids are ignored.
     */
    inner class MessageReceiver : MessageFlow.MessageCallback {
        val activity = this@MainActivity

        /**
         * This is shared by every DeepLevelTask run on this receiver. It holds the last level-start
         * time and stays 0 until a start arrives.
         */
        var lastTime: Long = 0

        /**
         * msg.state is read once here and handed to the page tasks. Other tasks read msg.state
         * themselves when they run.
         */
        override fun onReceived(msg: MessageFlow.Message) {
            val state = msg.state
            when (msg.msgId) {
                // Opens PrivacyActivity with the message state as "model" and the optional title
                // text from the message.
                MSG_PRIVACY -> runOnUiThread {
                    val title: String? = msg.covertData()
                    val intent = Intent(this@MainActivity, PrivacyActivity::class.java)
                    intent.putExtra("model", msg.state)
                    intent.putExtra("title", title)
                    startActivity(intent)
                }
                // Parses the level JSON only when state is 0; parse errors are swallowed.
                MSG_UMENG_STATE -> runOnUiThread {
                    val levelJson: String? = msg.covertData()
                    if (state == 0) {
                        try {
                            Gson().fromJson(levelJson, MsgUmengLevelInfo::class.java)
                        } catch (ignored: Exception) {
                        }
                    }
                }
                MSG_DEEP_PAGE_OPEN -> runInPool(DeepPageOpenTask(msg, state))
                MSG_DEEP_PAGE_CLOSE -> runInPool(DeepPageCloseTask(msg, state))
                MSG_DEEP_LEVEL -> runInPool(DeepLevelTask(msg))
                MSG_DEEP_AD -> runInPool(DeepAdTask(msg))
                MSG_DEEP_LAYER -> runInPool(DeepLayerTask(msg))
                MSG_LOG_ERROR -> runInPool(LogErrorTask(msg))
                MSG_DEEP_RES -> runInPool(DeepResTask(msg))
                MSG_SHOW_NATIVE_AD_CARD -> runOnUiThread {
                    NativeAdCard.show(this@MainActivity)
                }
                // Runs inline on the thread that delivers the message, not on the pool. Each field
                // becomes a common property for later analytics events.
                MSG_YF_EVENT_COMMON -> msg.covertNativeData(MsgYFCommonData::class.java)?.let { data ->
                    AnalyticsTracker.setCommonProperty("hotel_stars", data.hotel_stars)
                    AnalyticsTracker.setCommonProperty("area_id", data.area_id)
                    AnalyticsTracker.setCommonProperty("scene_id", data.scene_id)
                    AnalyticsTracker.setCommonProperty("pos", data.pos)
                }
                MSG_YF_EVENT_HOTEL_DATA -> runInPool(HotelDataEventTask(msg))
                MSG_YF_EVENT_PROFIT_DATA -> runInPool(ProfitDataEventTask(msg))
                MSG_YF_EVENT_TIME -> runInPool(TimeEventTask(msg))
                MSG_YF_EVENT_BILLING_BTN_SHOW -> runInPool(BillingButtonShowTask(msg))
                MSG_YF_EVENT_MAP -> runInPool(MapEventTask(msg))
                else -> Unit
            }
        }

        /**
         * The message data must be a non-null String; otherwise the cast throws on the pool
         * thread. The same holds for DeepPageCloseTask.
         */
        inner class DeepPageOpenTask(private val msg: MessageFlow.Message, private val state: Int) :
            () -> Unit {
            override fun invoke() {
                activity.deepEventHelper.getPageManager().pageOpen(msg.covertData() as String, state)
            }
        }

        inner class DeepPageCloseTask(private val msg: MessageFlow.Message, private val state: Int) :
            () -> Unit {
            override fun invoke() {
                activity.deepEventHelper.getPageManager().pageClose(msg.covertData() as String, state)
            }
        }

        /**
         * Reports level start and end to the level manager and as stage events. Duration comes
         * from the receiver-wide lastTime, so with tasks running concurrently a stop pairs with
         * whichever start was recorded last.
         */
        inner class DeepLevelTask(private val msg: MessageFlow.Message) : () -> Unit {
            override fun invoke() {
                val levelManager = activity.deepEventHelper.getLevelManager()
                val level = msg.covertNativeData(MsgDeepLevel::class.java) ?: return
                when (msg.state) {
                    MsgDeepLevel.STATE_BEGIN -> {
                        // Records the start time that the matching STATE_STOP uses.
                        lastTime = System.currentTimeMillis()
                        levelManager.stageBegin("", level.level, level.position)
                        activity.yfEventStage("progre_start", 0, null)
                    }
                    MsgDeepLevel.STATE_STOP -> {
                        if (lastTime != 0L) {
                            // Whole seconds, truncated: a start at 10 000 ms and a stop at 73 500
                            // ms give 63. lastTime is not reset, so a second stop measures from
                            // the same start.
                            val time = (System.currentTimeMillis() - lastTime) / 1000
                            // completed, ad-assisted and tools-assisted finishes map to
                            // "progre_completed" with flags null, "ad" or "tools"; fail and replay
                            // map to "progre_failed"; exit maps to "progre_exit". Any other
                            // finishType sends no stage event.
                            when (level.finishType) {
                                MsgDeepLevel.PASS_TYPE_BASE -> activity.yfEventStage("progre_completed", time.toInt(), null)
                                MsgDeepLevel.PASS_TYPE_EXIT -> activity.yfEventStage("progre_exit", time.toInt(), null)
                                MsgDeepLevel.PASS_TYPE_AD -> activity.yfEventStage(
                                    "progre_completed",
                                    time.toInt(),
                                    "ad"
                                )
                                MsgDeepLevel.PASS_TYPE_TOOLS -> activity.yfEventStage(
                                    "progre_completed",
                                    time.toInt(),
                                    "tools"
                                )
                                MsgDeepLevel.PASS_TYPE_FAIL -> activity.yfEventStage("progre_failed", time.toInt(), null)
                                MsgDeepLevel.PASS_TYPE_REPLAY -> activity.yfEventStage("progre_failed", time.toInt(), null)
                            }
                        }
                        // stageEnd is called even when no start was seen (lastTime 0). Only the
                        // stage event is skipped in that case.
                        levelManager.stageEnd(
                            level.level,
                            level.finishType,
                            level.score,
                            level.position
                        )
                    }
                }
            }
        }

        /**
         * State 1 means the ad button was shown and state 2 that it was clicked; each splits on
         * ad.ready into the has_ad and no_ad cases. Other states are ignored. The AdEventCallback
         * kind values 0–3 follow this order.
         */
        inner class DeepAdTask(private val msg: MessageFlow.Message) : () -> Unit {
            override fun invoke() {
                val ad = msg.covertNativeData(MsgDeepAd::class.java) ?: return
                when (msg.state) {
                    1 -> if (ad.ready) {
                        activity.deepEventHelper.eventAd(
                            ad.ID,
                            AdResult.ON_BT_SHOW_HAS_AD,
                            AdEventCallback(
                                0,
                                ad
                            )
                        )

                        activity.yfEventAd("ad_btnshow", "has_ad", ad.ID, "video", null)
                    } else {
                        activity.deepEventHelper.eventAd(
                            ad.ID,
                            AdResult.ON_BT_SHOW_NO_AD,
                            AdEventCallback(
                                1,
                                ad
                            )
                        )

                        activity.yfEventAd("ad_btnshow", "no_ad", ad.ID, "video", null)
                    }
                    2 -> if (ad.ready) {
                        activity.deepEventHelper.eventAd(
                            ad.ID,
                            AdResult.ON_BT_CLICK_HAS_AD,
                            AdEventCallback(
                                2,
                                ad
                            )
                        )

                        activity.yfEventAd("ad_btnclick", "has_ad", ad.ID, "video", null)
                    } else {
                        activity.deepEventHelper.eventAd(
                            ad.ID,
                            AdResult.ON_SHOW_FAIL_NOAD,
                            AdEventCallback(
                                3,
                                ad
                            )
                        )

                        activity.yfEventAd("ad_btnclick", "no_ad", ad.ID, "video", null)
                    }
                }
            }
        }

        /**
         * Reports a layer event only when key, layer, target_id and target_sub_id are all present.
         * Those null checks are what the !! arguments below rely on; the value and tool fields may
         * be null.
         */
        inner class DeepLayerTask(private val msg: MessageFlow.Message) : () -> Unit {
            override fun invoke() {
                val msgLayer = msg.covertNativeData(MsgDeepLayer::class.java)
                if (msgLayer != null
                    && msgLayer.key != null
                    && msgLayer.layer != null
                    && msgLayer.target_id != null
                    && msgLayer.target_sub_id != null
                ) {
                    DeepEventHelper.getInstance().functionLayer(
                        msgLayer.key!!,
                        msgLayer.layer!!,
                        msgLayer.target_id!!,
                        msgLayer.target_sub_id!!,
                        msgLayer.value_before,
                        msgLayer.value_after,
                        msgLayer.use_tools,
                        msgLayer.gain_tools
                    )
                }
            }
        }

        inner class LogErrorTask(private val msg: MessageFlow.Message) : () -> Unit {
            override fun invoke() {
                // Null is allowed through, unlike the casts in DeepPageOpenTask and DeepPageCloseTask.
                MobclickAgent.reportError(activity, msg.covertData() as String?)
            }
        }

        /**
         * Copies every resource field into a Bundle under the same names and sends it as the
         * custom "bq_resources" event.
         */
        inner class DeepResTask(private val msg: MessageFlow.Message) : () -> Unit {
            override fun invoke() {
                val msgRes = msg.covertNativeData(MsgDeepRes::class.java) ?: return
                val params = Bundle()
                params.putInt("type", msgRes.type)
                params.putString("res_keep", msgRes.res_keep)
                params.putString("res_value", msgRes.res_value)
                params.putString("key", msgRes.key)
                params.putString("key_sub", msgRes.key_sub)
                params.putString("position", msgRes.position)
                activity.deepEventHelper.eventCustom("bq_resources", params)
            }
        }

        /**
         * Each of these YF tasks sends the event name taken from the message, with a small fixed
         * set of fields. A message whose data cannot be converted is dropped.
         */
        inner class HotelDataEventTask(private val msg: MessageFlow.Message) : () -> Unit {
            override fun invoke() {
                val floorData = msg.covertNativeData(MsgYFFloorData::class.java) ?: return
                activity.yfEvent(
                    floorData.event_name,
                    mapOf(
                        "target_id" to floorData.target_id,
                        "flags" to floorData.flags
                    )
                )
            }
        }

        /**
         * item_list is passed into the map as-is.
         */
        inner class ProfitDataEventTask(private val msg: MessageFlow.Message) : () -> Unit {
            override fun invoke() {
                val profitData = msg.covertNativeData(MsgYFProfitData::class.java) ?: return
                activity.yfEvent(
                    profitData.event_name,
                    mapOf(
                        "get_evt_key" to profitData.get_evt_key,
                        "item_list" to profitData.item_list
                    )
                )
            }
        }

        /**
         * time_cost is sent under "time_cost_1", the same key that yfEventStage uses.
         */
        inner class TimeEventTask(private val msg: MessageFlow.Message) : () -> Unit {
            override fun invoke() {
                val timerData = msg.covertNativeData(MsgYFTimerData::class.java) ?: return
                activity.yfEvent(
                    timerData.event_name,
                    mapOf("time_cost_1" to timerData.time_cost)
                )
            }
        }

        /**
         * Sends Unity's own event name and map unchanged.
         */
        inner class MapEventTask(private val msg: MessageFlow.Message) : () -> Unit {
            override fun invoke() {
                val dictData = msg.covertNativeData(MsgDictNativeData::class.java) ?: return
                activity.yfEvent(dictData.eventName, dictData.map)
            }
        }
    }

    /**
     * Nested rather than inner, so it holds no activity reference. The event name is also handed
     * to ErrorReporter before the "pay_btnshow" pay event is logged.
     */
    class BillingButtonShowTask(private val msg: MessageFlow.Message) : () -> Unit {
        override fun invoke() {
            val storeData = msg.covertNativeData(MsgYFStoreData::class.java) ?: return
            ErrorReporter.report(storeData.event_name)
            AnalyticsTracker.logPayEvent("pay_btnshow", null, null, 0f, storeData.event_name, "inapp")
        }
    }

    /**
     * Turns a product query into Unity's ProductsResult: code 0 with one ProductDetails per
     * product (code, title, description, price text, price in micros), or code 1 with no list.
     */
    class ProductsCallback(private val callback: UnityAgentCallback<ProductsResult>) : ProductEasyCallBack {
        override fun callback(
            billingEasyResult: BillingEasyResult,
            mutableList: MutableList<ProductInfo>
        ) {
            if (billingEasyResult.isSuccess) {
                val list = ArrayList<ProductDetails>()
                mutableList.forEach {
                    val productDetails = ProductDetails(
                        it.code,
                        it.googleSkuDetails.title,
                        it.googleSkuDetails.description,
                        it.price,
                        it.googleSkuDetails.priceAmountMicros
                    )
                    list.add(productDetails)
                }
                callback.call(
                    ProductsResult(
                        0,
                        "",
                        list
                    )
                )
            } else {
                callback.call(
                    ProductsResult(
                        1,
                        "",
                        null
                    )
                )
            }
        }
    }

    /**
     * Close callback for the main-thread path of showIncentiveVideo. It answers 0 for a successful
     * view and 1 otherwise, and only if the shared flag shows that no answer was sent yet.
     */
    class VideoResultCallback(
        private val ref: BooleanRef,
        json: String?,
        private val activity: Activity,
        private val callback: UnityAgentCallback<UnityAgentAdsData>
    ) : VideoCallback<AdInfo> {
        override fun onVideoClose(adInfo: AdInfo, success: Boolean) {
            if (ref.element) {
                ref.element = false
                callback.call(UnityAgentAdsData(if (success) 0 else 1, null))
            }
        }
    }

    /**
     * Runs showIncentiveVideo's show step on the main thread for calls that came from other
     * threads, with the same answer-once rule through a fresh BooleanRef.
     */
    class ShowAdTask(
        private val json: String?,
        private val activity: Activity,
        private val callback: UnityAgentCallback<UnityAgentAdsData>
    ) : Runnable {

        class AdShowListener(
            private val ref: BooleanRef,
            private val task: ShowAdTask
        ) : VideoCallback<AdInfo> {
            override fun onVideoClose(adInfo: AdInfo, success: Boolean) {
                if (ref.element) {
                    ref.element = false
                    task.callback.call(UnityAgentAdsData(if (success) 0 else 1, null))
                }
            }
        }

        override fun run() {
            // guards the callback so Unity is answered only once
            val ref = BooleanRef()
            ref.element = true

            val id = try {
                Gson().fromJson(json, MsgDeepAd::class.java)?.ID
            } catch (e: Exception) {
                null
            }

            // A true result means the ad is showing, and AdShowListener will answer when it
            // closes.
            if (IxtafenAd.showVideo(activity, id, AdShowListener(ref, this))) {
                return
            }

            // On a failed show that the listener has not already answered, Unity gets code 1 with
            // the original JSON.
            if (ref.element) {
                ref.element = false
                callback.call(UnityAgentAdsData(1, json))
            }
        }
    }

    /**
     * Posted by showInterstitial when it is called off the main thread.
     */
    class ShowInterstitialTask(private val activity: Activity) : Runnable {
        override fun run() {
            IxtafenAd.showInterstitial(activity)
        }
    }

    /**
     * Passed to runOnUiThread by hideBanner.
     */
    class HideBannerTask(private val activity: Activity) : Runnable {
        override fun run() {
            IxtafenAd.hideBanner(activity)
            // The log runs after hiding and names the ad adapter that handled the call.
            IxtafenLog.logAdInfo("【hideBanner】${IxtafenAd.adAdapter.getName()}")
        }
    }

    /**
     * Adds the ad's room to the bq_ad bundle. kind is the case the caller reports: 0/1 button shown
     * with/without an ad, 2/3 clicked with/without an ad.
     */
    class AdEventCallback(private val kind: Int, private val ad: MsgDeepAd) : DeepEventHelper.EventCustomCallback {
        /**
         * Called with the event bundle, so room_id is added to the same event the ad task reports.
         */
        override fun onCustom(bundle: Bundle) {
            bundle.putString("room_id", ad.roomID)
        }
    }

    /**
     * Activity-wide billing listener that createAfter registers and destroy removes. Only
     * onQueryProduct changes state that other code reads.
     */
    inner class BillingListener : BillingEasyListener {
        /**
         * On a successful purchase update it only logs the fixed token event. Delivery to Unity
         * happens in onBuy's callback.
         */
        override fun onPurchases(result: BillingEasyResult, purchaseInfoList: List<PurchaseInfo>) {
            if (result.isSuccess) {
                AnalyticsTracker.logTokenEvent("ftp3qq")
            }
        }

        override fun onAcknowledge(result: BillingEasyResult, purchaseToken: String) {
            ErrorReporter.log("确认购买成功")
        }

        override fun onConsume(result: BillingEasyResult, purchaseToken: String) {
            ErrorReporter.log("消耗成功:$purchaseToken")
        }

        /**
         * Adds each product under its code and replaces an entry when a later query returns the
         * same code. A failed query leaves the map unchanged.
         */
        override fun onQueryProduct(result: BillingEasyResult, productInfoList: List<ProductInfo>) {
            if (result.isSuccess) {
                productInfoList.forEach {
                    productInfoMap[it.code] = it
                }
            }
        }
    }
}
