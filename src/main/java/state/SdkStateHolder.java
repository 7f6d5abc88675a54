package state;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.ixtafen.lib.core.config.SdkLocalConfig;

import adsdk.AdSdkFlags;
import internal.sdk.modules.core.CoreSdk;
import internal.sdk.modules.core.data.SdkPrefs;

/**
 * The SDK state as its modules read it: the application context and CoreSdk's config (the same
 * object, not a copy).
 */
public class SdkStateHolder {
    public static final SdkLocalConfig config = CoreSdk.localConfig;

    @SuppressLint("StaticFieldLeak")
    public static Context context;

    public static void init(Application application) {
        context = application;
    }

    public static boolean isDebug() {
        return CoreSdk.isDebugMode();
    }

    public static boolean isLogEnabled() {
        return config.getLogCatConfig().libLogEnabled;
    }

    public static boolean isInChina() {
        return config.isInChina();
    }

    public static String getChannel() {
        return config.getChannel();
    }

    public static boolean isPrivacyAgreed() {
        return SdkPrefs.getBoolean("is_agree_privacy", false);
    }

    /**
     * In China the SDK waits for privacy consent before it starts ads and analytics.
     */
    public static boolean isPrivacyPending() {
        return config.isInChina() && !isPrivacyAgreed();
    }

    public static String getMediation() {
        if (AdSdkFlags.isApplovin()) {
            return "max";
        }
        return AdSdkFlags.isAdMob() ? "admob" : "";
    }
}
