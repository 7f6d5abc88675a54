package internal.sdk.modules.config;

import com.ixtafen.lib.console.imp.SwitchCallback;
import com.ixtafen.lib.core.config.SdkLocalConfig;

import internal.sdk.modules.core.CoreSdk;

/**
 * The console switch of the online config's log; kept for later launches like the other log
 * switches.
 */
public class OnlineConfigLogSwitch implements SwitchCallback {
    @Override
    public boolean onGet() {
        return CoreSdk.localConfig.getLogCatConfig().isConfigLogEnabled();
    }

    @Override
    public void onChange(boolean isOpen) {
        SdkLocalConfig config = CoreSdk.localConfig;
        config.getLogCatConfig().setConfigLogEnabled(isOpen);
        config.saveToAdmin();
    }
}
