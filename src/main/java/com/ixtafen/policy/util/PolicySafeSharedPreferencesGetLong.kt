/*
 * Exposes SharedPreferences.getLong as a callable object that returns defValue when the key is
 * absent.
 */
package com.ixtafen.policy.util

import android.content.SharedPreferences

internal object PolicySafeSharedPreferencesGetLong : (SharedPreferences, String, Long) -> Long {
    override fun invoke(preferences: SharedPreferences, key: String, defValue: Long)= preferences.getLong(key, defValue)
}
