/*
 * Exposes SharedPreferences.getBoolean as a callable object that returns defValue when the key is
 * absent.
 */
package com.ixtafen.policy.util

import android.content.SharedPreferences

internal object PolicySafeSharedPreferencesGetBoolean : (SharedPreferences, String, Boolean) -> Boolean {
    override fun invoke(preferences: SharedPreferences, key: String, defValue: Boolean)= preferences.getBoolean(key, defValue)
}
