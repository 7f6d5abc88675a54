package internal.sdk.modules.core.flags;

import com.ixtafen.lib.core.config.SdkLocalConfig;

import adsdk.AdSdkFlags;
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

    public static boolean isAdEnabled() {
        return plugins().adEnabled;
    }

    public static boolean isRemoteConfigEnabled() {
        return "firebase".equals(CoreSdk.localConfig.getConfigMode()) && AdSdkFlags.hasFirebaseConfig();
    }

    public static boolean isAnalyticsEnabled() {
        return plugins().analyticsEnabled;
    }

    public static boolean isFirebaseEnabled() {
        return isAnalyticsEnabled() && plugins().firebase && AdSdkFlags.hasFirebaseAnalytics();
    }

    public static boolean isUmengEnabled() {
        return isAnalyticsEnabled() && plugins().umeng && AdSdkFlags.hasUmeng();
    }

    public static boolean isYfEnabled() {
        return isAnalyticsEnabled() && plugins().yfanEvent && AdSdkFlags.hasYFanEvent();
    }

    public static boolean isAdjustEnabled() {
        return plugins().adjust && AdSdkFlags.hasAdjust();
    }

    /**
     * Purchases are verified through the Yifan verify library, which the caller links itself.
     */
    public static boolean isVerifyEnabled() {
        return plugins().yfanVerify;
    }
}
