package com.ixtafen.mcase.master.services

import android.content.Context
import com.ixtafen.mcase.master.MainActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import executor.AppExecutors
import storage.CacheStore
import storage.GsonProvider

/**
 * 消息转发类
 *
 */
class FirebaseMessageForwardService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // The store is created here if it is still null, since both branches below use it.
        if (CacheStore.instance == null) {
            CacheStore.instance = CacheStore(getSharedPreferences("ixtafen-sdk", Context.MODE_PRIVATE))
        }
        // Messages with no data payload are dropped: they are neither forwarded nor saved.
        if (remoteMessage.data.isEmpty()) {
            return
        }
        // While the flag is set, the message is forwarded on an executor thread. Otherwise it is
        // appended to the saved history that getMessageList reads.
        if (MainActivity.isMessageRunning.get()) {
            AppExecutors.getInstance().execute { MessageForwarder.instance.sendMessageRemoteStyle2(remoteMessage) }
        } else {
            val messageList = getMessageList()
            messageList.add(remoteMessage.data)
            CacheStore.putString("firebase_message_history", GsonProvider.getGson().toJson(messageList))
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

    companion object {
        /**
         * Returns an empty list when nothing has been saved yet.
         */
        fun getMessageList(): MutableList<MutableMap<String, String>> {
            return CacheStore.getString("firebase_message_history", null)?.let {
                GsonProvider.getGson().fromJson(it, MessageListTypeToken().type)
            } ?: ArrayList()
        }
    }
}
