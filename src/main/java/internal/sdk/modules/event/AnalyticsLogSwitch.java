package internal.sdk.modules.event;

import com.ixtafen.lib.console.imp.SwitchCallback;
import com.ixtafen.lib.core.config.SdkLocalConfig;

import internal.sdk.modules.core.CoreSdk;

/**
 * The console switch of the analytics log; kept for later launches like the other log switches.
 */
public class AnalyticsLogSwitch implements SwitchCallback {
    @Override
    public boolean onGet() {
        return CoreSdk.localConfig.getLogCatConfig().isEventLogEnabled();
    }

    @Override
    public void onChange(boolean isOpen) {
        SdkLocalConfig config = CoreSdk.localConfig;
        config.getLogCatConfig().setEventLogEnabled(isOpen);
        config.saveToAdmin();
    }
}
