/*
 * A task that shows an interstitial adapter for a page. It tags the adapter's ad with the page,
 * optionally calls mutexHide with the ad given at construction, and then shows the adapter. Any
 * exception, including a failed cast when the adapter is not an interstitial, is logged and
 * swallowed.
 */
package com.ew.sdk.nads;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.fineboost.utils.DLog;

public class ShowInterstitialOptionalHideTask implements Runnable {

    public ShowInterstitialOptionalHideTask(AdManager adManager, AdAdapter adapter, String page, boolean mutexHide, AdBase adsData) {
        this.adManager = adManager;
        this.adapter = adapter;
        this.page = page;
        this.mutexHide = mutexHide;
        this.adBase = adsData;
    }

    public final AdManager adManager;
    public final AdAdapter adapter;
    public final String page;
    public final boolean mutexHide;
    public final AdBase adBase;
    @Override
    public void run() {
        try {
            ((AdBase) adapter.getAdData()).page = page;
            if (mutexHide) {
                // mutexHide receives the adBase passed in at construction, not the adapter's own
                // ad as in ShowInterstitialTask.
                adManager.mutexHide(adBase);
            }
            ((InterstitialAdAdapter) adapter).show(page);
        } catch (Exception e) {
            DLog.e(e);
        }
    }
}
