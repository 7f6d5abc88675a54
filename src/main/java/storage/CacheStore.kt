package storage

import android.content.Context
import android.content.SharedPreferences
import state.SdkStateHolder
import java.util.concurrent.ConcurrentHashMap

/**
 * The SDK's own stored values (file "ixtafen-sdk"). A value given to [put] is read back from memory
 * at once; [putString], [putBoolean] and [putFloat] also write it to the file.
 */
object CacheStore {
    private val memory = ConcurrentHashMap<String, Any>()

    private val prefs: SharedPreferences
        get() = SdkStateHolder.context.getSharedPreferences("ixtafen-sdk", Context.MODE_PRIVATE)

    fun put(key: String, value: Any) {
        memory[key] = value
    }

    fun putBoolean(key: String, value: Boolean) {
        put(key, value)
        prefs.edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun getString(key: String, defValue: String?): String? = memory[key] as? String ?: prefs.getString(key, defValue)

    @JvmStatic
    fun putString(key: String, value: String) {
        put(key, value)
        prefs.edit().putString(key, value).apply()
    }

    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean): Boolean = memory[key] as? Boolean ?: prefs.getBoolean(key, defValue)

    @JvmStatic
    fun getFloat(key: String): Float = memory[key] as? Float ?: prefs.getFloat(key, 0f)

    @JvmStatic
    fun putFloat(key: String, value: Float) {
        put(key, value)
        prefs.edit().putFloat(key, value).apply()
    }
}
