package internal.sdk.modules.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtafen.lib.config.ConfigRegistry;
import com.ixtafen.lib.console.imp.ServiceImp;
import com.ixtafen.lib.console.info.ServiceStatus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import internal.sdk.modules.core.flags.VerifyFlags;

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

    /**
     * The parameters of the user's A/B test groups (IxtafenABTest); they win over the fetched
     * values.
     */
    public static final Map<String, String> overrides = new ConcurrentHashMap<>();

    public static int mode;

    public static void setMode(int mode) {
        OnlineConfig.mode = mode;
    }

    @Nullable
    public static String getString(String key, @Nullable String defValue) {
        String value = overrides.get(key);
        if (value == null) {
            Map<String, String> values = cache;
            value = values == null ? null : values.get(key);
        }
        value = value == null ? defValue : value;
        ConfigRegistry.store.put(key, value);
        return value;
    }

    /**
     * The console row of the online config.
     */
    public static class Service implements ServiceImp {
        @NonNull
        @Override
        public ServiceStatus onGetStatus() {
            ServiceStatus status = new ServiceStatus();
            status.setName("在线配置");
            Map<String, String> values = cache;
            if (!VerifyFlags.isRemoteConfigEnabled()) {
                status.setContent("未接入");
                status.setState(0);
            } else if (values == null) {
                status.setTip("还没有获取到在线配置");
                status.setState(4);
            } else {
                status.setContent("参数:" + values.size());
                status.setState(1);
            }
            return status;
        }
    }
}
