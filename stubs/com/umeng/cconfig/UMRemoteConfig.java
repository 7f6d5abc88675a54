// Stand-in for Umeng remote config (not served by any registry): prints each call; values come from the file named by -Donline.config.
package com.umeng.cconfig;

import com.umeng.cconfig.listener.OnConfigStatusChangedListener;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import org.json.JSONException;
import org.json.JSONObject;

public class UMRemoteConfig {

    private static UMRemoteConfig instance;

    /** The fetch happens when the instance is made; values are served once activated. */
    private final Map<String, String> fetched = readOnlineConfig();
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

    private static Map<String, String> readOnlineConfig() {
        Map<String, String> values = new HashMap<>();
        String path = System.getProperty("online.config");
        if (path == null || path.isEmpty()) return values;
        try {
            String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
            if (text.trim().startsWith("{")) {
                JSONObject json = new JSONObject(text);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    values.put(key, String.valueOf(json.get(key)));
                }
            } else {
                Properties properties = new Properties();
                properties.load(new StringReader(text));
                for (String key : properties.stringPropertyNames()) values.put(key, properties.getProperty(key));
            }
        } catch (IOException | JSONException e) {
            System.out.println("[umeng] online.config not read: " + e);
        }
        return values;
    }
}
