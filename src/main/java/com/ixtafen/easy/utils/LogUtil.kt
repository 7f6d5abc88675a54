/*
 * Writes log messages to Android logcat under one fixed tag, at the level that each public method
 * picks. Nothing is printed until setDebug(true) is called. Every message goes through logChunked,
 * which splits long text and passes each piece to log for the level dispatch. exception turns a
 * throwable into its printed stack trace text and logs it at error level.
 */
package com.ixtafen.easy.utils

import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter

object LogUtil {

    private const val TAG = "SDKEasyLog-0.9.21-5056"
    private const val TYPE_I = 0
    private const val TYPE_E = 1
    private const val TYPE_W = 2
    private const val TYPE_V = 3
    private const val TYPE_D = 4
    /**
     * Off by default, so the logging calls do nothing in a release setup unless debug is turned
     * on.
     */
    private var IS_DEBUG = false

    fun setDebug(isDebug: Boolean) {
        IS_DEBUG = isDebug
    }

    @JvmStatic
    fun d(log: String) = logChunked(log, TYPE_D)
    @JvmStatic
    fun e(log: String) = logChunked(log, TYPE_E)
    @JvmStatic
    fun i(log: String) = logChunked(log, TYPE_I)
    @JvmStatic
    fun v(log: String) = logChunked(log, TYPE_V)
    @JvmStatic
    fun w(log: String) = logChunked(log, TYPE_W)
    @JvmStatic
    fun exception(e: Exception) = logChunked(getStackTrace(e), TYPE_E)

    private fun log(log: String, type: Int) {
        when (type) {
            TYPE_I -> Log.i(TAG, log)
            TYPE_E -> Log.e(TAG, log)
            TYPE_W -> Log.w(TAG, log)
            TYPE_V -> Log.v(TAG, log)
            TYPE_D -> Log.d(TAG, log)
        }
    }

    // Long messages are split into chunks so logcat does not truncate them
    private fun logChunked(message: String, type: Int) {
        // Checks the debug flag before doing any work, so the message is not split when logging is
        // off.
        if (!IS_DEBUG) return
        val maxLength = 16384
        val length = message.length
        // A 40000-character message goes out as three entries: characters 0 to 16384, 16384 to
        // 32768, and 32768 to 40000. A message of exactly 16384 characters goes out as one entry.
        if (length > maxLength) {
            var start = 0
            while (start < length) {
                val end = start + maxLength
                val log = if (end <= length) {
                    message.substring(start, end)
                } else {
                    message.substring(start, length)
                }
                log(log, type)
                start += maxLength
            }
        } else {
            log(message, type)
        }
    }

    // 工具方法
    fun getStackTrace(aThrowable: Throwable): String {
        val result = StringWriter()
        val printWriter = PrintWriter(result)
        aThrowable.printStackTrace(printWriter)
        return result.toString()
    }
}
