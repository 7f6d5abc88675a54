package com.ew.sdk.nads.ad;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.listener.AdsListener;

/**
 * One network's ad for one configured unit. AdManager creates it, gives it the unit (adData) and
 * the listener it reports to, and asks it to load.
 */
public abstract class AdAdapter {
    public AdBase adData;
    public AdsListener adsListener;
    public boolean ready;
    public boolean loading;
    public String adId;

    /**
     * The network name the configuration uses (e.g. "admob").
     */
    public abstract String getName();

    public abstract boolean isReady();

    public abstract void loadAd();

    public AdBase getAdData() {
        return adData;
    }

    public void onDestroy() {
        ready = false;
        loading = false;
    }
}
