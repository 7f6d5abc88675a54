/*
 * Exposes SharedPreferences.getFloat as a callable object that returns defValue when the key is
 * absent.
 */
package com.ixtafen.policy.util

import android.content.SharedPreferences

internal object PolicySafeSharedPreferencesGetFloat : (SharedPreferences, String, Float) -> Float {
    override fun invoke(preferences: SharedPreferences, key: String, defValue: Float)= preferences.getFloat(key, defValue)
}
