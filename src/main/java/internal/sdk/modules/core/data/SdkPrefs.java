package internal.sdk.modules.core.data;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.ixtafen.lib.log.IxtafenLog;

import state.SdkStateHolder;

/**
 * The SDK's own SharedPreferences. Needs the context set by SdkStateHolder.init (run by the ad and
 * core setup at the start of IxtafenSdk.init).
 */
public class SdkPrefs {
    private static SharedPreferences prefs() {
        return SdkStateHolder.context.getSharedPreferences("ixtafen_sdk", Context.MODE_PRIVATE);
    }

    @Nullable
    public static String getString(String key, @Nullable String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, @Nullable String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, Boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * Announces a change of the stored state. Nothing in the app subscribes, so it is logged.
     */
    public static void post(SdkEvent event) {
        IxtafenLog.logSdkInfo("SdkEvent " + event.key + "=" + event.value);
    }
}
