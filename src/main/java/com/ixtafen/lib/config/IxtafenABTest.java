package com.ixtafen.lib.config;

import android.app.Application;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.ixtafen.lib.config.abtest.info.ABValueInfo;
import com.ixtafen.lib.log.IxtafenLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import internal.sdk.modules.config.OnlineConfig;
import internal.sdk.modules.core.data.GsonHolder;
import internal.sdk.modules.event.AnalyticsTracker;

/**
 * The SDK's A/B tests. The online parameter "ABTest" gives each test's groups and the parameters
 * each group sets: {"test": {"A": {"param": "value"}, "B": {...}}}. A user who was new when the SDK
 * first started is put at random into one group of each test, and stays there (history
 * "ab_test_ab_history_v3"); the console may override a test's parameters (history
 * "ab_test_admin_history"). The parameters of the user's groups win over the online values, and
 * the events sent through here carry each test's group.
 */
public class IxtafenABTest {
    /**
     * The console's way of storing a parameter without a value; it leaves the online value.
     */
    private static final String NULL_VALUE = "*#null#*";
    private static final Type HISTORY = new TypeToken<HashMap<String, ABValueInfo>>() {
    }.getType();
    private static final Type TESTS = new TypeToken<LinkedHashMap<String, LinkedHashMap<String, HashMap<String, String>>>>() {
    }.getType();

    public static final Gson gson = GsonHolder.gson();
    public static final HashMap<String, ABValueInfo> adminHistory = new HashMap<>();
    public static final HashMap<String, ABValueInfo> abHistory = new HashMap<>();

    private static final Map<String, ABValueInfo> tests = new LinkedHashMap<>();
    private static final Random random = new Random();
    private static boolean newUser;
    @Nullable
    private static String enrolledConfig;

    public static synchronized void init(Application application, boolean isNewInstall) {
        String user = ConfigPrefs.getString("ab_test_user", null);
        if (user == null) {
            user = isNewInstall ? "new" : "old";
            ConfigPrefs.putString("ab_test_user", user);
        }
        newUser = "new".equals(user);
        abHistory.putAll(load("ab_test_ab_history_v3"));
        adminHistory.putAll(load("ab_test_admin_history"));
        for (ABValueInfo info : abHistory.values()) {
            applyValue(info);
        }
        for (ABValueInfo info : adminHistory.values()) {
            applyValue(info);
        }
        enroll();
    }

    private static Map<String, ABValueInfo> load(String key) {
        Map<String, ABValueInfo> result = new HashMap<>();
        String json = ConfigPrefs.getString(key, null);
        if (json != null) {
            Map<String, ABValueInfo> stored = gson.fromJson(json, HISTORY);
            for (ABValueInfo info : stored.values()) {
                if (info != null && info.isValid()) {
                    result.put(info.name, info);
                }
            }
        }
        return result;
    }

    /**
     * Puts a new user into the online config's tests they are not in yet. The config may arrive
     * after init, so this runs again whenever the tests are read.
     */
    private static synchronized void enroll() {
        String config = OnlineConfig.getString("ABTest", null);
        if (!newUser || config == null || config.equals(enrolledConfig)) {
            return;
        }
        enrolledConfig = config;
        Map<String, LinkedHashMap<String, HashMap<String, String>>> all;
        try {
            all = gson.fromJson(config, TESTS);
        } catch (JsonParseException e) {
            IxtafenLog.logSdkError("ABTest config: " + e.getMessage());
            return;
        }
        if (all == null) {
            return;
        }
        boolean changed = false;
        for (Map.Entry<String, LinkedHashMap<String, HashMap<String, String>>> test : all.entrySet()) {
            Map<String, HashMap<String, String>> groups = test.getValue();
            if (abHistory.containsKey(test.getKey()) || groups == null || groups.isEmpty()) {
                continue;
            }
            List<String> names = new ArrayList<>(groups.keySet());
            String group = names.get(random.nextInt(names.size()));
            ABValueInfo info = new ABValueInfo(test.getKey(), group);
            if (groups.get(group) != null) {
                info.parameterMap.putAll(groups.get(group));
            }
            abHistory.put(info.name, info);
            if (!adminHistory.containsKey(info.name)) {
                applyValue(info);
            }
            changed = true;
        }
        if (changed) {
            ConfigPrefs.putString("ab_test_ab_history_v3", gson.toJson(abHistory));
        }
    }

    public static synchronized List<ABValueInfo> getAllTest() {
        enroll();
        return new ArrayList<>(tests.values());
    }

    @Nullable
    public static synchronized ABValueInfo getValueInfo(String name) {
        enroll();
        return tests.get(name);
    }

    /**
     * Makes info the user's values for its test: its parameters replace the test's earlier ones
     * in OnlineConfig.
     */
    public static synchronized void applyValue(ABValueInfo info) {
        ABValueInfo old = tests.put(info.name, info);
        if (old != null && old.parameterMap != null) {
            for (String key : old.parameterMap.keySet()) {
                OnlineConfig.overrides.remove(key);
            }
        }
        for (Map.Entry<String, String> parameter : info.parameterMap.entrySet()) {
            if (parameter.getValue() == null || NULL_VALUE.equals(parameter.getValue())) {
                OnlineConfig.overrides.remove(parameter.getKey());
            } else {
                OnlineConfig.overrides.put(parameter.getKey(), parameter.getValue());
            }
        }
        IxtafenLog.logSdkInfo("ABTest " + info.name + ":" + info.group + " " + info.parameterMap);
    }

    public static void event(String name, String value) {
        event(name, Collections.singletonMap("data", value));
    }

    /**
     * Sends the event with each test's group (parameter named after the test) beside params.
     */
    public static void event(String name, @Nullable Map<String, ?> params) {
        HashMap<String, Object> values = new HashMap<>();
        synchronized (IxtafenABTest.class) {
            enroll();
            for (ABValueInfo info : tests.values()) {
                values.put(info.name, info.group);
            }
        }
        if (params != null) {
            values.putAll(params);
        }
        AnalyticsTracker.track(name, values);
    }
}
