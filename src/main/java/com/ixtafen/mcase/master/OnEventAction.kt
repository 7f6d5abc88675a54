package com.ixtafen.mcase.master

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.ew.unity.android.UnityAgent
import com.ixtafen.lib.config.IxtafenABTest

internal class OnEventAction(
    private val platforms: Int,
    private val event: String,
    private val params: Map<String, Any>?
) : () -> Unit {

    override fun invoke() {
        // Only Adjust gets the event when platform flag 1 is in platforms; otherwise IxtafenABTest
        // receives it.
        if (UnityAgent.includeEventPlatform(platforms, 1)) {
            Adjust.trackEvent(AdjustEvent(event))
        } else {
            if (params != null) {
                IxtafenABTest.event(event, params)
            } else {
                // With no parameter map, the event is still sent, with "1" passed instead.
                IxtafenABTest.event(event, "1")
            }
        }
    }
}
