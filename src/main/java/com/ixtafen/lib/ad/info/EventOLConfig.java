/*
 * Holds on/off flags for ad events, filled once from an online JSON string. get() parses into a
 * temporary instance, copies its eight flags into this one and returns this, so every caller keeps
 * reading the same object.
 */
package com.ixtafen.lib.ad.info;

import com.google.gson.annotations.Expose;

import internal.sdk.modules.config.OnlineConfig;
import internal.sdk.modules.core.data.GsonHolder;

import java.util.concurrent.atomic.AtomicBoolean;

public class EventOLConfig {
    @Expose(deserialize = false, serialize = false)
    private final AtomicBoolean isInit = new AtomicBoolean(false);

    public boolean onAdLoad = false;
    public boolean onAdLoadStart = false;
    public boolean onAdLoadFail = false;
    public boolean onAdError = false;

    public boolean onAdCallVideo = true;
    public boolean onAdCallInterstitial = true;
    public boolean onAdCallBanner = true;
    public boolean onAdCallSplash = true;

    public EventOLConfig get() {
        // isInit is set only after a non-null parse, so a missing, empty or malformed string keeps
        // the defaults and the next get() tries again.
        if (!isInit.get()) {
            String configJson = OnlineConfig.getString("IxtafenEventConfig", null);
            if (configJson != null && !configJson.isEmpty()) {
                try {
                    EventOLConfig config = GsonHolder.gson().fromJson(configJson, EventOLConfig.class);
                    if (config != null) {
                        onAdLoad = config.onAdLoad;
                        onAdLoadStart = config.onAdLoadStart;
                        onAdLoadFail = config.onAdLoadFail;
                        onAdError = config.onAdError;
                        onAdCallVideo = config.onAdCallVideo;
                        onAdCallInterstitial = config.onAdCallInterstitial;
                        onAdCallBanner = config.onAdCallBanner;
                        onAdCallSplash = config.onAdCallSplash;
                        isInit.set(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return this;
    }
}
