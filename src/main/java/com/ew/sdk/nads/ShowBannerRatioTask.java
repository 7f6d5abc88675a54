/*
 * Runnable that defers one banner display. When run, it asks the BannerManager singleton to show a
 * banner in the captured activity at the given position, passing along the given ratio. All
 * arguments are fixed at construction.
 */
package com.ew.sdk.nads;

import android.app.Activity;

import com.ew.sdk.nads.manager.BannerManager;

/**
 * 显示banner广告-比例
 */

public class ShowBannerRatioTask implements Runnable{
    private final AdManager manager;

    private final Activity activity;

    private final int position;

    private final float ratio;

    public ShowBannerRatioTask(AdManager manager, Activity activity, int position, float ratio) {
        this.manager = manager;
        this.activity = activity;
        this.position = position;
        this.ratio = ratio;
    }

    @Override
    public void run() {
        BannerManager.getInstance().showBanner(activity,position,ratio);
    }

}
