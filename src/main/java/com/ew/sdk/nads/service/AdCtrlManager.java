package com.ew.sdk.nads.service;

import java.util.HashMap;
import java.util.Map;

/**
 * The configured ad controls: units kept from starting or loading, and how often a page may show
 * an ad of a type (one show per "frequency" requests, counted since its last show).
 */
public class AdCtrlManager {
    private static AdCtrlManager instance;
    private final Map<String, Integer> requests = new HashMap<>();

    public static synchronized AdCtrlManager getInstance() {
        if (instance == null) {
            instance = new AdCtrlManager();
        }
        return instance;
    }

    public boolean checkInit(String type, String name) {
        return !AdConfigService.getInstance().closeInit.contains(type + "_" + name);
    }

    public boolean checkLoad(String type, String name, String adId) {
        AdConfigService config = AdConfigService.getInstance();
        return !config.closeLoad.contains(type + "_" + name) && !config.closeLoad.contains(adId);
    }

    /**
     * Counts a show request of the page and answers whether it may show now.
     */
    public synchronized boolean checkShowFrequency(String type, String page) {
        Integer frequency = AdConfigService.getInstance().frequency.get(type);
        int count = requests.merge(type + "_" + page, 1, Integer::sum);
        return frequency == null || count >= frequency;
    }

    public synchronized void resetShowFrequency(String type, String page) {
        requests.remove(type + "_" + page);
    }
}
