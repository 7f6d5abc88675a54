/*
 * Declares the dialog specs used by StateDialogFragment. Each spec pairs a fragment tag name and a
 * count of argument slots with a factory that builds that dialog's builder. Every spec is a single
 * shared instance, so its ArgsHolder carries the values handed to the dialog.
 */
package com.ixtafen.policy.dialog.fragment

import com.ixtafen.policy.dialog.PrivatePolicyDialog
import com.ixtafen.policy.dialog.RealNameAuthDialog
import dialogs.ExitConfirmDialog
import dialogs.ExitConfirmPolicyDialog
import dialogs.HealthTipsDialog
import dialogs.NetworkErrorDialog
import dialogs.PolicyContentDialog
import dialogs.SchoolAgeDialog

internal object DialogEnum {

    val PrivatePolicy = StateDialogFragment.DialogSpec("PrivatePolicyDialog", 4) {
        PrivatePolicyDialog.Builder(it)
    }.apply {
        clearArgsOnDismiss = false
    }

    val ExitConfirmPolicy = StateDialogFragment.DialogSpec("ExitConfirmPolicyDialog", 0) {
        ExitConfirmPolicyDialog.Builder(it)
    }.apply {
        // This shares PrivatePolicy's holder object, so both dialogs see the same values. It works
        // only because PrivatePolicy is initialised above, and it would stop working if
        // PrivatePolicy.args were later replaced.
        args = PrivatePolicy.args
        // Neither side of the shared holder clears its values on dismiss, so closing one dialog
        // leaves the values for the other.
        clearArgsOnDismiss = false
    }

    /**
     * Specs without apply keep clearArgsOnDismiss true, so onDismiss passes their values array to
     * j.e when the dialog is dismissed without saved state.
     */
    val SchoolAge = StateDialogFragment.DialogSpec("SchoolAgeDialog", 4) {
        SchoolAgeDialog.Builder(it)
    }

    val RealNameAuth = StateDialogFragment.DialogSpec("RealNameAuthDialog", 4) {
        RealNameAuthDialog.Builder(it)
    }.apply {
        clearArgsOnDismiss = false
    }

    val ExitConfirm = StateDialogFragment.DialogSpec("ExitConfirmDialog", 0) {
        ExitConfirmDialog.Builder(it)
    }.apply {
        args = RealNameAuth.args
        clearArgsOnDismiss = false
    }

    val HealthTips = StateDialogFragment.DialogSpec("HealthTipsDialog", 4) {
        HealthTipsDialog.Builder(it)
    }

    val NetworkError = StateDialogFragment.DialogSpec("NetworkErrorDialog", 4) {
        NetworkErrorDialog.Builder(it)
    }

    val PolicyContent = StateDialogFragment.DialogSpec("PolicyContentDialog", 4) {
        PolicyContentDialog.Builder(it)
    }
}
