// Stand-in for Firebase Remote Config (not served by any registry): prints each call; fetch reads the file named by -Donline.config.
package com.google.firebase.remoteconfig;

import androidx.annotation.NonNull;
import com.google.android.gms.tasks.Task;
import java.util.HashMap;
import java.util.Map;
import standin.OnlineConfigFile;

public class FirebaseRemoteConfig {

    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_REMOTE = 2;

    private static FirebaseRemoteConfig instance;

    private Map<String, String> fetched = new HashMap<>();
    private Map<String, String> active = new HashMap<>();

    @NonNull
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    @NonNull
    public Task<Void> setConfigSettingsAsync(@NonNull FirebaseRemoteConfigSettings settings) {
        // The interval is only printed; unlike Firebase, this stub never throttles fetch() by it.
        System.out.println("[firebase] setConfigSettingsAsync minimumFetchInterval=" + settings.getMinimumFetchIntervalInSeconds());
        return new Task<>(null);
    }

    /** Reads the online.config file; the values are served after activate(). */
    @NonNull
    public synchronized Task<Void> fetch() {
        // Reads a local file at once rather than the network, and the returned task is already
        // complete.
        fetched = OnlineConfigFile.read("firebase");
        System.out.println("[firebase] fetch " + fetched.size() + " values");
        return new Task<>(null);
    }

    /** The task's result tells whether the active values changed. */
    @NonNull
    public synchronized Task<Boolean> activate() {
        boolean changed = !fetched.equals(active);
        active = fetched;
        System.out.println("[firebase] activate changed=" + changed);
        return new Task<>(changed);
    }

    @NonNull
    public Task<Boolean> fetchAndActivate() {
        fetch();
        return activate();
    }

    @NonNull
    public String getString(@NonNull String key) {
        String value = lookup(key).asString();
        System.out.println("[firebase] getString " + key + " -> " + value);
        return value;
    }

    @NonNull
    public FirebaseRemoteConfigValue getValue(@NonNull String key) {
        FirebaseRemoteConfigValue value = lookup(key);
        System.out.println("[firebase] getValue " + key + " -> " + value.asString());
        return value;
    }

    @NonNull
    public synchronized Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (Map.Entry<String, String> e : active.entrySet()) all.put(e.getKey(), new FirebaseRemoteConfigValue(e.getValue(), VALUE_SOURCE_REMOTE));
        System.out.println("[firebase] getAll " + all.size() + " values");
        return all;
    }

    private synchronized FirebaseRemoteConfigValue lookup(String key) {
        String value = active.get(key);
        return value != null ? new FirebaseRemoteConfigValue(value, VALUE_SOURCE_REMOTE) : new FirebaseRemoteConfigValue("", VALUE_SOURCE_STATIC);
    }

}
