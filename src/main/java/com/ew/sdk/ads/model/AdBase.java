package com.ew.sdk.ads.model;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad placement of the ads SDK: the network's unit id, the ad type, the network name and the
 * page it is shown on, with its load times and extra values a network reports (e.g. an encrypted
 * eCPM).
 */
public class AdBase {
    public String adId;
    public String type;
    public String name;
    public String page;
    public long adStartLoadTime;
    public long adLoadedTime;
    public long lastLoadFailedTime;
    private final Map<String, String> ext = new HashMap<>();

    public void putExt(String key, String value) {
        ext.put(key, value);
    }

    public String getExt(String key) {
        return ext.get(key);
    }

    public boolean existExt(String key) {
        return ext.containsKey(key);
    }
}
