/*
 * A task that shows a splash adapter for a page. It tags the adapter's ad with the page, calls
 * mutexHide with that ad, attaches the exit listener and then shows the adapter. Any exception,
 * including a failed cast, is logged and swallowed.
 */
package com.ew.sdk.nads;

import com.ew.sdk.adboost.listener.ExitListener;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.ad.SplashAdAdpter;
import com.fineboost.utils.DLog;

public class ShowSplashTask implements Runnable {

    public ShowSplashTask(AdManager adManager, AdAdapter adapter, String page, ExitListener exitListener) {
        this.adManager = adManager;
        this.adapter = adapter;
        this.page = page;
        this.exitListener = exitListener;
    }

    public final AdManager adManager;
    public final AdAdapter adapter;
    public final String page;
    public final ExitListener exitListener;
    @Override
    public void run() {
        try {
            ((AdBase) adapter.getAdData()).page = page;
            // The page is set before mutexHide runs, and the listener is attached before show, so
            // both are in place when the splash is displayed.
            adManager.mutexHide(adapter.getAdData());
            ((SplashAdAdpter) adapter).setAdListener(exitListener);
            ((SplashAdAdpter) adapter).show(page);
        } catch (Exception e) {
            DLog.e(e);
        }
    }
}
