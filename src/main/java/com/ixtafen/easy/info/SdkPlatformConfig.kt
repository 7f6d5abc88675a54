package com.ixtafen.easy.info

/**
 * The ad platform the app runs on ("qiXun" or "max") and its ad units.
 */
open class SdkPlatformConfig(val platform: String = "") {
    val units = mutableListOf<AdUnit>()

    fun addAdUnit(type: String, code: String = type) {
        units.add(AdUnit(type, code))
    }

    fun foreachUnit(type: String, function: (AdUnit) -> Unit) {
        units.filter { it.type == type }.forEach(function)
    }

    fun allUnit(function: (AdUnit) -> Unit) {
        units.forEach(function)
    }

    companion object {
        @JvmStatic
        fun toQixunSdk() = SdkPlatformConfig("qiXun")
    }
}
