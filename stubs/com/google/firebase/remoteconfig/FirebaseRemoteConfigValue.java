// Stand-in for a Firebase Remote Config value (not served by any registry): a string and where it came from.
package com.google.firebase.remoteconfig;

import androidx.annotation.NonNull;

public class FirebaseRemoteConfigValue {

    private final String value;
    private final int source;

    FirebaseRemoteConfigValue(String value, int source) {
        this.value = value;
        this.source = source;
    }

    @NonNull
    public String asString() {
        return value;
    }

    /** FirebaseRemoteConfig.VALUE_SOURCE_REMOTE or VALUE_SOURCE_STATIC (no value: asString() is ""). */
    public int getSource() {
        return source;
    }
}
