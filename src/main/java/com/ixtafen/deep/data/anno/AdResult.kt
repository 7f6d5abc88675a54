/*
 * Source-only annotation whose companion lists codes 1 to 10 for ad lifecycle and button states,
 * plus a toString that turns a code into a callback-style name for logs.
 */
package com.ixtafen.deep.data.anno

@Retention(AnnotationRetention.SOURCE)
@MustBeDocumented
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.LOCAL_VARIABLE, AnnotationTarget.TYPE_PARAMETER)
annotation class AdResult {
    companion object {
        /**
         * Values start at 1, so 0 is not one of these results.
         */
        const val ON_LOAD = 1
        const val ON_CLOSE = 2
        const val ON_REWARD = 3
        const val ON_SHOW = 4
        const val ON_CLICK = 5
        const val ON_BT_SHOW_HAS_AD = 6
        const val ON_BT_CLICK_HAS_AD = 7
        const val ON_SHOW_FAIL_NOAD = 8
        const val ON_BT_SHOW_NO_AD = 9
        const val ON_SHOW_FAIL_ERROR = 10

        /**
         * Any code outside 1 to 10, including 0, falls through to 未知: plus the number, so unknown
         * values never throw.
         */
        fun toString(@AdResult adResult: Int): String {
            return when(adResult){
                ON_LOAD -> "onAdLoad"
                ON_CLOSE -> "onAdClose"
                ON_REWARD -> "onAdReward"
                ON_SHOW -> "onAdShow"
                ON_CLICK -> "onAdClick"
                ON_BT_SHOW_HAS_AD -> "onBtShowHasAd"
                ON_BT_CLICK_HAS_AD -> "onBtClickHasAd"
                ON_SHOW_FAIL_NOAD -> "onAdShowFailNoAd"
                ON_BT_SHOW_NO_AD -> "onBtShowNoAd"
                ON_SHOW_FAIL_ERROR -> "onAdShowFailError"
                else -> "未知:${adResult}"
            }
        }
    }
}
