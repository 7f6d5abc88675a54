/*
 * Reads Umeng remote config, checking a locally cached value map first. On each lookup,
 * getRemoteValue compares the provider's extra-config string with the cached one. When they
 * differ, it stores the new string under extra_config and, if the string is non-empty, passes it
 * as JSON with extraValues to ExtraConfigApplier. It then empties cache.values. A hit in
 * cache.values is returned directly. Otherwise the key is read from UMRemoteConfig and wrapped as
 * REMOTE. Until initialize assigns the cache, only the Umeng lookup runs.
 */
package com.ixtafen.config.platform

import support.ExtraConfigApplier
import android.app.Application
import com.ixtafen.remote_config.EwAnalyticsSDK
import com.umeng.cconfig.RemoteConfigSettings
import com.umeng.cconfig.UMRemoteConfig
import com.umeng.cconfig.listener.OnConfigStatusChangedListener
import org.json.JSONObject
import registry.ListenerRegistry
import storage.ConfigCache
import umeng.UmengInitializer
import listeners.ParamsLoadedListener
import logging.Logger
import values.ConfigResult
import values.StringResult
import platforms.RemotePlatformBase

internal class UmengPlatform : RemotePlatformBase() {
    private var cache: ConfigCache? = null

    override fun getRemoteValue(key: String): ConfigResult? {
        val cache = this.cache
        if (cache != null) {
            // The provider set in initialize reads ew_extra_config from Umeng and gives "" when
            // that value or instance is null.
            val extraConfig = cache.extraConfigProvider()
            if (cache.extraConfig != extraConfig) {
                cache.extraConfig = extraConfig
                val editor = cache.preferences.edit()
                editor.putString("extra_config", cache.extraConfig)
                if (cache.extraConfig.isNotEmpty()) {
                    try {
                        ExtraConfigApplier.instance.applyConfig(JSONObject(extraConfig), cache.extraValues)
                    } catch (_: Exception) {
                        // malformed extra config is ignored
                    }
                }
                // Values are cleared whenever the string changes, even if the JSON could not be
                // applied.
                cache.values.clear()
                editor.apply()
            }
            val cached = cache.values[key]
            if (cached != null) {
                return cached
            }
        }
        // A null instance or null value yields null instead of a result.
        return UMRemoteConfig.getInstance()?.getConfigValue(key)?.let {
            StringResult(EwAnalyticsSDK.ValueSource.REMOTE, it)
        }
    }

    override fun cacheName() = "umeng_config_data"

    override fun initialize(application: Application, listener: ListenerRegistry<ParamsLoadedListener>) {
        super.initialize(application, listener)
        Logger.instance.info("initialize Umeng Remote Config")
        val config = UMRemoteConfig.getInstance().apply {
            // Turning auto update off leaves activation to ConfigStatusListener.
            setConfigSettings(RemoteConfigSettings.Builder()
                .setAutoUpdateModeEnabled(false).build())
        }
        UmengInitializer.instance.init(application)
        status = 1
        config.setOnNewConfigfecthed(ConfigStatusListener())
        // The cache is assigned last, so lookups made during initialization skip the cache path.
        this.cache = ConfigCache(application) { UMRemoteConfig.getInstance()?.getConfigValue("ew_extra_config") ?: "" }
    }

    class ConfigStatusListener : OnConfigStatusChangedListener {
        // auto update is disabled, so fetched values are activated here
        override fun onFetchComplete() {
            UMRemoteConfig.getInstance().activeFetchConfig()
        }
        override fun onActiveComplete() {
        }
    }
}
