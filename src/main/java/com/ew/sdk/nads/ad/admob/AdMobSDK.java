/*
 * Initializes Google Mobile Ads from an activity's application context, guarded by a public static
 * flag.
 */
package com.ew.sdk.nads.ad.admob;

import android.app.Activity;

import com.fineboost.utils.DLog;
import com.google.android.gms.ads.MobileAds;

/**
 * Starts Google Mobile Ads once.
 */
public class AdMobSDK {
    public static boolean isAdmobSDKInit = false;

    public static void initAd(Activity activity) {
        // A null activity leaves the flag unset, so a later call can still initialize.
        if (isAdmobSDKInit || activity == null) {
            return;
        }
        MobileAds.initialize(activity.getApplicationContext());
        isAdmobSDKInit = true;
        DLog.d("AdMobSDK initialized");
    }
}
