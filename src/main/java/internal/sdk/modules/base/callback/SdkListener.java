package internal.sdk.modules.base.callback;

/**
 * The app's listener of the SDK, handed to IxtafenSdk.setSdkListener.
 */
public interface SdkListener {
}
