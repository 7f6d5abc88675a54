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

        /**
         * MAX's network names ("Google AdMob", "Unity Ads", "AppLovin", ...) in the app's spelling;
         * others lowercased without spaces, a missing name gives "".
         */
        fun formatMaxPlatform(networkName: String?): String {
            val name = networkName?.lowercase()?.replace(" ", "") ?: return ""
            return when {
                "admob" in name -> "admob"
                "facebook" in name || "meta" in name -> "facebook"
                "ironsource" in name -> "ironsrc"
                "mintegral" in name -> "mobvista"
                "pangle" in name -> "toutiao"
                "liftoff" in name -> "vungle"
                else -> name
            }
        }
    }
}
