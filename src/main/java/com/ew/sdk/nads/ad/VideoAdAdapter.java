package com.ew.sdk.nads.ad;

public abstract class VideoAdAdapter extends AdAdapter {
    /**
     * Whether this showing grants a reward.
     */
    public boolean needRewarded = true;

    /**
     * Shows the loaded ad on the page; subclasses do the showing and call this first.
     */
    public void show(String page) {
        adData.page = page;
    }
}
