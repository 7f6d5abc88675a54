// Stand-in for Umeng remote config (not served by any registry): prints each call; values come from the file named by -Donline.config.
package com.umeng.cconfig;

import com.umeng.cconfig.listener.OnConfigStatusChangedListener;
import java.util.HashMap;
import java.util.Map;
import standin.OnlineConfigFile;

public class UMRemoteConfig {

    private static UMRemoteConfig instance;

    /** The fetch happens when the instance is made; values are served once activated. */
    private final Map<String, String> fetched = OnlineConfigFile.read("umeng");
    private final Map<String, String> active = new HashMap<>();
    private boolean autoUpdate;
    private OnConfigStatusChangedListener listener;

    public static synchronized UMRemoteConfig getInstance() {
        if (instance == null) instance = new UMRemoteConfig();
        return instance;
    }

    public void setConfigSettings(RemoteConfigSettings settings) {
        System.out.println("[umeng] setConfigSettings autoUpdate=" + settings.autoUpdateModeEnabled);
        autoUpdate = settings.autoUpdateModeEnabled;
        if (autoUpdate) activate();
    }

    public void setOnNewConfigfecthed(OnConfigStatusChangedListener listener) {
        System.out.println("[umeng] setOnNewConfigfecthed");
        this.listener = listener;
        if (listener != null) listener.onFetchComplete();
    }

    public void activeFetchConfig() {
        System.out.println("[umeng] activeFetchConfig " + fetched.size() + " values");
        activate();
    }

    public String getConfigValue(String key) {
        String value;
        synchronized (active) {
            value = active.get(key);
        }
        System.out.println("[umeng] getConfigValue " + key + " -> " + value);
        return value;
    }

    private void activate() {
        synchronized (active) {
            active.putAll(fetched);
        }
        if (listener != null) listener.onActiveComplete();
    }

}
