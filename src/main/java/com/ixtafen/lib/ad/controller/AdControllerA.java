/*
 * Decides whether each ad type may be shown, using a control config parsed once from an online
 * JSON string and cached, or the subclass default while nothing has parsed. Banner, video, splash,
 * native and interstitial-video checks read only a per-type switch. Interstitials must also pass a
 * minimum level, a skip counter that onAdShow loads from step, and a cooldown measured from
 * construction or the last interstitial close. The show and close callbacks and the interstitial
 * check all change the counter, the first-show flag and the cooldown start, so the result depends
 * on the order of calls.
 */
package com.ixtafen.lib.ad.controller;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.ixtafen.lib.ad.info.AdInfo;
import com.ixtafen.lib.log.IxtafenLog;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import internal.sdk.modules.config.OnlineConfig;
import internal.sdk.modules.core.data.GsonHolder;

import java.util.Locale;

public abstract class AdControllerA implements IAdController {
    /**
     * Parsed online config; null until a non-empty string parses, and the default config is never
     * stored here.
     */
    private @Nullable CtrlConfig mConfig;
    /**
     * Number of interstitial checks still to refuse; loaded by onAdShow and lowered by
     * canShowInterstitial.
     */
    private int mInsStep = 0;

    /**
     * True until an interstitial closes or the skip counter refuses a check; while true, the
     * shorter first cooldown applies.
     */
    private boolean isFirstShow = true;
    /**
     * Cooldown start in epoch millis; it is set at construction, so even the first interstitial
     * waits.
     */
    private long cooldownStartTime = System.currentTimeMillis();

    /**
     * Used whenever no online config is cached; returning null here makes every check allow its
     * ad.
     */
    public abstract CtrlConfig onGetDefConfig();

    /**
     * A negative level number skips the offset check.
     */
    public abstract int onGetLevelNum();

    @Override
    public @Nullable String onGetConfigJson() {
        return OnlineConfig.getString("IxtafenAdConfigA", null);
    }

    @Override
    public boolean onCheck() {
        CtrlConfig config = initConfig();
        // Requires all five switches to be on; insVideoCtrl is not part of this test.
        return config == null || (config.insCtrl.mSwitch
                && config.bannerCtrl.mSwitch
                && config.videoCtrl.mSwitch
                && config.splashCtrl.mSwitch
                && config.nativeCtrl.mSwitch);
    }

    @Override
    public @Nullable String onGetExplain() {
        // With every switch on, describes the interstitial rules (start level, cooldown, step,
        // video-free seconds); otherwise lists the switch states, video first.
        if (onCheck()) {
            CtrlConfig config = initConfig();
            if (config != null) {
                return "第" + config.insCtrl.offset + "关起," +
                        "cd" + config.insCtrl.cdTime + "秒," +
                        "间隔" + config.insCtrl.step + "关," +
                        "看激励免插屏" + config.insCtrl.afVideoTime + "秒";
            }
            return null;
        } else {
            CtrlConfig config = initConfig();
            if (config != null) {
                return String.format(Locale.getDefault(), "激励:%b,插屏:%b,banner:%b,开屏:%b,原生:%b",
                        config.videoCtrl.mSwitch,
                        config.insCtrl.mSwitch,
                        config.bannerCtrl.mSwitch,
                        config.splashCtrl.mSwitch,
                        config.nativeCtrl.mSwitch);
            }
            return null;
        }
    }

    @Override
    public void onAdShow(AdInfo adInfo) {
        // Reloads the counter only once it reaches zero: with step 2, the next two
        // canShowInterstitial calls return false (2 to 1 to 0) before the cooldown is checked.
        if (adInfo.getType().equals("interstitial") && mInsStep == 0) {
            CtrlConfig config = initConfig();
            if (config == null) {
                return;
            }
            mInsStep = config.insCtrl.step;
        }
    }

    @Override
    public void onAdClose(AdInfo adInfo) {
        if ("interstitial".equals(adInfo.getType())) {
            // Closing an interstitial restarts the full cooldown and ends the first-show period.
            cooldownStartTime = System.currentTimeMillis();
            isFirstShow = false;
        } else if ("video".equals(adInfo.getType())) {
            // Reads only the cached field, so while the default config is in use a video close
            // leaves the cooldown unchanged.
            CtrlConfig config = mConfig;
            if (config != null) {
                // Leave at least afVideoTime seconds of interstitial cooldown after a rewarded video
                long elapsedTime = System.currentTimeMillis() - cooldownStartTime;
                // With cdTime 60 and afVideoTime 20, 50 s elapsed is capped to 40 s, leaving 20 s;
                // 10 s elapsed stays 10 s; if afVideoTime exceeds cdTime the cap is 0 and the full
                // cooldown restarts.
                long reserveTime = Math.max(0, Math.min(elapsedTime, (config.insCtrl.cdTime - config.insCtrl.afVideoTime) * 1000L));
                cooldownStartTime = System.currentTimeMillis() - reserveTime;
            }
        }
    }

