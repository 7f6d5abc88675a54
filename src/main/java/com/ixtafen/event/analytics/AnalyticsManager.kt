/*
 * Sends events and user properties to Firebase, Umeng and Yifan, picking the platform from the
 * onlyThisPlatform flags on EwEventSDK's EventPlatform constants. For Umeng and Yifan, each log
 * method merges the shared defaultParameters with the caller's values. Firebase gets the caller's
 * values alone and relies on defaults set through setDefaultEventParameters. Each log method then
 * notifies the listener registry and writes an EventLogger line naming the platforms that took the
 * call.
 */
package com.ixtafen.event.analytics

import android.content.Context
import android.os.Bundle
import com.ixtafen.event.EwEventSDK
import com.fineboost.sdk.dataacqu.YFDataAgent
import com.google.firebase.analytics.FirebaseAnalytics
import com.umeng.analytics.MobclickAgent
import listener.AnalyticsListener
import logging.EventLogger
import registry.ListenerRegistry
import storage.DefaultValues
import java.util.concurrent.ConcurrentHashMap

open class AnalyticsManager(
    val listeners: ListenerRegistry<AnalyticsListener>
) {

    val extraParams: HashMap<String, String> = HashMap()
    val defaultParameters: ConcurrentHashMap<String, Any> = ConcurrentHashMap()

    /**
     * After init all three are true; the active checks still require them, so setting one to false
     * turns that platform off.
     */
    var firebaseEnabled = false
    var umengEnabled = false
    var yifanEnabled = false

    init {
        try {
            firebaseEnabled = true
        } catch (e: Throwable) {}

        try {
            umengEnabled = true
        } catch (e: Throwable) {}

        try {
            yifanEnabled = true
        } catch (e: Throwable) {}
    }

    // Active only while Firebase is the platform currently selected.
    fun isFirebaseActive(): Boolean {
        // Only the firebase flag decides the result: the else-if branch never changes active, so
        // it stays false unless firebaseEnabled and the firebase flag are both true.
        var active = false
        if (firebaseEnabled) {
            if (EwEventSDK.firebase.onlyThisPlatform) {
                active = true
            } else if (!EwEventSDK.umeng.onlyThisPlatform) {
                EwEventSDK.yifan.onlyThisPlatform
            }
        }
        return active
    }

    // Active only while Yifan is the platform currently selected.
    fun isYifanActive(): Boolean {
        // As in isFirebaseActive, the else-if branch leaves active unchanged, so only yifanEnabled
        // and the yifan flag matter.
        var active = false
        if (yifanEnabled) {
            if (EwEventSDK.yifan.onlyThisPlatform) {
                active = true
            } else if (!EwEventSDK.firebase.onlyThisPlatform) {
                EwEventSDK.umeng.onlyThisPlatform
            }
        }
        return active
    }

    fun logEvent(context: Context, event: String) {
        // An empty defaults map becomes null, which makes logUmeng call onEvent with no
        // parameters; Firebase gets null because it applies its own stored defaults.
        val params = defaultParameters.takeIf { it.isNotEmpty() }?.let { HashMap(it) }
        // The tag lists the platforms that logged, e.g. "platform:[firebase,]" under FIREBASE or
        // "platform:[yifan]" under YIFAN.
        val sb = StringBuilder("platform:[")
        if (logFirebase(context, event, null)) sb.append("firebase,")
        if (logUmeng(context, event, params)) sb.append("umeng,")
        if (logYifan(event, params)) sb.append("yifan")
        // Listeners are notified even when no platform took the event.
        listeners.notifyListeners { onEvent() }
        sb.append(']')
        EventLogger.logger.log("logEvent", event, sb.toString())
    }

    fun logEventBundle(context: Context, event: String, params: Bundle) {
        val sb = StringBuilder("platform:[")
        if (logFirebase(context, event, params)) sb.append("firebase,")
        // Bundle values override defaults and null values are skipped: defaults {a=1, c=3} with a
        // bundle {a=2, b=null} give {a=2, c=3}.
        val finalParams = HashMap(defaultParameters)
        for (key in params.keySet()) {
            params.get(key)?.let { finalParams[key] = it }
        }
        if (logUmeng(context, event, finalParams)) sb.append("umeng,")
        if (logYifan(event, finalParams)) sb.append("yifan")
        sb.append(']')
        EventLogger.logger.log("logEvent", event, finalParams, sb.toString())
        listeners.notifyListeners { onEvent() }
    }

    fun logEventMap(context: Context, event: String, params: Map<String, Any>) {
        val sb = StringBuilder("platform:[")
        // The flag is checked here as well as in logFirebase so that the tag can be added; the Map
        // is converted with toBundle for Firebase.
        if (isFirebaseActive()) {
            sb.append("firebase,")
            logFirebase(context, event, toBundle(params))
        }
        val finalParams = HashMap(defaultParameters)
        finalParams.putAll(params)
        if (logUmeng(context, event, finalParams)) sb.append("umeng,")
        if (logYifan(event, finalParams)) sb.append("yifan")
        listeners.notifyListeners { onEvent() }
        sb.append(']')
        EventLogger.logger.log("logEvent", event, finalParams, sb.toString())
    }

    fun logFirebase(context: Context, event: String, params: Bundle?): Boolean {
        if (!isFirebaseActive()) return false
        FirebaseAnalytics.getInstance(context).logEvent(event, params)
        return true
    }

    fun logUmeng(context: Context, event: String, params: Map<String, Any>?): Boolean {
        val active: Boolean
        // Same rule as the other checks: only umengEnabled together with the umeng flag makes
        // active true.
        if (umengEnabled) {
            if (EwEventSDK.umeng.onlyThisPlatform) {
                active = true
            } else {
                if (!EwEventSDK.firebase.onlyThisPlatform) {
                    EwEventSDK.yifan.onlyThisPlatform
                }
                active = false
            }
        } else {
            active = false
        }
        if (!active) return false
        // With no parameters Umeng's onEvent is used; otherwise onEventObject takes the map.
        if (params == null) MobclickAgent.onEvent(context, event)
        else MobclickAgent.onEventObject(context, event, params)
        return true
    }

    fun logYifan(event: String, params: Map<String, Any>?): Boolean {
        if (!isYifanActive()) return false
        YFDataAgent.trackEvents(event, params)
        return true
    }

    fun toBundle(params: Map<String, Any>): Bundle {
        val bundle = Bundle()
        for ((key, value) in params) {
            // Types a Bundle can hold directly keep their type; anything else, such as a List, is
            // stored as its toString() text.
            when (value) {
                is Int -> bundle.putInt(key, value)
                is Long -> bundle.putLong(key, value)
                is Boolean -> bundle.putBoolean(key, value)
                is String -> bundle.putString(key, value)
                is Float -> bundle.putFloat(key, value)
                is Double -> bundle.putDouble(key, value)
                else -> bundle.putString(key, value.toString())
            }
        }
        return bundle
    }

    fun setUserProperty(context: Context, propertyName: String, propertyValue: Any) {
        // Firebase and the log get this text form, while Yifan and DefaultValues get the typed
        // value.
        val value = propertyValue.toString()
        if (isFirebaseActive()) {
            FirebaseAnalytics.getInstance(context).setUserProperty(propertyName, value)
        }
        if (isYifanActive()) {
            YFDataAgent.trackUserSet(mapOf(propertyName to propertyValue))
        }
        // Storage runs whatever platform is selected; a Double is narrowed to Float, so 0.1 is
        // stored as 0.1f.
        when (propertyValue) {
            is Boolean -> DefaultValues.setBoolean(propertyName, propertyValue)
            is Int -> DefaultValues.setInt(propertyName, propertyValue)
            is Long -> DefaultValues.setLong(propertyName, propertyValue)
            is Float -> DefaultValues.setFloat(propertyName, propertyValue)
            is String -> DefaultValues.setString(propertyName, propertyValue)
            is Double -> DefaultValues.setFloat(propertyName, propertyValue.toFloat())
            else -> DefaultValues.setString(propertyName, propertyValue.toString())
        }
        listeners.notifyListeners { onUserProperty() }
        EventLogger.logger.log("setUserProperty", "propertyName:$propertyName", "propertyValue:$value")
    }

    companion object
}
