/*
 * Resolves typed config values through one platform backend, falling back to the caller's default.
 * The constructor's mode picks the platform. Modes 1 to 3 become 6 when their remote flag is off,
 * and any unmatched mode gets NoopPlatform. Subclasses supply getRawValue, and every typed getter
 * goes through get, which returns the default for STATIC results or failed conversions.
 * getDebugValue can override single keys through system properties, but only when the debug
 * property was true at companion initialization.
 */
package com.ixtafen.config.core

import support.RemoteFlags
import support.SystemProperties
import com.ixtafen.config.platform.CustomPlatform
import com.ixtafen.config.platform.IxtafenPlatform
import com.ixtafen.config.platform.FirebasePlatform
import com.ixtafen.config.platform.UmengPlatform
import com.ixtafen.config.platform.YifanPlatform
import com.ixtafen.remote_config.EwAnalyticsSDK
import values.ConfigResult
import values.ConfigValue
import values.StringResult
import platforms.NoopPlatform
import platforms.PlatformBase

internal abstract class DataManager(mode: Int) {
    companion object {
        /**
         * Any exception while reading leaves debugging off, and toBoolean accepts only "true" in
         * any letter case.
         */
        private var debugEnabled = SystemProperties.instance.let {
            try {
                it["debug.ewanalytics.config"]?.toBoolean() ?: false
            } catch (_: Exception) {
                false
            }
        }
        fun getDebugValue(key: String): ConfigResult? =
            if (debugEnabled) {
                // A missing or blank per-key property yields null, while a non-blank one is
                // reported with a REMOTE source.
                SystemProperties.instance["debug.ewanalytics.config.$key"]?.takeUnless { it.isBlank() }?.let {
                    StringResult(EwAnalyticsSDK.ValueSource.REMOTE, it)
                }
            } else null
    }

    // a disabled platform falls back to mode 6
    val mode = when (mode) {
        // For example, mode 2 with umengEnabled off becomes 6, which matches no branch below, so
        // it gets NoopPlatform; modes 4 and 5 are never redirected.
        1 -> if (!RemoteFlags.instance.customEnabled) 6 else mode
        2 -> if (!RemoteFlags.instance.umengEnabled) 6 else mode
        3 -> if (!RemoteFlags.instance.yifanEnabled) 6 else mode
        else -> mode
    }
    /**
     * This reads the resolved property this.mode rather than the constructor parameter of the same
     * name.
     */
    val platform: PlatformBase = when (this.mode) {
        1 -> CustomPlatform()
        2 -> UmengPlatform()
        3 -> YifanPlatform()
        4 -> FirebasePlatform()
        5 -> IxtafenPlatform()
        else -> NoopPlatform()
    }

    abstract fun getRawValue(key: String, defaultValue: String): ConfigValue

    fun <T: Any> get(key: String, defaultValue: T, transform: ConfigValue.() -> T): T {
        // The default reaches the raw lookup as text, for example 42 becomes "42".
        val result = getRawValue(key, defaultValue.toString())
        // A STATIC source hands back the original default object, so the transform never runs on
        // it.
        if (result.source() == EwAnalyticsSDK.ValueSource.STATIC) return defaultValue
        return try {
            // Any exception thrown by the conversion lambda falls back to the default instead of
            // propagating.
            result.transform()
        } catch (_: Exception) {
            defaultValue
        }
    }

    // 通过试调方法统一异常捕获和兜底
    fun getStringValue(key: String, default: String): String = get(key, default) { asString() }
    fun getBooleanValue(key: String, defaultValue: Boolean): Boolean = get(key, defaultValue) { asBoolean() }
    fun getIntValue(key: String, defaultValue: Int): Int = get(key, defaultValue) { asInt() }
    fun getLongValue(key: String, defaultValue: Long): Long = get(key, defaultValue) { asLong() }
    fun getFloatValue(key: String, defaultValue: Float): Float = get(key, defaultValue) { asFloat() }
    fun getDoubleValue(key: String, defaultValue: Double): Double = get(key, defaultValue) { asDouble() }
}