    @Override
    public boolean canShowInterstitial() {
        initConfig();
        CtrlConfig config = initConfig();
        // A config can be null only when the default is null, and then the ad is allowed.
        if (config == null) {
            return true;
        }
        if (!config.insCtrl.mSwitch) {
            IxtafenLog.logAdInfo("【canShowInterstitial】该广告位已被关闭");
            return false;
        }

        int levelNum = onGetLevelNum();
        // With the default offset 1, level 0 is refused and level 1 passes.
        if (levelNum > -1 && levelNum < config.insCtrl.offset) {
            IxtafenLog.logAdInfo("【canShowInterstitial】关卡数限制:" + levelNum + "/" + config.insCtrl.offset);
            return false;
        }

        // Each refused check uses up one skip and, like an interstitial close, clears isFirstShow.
        if (mInsStep != 0 && config.insCtrl.step > 0) {
            mInsStep--;
            IxtafenLog.logAdInfo("【canShowInterstitial】剩余免广告次数:" + mInsStep);
            isFirstShow = false;
            return false;
        }

        // Whole seconds, truncated, so 59.9 s counts as 59.
        long elapsedTime = (System.currentTimeMillis() - cooldownStartTime) / 1000;
        // Before the first close or skip the wait is the smaller of the two: defaults 60 and 30
        // give 30 s from construction.
        long cdTime = isFirstShow ? Math.min(config.insCtrl.cdTime, config.insCtrl.firstCdTime) : config.insCtrl.cdTime;
        if (elapsedTime < cdTime) {
            IxtafenLog.logAdInfo("【canShowInterstitial】插屏CD剩余:" + (cdTime - elapsedTime) + "秒");
            return false;
        }
        return true;
    }

    @Override
    public boolean canShowVideo() {
        CtrlConfig config = initConfig();
        if (config == null) {
            return true;
        }
        if (!config.videoCtrl.mSwitch) {
            IxtafenLog.logAdInfo("【canShowVideo】该广告位已被关闭");
            return false;
        }
        return true;
    }

    @Override
    public boolean canShowBanner() {
        CtrlConfig config = initConfig();
        if (config == null) {
            return true;
        }
        if (!config.bannerCtrl.mSwitch) {
            IxtafenLog.logAdInfo("【canShowBanner】该广告位已被关闭");
            return false;
        }
        return true;
    }

    @Override
    public boolean canShowSplash() {
        CtrlConfig config = initConfig();
        if (config == null) {
            return true;
        }
        if (!config.splashCtrl.mSwitch) {
            IxtafenLog.logAdInfo("【canShowSplash】该广告位已被关闭");
            return false;
        }
        return true;
    }

    @Override
    public boolean canShowNative() {
        CtrlConfig config = initConfig();
        if (config == null) {
            return true;
        }
        if (!config.nativeCtrl.mSwitch) {
            IxtafenLog.logAdInfo("【canShowNative】该广告位已被关闭");
            return false;
        }
        return true;
    }

    @Override
    public boolean canShowInterstitialVideo() {
        CtrlConfig config = initConfig();
        if (config == null) {
            return true;
        }
        // This switch is the one that onCheck ignores.
        if (!config.insVideoCtrl.mSwitch) {
            IxtafenLog.logAdInfo("【canShowInterstitialVideo】该广告位已被关闭");
            return false;
        }
        return true;
    }

    /**
     * Parses the online JSON once and caches it. A null or empty string leaves the cache empty, so
     * the next call tries again. Malformed text is treated the same, so the default config is used;
     * Gson keeps field initializers for keys that are absent.
     */
    private @Nullable CtrlConfig initConfig() {
        if (mConfig == null) {
            String configJson = onGetConfigJson();
            if (configJson != null && !configJson.isEmpty()) {
                try {
                    mConfig = GsonHolder.gson().fromJson(configJson, CtrlConfig.class);
                } catch (JsonParseException ignored) {
                }
            }
        }
        // The default config is returned but not cached
        CtrlConfig config = mConfig;
        return config == null ? onGetDefConfig() : config;
    }

    @Keep
    public static class CtrlConfig {
        public InsCtrl insCtrl = new InsCtrl();
        public InsVideoCtrl insVideoCtrl = new InsVideoCtrl();
        public VideoCtrl videoCtrl = new VideoCtrl();
        public BannerCtrl bannerCtrl = new BannerCtrl();
        public SplashCtrl splashCtrl = new SplashCtrl();
        public NativeCtrl nativeCtrl = new NativeCtrl();


        @Keep
        public static class InsCtrl {
            /**
             * Mapped to the JSON key "switch" because that word is a Java keyword.
             */
            public @SerializedName("switch") boolean mSwitch = true;
            /**
             * Seconds; caps the cooldown before the first interstitial close or skip.
             */
            public int firstCdTime = 30;
            public int cdTime = 60;
            /**
             * Checks refused after an interstitial is shown; 0 turns this off.
             */
            public int step = 0;
            /**
             * Lowest level number at which interstitials may show.
             */
            public int offset = 1;
            /**
             * Seconds of cooldown kept after a rewarded video closes.
             */
            public int afVideoTime = 0;
        }

        @Keep
        public static class InsVideoCtrl {
            public @SerializedName("switch") boolean mSwitch = true;
        }

        @Keep
        public static class VideoCtrl {
            public @SerializedName("switch") boolean mSwitch = true;
        }

        @Keep
        public static class BannerCtrl {
            public @SerializedName("switch") boolean mSwitch = true;
        }

        @Keep
        public static class SplashCtrl {
            public @SerializedName("switch") boolean mSwitch = true;
        }

        @Keep
        public static class NativeCtrl {
            public @SerializedName("switch") boolean mSwitch = true;
        }

    }
}
