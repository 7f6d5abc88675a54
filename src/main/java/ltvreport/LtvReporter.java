package ltvreport;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.ixtafen.lib.log.IxtafenLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports an ad's value to Adjust as the event of the given LTV token, with the ad's fields as
 * callback parameters.
 */
public class LtvReporter {

    public static void report(String token, HashMap<String, String> params) {
        AdjustEvent event = new AdjustEvent(token);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            event.addCallbackParameter(entry.getKey(), entry.getValue());
        }
        Adjust.trackEvent(event);
        IxtafenLog.logEvent("LTV", token, params);
    }
}
