/*
 * A task that asks the NativeManager singleton to show a native ad inside the given view group,
 * with the given orientation value and page. Unlike the interstitial tasks, it has no exception
 * handling.
 */
package com.ew.sdk.nads;

import android.view.ViewGroup;

import com.ew.sdk.nads.manager.NativeManager;

public class ShowNativeInViewTask implements Runnable {

    public ShowNativeInViewTask(AdManager adManager, ViewGroup adView, int orientation, String page) {
        this.adManager = adManager;
        this.adView = adView;
        this.orientation = orientation;
        this.page = page;
    }

    public final AdManager adManager;
    public final ViewGroup adView;
    public final int orientation;
    public final String page;
    @Override
    public void run() {
        NativeManager.getInstance().showNative(adView, orientation, page);
    }
}
