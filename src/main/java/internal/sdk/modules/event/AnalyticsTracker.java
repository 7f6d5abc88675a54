/*
 * Collects analytics events and fans them out to the enabled platforms. track merges commonParams
 * with the event's non-null parameters and records the result in CollectEventConfig. It then sends
 * the event at once, or queues it in pending while no context is set; setup stores the application
 * context once and replays the queue. logEvent, logPayEvent, logAdEvent and post all end in track,
 * while logTokenEvent goes straight to Adjust. The nested classes build console status rows from
 * VerifyFlags and the context.
 */
package internal.sdk.modules.event;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.fineboost.sdk.dataacqu.YFDataAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixtafen.lib.console.imp.ServiceImp;
import com.ixtafen.lib.console.info.ServiceStatus;
import com.ixtafen.lib.log.IxtafenLog;
import com.umeng.analytics.MobclickAgent;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import collect.CollectEventConfig;
import easy.core.sdk.analytics.PopupWindowEvent;
import internal.sdk.modules.core.CoreSdk;
import internal.sdk.modules.core.flags.VerifyFlags;

/**
 * The app's analytics tracker. An event goes, with the common properties, to Firebase Analytics,
 * Umeng and the Yifan agent as VerifyFlags allow; an Adjust event token goes to Adjust. Events
 * tracked before setup (in China: before privacy consent) wait, and setup sends them.
 */
public class AnalyticsTracker {
    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Added to every event; an event's own parameter of the same name wins.
     */
    public static final Map<String, Object> commonParams = new ConcurrentHashMap<>();

    /**
     * Null until setup runs, and it decides whether events are sent or queued. It is written under
     * the class lock and read without it by EventService.
     */
    @Nullable
    private static volatile Context context;
    /**
     * Events tracked before setup, in order, each stored as its name and merged parameters;
     * guarded by the class lock and emptied by setup.
     */
    private static final List<Map.Entry<String, HashMap<String, Object>>> pending = new ArrayList<>();

    public static void setup(Application application) {
        List<Map.Entry<String, HashMap<String, Object>>> waiting;
        // Setting the context and draining pending under one lock means a concurrent track either
        // queues before the drain or sees the context and sends directly, so no event is lost
        // between the two.
        synchronized (AnalyticsTracker.class) {
            // A second setup call returns here, so the queue is replayed only once.
            if (context != null) {
                return;
            }
            context = application;
            waiting = new ArrayList<>(pending);
            pending.clear();
        }
        IxtafenLog.logSdkInfo("Analytics setup");
        // Sending happens outside the lock, so slow platform calls do not block track; the replay
        // keeps the order the events were queued in.
        for (Map.Entry<String, HashMap<String, Object>> event : waiting) {
            send(application, event.getKey(), event.getValue());
        }
    }

