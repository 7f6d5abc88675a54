package com.ixtafen.lib.core.config;

import internal.sdk.modules.core.data.GsonHolder;
import internal.sdk.modules.core.data.SdkPrefs;

/**
 * The SDK's settings for this app: keys, channel, region, debug and which plugins are on. The app
 * fills it in before IxtafenSdk.init. The console may change debug and the log switches;
 * saveToAdmin keeps those for later launches and loadFromAdmin (CoreSdk.initCore) reads them back.
 */
public class SdkLocalConfig {
    public String adjustKey;
    public String umengKey;
    public String ixtafenAppId;
    public String channel;
    public boolean inChina;
    public boolean debug;
    /**
     * Where the online config comes from.
     */
    public String configMode = "firebase";
    public boolean autoEvent = true;
    public boolean autoCheckNetwork = false;
    public String ltvAdjustToken;
    /**
     * The app's Google Play licence key (Base64); purchases are checked against it.
     */
    public String googlePublicKey;
    public final PluginConfig pluginConfig = new PluginConfig();
    public LogCatConfig logCatConfig = new LogCatConfig();

    /**
     * Which parts of the SDK the app uses. The platform switches are on unless the app turns them
     * off; whether a platform's library is in the app is checked apart (VerifyFlags).
     */
    public static class PluginConfig {
        public boolean adEnabled;
        public boolean analyticsEnabled;
        public boolean pushEnabled;
        public boolean crashEnabled;
        public boolean updateEnabled;
        public boolean shareEnabled;

        public boolean adjust = true;
        public boolean billing = true;
        public boolean firebase = true;
        public boolean umeng = true;
        public boolean yfanEvent = true;
        public boolean yfanVerify = true;
        public boolean ltvAd;
        public boolean taichi;

        public boolean adjustAdRevenue = true;
        public boolean adImpressionEvent = true;
        public boolean totalRevenueEvent;
        public boolean purchaseEvent = true;

        public boolean isBillingEnabled() {
            return billing;
        }

        public boolean isPurchaseEventEnabled() {
            return purchaseEvent;
        }
    }

    /**
     * The log switches of the console.
     */
    public static class LogCatConfig {
        public boolean libLogEnabled;
        public boolean billingLogEnabled;
        public boolean configLogEnabled;
        public boolean eventLogEnabled;

        public void setLibLogEnabled(boolean enabled) {
            libLogEnabled = enabled;
        }

        public boolean isBillingLogEnabled() {
            return billingLogEnabled;
        }

        public void setBillingLogEnabled(boolean enabled) {
            billingLogEnabled = enabled;
        }

        public boolean isConfigLogEnabled() {
            return configLogEnabled;
        }

        public void setConfigLogEnabled(boolean enabled) {
            configLogEnabled = enabled;
        }

        public boolean isEventLogEnabled() {
            return eventLogEnabled;
        }

        public void setEventLogEnabled(boolean enabled) {
            eventLogEnabled = enabled;
        }
    }

    public String getUmengKey() {
        return umengKey;
    }

    public String getAdjustKey() {
        return adjustKey;
    }

    public String getIxtafenAppId() {
        return ixtafenAppId;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isInChina() {
        return inChina;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getConfigMode() {
        return configMode;
    }

    public boolean isAutoEvent() {
        return autoEvent;
    }

    public boolean isAutoCheckNetwork() {
        return autoCheckNetwork;
    }

    public String getLtvAdjustToken() {
        return ltvAdjustToken;
    }

    public PluginConfig getPluginConfig() {
        return pluginConfig;
    }

    public LogCatConfig getLogCatConfig() {
        return logCatConfig;
    }

    public void saveToAdmin() {
        SdkPrefs.putBoolean("admin_debug", debug);
        SdkPrefs.putString("admin_logcat", GsonHolder.gson().toJson(logCatConfig));
    }

    /**
     * Applies what saveToAdmin kept, if the console ever saved anything.
     */
    public void loadFromAdmin() {
        String logcat = SdkPrefs.getString("admin_logcat", null);
        if (logcat == null) {
            return;
        }
        debug = SdkPrefs.getBoolean("admin_debug", debug);
        LogCatConfig saved = GsonHolder.gson().fromJson(logcat, LogCatConfig.class);
        if (saved != null) {
            logCatConfig = saved;
        }
    }
}
