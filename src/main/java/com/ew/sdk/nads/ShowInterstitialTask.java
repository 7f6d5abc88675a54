/*
 * A task that shows an interstitial adapter for a page, always calling mutexHide with the
 * adapter's own ad first. Errors, including a failed cast, are logged and swallowed.
 */
package com.ew.sdk.nads;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.fineboost.utils.DLog;

public class ShowInterstitialTask implements Runnable {

    public ShowInterstitialTask(AdManager adManager, AdAdapter adapter, String page) {
        this.adManager = adManager;
        this.adapter = adapter;
        this.page = page;
    }

    public final AdManager adManager;
    public final AdAdapter adapter;
    public final String page;
    @Override
    public void run() {
        try {
            ((AdBase) adapter.getAdData()).page = page;
            // The page is set before mutexHide and show, so both act on an ad that already carries
            // it.
            adManager.mutexHide(adapter.getAdData());
            ((InterstitialAdAdapter) adapter).show(page);
        } catch (Exception e) {
            DLog.e(e);
        }
    }
}
