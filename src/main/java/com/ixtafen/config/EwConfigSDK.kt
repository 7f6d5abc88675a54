/*
 * Exposes remote-config backends as enum constants, each sending typed reads to a data manager.
 * Each constant starts with a DefaultDataManager built from its numeric id and switches to a
 * RemoteDataManager once createImpInstance gets the application; until then, every read goes to
 * the default manager. defaultSource picks the first backend whose RemoteFlags entry is set,
 * checking Firebase, then Umeng, then Yifan, and otherwise falls back to CUSTOM.
 */
package com.ixtafen.config

import a0.RemoteFlags
import android.app.Application
import com.ixtafen.config.core.DataManager
import com.ixtafen.remote_config.EwAnalyticsSDK
import registry.ListenerRegistry
import w.DefaultDataManager
import w.RemoteDataManager
import listeners.ParamsLoadedListener
import values.ConfigValue

object EwConfigSDK {

  @JvmField
  val UMENG: RemoteSource = RemoteSource.UMENG

  @JvmField
  var defaultSource: RemoteSource = when {
    RemoteFlags.hasFirebase -> RemoteSource.FIREBASE
    RemoteFlags.hasUmeng -> RemoteSource.UMENG
    RemoteFlags.hasYifan -> RemoteSource.YIFAN
    else -> RemoteSource.CUSTOM
  }

  enum class RemoteSource(source: EwAnalyticsSDK.RemoteSource) {
    FIREBASE(EwAnalyticsSDK.RemoteSource.FIREBASE),
    UMENG(EwAnalyticsSDK.RemoteSource.UMENG),
    YIFAN(EwAnalyticsSDK.RemoteSource.YIFAN),
    IXTAFEN(EwAnalyticsSDK.RemoteSource.CONFIG_JSON_notSupportYet),
    CUSTOM(EwAnalyticsSDK.RemoteSource.CUSTOM);

    // Numeric platform id compared against the data manager's mode
    private val source = when(source) {
      EwAnalyticsSDK.RemoteSource.FIREBASE -> 1
      EwAnalyticsSDK.RemoteSource.UMENG -> 2
      EwAnalyticsSDK.RemoteSource.YIFAN -> 3
      EwAnalyticsSDK.RemoteSource.CUSTOM -> 4
      EwAnalyticsSDK.RemoteSource.CONFIG_JSON_notSupportYet -> 5
    }

    private val paramLoadedListeners = ListenerRegistry<ParamsLoadedListener>()
    private val defaultImp = DefaultDataManager(this.source)
    private var imp: DataManager? = null

    /**
     * Evaluated on every access, so reads made after createImpInstance reach the remote manager.
     */
    internal val proxy: DataManager
      get() = imp ?: defaultImp

    /**
     * True when the manager's mode equals this constant's id; for example, FIREBASE matches only
     * mode 1.
     */
    fun isSupport(): Boolean {
      return proxy.mode == source
    }

    fun loadState(): Int {
      return proxy.platform.state
    }

    fun createImpInstance(application: Application) {
      // Calling this again replaces the manager but hands over the same listener registry
      // instance.
      imp = RemoteDataManager(application, this, paramLoadedListeners)
    }

    fun addOnParamsLoadedListener(listener: ParamsLoadedListener) {
      // The registry instance changed here is the one passed to RemoteDataManager in
      // createImpInstance.
      paramLoadedListeners.listeners.add(listener)
    }

    fun removeOnParamsLoadedListener(listener: ParamsLoadedListener) {
      paramLoadedListeners.listeners.remove(listener)
    }

    fun get(key: String): ConfigValue {
      // Passes null as the default, so the result shows what the manager holds for the key.
      return proxy.getRawValue(key, null)
    }

    fun getBooleanValue(key: String, defValue: Boolean = false): Boolean {
      return proxy.getBoolean(key, defValue)
    }

    fun getDoubleValue(key: String, defValue: Double = 0.0): Double {
      return proxy.getDouble(key, defValue)
    }

    fun getFloatValue(key: String, defValue: Float = 0f): Float {
      return proxy.getFloat(key, defValue)
    }

    fun getIntValue(key: String, defValue: Int = 0): Int {
      return proxy.getInt(key, defValue)
    }

    fun getLongValue(key: String, defValue: Long = 0L): Long {
      return proxy.getLong(key, defValue)
    }

    fun getStringValue(key: String, default: String = ""): String {
      return proxy.getString(key, default)
    }

    fun getOnlineParam(key: String): String? {
      val value = get(key)
      // Only values whose source is REMOTE are returned; defaults and other sources give null, so
      // callers can tell fetched values apart.
      return if (value.getSource() == EwAnalyticsSDK.ValueSource.REMOTE) {
        value.asString()
      } else {
        null
      }
    }

  }

}
