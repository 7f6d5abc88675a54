// Stand-in for Firebase Cloud Messaging's message (not served by any registry): its data are the extras it was made from, as text.
package com.google.firebase.messaging;

import android.os.Bundle;
import androidx.annotation.NonNull;
import java.util.Map;
import java.util.TreeMap;

public class RemoteMessage {

    private final Map<String, String> data = new TreeMap<>();

    public RemoteMessage(@NonNull Bundle bundle) {
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (key != null && value != null) data.put(key, String.valueOf(value));
        }
    }

    @NonNull
    public Map<String, String> getData() {
        return data;
    }
}
