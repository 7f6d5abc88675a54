/*
 * Receives Firebase push messages. When MainActivity's message flag is set, the message is
 * forwarded at once on a background executor. Otherwise its data map is added to a JSON list kept
 * in CacheStore under "firebase_message_history". getMessageList reads that stored list back, so
 * anything queued while the flag was off can be handled later.
 */
package com.ixtafen.mcase.master.services

import com.ixtafen.mcase.master.MainActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import internal.sdk.modules.core.data.GsonHolder
import state.SdkStateHolder
import storage.BackgroundExecutor
import storage.CacheStore

/**
 * 消息转发类
 *
 */
class FirebaseMessageForwardService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // The store's context is set here if it is still null, since both branches below use it.
        if (SdkStateHolder.context == null) {
            SdkStateHolder.init(application)
        }
        // A message without a data payload is dropped here and is neither forwarded nor stored.
        if (remoteMessage.data.isEmpty()) {
            return
        }
        if (MainActivity.isMessageRunning.get()) {
            BackgroundExecutor.execute { MessageForwarder.instance.sendRemoteMessage(remoteMessage) }
        } else {
            // The stored list is read, extended and written back as a whole, so earlier entries
            // stay in order ahead of the new one.
            val messageList = getMessageList()
            messageList.add(remoteMessage.data)
            CacheStore.putString("firebase_message_history", GsonHolder.gson().toJson(messageList))
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

    companion object {
        fun getMessageList(): MutableList<MutableMap<String, String>> {
            // A missing key yields an empty ArrayList, so callers can add to the result directly.
            return CacheStore.getString("firebase_message_history", null)?.let {
                GsonHolder.gson().fromJson(it, MessageListTypeToken().type)
            } ?: ArrayList()
        }
    }
}
