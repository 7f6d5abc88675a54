/*
 * Declares enums for remote, value and analytics sources, plus a global switch that gates reads
 * from the event manager's extraParams.
 */
package com.ixtafen.remote_config

import com.ixtafen.event.EwEventSDK

@Suppress("unused")
object EwAnalyticsSDK {
    enum class RemoteSource {
        FIREBASE, UMENG, YIFAN, @Suppress("EnumEntryName") CONFIG_JSON_notSupportYet, CUSTOM
    }
    enum class ValueSource {
        STATIC, LOCAL, REMOTE
    }

    /**
     * While false, getAnalyticsProperty returns null without touching EwEventSDK.
     */
    var enabled: Boolean = true

    enum class AnalyticsPlatform {
        FIREBASE, UMENG, YIFAN
    }

    @JvmStatic
    fun getAnalyticsProperty(name: String): String? {
        fun realGetProperty() = EwEventSDK.manager.extraParams[name]
        // A name that is missing from extraParams also yields null, so callers cannot tell it
        // apart from a disabled SDK.
        return if (enabled) realGetProperty() else null
    }
}
