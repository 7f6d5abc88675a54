/*
 * Source-only annotation listing ad format codes, with toInt parsing lowercase format names and
 * toString producing capitalised labels.
 */
package com.ixtafen.deep.data.anno

@Retention(AnnotationRetention.SOURCE)
@MustBeDocumented
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.LOCAL_VARIABLE, AnnotationTarget.TYPE_PARAMETER)
annotation class AdType {
    companion object {
        const val DEFAULT = 0
        const val VIDEO = 1
        const val INTERSTITIAL = 2
        const val BANNER = 3
        const val NATIVE = 4

        /**
         * An unknown name returns DEFAULT without logging, unlike AdPlatform.toInt. Matching is
         * case-sensitive, so "Video" also gives 0.
         */
        fun toInt(adTypeStr: String): Int {
            return when(adTypeStr){
                "video" -> VIDEO
                "interstitial" -> INTERSTITIAL
                "banner" -> BANNER
                "native" -> NATIVE
                else -> DEFAULT
            }
        }

        fun toString(@AdType adType: Int): String {
            return when(adType){
                VIDEO -> "Video"
                INTERSTITIAL -> "Interstitial"
                BANNER -> "Banner"
                NATIVE -> "Native"
                else -> "未知广告类型:${adType}"
            }
        }
    }
}
