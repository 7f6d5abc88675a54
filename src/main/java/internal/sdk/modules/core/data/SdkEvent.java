package internal.sdk.modules.core.data;

/**
 * A change of the SDK's stored state: the key and its new value.
 */
public class SdkEvent {
    public final String key;
    public final Object value;

    public SdkEvent(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
