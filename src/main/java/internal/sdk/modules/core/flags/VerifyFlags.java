package internal.sdk.modules.core.flags;

import com.ixtafen.easy.utils.Tools;
import com.ixtafen.lib.core.config.SdkLocalConfig;

import internal.sdk.modules.core.CoreSdk;

/**
 * Which parts of the SDK run: the app's plugin switches (SdkLocalConfig) together with the
 * libraries the app is built with.
 */
public class VerifyFlags {
    /**
     * Privacy consent is asked with the SDK's own dialog layout.
     */
    public static boolean popupPrivacy = true;
    /**
     * Privacy consent is asked with the plain dialog of PrivacyDialogs (only when popupPrivacy is
     * off).
     */
    public static boolean dialogPrivacy = false;
    /**
     * DeepEventHelper gets the activity lifecycle. It must have been started first
     * (EarlyInitializer does that).
     */
    public static boolean deepEnabled = true;

    private static SdkLocalConfig.PluginConfig plugins() {
        return CoreSdk.localConfig.getPluginConfig();
    }

    private static boolean hasClass(String name) {
        return Tools.INSTANCE.containsClass(name);
    }

    public static boolean isAdEnabled() {
        return plugins().adEnabled;
    }

    public static boolean isRemoteConfigEnabled() {
        return "firebase".equals(CoreSdk.localConfig.getConfigMode()) && hasClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
    }

    public static boolean isAnalyticsEnabled() {
        return plugins().analyticsEnabled;
    }

    public static boolean isFirebaseEnabled() {
        return isAnalyticsEnabled() && plugins().firebase && hasClass("com.google.firebase.analytics.FirebaseAnalytics");
    }

    public static boolean isUmengEnabled() {
        return isAnalyticsEnabled() && plugins().umeng && hasClass("com.umeng.analytics.MobclickAgent");
    }

    public static boolean isYfEnabled() {
        return isAnalyticsEnabled() && plugins().yfanEvent && hasClass("com.fineboost.sdk.dataacqu.YFDataAgent");
    }

    public static boolean isAdjustEnabled() {
        return plugins().adjust && hasClass("com.adjust.sdk.Adjust");
    }

    /**
     * Purchases are verified through the Yifan verify library, which the caller links itself.
     */
    public static boolean isVerifyEnabled() {
        return plugins().yfanVerify;
    }
}
