/*
 * A task that shows an offer wall adapter for a page; a ClassCastException from another adapter
 * type, or any exception from show, is logged and swallowed. Unlike the interstitial tasks, it
 * neither tags the ad with the page nor calls mutexHide.
 */
package com.ew.sdk.nads;

import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.ad.OfferWallAdapter;
import com.fineboost.utils.DLog;

public class ShowOfferWallTask implements Runnable {

    public ShowOfferWallTask(AdManager adManager, AdAdapter adapter, String page) {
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
            ((OfferWallAdapter) adapter).show(page);
        } catch (Exception e) {
            DLog.e(e);
        }
    }
}
