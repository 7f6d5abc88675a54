/*
 * Dispatches each incoming Unity message by its msgId. Ad, login, logout and dialog work runs on
 * the Android main thread; event logging, update checks and audits go to the AppExecutors pool; a
 * few ids are handled inline on the calling thread. Ids not listed are ignored. For login, stored
 * user info is tried first, and Facebook or Google sign-in starts only when that lookup fails.
 */
package com.ixtafen.mcase.master

import analytics.CollectEventConfig
import android.os.Looper
import com.ew.unity.android.MessageFlow
import com.ew.unity.android.MessageFlow.Message
import com.ew.unity.android.UnityMessage
import com.ixtafen.ad.card.IxtafenAdCard
import com.ixtafen.mcase.master.info.YFCommonNativeData
import com.ixtafen.mcase.master.utils.FacebookLoginCallback
import com.facebook.login.LoginManager
import events.MessageStateRunnable
import executor.AppExecutors
import me.solvino.common.base.AndroidScheduler

class MessageReceiver(private val activity:MainActivity) : MessageFlow.MessageCallback {

    companion object {

        /**
         * A resultCode of 0 is reported back as message 32 with state 1. Otherwise state picks the
         * fallback: -1 reports the failed result the same way, 0 starts Facebook login and 1
         * launches Google sign-in. Any other state does nothing.
         */
        fun startLogin(receiver: MessageReceiver, state: Int) {
            receiver.activity.loginHelper.getUserInfo {
                if (it.resultCode == 0) {
                    UnityMessage.sendMessageWithNativeData(32, 1, it)
                } else when (state) {
                    -1 -> {
                        UnityMessage.sendMessageWithNativeData(32, 1, it)
                    }
                    0 -> {
                        val loginHelper = receiver.activity.loginHelper
                        val loginManager = LoginManager.getInstance()
                        // The callback is registered before logInWithReadPermissions, so the
                        // result that arrives through callbackManager reaches
                        // FacebookLoginCallback; this branch registers a new callback each time it
                        // runs.
                        loginManager.registerCallback(loginHelper.callbackManager, FacebookLoginCallback(loginHelper))
                        loginManager.logInWithReadPermissions(loginHelper.activity, listOf("email", "public_profile"))
                    }
                    1 -> {
                        val loginHelper = receiver.activity.loginHelper
                        loginHelper.signInLauncher.launch(loginHelper.googleSignInClient.signInIntent)
                    }
                }
            }
        }
    }

    override fun onReceived(msg: Message) {
        val state = msg.state
        when (msg.msgId) {
            1 -> {
                runOnMainThread(ShowAdRunnable(msg))
            }

            36 -> {
                runOnMainThread(MsgRunnable(IAdView::hideAd))
            }

            13 -> {
                runOnMainThread(LoginRunnable())
            }
            34 -> {
                runOnMainThread(LogOutRunnable())
            }

            32 -> {
                // When the activity is finishing, the request is dropped before any main-thread
                // work is queued, and Unity gets no reply.
                if(activity.isFinishing) return
                runOnMainThread {
                    startLogin(this@MessageReceiver, state)
                }
            }

            9 -> {
                AppExecutors.getInstance().execute(CheckUpdateRunnable(msg))
            }

            15 -> {
                runOnMainThread(PopDialogRunnable(msg))
            }

            25 -> {
                // Replies at once on the calling thread with state 1 and an empty payload.
                UnityMessage.sendMessage(25, 1, "")
            }

            24 -> {
                AppExecutors.getInstance().execute(MessageStateRunnable(msg, state))
            }

            17 -> {
                AppExecutors.getInstance().execute(FloorEventRunnable(msg))
            }

            19 -> {
                AppExecutors.getInstance().execute(TimerEventRunnable(msg))
            }

            18 -> {
                AppExecutors.getInstance().execute(ProfitEventRunnable(msg))
            }

            20 -> {
                AppExecutors.getInstance().execute(PayShowRunnable(msg))
            }

            16 -> {
                // If the payload cannot be converted, the message is ignored. Otherwise the same
                // four values are set as analytics parameters and as ad card globals, so the two
                // stay in step.
                val data = msg.covertNativeData(YFCommonNativeData::class.java) ?: return
                CollectEventConfig.put("hotel_stars", data.hotelStars)
                CollectEventConfig.put("area_id", data.areaId)
                CollectEventConfig.put("scene_id", data.sceneId)
                CollectEventConfig.put("pos", data.pos)
                IxtafenAdCard.setGlobalVariable("hotel_stars", data.hotelStars)
                IxtafenAdCard.setGlobalVariable("area_id", data.areaId)
                IxtafenAdCard.setGlobalVariable("scene_id", data.sceneId)
                IxtafenAdCard.setGlobalVariable("pos", data.pos)
            }

            6 -> {
                AppExecutors.getInstance().execute(AuditRunnable(msg))
            }

            7 -> {
                AppExecutors.getInstance().execute(CustomEventRunnable(msg))
            }
        }
    }

    /**
     * Runs the runnable right away when already on the main looper; otherwise it posts to the main
     * handler and returns before the runnable runs.
     */
    fun runOnMainThread(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            AndroidScheduler.mainHandler.post(runnable)
        }
    }

}
