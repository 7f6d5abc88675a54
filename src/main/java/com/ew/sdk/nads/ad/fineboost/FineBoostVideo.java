/*
 * Bridges the FineBoost SDK's rewarded video to the app's VideoAdAdapter in the same way as the
 * interstitial adapter. loadAd makes sure SDK init has been requested, reports the load start,
 * requests an ad with the shared load listener and installs a new reward listener. That listener
 * forwards show, click, close and reward events to adsListener with adData. Failures and closes
 * clear the inherited loading and ready flags. isReady and show go straight to the SDK instance.
 */
package com.ew.sdk.nads.ad.fineboost;

import com.fineboost.ads.AdError;
import com.fineboost.ads.AdLoadListener;
import com.fineboost.ads.FineSdk;
import com.fineboost.ads.RewardVideoAdListener;
import com.fineboost.utils.DLog;
import com.ew.sdk.nads.ad.VideoAdAdapter;

public class FineBoostVideo extends VideoAdAdapter {

    /**
     * Load results for every request land here, and the flags change before adsListener is told.
     */
    private AdLoadListener mAdLoadListener = new AdLoadListener() {
        @Override
        public void loadError(AdError adError) {
            loading = false;
            ready = false;
            adsListener.onAdError(adData, adError.errMsg, null);
        }

        @Override
        public void loadSuccess() {
            loading = false;
            ready = true;
            adsListener.onAdLoadSucceeded(adData);
        }
    };

    /**
     * A new show listener is built on each load and replaces the one set before. Inside it, the
     * adapter's listener is reached through FineBoostVideo.this.
     */
    private RewardVideoAdListener createListener() {
        return new RewardVideoAdListener() {
            @Override
            public void onAdAwardFailed(AdError adError) {
                // A failed reward clears the flags and only logs, so adsListener hears neither a
                // reward nor an error from this callback.
                loading = false;
                ready = false;
                DLog.e("FineBoostVideo  is onRewarded adError: " + adError.errCode + " " + adError.errMsg);
            }

            @Override
            public void onAdAwardSuccess() {
                // onRewarded is sent only from this callback; a close on its own grants nothing.
                FineBoostVideo.this.adsListener.onRewarded(adData);
            }

            @Override
            public void onAdClicked() {
                FineBoostVideo.this.adsListener.onAdClicked(adData);
            }

            @Override
            public void onAdColsed() {
                loading = false;
                ready = false;
                FineBoostVideo.this.adsListener.onAdClosed(adData);
            }

            @Override
            public void onAdShowEnd() {
                FineBoostVideo.this.adsListener.onAdViewEnd(adData);
            }

            @Override
            public void onAdShowFailed(AdError adError) {
                loading = false;
                ready = false;
                FineBoostVideo.this.adsListener.onAdError(adData, adError.errMsg, null);
            }

            @Override
            public void onAdShowSuccess() {
                FineBoostVideo.this.adsListener.onAdShow(adData);
            }
        };
    }

    @Override
    public boolean isReady() {
        return FineSdk.getInstance().hasAd();
    }

    @Override
    public void loadAd() {
        // Until init succeeds, each load calls initAd again before requesting an ad.
        if (!FineBoostSDK.initLoading) {
            FineBoostSDK.initAd();
        }
        adsListener.onAdStartLoad(adData);
        FineSdk.getInstance().loadAd(mAdLoadListener);
        FineSdk.getInstance().setRewardVideoAdListener(createListener());
    }

    @Override
    public void show(String page) {
        super.show(page);
        FineSdk.getInstance().showVideo();
    }

    @Override
    public String getName() {
        return "fineboost";
    }
}
