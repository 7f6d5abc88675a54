/*
 * Passes analytics events and process-exit notices straight to the UMeng MobclickAgent without
 * changing the data and without keeping any state.
 */
package com.ixtafen.deep.data.handler

import android.content.Context
import com.umeng.analytics.MobclickAgent

object UMengHandler {
    /**
     * JvmStatic lets Java callers invoke this as a static method on UMengHandler.
     */
    @JvmStatic
    fun event(context: Context, eventId: String, map: Map<String, String>) {
        MobclickAgent.onEvent(context, eventId, map)
    }

    @JvmStatic
    fun eventObject(context: Context, eventId: String, map: Map<String, Any>) {
        MobclickAgent.onEventObject(context, eventId, map)
    }

    fun onExit(context: Context) {
        MobclickAgent.onKillProcess(context)
    }
}
