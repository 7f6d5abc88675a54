/*
 * Exposes SharedPreferences.getString as a callable object and never returns null, because the
 * elvis falls back to defValue.
 */
package com.ixtafen.policy.util

import android.content.SharedPreferences

internal object PolicySafeSharedPreferencesGetString : (SharedPreferences, String, String) -> String {
    override fun invoke(preferences: SharedPreferences, key: String, defValue: String)= preferences.getString(key, defValue)?: defValue
}
