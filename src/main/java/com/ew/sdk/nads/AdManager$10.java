package com.ew.sdk.nads;

import com.ew.sdk.nads.manager.BannerManager;

public class AdManager$10 implements Runnable {

    public AdManager$10(AdManager adManager) {
        this.adManager = adManager;
    }

    public final AdManager adManager;
    @Override
    public void run() {
        BannerManager.getInstance().removeBanner();
        AdManager.onAdRemoved(adManager, "banner");
    }
}
