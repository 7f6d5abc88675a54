package internal.sdk.modules.base.helper;

import internal.sdk.modules.base.callback.PrivacyCallback;

/**
 * Hands the privacy dialog's buttons and back key to the PrivacyCallback.
 */
public class PrivacyDialogHelper {
    private final PrivacyCallback callback;

    public PrivacyDialogHelper(PrivacyCallback callback) {
        this.callback = callback;
    }

    public void accept() {
        callback.onAccept();
    }

    public void disagree() {
        callback.onDisagree();
    }

    public void backPressed() {
        callback.onBackPressed();
    }
}
