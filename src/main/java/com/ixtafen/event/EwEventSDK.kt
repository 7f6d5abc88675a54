/*
 * Routes analytics calls to one platform at a time: each EventPlatform constant sets its own
 * onlyThisPlatform flag, runs the call on the shared AnalyticsManager, then clears the flag. The
 * manager reads those flags to pick which SDK gets the call, so calling the manager directly with
 * no flag set reports to no platform. Default event parameters live in one map on the manager that
 * every platform shares.
 */
package com.ixtafen.event

import android.content.Context
import android.os.Bundle
import com.ixtafen.event.analytics.AnalyticsManager
import com.ixtafen.remote_config.EwAnalyticsSDK
import com.google.firebase.analytics.FirebaseAnalytics
import listener.AnalyticsListener
import logging.EventLogger
import registry.ListenerRegistry

object EwEventSDK {

    /**
     * These static aliases let Java callers scope a call by writing
     * EwEventSDK.firebase.logEvent(...).
     */
    @JvmField val firebase = EventPlatform.FIREBASE
    @JvmField val umeng = EventPlatform.UMENG
    @JvmField val yifan = EventPlatform.YIFAN

    @JvmField var listeners = ListenerRegistry<AnalyticsListener>()
    /**
     * The manager keeps the registry it was built with, so assigning a new value to listeners
     * later does not change whom it notifies; replace both together.
     */
    @JvmField var manager = AnalyticsManager(listeners)

    @JvmStatic
    fun setUserProperty2(context: Context, propertyName: String, propertyValue: Any) {
        manager.setUserProperty(context, propertyName, propertyValue)
    }

    enum class EventPlatform(val value: EwAnalyticsSDK.AnalyticsPlatform) {
        FIREBASE(EwAnalyticsSDK.AnalyticsPlatform.FIREBASE),
        UMENG(EwAnalyticsSDK.AnalyticsPlatform.UMENG),
        YIFAN(EwAnalyticsSDK.AnalyticsPlatform.YIFAN);

        var onlyThisPlatform = false

        // Runs the block while reporting is limited to this platform.
        fun runOnlyThisPlatform(block: () -> Unit) {
            onlyThisPlatform = true
            block()
            onlyThisPlatform = false
        }

        fun logEvent(context: Context, event: String) =
            runOnlyThisPlatform {
                manager.logEvent(context, event)
            }

        fun logEvent(context: Context, event: String, params: Bundle) =
            runOnlyThisPlatform {
                manager.logEventBundle(context, event, params)
            }

        fun logEvent(context: Context, event: String, params: Map<String, Any>) =
            runOnlyThisPlatform {
                manager.logEventMap(context, event, params)
            }

        fun addDefaultEventParameters(context: Context, key: String, value: Any) =
            runOnlyThisPlatform {
                // The map is shared by all platforms, so the whole map, including keys added under
                // another platform, goes to Firebase on each Firebase-scoped add or remove.
                manager.defaultParameters[key] = value
                if (manager.isFirebaseActive()) {
                    FirebaseAnalytics.getInstance(context)
                        .setDefaultEventParameters(manager.toBundle(manager.defaultParameters))
                }
                EventLogger.logger.log("addDefaultEventParameters", "key:$key", "value:$value")
            }

        fun removeDefaultEventParameters(context: Context, key: String) =
            runOnlyThisPlatform {
                val removed = manager.defaultParameters.remove(key)
                if (manager.isFirebaseActive()) {
                    FirebaseAnalytics.getInstance(context)
                        .setDefaultEventParameters(manager.toBundle(manager.defaultParameters))
                }
                EventLogger.logger.log("removeDefaultEventParameters", "key:$key", "value:$removed")
            }

        fun setUserProperty(context: Context, propertyName: String, propertyValue: Any) =
            runOnlyThisPlatform {
                // Under UMENG this only persists the value and notifies listeners, since the
                // manager sends user properties only to Firebase and Yifan.
                setUserProperty2(context, propertyName, propertyValue)
            }
    }
}
