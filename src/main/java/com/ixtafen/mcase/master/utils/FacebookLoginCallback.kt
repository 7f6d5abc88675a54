/*
 * Adapts a Boolean sign-in result into LoginHelper's loginCallback, calling onSuccess when a
 * callback is set.
 */
package com.ixtafen.mcase.master.utils

internal class FacebookLoginCallback(private val helper: LoginHelper) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        helper.loginCallback?.run {
            val user = helper.auth.currentUser
            onSuccess()
        }
    }
}
