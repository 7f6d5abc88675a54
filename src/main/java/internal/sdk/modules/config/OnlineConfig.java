package internal.sdk.modules.config;

import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Online parameters: the values the remote config delivered, read by key.
 */
public class OnlineConfig {
    /**
     * Set once the online config has been started in this process.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * The fetched values; null until a fetch has delivered them.
     */
    @Nullable
    public static volatile Map<String, String> cache;

    public static int mode;

    public static void setMode(int mode) {
        OnlineConfig.mode = mode;
    }

    @Nullable
    public static String getString(String key, @Nullable String defValue) {
        Map<String, String> values = cache;
        String value = values == null ? null : values.get(key);
        return value == null ? defValue : value;
    }
}
