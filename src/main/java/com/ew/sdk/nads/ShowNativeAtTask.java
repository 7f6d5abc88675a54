/*
 * A task that asks the NativeManager singleton to show a native ad for a page, with a given width,
 * height and screen position. All values are captured at construction, so the task can be handed
 * off and run later with them. There is no exception handling, so failures reach whoever calls
 * run.
 */
package com.ew.sdk.nads;

import android.app.Activity;

import com.ew.sdk.nads.manager.NativeManager;

public class ShowNativeAtTask implements Runnable {

    public ShowNativeAtTask(AdManager adManager, Activity activity, int width, int height, int adLocationX, int adLocationY, String page) {
        this.adManager = adManager;
        this.activity = activity;
        this.width = width;
        this.height = height;
        this.adLocationX = adLocationX;
        this.adLocationY = adLocationY;
        this.page = page;
    }

    public final AdManager adManager;
    public final Activity activity;
    public final int width;
    public final int height;
    public final int adLocationX;
    public final int adLocationY;
    public final String page;

    @Override
    public void run() {
        NativeManager.getInstance().showNative(activity, width, height, adLocationX, adLocationY, page);
    }
}
