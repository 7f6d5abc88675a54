/*
 * Small stateless helpers, except for a shared last-click time used to reject rapid repeated
 * clicks. The file also holds density-based dp and px conversion and a class-presence check
 * through reflection.
 */
package com.ixtafen.easy.utils

import android.content.Context

object Tools {

    private var lastClickTime = 0L
    var CAN_ONCLICK_TIME = 550L

    /**
     * 快速点击
     */
    fun cantOnClick() = cantOnClick(CAN_ONCLICK_TIME)

    /**
     * 是否快速点击
     * @param time 快速点击间隔时间
     * @return 是否在时间间隔内
     */
    fun cantOnClick(time: Long): Boolean {
        val currentTime = System.currentTimeMillis()
        val timeD = currentTime - lastClickTime
        // A gap of 1 to time-1 ms counts as too fast, and lastClickTime keeps the older value.
        // With a click at 1000 ms and time 550, a click at 1300 returns true. A click at 1600
        // returns false and records 1600.
        if (timeD in 1 until time) {
            return true
        }
        lastClickTime = currentTime
        return false
    }

    fun dpToPx(context: Context, dp: Float): Float {
        // Adds 0.5 but returns a Float, so the value is not rounded. With density 2, 10 dp gives
        // 20.5, and pxToDp takes 0.5 off to give back 10.
        return (dp * context.resources.displayMetrics.density + 0.5f)
    }

    fun pxToDp(context: Context, px: Float): Float {
        return ((px - 0.5f) / context.resources.displayMetrics.density)
    }

    fun containsClass(className: String) = try {
        Class.forName(className)
        true
    } catch (e: ClassNotFoundException) {
        false
    }
}
