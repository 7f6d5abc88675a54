/*
 * Turns on auto-update for the UMRemoteConfig singleton, then reads string values by key. The
 * result can be null.
 */
package com.ixtafen.easy.utils

import com.umeng.cconfig.RemoteConfigSettings
import com.umeng.cconfig.UMRemoteConfig

object UmengConfig {
    fun init() {
        val config = UMRemoteConfig.getInstance()
        config.setConfigSettings(
            RemoteConfigSettings.Builder()
                .setAutoUpdateModeEnabled(true)
                .build()
        )
    }

    fun getString(key: String) = UMRemoteConfig.getInstance()?.getConfigValue(key)
}
