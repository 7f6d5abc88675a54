// Stand-in for the Google Mobile Ads SDK (not served by any registry): a rewarded ad; a load succeeds and calls back, a show calls its open, reward and close callbacks. Prints each call.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        System.out.println("[admob] load rewarded " + adUnitId);
        HANDLER.post(() -> {
            loaded = true;
            callback.onRewardedAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        System.out.println("[admob] show rewarded " + adUnitId);
        loaded = false;
        HANDLER.post(() -> {
            callback.onRewardedAdOpened();
            callback.onUserEarnedReward(new RewardItem("coins", 1));
            callback.onRewardedAdClosed();
        });
    }
}
