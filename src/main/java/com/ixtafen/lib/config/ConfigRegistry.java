package com.ixtafen.lib.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import store.ConfigStore;

/**
 * The online config keys the app has read, with the value each read gave (OnlineConfig.getString),
 * and descriptions for keys the console has no fixed title for.
 */
public class ConfigRegistry {
    public static final ConfigStore store = new ConfigStore();
    public static final Map<String, String> descriptions = new ConcurrentHashMap<>();
}
