package internal.sdk.modules.config.remote;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

import internal.sdk.modules.config.OnlineConfig;
import internal.sdk.modules.core.data.GsonHolder;
import internal.sdk.modules.core.data.SdkPrefs;

/**
 * Starts the online config with the values fetched on an earlier launch (kept by
 * FirebaseFetchListener), so the ad settings are there before this launch's fetch completes.
 */
public class ConfigInitializer {
    static final String PREF_KEY = "online_config";

    public static void start() {
        String saved = SdkPrefs.getString(PREF_KEY, null);
        if (OnlineConfig.cache == null && saved != null) {
            OnlineConfig.cache = GsonHolder.gson().fromJson(saved, new TypeToken<Map<String, String>>() {
            }.getType());
        }
    }
}
