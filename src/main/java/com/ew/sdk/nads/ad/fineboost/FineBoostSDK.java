/*
 * Starts the shared FineBoost SDK with the app context and records success in the static
 * initLoading flag, which the interstitial and video adapters check before each load. A failure is
 * logged and leaves the flag false, so the next load retries init.
 */
package com.ew.sdk.nads.ad.fineboost;

import com.fineboost.ads.AdError;
import com.fineboost.ads.AdInitResultListener;
import com.fineboost.ads.FineSdk;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.utils.DLog;

public class FineBoostSDK {
    public static boolean initLoading = false;

    public static void initAd() {
        // The flag is set only in onSuccess, so calls made while init is still pending pass this
        // check.
        if (!initLoading) {
            FineSdk.getInstance().init(AppStart.mApp, null, new AdInitResultListener() {
                @Override
                public void onFailure(AdError adError) {
                    DLog.e("FineBoostSDK is init onFailure: " + adError.errCode + " " + adError.errMsg);
                    initLoading = false;
                }

                @Override
                public void onSuccess() {
                    initLoading = true;
                    //after init finish, we can load ad.
                    FineSdk.getInstance().loadAd(null);
                }
            });
        }
    }
}
