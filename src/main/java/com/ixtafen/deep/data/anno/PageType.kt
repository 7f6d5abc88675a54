/*
 * Source-only annotation naming integer codes 1 to 3 for the kind of screen a value refers to.
 */
package com.ixtafen.deep.data.anno

/**
 * 页面类型
 */
@Retention(AnnotationRetention.SOURCE)
@MustBeDocumented
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.LOCAL_VARIABLE, AnnotationTarget.TYPE_PARAMETER)
annotation class PageType {
    companion object {
        /** activity */
        const val ACTIVITY = 1
        /** fragment */
        const val FRAGMENT = 2
        /** dialog */
        const val DIALOG = 3
    }
}
