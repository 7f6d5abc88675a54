package internal.sdk.modules.base.callback;

/**
 * The user's answer to the privacy dialog.
 */
public interface PrivacyCallback {
    void onAccept();

    void onDisagree();

    default void onBackPressed() {
    }
}
