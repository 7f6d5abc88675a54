package com.ixtafen.mcase.master.services

import com.ew.unity.android.UnityMessage
import com.ew.unity.android.data.StringMapNativeData
import com.google.firebase.messaging.RemoteMessage

/**
 * Hands push messages to the running game through the Unity bridge.
 */
class MessageForwarder private constructor() {

    fun sendRemoteMessage(remoteMessage: RemoteMessage) {
        // Id 24 is the message channel the other receiver (MessageReceiver.kt) answers with
        // MessageStateRunnable, and like its other replies (32, 25) this goes back on that id with
        // state 1; the payload is the message's data as a string map.
        UnityMessage.sendMessageWithNativeData(MSG_REMOTE_MESSAGE, 1, StringMapNativeData().apply { data = remoteMessage.data })
    }

    companion object {
        private const val MSG_REMOTE_MESSAGE = 24

        val instance = MessageForwarder()
    }
}
