package com.ixtafen.lib.ui.console.helper

import com.ixtafen.easy.info.AdUnit
import com.ixtafen.easy.info.SdkPlatformConfig
import kotlin.jvm.internal.Ref

/**
 * The MAX unit codes of SDKEasy's platform config, by type, for the console's key screen. SDKEasy
 * is optional (the caller checks it is there), so its config is looked up by name; without it
 * nothing is reported.
 */
object SdkEasyHelper {
    @JvmStatic
    fun getVideoKey(function: Function1<String, Unit>) {
        forEachUnit(MaxVideoKeyCollector(function, Ref.BooleanRef()))
    }

    @JvmStatic
    fun getInterstitialKey(function: Function1<String, Unit>) {
        forEachUnit(MaxInterstitialKeyCollector(function, Ref.BooleanRef()))
    }

    @JvmStatic
    fun getBannerKey(function: Function1<String, Unit>) {
        forEachUnit(MaxBannerKeyCollector(function, Ref.BooleanRef()))
    }

    private fun forEachUnit(block: Function1<AdUnit, Unit>) {
        val config = try {
            val sdkEasy = Class.forName("com.ixtafen.easy.SDKEasy")
            val companion = sdkEasy.getField("Companion").get(null)
            companion.javaClass.getMethod("getSdkPlatformConfig").invoke(companion) as? SdkPlatformConfig
        } catch (e: ReflectiveOperationException) {
            null
        }
        config?.units?.forEach(block)
    }
}
