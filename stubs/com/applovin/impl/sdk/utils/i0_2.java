// Stand-in for a synthetic helper the shrinker placed in AppLovin's package: a job that stores one boolean in the SDK's CacheStore.
package com.applovin.impl.sdk.utils;

import storage.CacheStore;

public class i0_2 implements Runnable {
    private final CacheStore cacheStore;
    private final String key;
    private final boolean value;

    public i0_2(CacheStore cacheStore, String key, boolean value) {
        this.cacheStore = cacheStore;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        cacheStore.putBoolean(key, value);
    }
}
