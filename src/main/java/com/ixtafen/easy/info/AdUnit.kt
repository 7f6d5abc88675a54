package com.ixtafen.easy.info

/**
 * One ad placement: its type (video, interstitial, banner), the unit code the platform knows it
 * by, and the parameters it carries (e.g. a banner's gravity); none by default.
 */
class AdUnit(val type: String, val code: String) {
    val parameters = mutableMapOf<String, String>()

    fun getParameter(name: String) = Parameter(parameters[name])

    /**
     * A parameter's value, read as a number; a missing or unreadable value gives the default.
     */
    class Parameter(val value: String?) {
        fun getInt(def: Int) = value?.toIntOrNull() ?: def

        fun getFloat(def: Float) = value?.toFloatOrNull() ?: def
    }
}
