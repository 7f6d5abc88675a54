// Stand-in for Firebase Analytics (not served by any registry): prints each call.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Unlike Firebase Analytics, nothing is recorded or uploaded: events, user ID and properties are
 * only printed, with bundle parameters sorted by key.
 */
public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    @NonNull
    public static synchronized FirebaseAnalytics getInstance(@NonNull Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(@NonNull String name, @Nullable Bundle params) {
        System.out.println("[firebase] logEvent " + name + " " + sorted(params));
    }

    public void setUserId(@Nullable String id) {
        System.out.println("[firebase] setUserId " + id);
    }

    public void setUserProperty(@NonNull String name, @Nullable String value) {
        System.out.println("[firebase] setUserProperty " + name + "=" + value);
    }

    public void setDefaultEventParameters(@Nullable Bundle parameters) {
        System.out.println("[firebase] setDefaultEventParameters " + sorted(parameters));
    }

    @SuppressWarnings("deprecation")
    private static String sorted(Bundle bundle) {
        if (bundle == null) return "null";
        Map<String, Object> out = new TreeMap<>(Comparator.nullsFirst(Comparator.naturalOrder()));
        for (String key : bundle.keySet()) out.put(key, bundle.get(key));
        return out.toString();
    }
}
