/*
 * Declares a source-only annotation whose companion holds integer codes for ad networks. toInt
 * maps a lowercase network name to a code, and toString maps a code to a label for logs. The
 * annotation is discarded after compilation, so it only marks which Int values hold these codes,
 * and nothing checks them at runtime.
 */
package com.ixtafen.deep.data.anno

import com.ixtafen.deep.data.DeepEventHelper

@Retention(AnnotationRetention.SOURCE)
@MustBeDocumented
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.LOCAL_VARIABLE, AnnotationTarget.TYPE_PARAMETER)
annotation class AdPlatform {
    companion object {
        const val DEFAULT = 0
        const val AdMob = 1
        const val Unity = 2
        const val Facebook = 3
        const val Vungle = 4
        const val Ironsource = 5
        const val ByteDance = 6
        const val Applovin = 7
        const val Inmobi = 8
        const val Smaato = 9
        const val Adnative = 10
        const val Fbidding = 11
        const val Chartboost = 12
        const val Helium = 13
        const val Mobvista = 14
        const val Fineadboost = 15

        /**
         * Matching is exact and case-sensitive. Any other string, including "AdMob", is logged
         * through DeepEventHelper.logError and returns DEFAULT (0).
         */
        fun toInt(str: String): Int {
            return when(str){
                "admob" -> AdMob
                "unityads" -> Unity
                "facebook" -> Facebook
                "vungle" -> Vungle
                "ironsrc" -> Ironsource
                "toutiao" -> ByteDance
                "applovin" -> Applovin
                "inmobi" -> Inmobi
                "smaato" -> Smaato
                "adnative" -> Adnative
                "fbidding" -> Fbidding
                "chartboost" -> Chartboost
                "helium" -> Helium
                "mobvista" -> Mobvista
                "fineadboost" -> Fineadboost
                else -> {
                    DeepEventHelper.logError("未知的广告平台:${str}")
                    DEFAULT
                }
            }
        }

        /**
         * Codes without a branch, such as DEFAULT or 99, return 未知: followed by the number instead
         * of throwing.
         */
        fun toString(@AdPlatform adPlatform: Int): String {
            return when(adPlatform){
                AdMob -> "admob"
                Unity -> "unity"
                Facebook -> "facebook"
                Vungle -> "vungle"
                Ironsource -> "ironsource"
                ByteDance -> "byteDance"
                Applovin -> "applovin"
                Inmobi -> "inmobi"
                Smaato -> "smaato"
                Adnative -> "adnative"
                Fbidding -> "fbidding"
                Chartboost -> "charboost"
                Helium -> "helium"
                Mobvista -> "mbvista"
                Fineadboost -> "fineadoost"
                else -> "未知:${adPlatform}"
            }
        }
    }
}
