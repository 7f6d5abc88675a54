/*
 * Click listener that takes the AlertDialog and a PrivacyDialogHelper at construction; each click
 * dismisses the dialog first and only then calls helper.accept, which reaches the
 * PrivacyCallback's onAccept.
 */
package internal.sdk.dialog;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import internal.sdk.modules.base.helper.PrivacyDialogHelper;

/**
 * The accept button: closes the dialog, then reports the consent.
 */
public class PrivacyAcceptListener implements View.OnClickListener {
    private final AlertDialog dialog;
    private final PrivacyDialogHelper helper;

    public PrivacyAcceptListener(AlertDialog dialog, PrivacyDialogHelper helper) {
        this.dialog = dialog;
        this.helper = helper;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        helper.accept();
    }
}
