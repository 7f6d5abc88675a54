package com.ew.sdk.nads;

import com.ew.sdk.nads.manager.BannerManager;

public class AdManager$21 implements Runnable {
    public AdManager$21(AdManager adManager) {
        this.adManager = adManager;
    }

    public final AdManager adManager;
    @Override
    public void run() {
        // This is the same banner show as the other runnables, with no exception handling.
        BannerManager.getInstance().showBanner();
    }
}
