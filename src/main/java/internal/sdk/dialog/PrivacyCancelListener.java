package internal.sdk.dialog;

import android.view.View;

import internal.sdk.modules.base.helper.PrivacyDialogHelper;

/**
 * The decline button: reports it; the dialog stays, the callback decides what follows.
 */
public class PrivacyCancelListener implements View.OnClickListener {
    private final PrivacyDialogHelper helper;

    public PrivacyCancelListener(PrivacyDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View v) {
        helper.disagree();
    }
}
