/*
 * Source-only annotation with payment outcome codes 1 to 5, used as plain Int values. No
 * conversion helpers exist here.
 */
package com.ixtafen.deep.data.anno

@Retention(AnnotationRetention.SOURCE)
@MustBeDocumented
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.LOCAL_VARIABLE, AnnotationTarget.TYPE_PARAMETER)
annotation class PayResult {
    companion object {
        const val BT_SHOW = 1
        const val BT_CLICK = 2
        const val SUCCESS = 3
        const val CANCEL = 4
        const val ERROR = 5
    }
}
