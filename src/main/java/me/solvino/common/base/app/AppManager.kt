/*
 * Holds an Activity stack and a read-write lock in one shared instance.
 */
package me.solvino.common.base.app

import android.app.Activity
import me.solvino.common.function.algorithm.util.ArrayStack
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * activity管理类
 * 管理应用内的所有Activity
 */
class AppManager private constructor() {

    companion object {
        /**
         * Built once on first access; lazy's default mode synchronizes concurrent first calls.
         */
        val inst: AppManager by lazy { AppManager() }
    }

    private val activities = ArrayStack<Activity>()
    private val lock = ReentrantReadWriteLock()
}
