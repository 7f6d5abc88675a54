package com.ew.sdk.nads.ad;

import com.ew.sdk.adboost.listener.ExitListener;

public abstract class SplashAdAdpter extends AdAdapter {
    /**
     * Shows the loaded ad on the page; subclasses do the showing and call this first.
     */
    public void show(String page) {
        adData.page = page;
    }

    /**
     * The listener told when the splash closes; adapters that can tell override this.
     */
    public void setAdListener(ExitListener exitListener) {
    }
}
