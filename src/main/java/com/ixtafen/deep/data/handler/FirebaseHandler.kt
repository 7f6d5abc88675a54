/*
 * Forwards analytics events and user identity to Firebase Analytics, turning each map variant into
 * a Bundle before logging. Every call resolves the FirebaseAnalytics instance from the given
 * Context and keeps no state of its own, so the methods can be called in any order.
 */
package com.ixtafen.deep.data.handler

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

object FirebaseHandler {

    @Suppress("unused")
    fun event(context: Context, eventId: String, map: Map<String, String>) {
        // Only entries whose value is non-null are copied, so a key mapped to null is left out of
        // the logged event.
        val bundle = Bundle()
        map.keys.forEach { key ->
            map[key]?.let { bundle.putString(key, it) }
        }
        FirebaseAnalytics.getInstance(context).logEvent(eventId, bundle)
    }

    @Suppress("unused")
    fun eventAny(context: Context, eventId: String, map: Map<String, Any>) {
        val bundle = Bundle()
        // Values are put into the Bundle with the typed setter that matches their runtime class;
        // any value that is not a String, Int, Float, Double, Long or Boolean is skipped without
        // an error.
        map.keys.forEach { key ->
            val att = map[key]
            if (att != null) {
                when (att) {
                    is String -> bundle.putString(key, att)
                    is Int -> bundle.putInt(key, att)
                    is Float -> bundle.putFloat(key, att)
                    is Double -> bundle.putDouble(key, att)
                    is Long-> bundle.putLong(key, att)
                    is Boolean -> bundle.putBoolean(key, att)
                }
            }
        }
        FirebaseAnalytics.getInstance(context).logEvent(eventId, bundle)
    }

    @Suppress("unused")
    fun eventNum(context: Context, eventId: String, map: Map<String, Int>) {
        val bundle = Bundle()
        map.keys.forEach { key ->
            map[key]?.let { bundle.putInt(key, it) }
        }
        FirebaseAnalytics.getInstance(context).logEvent(eventId, bundle)
    }

    /**
     * The caller's Bundle is logged exactly as given, with no key or value conversion.
     */
    fun event(context: Context, eventId: String, bundle: Bundle) {
        FirebaseAnalytics.getInstance(context).logEvent(eventId, bundle)
    }

    fun setUserId(context: Context, userId: String) {
        FirebaseAnalytics.getInstance(context).setUserId(userId)
    }

    fun setUserProperty(context: Context, tag: String, att: String) {
        FirebaseAnalytics.getInstance(context).setUserProperty(tag, att)
    }
}
