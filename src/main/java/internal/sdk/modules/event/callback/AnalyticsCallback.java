/*
 * Receives the Yifan data agent's init result and writes success to the SDK info log and failure
 * to the SDK error log; nothing else is done with it.
 */
package internal.sdk.modules.event.callback;

import com.fineboost.sdk.dataacqu.InitCallback;
import com.ixtafen.lib.log.IxtafenLog;

/**
 * Reports how the Yifan data agent's start went.
 */
public class AnalyticsCallback implements InitCallback {
    @Override
    public void onInitFinished(boolean success) {
        if (success) {
            IxtafenLog.logSdkInfo("YFDataAgent init success");
        } else {
            IxtafenLog.logSdkError("YFDataAgent init failed");
        }
    }
}
