package com.ixtafen.mcase.master

import android.app.Activity
import android.os.Bundle
import com.ew.unity.android.MessageFlow
import com.ew.unity.android.UnityAgentCallback
import com.ew.unity.android.data.UnityAgentAdsData
import com.ew.unity.android.iap.ProductDetails
import com.ew.unity.android.iap.ProductsResult
import com.ixtafen.deep.data.DeepEventHelper
import com.ixtafen.lib.billing.core.info.BillingEasyResult
import com.ixtafen.lib.billing.core.info.ProductInfo
import com.ixtafen.lib.billing.core.listener.EasyCallBack
import com.ixtafen.lib.log.IxtafenLog
import com.ixtafen.mcase.master.info.MsgDeepAd
import com.ixtafen.mcase.master.info.MsgDeepLayer
import com.ixtafen.mcase.master.info.MsgDeepLevel
import com.ixtafen.mcase.master.info.MsgDeepRes
import com.ixtafen.mcase.master.info.MsgDictNativeData
import com.ixtafen.mcase.master.info.yifan.MsgYFFloorData
import com.ixtafen.mcase.master.info.yifan.MsgYFProfitData
import com.ixtafen.mcase.master.info.yifan.MsgYFStoreData
import com.ixtafen.mcase.master.info.yifan.MsgYFTimerData
import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent
import sdk.core.services.ads.AdManager
import sdk.core.services.ads.AdResultListener
import sdk.core.services.analytics.AnalyticsTracker
import sdk.core.extras.report.api.ErrorReporter
import kotlin.jvm.internal.Ref.BooleanRef
import unnamed.AdEventCallback

class MainActivity {
    private class MessageReceiver(val activity: MainActivity) {
        /**
         * This is shared by every OnReceived5 run on this receiver. It holds the last level-start
         * time and stays 0 until a start arrives.
         */
        var lastTime = 0L

        inner class OnReceived3(private val msg: MessageFlow.Message, private val state: Int) :
            () -> Unit {
            override fun invoke() {
                // covertData must give a non-null String here; otherwise the cast throws.
                activity.deepEventHelper.pageManager.pageOpen(msg.covertData() as String, state)
            }
        }

        inner class OnReceived4(private val msg: MessageFlow.Message, private val state: Int) :
            () -> Unit {
            override fun invoke() {
                activity.deepEventHelper.pageManager.pageClose(msg.covertData() as String, state)
            }
        }

