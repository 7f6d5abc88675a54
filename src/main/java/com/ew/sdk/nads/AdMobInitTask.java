/*
 * Wraps one AdMob SDK initialization call for the activity captured at construction in a Runnable,
 * so the call happens only when, and on whichever thread, the task is run.
 */
package com.ew.sdk.nads;

import android.app.Activity;

import com.ew.sdk.nads.ad.admob.AdMobSDK;

/**
 * AdMob初始化任务
 */
public class AdMobInitTask implements Runnable {
    private final AdManager manager;

    private final Activity activity;

    public AdMobInitTask(AdManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void run() {
        AdMobSDK.initAd(activity);
    }

}
