// Stand-in for the Yifan data agent (not served by any registry): prints each call.
package com.fineboost.sdk.dataacqu;

import android.app.Application;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class YFDataAgent {

    private static final Map<String, YFDataAgent> instances = new HashMap<>();

    private final String appId;

    private YFDataAgent(String appId) {
        this.appId = appId;
    }

    public static void setLogSwitch(boolean enabled) {
        System.out.println("[yifan] setLogSwitch " + enabled);
    }

    /** Init succeeds at once and calls back. */
    public static void init(Application application, InitCallback callback) {
        System.out.println("[yifan] init " + application.getPackageName());
        if (callback != null) callback.onInitFinished(true);
    }

    public static void onResume() {
        System.out.println("[yifan] onResume");
    }

    public static void onPause() {
        System.out.println("[yifan] onPause");
    }

    public static void onDestroy() {
        System.out.println("[yifan] onDestroy");
    }

    public static void trackEvents(String eventName, Map<String, Object> properties) {
        System.out.println("[yifan] trackEvents " + eventName + " " + sorted(properties));
    }

    public static void trackUserSet(Map<String, Object> properties) {
        System.out.println("[yifan] trackUserSet " + sorted(properties));
    }

    /** One agent per app id, made on first use. */
    public static synchronized YFDataAgent sharedInstance(String appId) {
        YFDataAgent agent = instances.get(appId);
        if (agent == null) {
            agent = new YFDataAgent(appId);
            instances.put(appId, agent);
        }
        System.out.println("[yifan] sharedInstance " + appId);
        return agent;
    }

    public void event(String eventName, Map<String, Object> properties) {
        System.out.println("[yifan] event " + eventName + " " + sorted(properties) + " app=" + appId);
    }

    private static String sorted(Map<String, ?> map) {
        if (map == null) return "null";
        Map<String, Object> out = new TreeMap<>(Comparator.nullsFirst(Comparator.naturalOrder()));
        out.putAll(map);
        return out.toString();
    }
}
