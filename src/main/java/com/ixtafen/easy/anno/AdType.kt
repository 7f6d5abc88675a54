package com.ixtafen.easy.anno

/**
 * Ad type names as the app's ad callbacks and deep events use them ("video", "interstitial",
 * "banner", "native").
 */
@Retention(AnnotationRetention.SOURCE)
@MustBeDocumented
annotation class AdType {
    companion object {
        /**
         * The Qixun (com.ew.sdk) SDK names its types as the app does; a missing type gives "".
         */
        fun toQixunType(type: String?): String = type ?: ""

        /**
         * A MAX unit's type is the app's own unit type ("video", "interstitial", "banner").
         */
        fun formatMaxType(type: String): String = type
    }
}
