/*
 * A no-op transition action that does nothing when invoked.
 */
package com.renlarix.sdk.ad.rendering.splashad

internal object EmptyTransitionAction : () -> Unit {
    override fun invoke() = Unit
}
