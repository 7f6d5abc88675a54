/*
 * Turns a Boolean sign-in result into LoginHelper's loginCallback: true calls onSuccess and false
 * calls onFailure. If no callback is set, nothing happens.
 */
package com.ixtafen.mcase.master.utils

internal class GoogleSignInCallback(private val helper: LoginHelper) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            helper.loginCallback?.run {
                val user = helper.auth.currentUser
                onSuccess()
            }
        } else {
            helper.loginCallback?.onFailure()
        }
    }
}
