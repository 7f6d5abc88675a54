// Stand-in for Umeng Analytics (not served by any registry): prints each call.
package com.umeng.analytics;

import android.content.Context;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Unlike Umeng Analytics, no event, error or session is recorded or reported; each call only
 * prints, maps sorted by key.
 */
public final class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
        System.out.println("[umeng] onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        System.out.println("[umeng] onEvent " + eventId + " " + sorted(map));
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        System.out.println("[umeng] onEventObject " + eventId + " " + sorted(map));
    }

    public static void reportError(Context context, String error) {
        System.out.println("[umeng] reportError " + error);
    }

    public static void onResume(Context context) {
        System.out.println("[umeng] onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        System.out.println("[umeng] onPause " + context.getClass().getSimpleName());
    }

    public static void onKillProcess(Context context) {
        System.out.println("[umeng] onKillProcess");
    }

    private static String sorted(Map<String, ?> map) {
        if (map == null) return "null";
        Map<String, Object> out = new TreeMap<>(Comparator.nullsFirst(Comparator.naturalOrder()));
        out.putAll(map);
        return out.toString();
    }
}
