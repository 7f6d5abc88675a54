/*
 * Bridges the FineBoost SDK's interstitial to the app's InterstitialAdAdapter. loadAd first asks
 * FineBoostSDK to start the SDK if its init has not yet succeeded. It then reports the load start,
 * requests an ad with the shared load listener and installs a new show listener. Both listeners
 * forward events to adsListener with adData, and they clear the inherited loading and ready flags
 * on failure or close. isReady and show go straight to the SDK instance.
 */
package com.ew.sdk.nads.ad.fineboost;

import com.fineboost.ads.AdError;
import com.fineboost.ads.AdLoadListener;
import com.fineboost.ads.FineSdk;
import com.fineboost.ads.InterstitialAdListener;
import com.fineboost.utils.DLog;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;

public class FineBoostInterstital extends InterstitialAdAdapter {

    /**
     * Every load request reports here, and the flags change before adsListener is told, so a
     * listener that reads them sees the new state.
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
     * adapter's listener is reached through FineBoostInterstital.this.
     */
    private InterstitialAdListener createListener() {
        return new InterstitialAdListener() {
            @Override
            public void onAdClicked() {
                FineBoostInterstital.this.adsListener.onAdClicked(adData);
            }

            @Override
            public void onAdColsed() {
                loading = false;
                ready = false;
                FineBoostInterstital.this.adsListener.onAdClosed(adData);
            }

            @Override
            public void onAdShowEnd() {
                FineBoostInterstital.this.adsListener.onAdViewEnd(adData);
            }

            @Override
            public void onAdShowFailed(AdError adError) {
                loading = false;
                ready = false;
                FineBoostInterstital.this.adsListener.onAdError(adData, adError.errMsg, null);
            }

            @Override
            public void onAdShowSuccess() {
                FineBoostInterstital.this.adsListener.onAdShow(adData);
            }

            // A skip clears the flags like a close but sends nothing to adsListener, so no close
            // event comes from this callback.
            @Override
            public void onAdSkip() {
                loading = false;
                ready = false;
                DLog.d("FineBoostInterstital onAdSkip !!");
            }
        };
    }

    @Override
    public boolean isReady() {
        // The answer comes from the SDK's hasAd, not from the ready field that the load callbacks
        // set.
        return FineSdk.getInstance().hasAd();
    }

    @Override
    public void loadAd() {
        // initLoading turns true only when init succeeds, so each load before that requests init
        // again.
        if (!FineBoostSDK.initLoading) {
            FineBoostSDK.initAd();
        }
        adsListener.onAdStartLoad(adData);
        FineSdk.getInstance().loadAd(mAdLoadListener);
        FineSdk.getInstance().setInterstitialAdListener(createListener());
    }

    @Override
    public void show(String page) {
        super.show(page);
        FineSdk.getInstance().showInterstitial();
    }

    @Override
    public String getName() {
        return "fineboost";
    }
}
