/*
 * Shares one lazily created Handler bound to the main thread's Looper.
 */
package me.solvino.common.base

import android.os.Handler
import android.os.Looper

object AndroidScheduler {
    val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
}
