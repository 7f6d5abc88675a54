package com.ixtafen.easy.anno

/**
 * Ad network names as the app's ad callbacks and deep events use them ("admob", "facebook",
 * "unityads", "fbidding", ...).
 */
@Retention(AnnotationRetention.SOURCE)
@MustBeDocumented
annotation class AdPlatform {
    companion object {
        /**
         * The Qixun (com.ew.sdk) SDK names its networks as the app does; a missing name gives "".
         */
        fun toQixunPlatform(name: String?): String = name ?: ""
    }
}
