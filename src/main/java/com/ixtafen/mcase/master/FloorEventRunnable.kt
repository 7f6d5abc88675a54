/*
 * Logs a message's floor event to analytics by name and value; a payload that fails conversion or
 * carries no event is skipped.
 */
package com.ixtafen.mcase.master

import analytics.CollectEventConfig
import com.ew.unity.android.MessageFlow.Message
import com.ixtafen.mcase.master.info.YFFloorNativeData

class FloorEventRunnable(val message: Message): Runnable {
    override fun run() {
        val data =
            message.covertNativeData(YFFloorNativeData::class.java) ?: return
        val event = data.event() ?: return
        CollectEventConfig.logEvent(event.name, event.value)
    }
}
