package com.ixtafen.lib.config;

import androidx.annotation.Nullable;

import internal.sdk.modules.core.data.SdkPrefs;

/**
 * Stored values of the config module, kept in the SDK's preferences.
 */
public class ConfigPrefs {
    @Nullable
    public static String getString(String key, @Nullable String defValue) {
        return SdkPrefs.getString(key, defValue);
    }

    public static void putString(String key, @Nullable String value) {
        SdkPrefs.putString(key, value);
    }
}
