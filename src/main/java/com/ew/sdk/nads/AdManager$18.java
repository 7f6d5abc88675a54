package com.ew.sdk.nads;

import com.ew.sdk.nads.manager.NativeManager;
import com.fineboost.utils.DLog;

public class AdManager$18 implements Runnable {

    public AdManager$18(AdManager adManager) {
        this.adManager = adManager;
    }

    public final AdManager adManager;
    @Override
    public void run() {
        try {
            // The flag is cleared before removal, so it reads false even if removeNative throws.
            adManager.nativeIsShow = false;
            NativeManager.getInstance().removeNative();
        } catch (Exception e) {
            DLog.e("AdsAgent hideNative error", e);
        }
    }
}
