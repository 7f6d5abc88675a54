/*
 * Handles the privacy prompt: accepting sets canShowPolicy to false and logs two analytics events,
 * while disagreeing does nothing.
 */
package com.ixtafen.mcase.master

import com.ixtafen.lib.config.IxtafenABTest
import easy.core.common.app.util.BoolPrefWriter
import easy.core.common.app.util.PrefsStore
import internal.sdk.modules.base.callback.PrivacyCallback
import internal.sdk.modules.event.AnalyticsTracker

class PolicyAcceptListener : PrivacyCallback {
    override fun onAccept() {
        val prefs = PrefsStore.instance
        prefs.put("canShowPolicy", false)
        // Also queues a BoolPrefWriter on the store's executor with the same key and value.
        PrefsStore.executor.execute(BoolPrefWriter("canShowPolicy", false))
        IxtafenABTest.event("yy_user_step_agree", mapOf("data" to "count"))
        AnalyticsTracker.logEvent("button_click", mapOf("button_id" to "privacy_confirm"))
    }

    override fun onDisagree() {

    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
}
