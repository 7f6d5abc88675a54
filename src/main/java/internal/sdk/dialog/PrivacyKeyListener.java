package internal.sdk.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

import internal.sdk.modules.base.helper.PrivacyDialogHelper;

/**
 * The back key does not close the privacy dialog; it is reported to the callback instead.
 */
public class PrivacyKeyListener implements DialogInterface.OnKeyListener {
    private final PrivacyDialogHelper helper;

    public PrivacyKeyListener(PrivacyDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            helper.backPressed();
        }
        return true;
    }
}
