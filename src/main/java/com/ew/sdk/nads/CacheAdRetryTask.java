/*
 * Runnable that asks the ad manager to cache ads of one type. The tag only labels the debug log
 * line written first. Any Exception from caching is caught and logged, so it does not escape
 * run().
 */
package com.ew.sdk.nads;

import com.fineboost.utils.DLog;

/**
 * 缓存重试任务
 */

public class CacheAdRetryTask implements Runnable {
    private final AdManager manager;

    private final String type;
    private final String tag;

    public CacheAdRetryTask(AdManager manager, String type, String tag) {
        this.manager = manager;
        this.type = type;
        this.tag = tag;
    }

    @Override
    public void run() {
        try {
            if (DLog.isDebug()) {
                DLog.d("NGAds_AdManager_[cache]_BaseAgent.HANDLER_type: " + type + "_tag: " + tag);
            }
            manager.cacheAd(type);
        } catch (Exception e) {
            DLog.e(e);
        }
    }

}