        inner class OnReceived5(private val msg: MessageFlow.Message) : () -> Unit {
            override fun invoke() {
                val levelManager = activity.deepEventHelper.levelManager
                val level = msg.covertNativeData(MsgDeepLevel::class.java) ?: return
                // State 1 starts a level and state 2 ends it. Any other state is ignored.
                when (msg.state) {
                    1 -> {
                        lastTime = System.currentTimeMillis()
                        levelManager.stageBegin("", level.level, level.position)
                        activity.yfEventStage("progre_start", 0, null)
                    }
                    2 -> {
                        // Timing is skipped if no start was ever seen, but stageEnd below still
                        // fires. The start time is never cleared, so repeated ends measure from
                        // the same start.
                        if (lastTime != 0L) {
                            // Whole seconds, truncated: 90500 ms since the start gives 90.
                            val time = (System.currentTimeMillis() - lastTime) / 1000
                            // finishType values outside 1 to 6 send no timing event.
                            when (level.finishType) {
                                1 -> activity.yfEventStage("progre_completed", time.toInt(), null)
                                2 -> activity.yfEventStage("progre_exit", time.toInt(), null)
                                3 -> activity.yfEventStage(
                                    "progre_completed",
                                    time.toInt(),
                                    "ad"
                                )
                                4 -> activity.yfEventStage(
                                    "progre_completed",
                                    time.toInt(),
                                    "tools"
                                )
                                5 -> activity.yfEventStage("progre_failed", time.toInt(), null)
                                6 -> activity.yfEventStage("progre_failed", time.toInt(), null)
                            }
                        }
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

        inner class OnReceived6(private val msg: MessageFlow.Message) : () -> Unit {
            override fun invoke() {
                val ad = msg.covertNativeData(MsgDeepAd::class.java) ?: return
                // State 1 reports the button being shown and state 2 reports it being clicked.
                // Each is split by ad.ready, and other states send nothing.
                when (msg.state) {
                    1 -> if (ad.ready) {
                        activity.deepEventHelper.eventAd(
                            ad.ID,
                            6,
                            AdEventCallback(
                                0,
                                ad
                            )
                        )

                        activity.yfEventAd("ad_btnshow", "has_ad", ad.ID, "video", null)
                    } else {
                        activity.deepEventHelper.eventAd(
                            ad.ID,
                            9,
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
                            7,
                            AdEventCallback(
                                2,
                                ad
                            )
                        )

                        activity.yfEventAd("ad_btnclick", "has_ad", ad.ID, "video", null)
                    } else {
                        activity.deepEventHelper.eventAd(
                            ad.ID,
                            8,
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

        inner class OnReceived7(private val msg: MessageFlow.Message) : () -> Unit {
            override fun invoke() {
                val msgLayer = msg.covertNativeData(MsgDeepLayer::class.java)
                // All four of these fields must be present or the event is dropped without notice.
                // The value and tool fields may be null.
                if (msgLayer != null
                    && msgLayer.key != null
                    && msgLayer.layer != null
                    && msgLayer.target_id != null
                    && msgLayer.target_sub_id != null
                ) {
                    DeepEventHelper.instance.functionLayer(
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

        inner class OnReceived8(private val msg: MessageFlow.Message) : () -> Unit {
            override fun invoke() {
                // Null is allowed through, unlike the casts in OnReceived3 and OnReceived4.
                MobclickAgent.reportError(activity, msg.covertData() as String?)
            }
        }

        inner class OnReceived9(private val msg: MessageFlow.Message) : () -> Unit {
            override fun invoke() {
                val msgRes = msg.covertNativeData(MsgDeepRes::class.java) ?: return
                val params = Bundle()
                // type is the only value stored as an int, and the rest go in as strings.
                params.putInt("type", msgRes.type)
                params.putString("res_keep", msgRes.res_keep)
                params.putString("res_value", msgRes.res_value)
                params.putString("key", msgRes.key)
                params.putString("key_sub", msgRes.key_sub)
                params.putString("position", msgRes.position)
                activity.deepEventHelper.eventCustom("bq_resources", params)
            }
        }

        inner class OnReceived11(private val msg: MessageFlow.Message) : () -> Unit {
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

        inner class OnReceived12(private val msg: MessageFlow.Message) : () -> Unit {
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

        inner class OnReceived13(private val msg: MessageFlow.Message) : () -> Unit {
            override fun invoke() {
                val timerData = msg.covertNativeData(MsgYFTimerData::class.java) ?: return
                activity.yfEvent(
                    timerData.event_name,
                    mapOf("time_cost_1" to timerData.time_cost)
                )
            }
        }

        inner class OnReceived14(private val msg: MessageFlow.Message) : () -> Unit {
            override fun invoke() {
                val dictData = msg.covertNativeData(MsgDictNativeData::class.java) ?: return
                activity.yfEvent(dictData.eventName, dictData.map)
            }
        }

        /**
         * Not inner, so it has no access to the receiver or activity; it reports only through the
         * static helpers.
         */
        class OnReceived15(private val msg: MessageFlow.Message) : () -> Unit {
            override fun invoke() {
                val storeData = msg.covertNativeData(MsgYFStoreData::class.java) ?: return
                ErrorReporter.report(storeData.event_name)
                AnalyticsTracker.track("pay_btnshow", null, null, 0f, storeData.event_name, "inapp")
            }
        }
    }

    private class UnityProxy {

        class ProductsCallback<T>(private val callback: UnityAgentCallback) : EasyCallBack {
            override fun callback(
                billingEasyResult: BillingEasyResult,
                mutableList: Any?
            ) {
                // The cast runs before the success check, so mutableList must be a list of
                // ProductInfo even when the request fails.
                val productsInfo = mutableList as List<ProductInfo>

                // Code 0 with the product list means success. Code 1 with a null list means
                // failure, and the message is empty either way.
                if (billingEasyResult.isSuccess) {
                    val list = ArrayList<ProductDetails>()
                    productsInfo.forEach {
                        val productDetails = ProductDetails(
                            it.code,
                            it.googleSkuDetails.title,
                            it.googleSkuDetails.description,
                            it.price,
                            it.googleSkuDetails.priceAmountMicros
                        )
                        list.add(productDetails)
                    }
                    val data = ProductsResult(
                        0,
                        "",
                        list
                    )
                    callback.call(data)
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

        class AdLoadListener2<T>(
            private val ref: BooleanRef,
            json: String,
            private val activity: Activity,
            private val callback: UnityAgentCallback
        ) : AdResultListener {
            /**
             * Only the first result is forwarded; a true result maps to code 0 and false to 1.
             */
            override fun onResult(id: Any?, res: Boolean) {
                if (ref.element) {
                    ref.element = false
                    callback.call(UnityAgentAdsData(if (res) 0 else 1, null))
                }
            }
        }

        class ShowAdTask(
            private val json: String,
            private val activity: Activity,
            private val callback: UnityAgentCallback
        ) : Runnable {

            class AdShowListener<T>(
                private val ref: BooleanRef,
                private val task: ShowAdTask
            ) : AdResultListener {
                /**
                 * Only the first result is forwarded; code 0 means shown and 1 means failed.
                 */
                override fun onResult(id: Any?, res: Boolean) {
                    if (ref.element) {
                        ref.element = false
                        task.callback.call(UnityAgentAdsData(if (res) 0 else 1, null))
                    }
                }
            }

            /**
             * Exactly one answer reaches Unity: the listener and the fallback below both check and
             * clear the same flag first, so whichever runs first wins.
             */
            override fun run() {
                // guards the callback so Unity is answered only once
                val ref = BooleanRef()
                ref.element = true

                // Malformed JSON or a null parse gives a null id instead of an exception, and
                // showAd is still called with that null id.
                val id = try {
                    Gson().fromJson(json, MsgDeepAd::class.java)?.ID
                } catch (e: Exception) {
                    null
                }

                // A true return hands the answer to AdShowListener, so nothing more is sent here.
                if (AdManager.showAd(activity, id, AdShowListener<Any?>(ref, this))) {
                    return
                }

                // The flag is checked again because showAd may have called the listener before
                // returning false, and Unity must not be answered twice.
                if (ref.element) {
                    ref.element = false
                    // This answer carries the request JSON, while the listener's answers carry
                    // null.
                    callback.call(UnityAgentAdsData(1, json))
                }
            }
        }

        class ShowInterstitialTask(private val activity: Activity) : Runnable {
            override fun run() {
                AdManager.showInterstitial(activity, false)
            }
        }

        class HideBannerTask(private val activity: Activity) : Runnable {
            override fun run() {
                AdManager.banner.hideBanner(activity)
                // The log runs after hiding, so it records the banner's state once the hide call
                // has returned.
                IxtafenLog.logAdInfo("【hideBanner】${AdManager.banner.bannerInfo()}")
            }
        }
    }
}
