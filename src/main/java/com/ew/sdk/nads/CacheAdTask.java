/*
 * Runnable that requests caching of one ad type from the manager, writing the type and tag to the
 * debug log when debug logging is on. Exceptions thrown while caching are logged rather than
 * leaving run().
 */
package com.ew.sdk.nads;

import com.fineboost.utils.DLog;

/**
 * 缓存广告任务
 */

public class CacheAdTask implements Runnable {
    private final AdManager manager;

    private final String type;
    private final String tag;

    public CacheAdTask(AdManager manager, String type, String tag) {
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
