package com.ew.sdk.nads.util;

import com.ew.sdk.ads.model.AdBase;
import com.fineboost.utils.DLog;

/**
 * Debug log of the ads SDK; an ad is written as its network, type, unit and page.
 */
public class NGLog {
    public static void d(String msg, Object data) {
        if (data instanceof AdBase) {
            AdBase ad = (AdBase) data;
            DLog.d(msg + "name=" + ad.name + ", type=" + ad.type + ", adId=" + ad.adId + ", page=" + ad.page);
        } else {
            DLog.d(msg + data);
        }
    }
}
