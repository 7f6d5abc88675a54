package internal.sdk.modules.core;

import android.app.Application;

import com.ixtafen.lib.core.config.SdkLocalConfig;

import java.util.concurrent.atomic.AtomicBoolean;

import state.SdkStateHolder;

/**
 * The SDK's core: its config, which the app fills in before IxtafenSdk.init, and the setup every
 * module needs first.
 */
public class CoreSdk {
    public static final SdkLocalConfig localConfig = new SdkLocalConfig();

    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * May be called by each module; the console's saved settings are applied once.
     */
    public static void initCore(Application application) {
        SdkStateHolder.init(application);
        if (!initialized.getAndSet(true)) {
            localConfig.loadFromAdmin();
        }
    }

    public static boolean isDebugMode() {
        return localConfig.isDebug();
    }
}
