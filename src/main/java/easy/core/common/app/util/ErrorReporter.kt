package easy.core.common.app.util

import android.util.Log

/**
 * Reports errors and notable states to the log; the detail messages only in debug builds.
 */
object ErrorReporter {
    private const val TAG = "ErrorReporter"
    private var debug = false

    @JvmStatic
    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    @JvmStatic
    fun report(msg: String?) {
        Log.w(TAG, msg.toString())
    }

    @JvmStatic
    fun report(e: Throwable) {
        Log.w(TAG, e.toString(), e)
    }

    @JvmStatic
    fun log(msg: String) {
        Log.i(TAG, msg)
    }

    @JvmStatic
    fun reportD(msg: String) {
        if (debug) Log.d(TAG, msg)
    }
}
