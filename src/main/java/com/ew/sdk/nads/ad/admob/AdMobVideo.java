/*
 * Wraps a Google Mobile Ads rewarded video as the SDK's video adapter. Each call to loadAd creates
 * a fresh RewardedAd for the current activity and loads it with loadCallback, which sets ready
 * only when the ad reports itself loaded. show plays the held ad through rewardCallback, which
 * forwards open, close, failure and reward events to adsListener. Every show attempt clears ready,
 * so isReady stays false until the next successful load.
 */
package com.ew.sdk.nads.ad.admob;

import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import androidx.annotation.NonNull;

/**
 * 视频
 */
public final class AdMobVideo extends VideoAdAdapter {

    private RewardedAd rewardedAd;

    public AdMobVideo() {
    }

    @Override
    public boolean isReady() {
        // Both conditions are needed, because rewardedAd is assigned before loading starts and so
        // is not null while a load is still pending.
        return rewardedAd != null && ready;
    }

    @Override
    public String getName() {
        return "admob";
    }

    @Override
    public void loadAd() {
        try {
            if (!AdMobSDK.isAdmobSDKInit) {
                AdMobSDK.initAd(BaseAgent.currentActivity);
            }
            // Each call replaces any previously held ad, including one that is loaded but not yet
            // shown.
            rewardedAd = new RewardedAd(BaseAgent.currentActivity, adData.adId);
            adsListener.onAdStartLoad(adData);
            AdRequest adRequest = AdRequestHelper.getAdRequest();
            rewardedAd.loadAd(adRequest, loadCallback);
        } catch (Exception e) {
            DLog.e("loadAd error", e);
            loading = false;
            adsListener.onAdError(adData, "loadAd error!", e);
        }
    }

    @Override
    public void show(String page) {
        try {
            if (rewardedAd != null) {
                adData.page = page;
                rewardedAd.show(BaseAgent.currentActivity, rewardCallback);
                DLog.d("AdmobVideo start [show] " + isReady());
            } else {
                if (DLog.isDebug()) {
                    DLog.d("AdmobVideo [show] video is null " + isReady());
                }
            }
        } catch (Exception e) {
            adsListener.onAdError(adData, "show error!", e);
        } finally {
            // This runs whether the show succeeded, found no ad or threw, so one load is never
            // reported ready for a second show.
            ready = false;
        }
    }

    public RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
            ready = false;
            loading = false;
            adsListener.onAdError(adData, String.valueOf(loadAdError.getCode()) + " message: " + loadAdError.getMessage(), null);
        }

        @Override
        public void onRewardedAdLoaded() {
            // The ad's own isLoaded state is checked again before ready is set.
            if (rewardedAd.isLoaded()) {
                ready = true;
                adsListener.onAdLoadSucceeded(adData);
            } else {
                ready = false;
                if (DLog.isDebug()) {
                    adsListener.onAdNoFound(adData);
                }
            }
            loading = false;
        }

    };

    public RewardedAdCallback rewardCallback = new RewardedAdCallback() {

        @Override
        public void onRewardedAdClosed() {
            ready = false;
            adsListener.onAdClosed(adData);
        }

        @Override
        public void onRewardedAdFailedToShow(AdError adError) {
            ready = false;
            loading = false;
            adsListener.onAdError(adData, String.valueOf(adError.getCode()) + " message: " + adError.getMessage(), null);
        }

        @Override
        public void onRewardedAdOpened() {
            ready = false;
            adsListener.onAdShow(adData);
            if (DLog.isDebug()) {
                DLog.d("AdmobVideo onRewardedAdOpened ---------");
            }
        }

        @Override
        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
            // The reward is reported apart from onAdClosed, so the closing path alone never
            // signals that a reward was earned.
            adsListener.onRewarded(adData);
        }

    };

}
