package sdkinit;

import android.app.Application;
import android.content.Context;

import com.ixtafen.easy.utils.Tools;
import com.ixtafen.lib.core.config.SdkLocalConfig;
import com.ixtafen.lib.sdk.info.UserInfo;

import internal.sdk.modules.base.helper.UserHolder;
import internal.sdk.modules.core.CoreSdk;
import state.SdkStateHolder;

/**
 * What the billing module needs from the SDK core: its setup, context, config and user.
 */
public class SdkInitHelper {

    public static void init(Application application) {
        CoreSdk.initCore(application);
    }

    public static Context getContext() {
        return SdkStateHolder.context;
    }

    public static SdkLocalConfig getLocalConfig() {
        return CoreSdk.localConfig;
    }

    public static UserInfo getUserInfo() {
        return UserHolder.userInfo;
    }

    /**
     * The app's Google Play licence key (Base64), which purchase signatures are checked with.
     */
    public static String getPublicKey() {
        return CoreSdk.localConfig.googlePublicKey;
    }

    /**
     * The console is in the app.
     */
    public static boolean isConsoleEnabled() {
        return Tools.INSTANCE.containsClass("com.ixtafen.lib.ui.console.IIxtafenConsoleActivity");
    }

    /**
     * The console's check list is in the app.
     */
    public static boolean isCheckEnabled() {
        return Tools.INSTANCE.containsClass("com.ixtafen.lib.ui.console.plugins.CheckListActivity");
    }
}
