/*
 * Runs as the completion listener of the remote config's settings task, then starts a
 * fetch-and-activate. On success it copies every remote value as a string into a new map, which
 * replaces OnlineConfig.cache and is saved as JSON in SdkPrefs under ConfigInitializer's key. A
 * failed fetch is only logged, and the cache and saved values stay as they were.
 */
package internal.sdk.modules.config.remote;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.ixtafen.lib.log.IxtafenLog;

import java.util.HashMap;
import java.util.Map;

import internal.sdk.modules.config.OnlineConfig;
import internal.sdk.modules.core.CoreSdk;
import internal.sdk.modules.core.data.GsonHolder;
import internal.sdk.modules.core.data.SdkPrefs;

/**
 * Once the remote config's settings are applied: fetches and activates the remote values, puts
 * them into OnlineConfig.cache and keeps them for the next launch (ConfigInitializer).
 */
public class FirebaseFetchListener implements OnCompleteListener<Void> {
    private final FirebaseRemoteConfig remoteConfig;

    public FirebaseFetchListener(FirebaseRemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    @Override
    public void onComplete(@NonNull Task<Void> task) {
        remoteConfig.fetchAndActivate().addOnCompleteListener(this::onFetched);
    }

    private void onFetched(@NonNull Task<Boolean> task) {
        if (!task.isSuccessful()) {
            IxtafenLog.logSdkError("Firebase Config fetch failed: " + task.getException());
            return;
        }
        // A fresh map is filled and only then assigned, so readers of the volatile cache see
        // either the old map or the complete new one, never a half-filled map.
        Map<String, String> values = new HashMap<>();
        for (Map.Entry<String, FirebaseRemoteConfigValue> entry : remoteConfig.getAll().entrySet()) {
            values.put(entry.getKey(), entry.getValue().asString());
        }
        OnlineConfig.cache = values;
        SdkPrefs.putString(ConfigInitializer.PREF_KEY, GsonHolder.gson().toJson(values));
        if (CoreSdk.localConfig.getLogCatConfig().isConfigLogEnabled()) {
            IxtafenLog.logSdkInfo("Firebase Config:" + values);
        }
    }
}
