/*
 * Provides typed get and set on top of abstract storage. Each setter reads the current value
 * through the matching typed getter and, only when it differs, fires
 * EwTriggerSDK.triggerStatusChange and then stores the new value.
 */
package com.ixtafen.status.imp

import com.ixtafen.status.EwTriggerSDK
import keys.KeyHasher

internal abstract class StatusPool {
    abstract fun getValue(key: String): Any?

    abstract fun <T: Any> storeValue(key: String, value: T)

    fun <T: Any> updateValue(key: String, value: T, getter: (String)-> T?) {
        val oldValue = getter(key)
        // For example, if 3 is stored, setInt("a", 3) does nothing, while setInt("a", 4) fires
        // with oldValue 3.
        if (value != oldValue) {
            // Listeners run before storeValue, so reading the pool inside a listener still returns
            // the old value.
            EwTriggerSDK.triggerStatusChange(key, value, oldValue, this)
            storeValue(key, value)
        }
    }

    fun setInt(key: String, value: Int) {
        updateValue(key, value) { getInt(it) }
    }

    fun setFloat(key: String, value: Float) {
        updateValue(key, value) { getFloat(it) }
    }

    fun setString(key: String, value: String) {
        updateValue(key, value) { getString(it) }
    }

    fun setLong(key: String, value: Long) {
        updateValue(key, value) { getLong(it) }
    }

    fun setBoolean(key: String, value: Boolean) {
        updateValue(key, value) { getBoolean(it) }
    }

    fun getInt(key: String): Int? {
        KeyHasher.hash(key)
        val value = getValue(key)
        // The safe cast yields null both for a missing key and for a value of another type; for
        // example, a stored Long 5 read here gives null, and setInt then reports no old value.
        return (value as? Int)
    }

    fun getLong(key: String): Long? {
        KeyHasher.hash(key)
        val value = getValue(key)
        return (value as? Long)
    }

    fun getFloat(key: String): Float? {
        KeyHasher.hash(key)
        val value = getValue(key)
        return (value as? Float)
    }

    fun getString(key: String): String? {
        KeyHasher.hash(key)
        val value = getValue(key)
        return (value as? String)
    }

    fun getBoolean(key: String): Boolean? {
        KeyHasher.hash(key)
        val value = getValue(key)
        return (value as? Boolean)
    }
}
