/*
 * A task that shows a video adapter for a page after setting the adapter's needRewarded flag to
 * the value given at construction. Because the flag is set on every run, the same adapter can be
 * shown with or without a reward. Errors, including a failed cast, are logged and swallowed, and
 * mutexHide is not called.
 */
package com.ew.sdk.nads;

import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.fineboost.utils.DLog;

public class ShowVideoTask implements Runnable {

    public ShowVideoTask(AdManager adManager, AdAdapter adapter, boolean needRewarded, String page) {
        this.adManager = adManager;
        this.adapter = adapter;
        this.rewarded = needRewarded;
        this.page = page;
    }

    public final AdManager adManager;
    public final AdAdapter adapter;
    public final boolean rewarded;
    public final String page;

    @Override
    public void run() {
        try {
            ((VideoAdAdapter) adapter).needRewarded = rewarded;
            ((VideoAdAdapter) adapter).show(page);
        } catch (Exception e) {
            DLog.e(e);
        }
    }
}