    /**
     * Null parameter values are left out.
     */
    public static void track(String event, @Nullable Map<String, ?> params) {
        // Common values go in first and the event's non-null values overwrite them: common level=3
        // with params level=5 gives level=5, while params level=null keeps level=3.
        HashMap<String, Object> values = new HashMap<>(commonParams);
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    values.put(entry.getKey(), entry.getValue());
                }
            }
        }
        // Recorded before the context check, so events that are still waiting to be sent are
        // collected as well.
        CollectEventConfig.collectEventInfo.addEvent(event, values);
        Context target;
        synchronized (AnalyticsTracker.class) {
            target = context;
            if (target == null) {
                // Queued with the values already merged, so a common property changed later does
                // not affect this event.
                pending.add(new AbstractMap.SimpleEntry<>(event, values));
                return;
            }
        }
        send(target, event, values);
    }

    public static void logEvent(String event, @Nullable Map<String, Object> params) {
        track(event, params);
    }

    public static void logPayEvent(String event, @Nullable String orderId, @Nullable String currency, float price, @Nullable String itemId, @Nullable String itemType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("currency", currency);
        params.put("price", price);
        params.put("item_id", itemId);
        params.put("item_type", itemType);
        track(event, params);
    }

    public static void logAdEvent(String event, String adType, boolean hasAd) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ad_type", adType);
        params.put("has_ad", hasAd);
        track(event, params);
    }

    /**
     * A null value removes the property.
     */
    public static void setCommonProperty(String key, @Nullable Object value) {
        if (value == null) {
            commonParams.remove(key);
        } else {
            commonParams.put(key, value);
        }
    }

    /**
     * @param token an Adjust event token
     */
    public static void logTokenEvent(String token) {
        // Tokens bypass track: they are not merged with commonParams, not queued before setup and
        // not recorded in CollectEventConfig. They are dropped when Adjust is off or its class is
        // absent.
        if (VerifyFlags.isAdjustEnabled()) {
            Adjust.trackEvent(new AdjustEvent(token));
            if (isLogEnabled()) {
                IxtafenLog.logEvent("adjust", token, null);
            }
        }
    }

    public static void post(PopupWindowEvent event) {
        track(event.getName(), event.getParams());
    }

    private static boolean isLogEnabled() {
        // Debug mode logs every send even when the event log switch is off.
        return CoreSdk.isDebugMode() || CoreSdk.localConfig.getLogCatConfig().isEventLogEnabled();
    }

    private static void send(Context context, String event, HashMap<String, Object> params) {
        // Lists only the platforms actually called, so the log shows where the event went, e.g.
        // "firebase,umeng," when Yifan is off; an empty string means no platform received it.
        StringBuilder platforms = new StringBuilder();
        if (VerifyFlags.isFirebaseEnabled()) {
            FirebaseAnalytics.getInstance(context).logEvent(event, toBundle(params));
            platforms.append("firebase,");
        }
        if (VerifyFlags.isUmengEnabled()) {
            MobclickAgent.onEventObject(context, event, params);
            platforms.append("umeng,");
        }
        if (VerifyFlags.isYfEnabled()) {
            YFDataAgent.trackEvents(event, params);
            platforms.append("yifan");
        }
        if (isLogEnabled()) {
            IxtafenLog.logEvent(platforms.toString(), event, params);
        }
    }

    /**
     * Integer, Long and Boolean keep their types, and Float and Double both become double.
     * Anything else is stored as its String.valueOf text, e.g. a list is sent as its toString.
     */
    private static Bundle toBundle(Map<String, Object> params) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Integer) {
                bundle.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Float || value instanceof Double) {
                bundle.putDouble(entry.getKey(), ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                bundle.putBoolean(entry.getKey(), (Boolean) value);
            } else {
                bundle.putString(entry.getKey(), String.valueOf(value));
            }
        }
        return bundle;
    }

    /**
     * Space-separated names of the enabled platforms for the console; trim removes the trailing
     * space when Yifan is off, and an empty result means none is enabled.
     */
    private static String platformNames() {
        StringBuilder names = new StringBuilder();
        if (VerifyFlags.isFirebaseEnabled()) {
            names.append("Firebase ");
        }
        if (VerifyFlags.isUmengEnabled()) {
            names.append("Umeng ");
        }
        if (VerifyFlags.isYfEnabled()) {
            names.append("YFan");
        }
        return names.toString().trim();
    }

    /**
     * The console row of event tracking.
     */
    public static class EventService implements ServiceImp {
        @NonNull
        @Override
        public ServiceStatus onGetStatus() {
            ServiceStatus status = new ServiceStatus();
            status.setName("埋点服务");
            String platforms = platformNames();
            // Checks run from broad to narrow: analytics off, no usable platform, setup not run
            // yet with events waiting, then working.
            if (!VerifyFlags.isAnalyticsEnabled()) {
                status.setContent("未接入");
                status.setState(0);
            } else if (platforms.isEmpty()) {
                status.setTip("没有可用的统计平台，请检查");
                status.setState(2);
            } else if (context == null) {
                status.setContent(platforms);
                status.setTip("没有同意隐私协议，埋点还在等待");
                status.setState(4);
            } else {
                status.setContent(platforms);
                status.setState(1);
            }
            return status;
        }
    }

    /**
     * The console row of the analytics SDKs' keys.
     */
    public static class AnalysisService implements ServiceImp {
        @NonNull
        @Override
        public ServiceStatus onGetStatus() {
            ServiceStatus status = new ServiceStatus();
            status.setName("统计服务");
            String umengKey = CoreSdk.localConfig.getUmengKey();
            // Only Umeng's key is checked, and only when Umeng itself is enabled.
            if (!VerifyFlags.isAnalyticsEnabled()) {
                status.setContent("未接入");
                status.setState(0);
            } else if (VerifyFlags.isUmengEnabled() && (umengKey == null || umengKey.isEmpty())) {
                status.setTip("umengKey不能为空");
                status.setState(2);
            } else {
                status.setContent(platformNames());
                status.setState(1);
            }
            return status;
        }
    }
}
