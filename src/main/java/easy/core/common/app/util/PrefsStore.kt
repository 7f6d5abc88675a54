/*
 * A preferences store backed by one SharedPreferences file named after the package, with an
 * in-memory map that every getter checks first. init must run before putString or any writer,
 * since they reach the file through the lateinit instance. The writer Runnables each store one
 * typed value; putString runs its writer at once on the calling thread.
 */
package easy.core.common.app.util

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The app's preferences. A value given to [put] is read back from memory at once; the writers run
 * on [executor] to store it.
 */
class PrefsStore private constructor(private val prefs: SharedPreferences) {
    private val memory = ConcurrentHashMap<String, Any>()

    /**
     * A memory entry of another type is ignored by the as? cast, so the file value or defValue is
     * returned.
     */
    fun getString(key: String, defValue: String?): String? =
        memory[key] as? String ?: prefs.getString(key, defValue)

    fun getBoolean(key: String, defValue: Boolean): Boolean =
        memory[key] as? Boolean ?: prefs.getBoolean(key, defValue)

    fun getInt(key: String, defValue: Int): Int = memory[key] as? Int ?: prefs.getInt(key, defValue)

    /**
     * Memory only: nothing reaches the file unless a writer runs.
     */
    fun put(key: String, value: Any) {
        memory[key] = value
    }

    fun putString(key: String, value: String) {
        put(key, value)
        StringPrefWriter(key, value).run()
    }

    class StringPrefWriter(private val key: String, private val value: String) : Runnable {
        override fun run() {
            instance.prefs.edit().putString(key, value).apply()
        }
    }

    companion object {
        lateinit var instance: PrefsStore
            private set

        val executor: ExecutorService = Executors.newSingleThreadExecutor()

        fun init(context: Context) {
            instance = PrefsStore(context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE))
        }

        internal fun edit(): SharedPreferences.Editor = instance.prefs.edit()
    }
}

class BoolPrefWriter(private val key: String, private val value: Boolean) : Runnable {
    override fun run() {
        PrefsStore.edit().putBoolean(key, value).apply()
    }
}

class IntPrefWriter(private val key: String, private val value: Int) : Runnable {
    override fun run() {
        PrefsStore.edit().putInt(key, value).apply()
    }
}
