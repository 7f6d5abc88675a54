/*
 * Exposes SharedPreferences.getInt as a callable object that returns defValue when the key is
 * absent.
 */
package com.ixtafen.policy.util

import android.content.SharedPreferences

internal object PolicySafeSharedPreferencesGetInt : (SharedPreferences, String, Int) -> Int {
    override fun invoke(preferences: SharedPreferences, key: String, defValue: Int)= preferences.getInt(key, defValue)
}
