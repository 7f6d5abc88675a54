package ltv;

import com.ixtafen.lib.ad.info.AdInfo;
import com.ixtafen.lib.log.IxtafenLog;

import storage.CacheStore;

/**
 * Ad LTV for the China ad networks: each shown ad's revenue is added to the stored total.
 */
public class ChinaLtvTracker {
    private static final String KEY_LTV = "ixtafen_sdk_ltv_china";

    public static void track(AdInfo adInfo) {
        float ltv = CacheStore.getFloat(KEY_LTV) + (float) adInfo.getRevenuePrice();
        CacheStore.putFloat(KEY_LTV, ltv);
        IxtafenLog.logEvent("LTV(China)", adInfo.getType(), ltv);
    }
}
