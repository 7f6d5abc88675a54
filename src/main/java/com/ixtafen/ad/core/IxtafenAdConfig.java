/*
 * Loads the remote ad routing configuration, tracks its download state in static fields, and hands
 * each registered ad type its route value. init() runs once per process: it restores the test and
 * debug flags and the per-key AdConfigCache records from CacheStore, then starts a background load
 * task. getUrl() registers a callback per ad type and either answers at once, retries, or leaves
 * the callback waiting for requestConfig(). requestConfig() parses the download into RuleConfig
 * and notifies every registered callback. After a successful download, the cache records are
 * written back in the same JSON shape that init() reads.
 */
package com.ixtafen.ad.core;

import android.content.Context;

import androidx.annotation.Nullable;

import codec.TextDecoder;

import com.ixtafen.ad.core.info.AdConfigCache;
import com.ixtafen.ad.core.info.AdType;
import com.ixtafen.ad.core.info.ValueInfo;
import com.ixtafen.lib.log.IxtafenLog;

import sdk.SdkStateHolder;

import util.BackgroundExecutor;
import util.CacheStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class IxtafenAdConfig {


    /**
     * WAITING and FAILED let requestConfig() start a download; DOWNLOADING and COMPLETED make it
     * do nothing.
     */
    public enum ConfigState {
        WAITING, DOWNLOADING, COMPLETED, FAILED
    }

    public static final HashMap<String, AdConfigCache> adConfigCaches = new HashMap<>();
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    public static long configCacheTime = 0;
    public static ConfigState configState = ConfigState.WAITING;
    public static boolean test = false;
    /**
     * Counts download attempts, including those that stop on a missing app id; it is only ever
     * incremented in this class, so after five attempts requestConfig() does nothing.
     */
    public static int retryCount = 0;
    public static boolean debug = false;

    public static void setTest(boolean enabled) {
        test = enabled;
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static boolean isTest() {
        return test;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void requestConfig() {
        if (retryCount < 5 && (configState == ConfigState.WAITING || configState == ConfigState.FAILED)) {
            retryCount++;
            String appId = SdkStateHolder.getAppId();
            // Without an app id the attempt fails at once: the state becomes FAILED and each
            // callback still registered receives null.
            if (appId == null || appId.isEmpty()) {
                IxtafenLog.logLibError("IxtafenAd", "IxtafenAppId不能为空");
                configState = ConfigState.FAILED;
                for (String key : new HashMap<>(callbacks).keySet()) {
                    ConfigCallback callback = callbacks.get(key);
                    if (callback != null) {
                        callback.onResult(null);
                    }
                }
                return;
            }
            String url = "https://cdn.dms.example/apps/" + appId + "/ads.json";
            if (debug) IxtafenLog.logLibInfo("IxtafenAd", url);
            FileDownloader downloader = new FileDownloader();
            downloader.setCacheFactory(androidx.constraintlayout.core.state.b_2.k);
            configState = ConfigState.DOWNLOADING;
            // Status code 2 is handled as success and -1 as failure; any other code changes
            // nothing, so the state stays DOWNLOADING.
            downloader.download(url, (result, status) -> {
                if (status.code == 2) {
                    String data = TextDecoder.decode(result.data);
                    if (data == null) {
                        IxtafenLog.logLibError("IxtafenAd", "空的内推广告规则配置");
                    } else {
                        try {
                            JSONObject object = new JSONObject(data);
                            RuleConfig.parseConfig(object, test);
                        } catch (Exception e) {
                            IxtafenLog.logLibError("IxtafenAd", "解析内推广告规则配置失败", e);
                        }
                    }
                    // COMPLETED is set even when the data is null or fails to parse, so callbacks
                    // still run and receive whatever RuleConfig.getValueInfo returns.
                    configState = ConfigState.COMPLETED;
                    // Iterating over a copy lets callbacks change the map while the loop runs.
                    // Each type key maps to a rule name, e.g. type "x" reads "ad_x_url".
                    HashMap<String, ConfigCallback> callbackCopy = new HashMap<>(callbacks);
                    for (String key : callbackCopy.keySet()) {
                        ValueInfo info = RuleConfig.getValueInfo("ad_" + key + "_url");
                        if (info != null) {
                            info.getString();
                        }
                        ConfigCallback callback = callbackCopy.get(key);
                        if (callback != null) {
                            callback.onResult(info);
                        }
                    }
                    IxtafenLog.logLibInfo("IxtafenAd", "解析内推广告路由成功");
                    // 更新缓存..

                    synchronized (IxtafenAdConfig.class) {
                        JSONObject json = new JSONObject();
                        for (String key : adConfigCaches.keySet()) {
                            AdConfigCache cache = adConfigCaches.get(key);
                            if (cache != null) {
                                JSONObject cj = new JSONObject();
                                try {
                                    cj.put("url", cache.url);
                                    cj.put("urlTest", cache.urlTest);
                                    cj.put("time", cache.time);
                                    cj.put("timeTest", cache.timeTest);
                                    json.put(key, cj);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        CacheStore.putString("ixtafen_ad_config_cache", json.toString());
                    }
                } else if (status.code == -1) {
                    // Returning to FAILED lets a later getUrl() or requestConfig() retry within
                    // the attempt limit.
                    configState = ConfigState.FAILED;
                    for (String key : new HashMap<>(callbacks).keySet()) {
                        ConfigCallback callback = callbacks.get(key);
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }
                }
            });
        }

    }

    /**
     * One callback per ad type, and registering again for a type replaces the earlier one. Entries
     * are only ever added in this class, so a callback runs again after each later completed
     * download.
     */
    public static final ConcurrentHashMap<String, ConfigCallback> callbacks = new ConcurrentHashMap<>();

    public static void getUrl(@AdType String type, ConfigCallback callback) {
        synchronized (callbacks) {
            callbacks.put(type, callback);
        }
        // In WAITING or DOWNLOADING the callback stays registered until a download finishes; once
        // the attempt limit is reached, the FAILED branch's retry does nothing.
        if (configState == ConfigState.COMPLETED) {
            ValueInfo info = RuleConfig.getValueInfo("ad_" + type + "_url");
            callback.onResult(info);
        } else if (configState == ConfigState.FAILED) {
            requestConfig();
        }
    }

    public static void setConfigCacheTime(int time) {
        // Converts seconds to milliseconds, e.g. 60 becomes 60000; the long multiply avoids int
        // overflow for large values.
        configCacheTime = time * 1000L;
    }

    public static void init(Context context) {
        // getAndSet lets only the first call proceed, even when calls race.
        if (initialized.getAndSet(true)) return;
        SdkStateHolder.init(context);
        FileDownloader.init(context);
        String testStr = CacheStore.getString("ixtafen_ad_is_test", null);
        // Boolean.parseBoolean gives true only for "true" in any case, so any other stored text
        // turns the flag off.
        if (testStr != null) test = Boolean.parseBoolean(testStr);
        String debugStr = CacheStore.getString("ixtafen_ad_is_debug", null);
        if (debugStr != null) debug = Boolean.parseBoolean(debugStr);
        if (adConfigCaches.isEmpty()) {
            String data = CacheStore.getString("ixtafen_ad_config_cache", null);
            if (data != null && !data.isEmpty()) {
                try {
                    JSONObject json = new JSONObject(data);
                    Iterator<String> its = json.keys();
                    while (its.hasNext()) {
                        String key = its.next();
                        // A key whose value is not an object throws here and ends the restore,
                        // leaving earlier entries in place.
                        JSONObject cj = json.getJSONObject(key);
                        // A bad field falls back to its default instead of dropping the entry
                        String url = null;
                        if (cj.has("url")) {
                            try {
                                url = cj.getString("url");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        String urlTest = null;
                        if (cj.has("urlTest")) {
                            try {
                                urlTest = cj.getString("urlTest");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        long time = 0;
                        if (cj.has("time")) {
                            try {
                                time = cj.getLong("time");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        long timeTest = 0;
                        if (cj.has("timeTest")) {
                            try {
                                timeTest = cj.getLong("timeTest");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        AdConfigCache cache = new AdConfigCache(key);
                        cache.url = url;
                        cache.urlTest = urlTest;
                        cache.time = time;
                        cache.timeTest = timeTest;
                        adConfigCaches.put(key, cache);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The load task runs off the calling thread, after the flags and caches have been
        // restored.
        BackgroundExecutor.execute(new ConfigLoadTask(context, 0));
    }

    public interface ConfigCallback {
        void onResult(@Nullable ValueInfo value);
    }
}
