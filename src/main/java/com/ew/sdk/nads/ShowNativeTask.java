/*
 * A task that calls the NativeManager singleton's no-argument showNative, with no page or
 * placement.
 */
package com.ew.sdk.nads;

import com.ew.sdk.nads.manager.NativeManager;

public class ShowNativeTask implements Runnable {

    public ShowNativeTask(AdManager adManager) {
        this.adManager = adManager;
    }

    public final AdManager adManager;
    @Override
    public void run() {
        NativeManager.getInstance().showNative();
    }
}
