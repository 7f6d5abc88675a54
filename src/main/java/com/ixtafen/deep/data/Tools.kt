/*
 * Keeps the deep-event values in a private SharedPreferences file and reads app facts from the
 * package manager. The generic get/set pair picks the typed preference call from the runtime type
 * of the value or default. A key must therefore be read with a default of the same type it was
 * written with.
 */
package com.ixtafen.deep.data

import android.content.Context
import android.os.Build
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The stored values of the deep events (uuid, first launch, AB group) and the app facts they carry.
 */
internal class Tools(private val context: Context) {
    private val prefs = context.getSharedPreferences("deep_event_data", Context.MODE_PRIVATE)

    /**
     * Reads the stored value of the default's type; a null default is read as a String.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getSharedPreferencesValue(key: String, defValue: T): T? {
        // A missing key returns the default directly, so a null default yields null.
        if (!prefs.contains(key)) return defValue
        return when (defValue) {
            is Long -> prefs.getLong(key, defValue)
            is Int -> prefs.getInt(key, defValue)
            is Boolean -> prefs.getBoolean(key, defValue)
            is Float -> prefs.getFloat(key, defValue)
            else -> prefs.getString(key, defValue as String?)
        } as T?
    }

    fun <T> setSharedPreferencesValue(key: String, value: T) {
        val editor = prefs.edit()
        // Other types are saved as toString text; for example, a Double 1.5 is saved as "1.5" and
        // reads back only as a String.
        when (value) {
            is Long -> editor.putLong(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value?.toString())
        }
        // apply returns before the disk write ends.
        editor.apply()
    }

    fun getAppVersionName(): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    fun getAppVersionCode(): Long {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        // longVersionCode exists from API 28 (P); older devices use the int versionCode widened to
        // Long.
        @Suppress("DEPRECATION")
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else info.versionCode.toLong()
    }

    fun getDate(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    companion object {
        fun containsClass(className: String) = com.ixtafen.easy.utils.Tools.containsClass(className)
    }
}
