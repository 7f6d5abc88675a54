/*
 * Wraps one value together with a type tag set by the constructor that built it, so putBundle can
 * write the value with the matching typed Bundle method.
 */
package com.ixtafen.deep.data

import android.os.Bundle

class DataValue {

    companion object {
        const val TYPE_ANY = 0
        const val TYPE_INT = 1
        const val TYPE_LONG = 2
        const val TYPE_FLOAT = 3
        const val TYPE_DOUBLE = 4
        const val TYPE_STRING = 5
    }

    constructor(v: Int) {
        value = v
        type = TYPE_INT
    }

    constructor(v: Long) {
        value = v
        type = TYPE_LONG
    }

    constructor(v: Float) {
        value = v
        type = TYPE_FLOAT
    }

    constructor(v: Double) {
        value = v
        type = TYPE_DOUBLE
    }

    constructor(v: String) {
        value = v
        type = TYPE_STRING
    }

    /**
     * value and type are public and mutable, and putBundle casts value according to type, so they
     * must be changed together.
     */
    var value: Any? = null

    var type: Int = TYPE_ANY

    fun putBundle(bundle: Bundle, key: String) {
        // TYPE_ANY matches no branch, so nothing is written to the bundle.
        when (type) {
            TYPE_INT -> bundle.putInt(key, value as Int)
            TYPE_LONG -> bundle.putLong(key, value as Long)
            TYPE_FLOAT -> bundle.putFloat(key, value as Float)
            TYPE_DOUBLE -> bundle.putDouble(key, value as Double)
            TYPE_STRING -> bundle.putString(key, value as String)
        }
    }
}
