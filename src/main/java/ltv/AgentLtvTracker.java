package ltv;

import android.content.Context;

import com.ixtafen.lib.ad.info.AdInfo;
import com.ixtafen.lib.log.IxtafenLog;

import java.util.HashMap;

import ltvreport.LtvReporter;
import storage.CacheStore;

/**
 * Ad LTV for ads served by the ads SDK's agent: each shown ad's revenue is added to the stored total,
 * and the show can be reported to Adjust under the LTV token.
 */
public class AgentLtvTracker {
    private static final String KEY_LTV = "ixtafen_sdk_ltv_agent";

    public static void collect(Context context, AdInfo adInfo) {
        float ltv = CacheStore.getFloat(KEY_LTV) + (float) adInfo.getRevenuePrice();
        CacheStore.putFloat(KEY_LTV, ltv);
        IxtafenLog.logEvent("LTV(Agent)", adInfo.getType(), ltv);
    }

    public static void report(String token, AdInfo adInfo) {
        HashMap<String, String> map = new HashMap<>();
        map.put("ad_pid", adInfo.getCode());
        map.put("ad_adtype", adInfo.getType());
        map.put("ad_adnet", adInfo.getPlatform());
        map.put("ad_event", "1");
        map.put("ad_date", String.valueOf(System.currentTimeMillis() / 1000L));
        LtvReporter.report(token, map);
    }
}
