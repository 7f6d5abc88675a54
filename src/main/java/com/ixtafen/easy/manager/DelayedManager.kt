/*
 * Schedules retries per string key with a growing delay. A Delayed object kept in map counts the
 * attempts for its key. waitList holds the keys whose retry is posted but not yet run, so a second
 * retry for the same key is dropped until the first one fires. success removes the key's counter,
 * so the next failure starts again at the shortest delay.
 */
package com.ixtafen.easy.manager

import android.os.Handler
import com.ixtafen.easy.utils.LogUtil

object DelayedManager {
    const val KEY_BANNER_LOAD = "banner_load"
    const val KEY_VIDEO_LOAD = "video_load"
    const val KEY_INTERSTITIAL_LOAD = "interstitial_load"
    private val map = mutableMapOf<String, Delayed>()
    private val waitList = ArrayList<String>()

    class Delayed {
        var retryNum: Int = 0

        // The delay grows with the attempt count: attempts 0 to 2 wait 5 s, 3 and 4 wait 30 s, 5
        // to 9 wait 60 s, and 10 or more wait 120 s.
        private val waitTime: Long
            get() = when {
                retryNum < 3 -> 5000L
                retryNum < 5 -> 30000L
                retryNum < 10 -> 60000L
                else -> 120000L
            }

        fun retry(handler: Handler, key: String, function: () -> Unit) {
            val waitTime = waitTime
            LogUtil.i("[DelayedManager][retry]:key=$key,retryNum=$retryNum,waitTime=$waitTime")
            if (waitTime != 0L) {
                waitList.add(key)
                retryNum++
                handler.postDelayed({
                    // The key leaves waitList before the callback runs, so the callback can
                    // schedule its own next retry.
                    waitList.remove(key)
                    function.invoke()
                }, waitTime)
            } else {
                retryNum++
                function.invoke()
            }
        }
    }

    fun retry(handler: Handler, key: String, function: () -> Unit) {
        if (!waitList.contains(key)) {
            map.getOrPut(key) { Delayed() }.retry(handler, key, function)
        } else {
            LogUtil.i("[DelayedManager][retry]:key=$key,is retrying!")
        }
    }

    /**
     * Drops the attempt count, so the next retry for this key waits 5 s again.
     */
    fun success(key: String) {
        map.remove(key)
    }
}
