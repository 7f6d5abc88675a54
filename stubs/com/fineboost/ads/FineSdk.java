// Stand-in for the FineBoost ads SDK (not served by any registry): a load succeeds and calls back; a show plays through its callbacks. Prints each call.
package com.fineboost.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class FineSdk {
    private static final FineSdk INSTANCE = new FineSdk();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean hasAd;
    private InterstitialAdListener interstitialAdListener;
    private RewardVideoAdListener rewardVideoAdListener;

    public static FineSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey, AdInitResultListener listener) {
        System.out.println("[fineboost] init");
        handler.post(listener::onSuccess);
    }

    public void loadAd(AdLoadListener listener) {
        System.out.println("[fineboost] loadAd");
        handler.post(() -> {
            hasAd = true;
            if (listener != null) {
                listener.loadSuccess();
            }
        });
    }

    public boolean hasAd() {
        return hasAd;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        interstitialAdListener = listener;
    }

    public void setRewardVideoAdListener(RewardVideoAdListener listener) {
        rewardVideoAdListener = listener;
    }

    public void showInterstitial() {
        System.out.println("[fineboost] show interstitial");
        InterstitialAdListener listener = interstitialAdListener;
        hasAd = false;
        handler.post(() -> {
            listener.onAdShowSuccess();
            listener.onAdShowEnd();
            listener.onAdColsed();
        });
    }

    public void showVideo() {
        System.out.println("[fineboost] show rewarded video");
        RewardVideoAdListener listener = rewardVideoAdListener;
        hasAd = false;
        handler.post(() -> {
            listener.onAdShowSuccess();
            listener.onAdShowEnd();
            listener.onAdAwardSuccess();
            listener.onAdColsed();
        });
    }
}
