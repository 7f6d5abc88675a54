/*
 * Serves config values parsed by IxtafenParse and reports loading to listeners. For a known key,
 * getRemoteValue returns the first conditional value whose conditions all evaluate true, otherwise
 * the parameter's base value. An unknown key returns null. initialize creates an ew_config
 * directory under filesDir if needed and sets status to 1. It then starts a thread that sets
 * status 2 and notifies the registry's listeners.
 */
package com.ixtafen.config.platform

import android.app.Application
import com.ixtafen.config.util.IxtafenParse
import com.ixtafen.remote_config.EwAnalyticsSDK
import java.io.File
import registry.ListenerRegistry
import listeners.ParamsLoadedListener
import logging.Logger
import values.ConfigResult
import values.ConfigValue
import values.StringResult
import platforms.PlatformBase

internal class IxtafenPlatform: PlatformBase() {
    private val _parser = IxtafenParse().apply {
        // Every change the parser reports is forwarded to onValueChanged.
        onValueChange = { k, v ->
            onValueChanged(k, v)
        }
    }

    override fun getCachedFlag(key: String): Boolean? = null

    override fun getRemoteValue(key: String): ConfigResult? {
        with(_parser) {
            parameters[key]?.let { parameterInfo ->
                parameterInfo.conditionalValues.forEach { conditionValuesInfo ->
                    if (conditionValuesInfo.conditions.all { conditionEvaluator.evaluate(it) == true }) {
                        // The matched entry's change pair is reported before its value is
                        // returned, and only the first match is reported.
                        conditionValuesInfo.valueChange?.let { onValueChange?.invoke(it.first, it.second) }
                        return StringResult(EwAnalyticsSDK.ValueSource.REMOTE, conditionValuesInfo.value)
                    }
                }
                 return StringResult(EwAnalyticsSDK.ValueSource.REMOTE, parameterInfo.value)
            }
            return null
        }
    }

    override fun cacheName(): String {
        return "ixtafen_config_data"
    }

    override fun initialize(application: Application, listener: ListenerRegistry<ParamsLoadedListener>) {
        super.initialize(application, listener)
        Logger.instance.info("initialize Ixtafen Remote Config")
        File(application.filesDir, "ew_config").apply {
            if (!exists()) mkdirs()
        }
        status = 1
        Thread {
            status = 2
            Logger.instance.info("onParamsLoaded")
            listener.notifyListeners { onParamsLoaded() }
        }.start()
    }

    override fun update(key: String, value: ConfigValue, flag: Boolean) {

    }

}
