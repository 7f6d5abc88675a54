package com.ew.sdk.nads;

import com.ew.sdk.nads.manager.NativeManager;

public class AdManager$19 implements Runnable {

    public AdManager$19(AdManager adManager) {
        this.adManager = adManager;
    }

    public final AdManager adManager;
    @Override
    public void run() {
        // This calls the no-argument showNative. Unlike the hide runnable, it does not catch
        // exceptions.
        NativeManager.getInstance().showNative();
    }
}
