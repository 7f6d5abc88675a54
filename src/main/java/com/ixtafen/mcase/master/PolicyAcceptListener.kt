package com.ixtafen.mcase.master

import com.ixtafen.lib.config.IxtafenABTest
import sdk.core.app.analytics.AnalyticsTracker
import sdk.core.app.ui.policy.PolicyDialogListener
import sdk.core.base.util.prefs.BoolPrefWriter
import sdk.core.base.util.prefs.PrefsStore

class PolicyAcceptListener : PolicyDialogListener {
    override fun onAccept() {
        val prefs = PrefsStore.instance
        // Set in memory first so reads see it at once, then written again through the executor.
        prefs.put("canShowPolicy", false)
        PrefsStore.executor.execute(BoolPrefWriter("canShowPolicy", false))
        IxtafenABTest.event("yy_user_step_agree", mapOf("data" to "count"))
        AnalyticsTracker.logEvent("button_click", mapOf("button_id" to "privacy_confirm"))
    }

    /**
     * Declining leaves canShowPolicy unchanged and logs nothing.
     */
    override fun onDisagree() {

    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
}
