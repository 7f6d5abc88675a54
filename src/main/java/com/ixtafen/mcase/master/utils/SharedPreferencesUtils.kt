/*
 * Exposes the app's private "App" SharedPreferences, opened on first access through UnityAgent's
 * application.
 */
package com.ixtafen.mcase.master.utils

import android.content.Context
import android.content.SharedPreferences
import com.ew.unity.android.UnityAgent

object SharedPreferencesUtils {
    val shared: SharedPreferences by lazy {
        UnityAgent.getApp().getSharedPreferences("App", Context.MODE_PRIVATE)
    }
}
