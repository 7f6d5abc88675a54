// Stand-in for the Google Mobile Ads SDK (not served by any registry): an app-open ad; a load succeeds and calls back, a show calls its callbacks. Prints each call.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;
    public static final int APP_OPEN_AD_ORIENTATION_LANDSCAPE = 2;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final String adUnitId;

    private AppOpenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, int orientation, AppOpenAdLoadCallback callback) {
        System.out.println("[admob] load app open " + adUnitId + " orientation " + orientation);
        // Every load succeeds; onAppOpenAdFailedToLoad is never called, unlike the real SDK.
        HANDLER.post(() -> callback.onAppOpenAdLoaded(new AppOpenAd(adUnitId)));
    }

    public void show(Activity activity, FullScreenContentCallback callback) {
        System.out.println("[admob] show app open " + adUnitId);
        // Nothing is shown, unlike the real full-screen ad; dismissal follows at once.
        HANDLER.post(() -> {
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        });
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAppOpenAdLoaded(AppOpenAd ad) {
        }

        public void onAppOpenAdFailedToLoad(LoadAdError error) {
        }
    }
}
