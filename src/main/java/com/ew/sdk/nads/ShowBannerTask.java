/*
 * Runnable that defers one banner display. When run, it hands the activity and position captured
 * at construction to the BannerManager singleton's showBanner.
 */
package com.ew.sdk.nads;

import android.app.Activity;

import com.ew.sdk.nads.manager.BannerManager;

/**
 * 显示banner广告
 */

public class ShowBannerTask implements Runnable{
    private final AdManager manager;

    private final Activity activity;

    private final int position;

    public ShowBannerTask(AdManager manager, Activity activity, int position) {
        this.manager = manager;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        BannerManager.getInstance().showBanner(activity,position);
    }

}
