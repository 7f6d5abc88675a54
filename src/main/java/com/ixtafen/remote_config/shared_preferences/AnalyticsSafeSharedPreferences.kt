/*
 * Wraps SharedPreferences so that string reads always return a non-null value, falling back to
 * defValue instead of propagating failures.
 */
package com.ixtafen.remote_config.shared_preferences

import android.content.SharedPreferences

class AnalyticsSafeSharedPreferences(var preferences: SharedPreferences){
    fun getString(key: String, defValue: String): String {
        // An absent key returns defValue without a read; the catch also returns defValue, for
        // example when the stored value is an Int.
        return if (preferences.contains(key)) {
            try {
                preferences.getString(key, defValue) ?: defValue
            } catch (_: Exception) {
                defValue
            }
        } else {
            defValue
        }
    }

    fun edit(): SharedPreferences.Editor {
        return preferences.edit()
    }
}
