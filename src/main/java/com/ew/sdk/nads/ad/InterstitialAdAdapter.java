package com.ew.sdk.nads.ad;

public abstract class InterstitialAdAdapter extends AdAdapter {
    /**
     * Shows the loaded ad on the page; subclasses do the showing and call this first.
     */
    public void show(String page) {
        adData.page = page;
    }
}
