package com.ixtafen.lib.console;

import com.ixtafen.lib.console.imp.CheckImp;
import com.ixtafen.lib.console.imp.ServiceImp;
import com.ixtafen.lib.console.imp.SwitchCallback;
import com.ixtafen.lib.console.info.PluginInfo;
import com.ixtafen.lib.console.info.SwitchInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the SDK's modules show in the developer console: services (the five system keys have fixed
 * rows, any other key is a custom service), plugins, switches and check lists. Services, plugins
 * and switches are kept by key or name in registration order; registering a name again replaces
 * the entry. The getters return copies, so the console can read them on any thread.
 */
public class IxtafenConsole {
    private static final List<String> SYSTEM_SERVICES = Arrays.asList("analysis", "ad", "config", "event", "billing");

    private static final Map<String, ServiceImp> services = new LinkedHashMap<>();
    private static final Map<String, PluginInfo> plugins = new LinkedHashMap<>();
    private static final Map<String, SwitchInfo> switches = new LinkedHashMap<>();
    private static final List<CheckImp> checkLists = new CopyOnWriteArrayList<>();

    public static synchronized void registerService(String key, ServiceImp service) {
        services.put(key, service);
    }

    public static synchronized void registerPlugin(String name, int iconRes, Class<?> activityClass) {
        plugins.put(name, new PluginInfo(name, iconRes, activityClass));
    }

    public static synchronized void registerSwitch(String name, SwitchCallback callback) {
        switches.put(name, new SwitchInfo(name, callback));
    }

    public static void registerCheckList(CheckImp checkImp) {
        checkLists.add(checkImp);
    }

    public static synchronized Map<String, ServiceImp> getAllSystemService() {
        Map<String, ServiceImp> result = new LinkedHashMap<>();
        for (Map.Entry<String, ServiceImp> entry : services.entrySet()) {
            if (SYSTEM_SERVICES.contains(entry.getKey())) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    public static synchronized List<ServiceImp> getAllCustomService() {
        List<ServiceImp> result = new ArrayList<>();
        for (Map.Entry<String, ServiceImp> entry : services.entrySet()) {
            if (!SYSTEM_SERVICES.contains(entry.getKey())) {
                result.add(entry.getValue());
            }
        }
        return result;
    }

    public static synchronized Map<String, PluginInfo> getAllPlugin() {
        return new LinkedHashMap<>(plugins);
    }

    public static synchronized List<SwitchInfo> getAllSwitch() {
        return new ArrayList<>(switches.values());
    }

    public static List<CheckImp> getAllCheckList() {
        return new ArrayList<>(checkLists);
    }
}
