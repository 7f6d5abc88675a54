/*
 * Loads and shows a single Google Mobile Ads app open ad for the SDK's splash adapter. loadAd
 * requests an ad in the current activity's orientation and passes loadCallback. On success,
 * loadCallback keeps the ad in appOpenAd, and on the first load only it shows the ad at once if it
 * arrived within the launch window. Showing goes through contentCallback. Its dismiss and
 * show-failure callbacks release the held ad and reset the ready and loading flags, and a
 * dismissal also runs the exit listener if one was set. Load, show, close and error events are
 * forwarded to adsListener.
 */
package com.ew.sdk.nads.ad.admob;

import android.content.res.Configuration;

import com.ew.sdk.adboost.listener.ExitListener;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.ad.SplashAdAdpter;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class AdMobSplash extends SplashAdAdpter {

    private AppOpenAd appOpenAd = null;
    /**
     * True only until the first successful load, which clears it, so later loads are shown only
     * through an explicit show call.
     */
    private boolean showOnLoad = true;

    /**
     * Stays null unless setAdListener receives a non-null listener, and a later null argument
     * keeps the previous listener.
     */
    private ExitListener exitListener;

    @Override
    public String getName() {
        return "admob";
    }

    /**
     * Determines if a loaded app open ad is held.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void loadAd() {
        // While an ad is held, loading is skipped. The held ad is released only when it is
        // dismissed or fails to show, so a shown but still open ad also blocks reloading.
        if (isAdAvailable()) {
            return;
        }
        // The SDK is initialised lazily, by the first load that finds the flag unset.
        if (!AdMobSDK.isAdmobSDKInit) {
            AdMobSDK.initAd(BaseAgent.currentActivity);
        }
        adsListener.onAdStartLoad(adData);
        try {
            AdRequest request = buildAdRequest();

            // The ad is requested in the orientation the current activity has at load time, not at
            // show time.
            int orientation = BaseAgent.currentActivity.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                AppOpenAd.load(AppStart.mApp, adData.adId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE, loadCallback);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                AppOpenAd.load(AppStart.mApp, adData.adId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("AdMobSplash loadAd is Exception: " + e.getMessage());
            loading = false;
            adsListener.onAdError(adData, "loadAd error!", e);
        }
    }

    @Override
    public void setAdListener(ExitListener exitListener) {
        try {
            if (null != exitListener) {
                this.exitListener = exitListener;
            } else {
                DLog.d("AdMobSplash It is not an exit status, mExitListener not set!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("AdMobSplash setAdListener is Exception: " + e.getMessage());
        }
    }

    @Override
    public void show(String page) {
        super.show(page);
        try {
            appOpenAd.show(BaseAgent.currentActivity, contentCallback);
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e("AdMobSplash show is Exception: " + e.getMessage());
        }
    }

    /**
     * Called when the load is complete
     */
    private AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
        @Override
        public void onAppOpenAdLoaded(AppOpenAd ad) {
            ready = true;
            loading = false;
            appOpenAd = ad;
            adsListener.onAdLoadSucceeded(adData);
            if (showOnLoad) {
                showOnLoad = false;
                // The first loaded ad is only shown if it arrived within 30 seconds of launch
                if ((System.currentTimeMillis() / 1000) - AdManager.getInstance().isLunchSplashTime <= 30) {
                    appOpenAd.show(BaseAgent.currentActivity, contentCallback);
                    // Only ready is cleared here. appOpenAd stays set until dismissal or a failed
                    // show, so loadAd keeps returning early meanwhile.
                    ready = false;
                } else {
                    if (DLog.isDebug()){
                        DLog.d("AdMobSplash first show get Ad Time > 30s,not show!");
                    }
                }
            }
        }

        @Override
        public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
            ready = false;
            loading = false;
            adsListener.onAdError(adData, loadAdError.getMessage(), null);
        }
    };

    /**
     * Callbacks for the full screen content of the shown ad
     */
    private FullScreenContentCallback contentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            adsListener.onAdClosed(adData);
            ready = false;
            loading = false;
            appOpenAd = null;
            // The exit listener runs only after a dismissal, not after a failed show.
            if (null != exitListener) {
                exitListener.onExit();
            }
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // Releasing the ad on a failed show lets the next loadAd request a new one instead of
            // returning early.
            ready = false;
            loading = false;
            appOpenAd = null;
            adsListener.onAdError(adData, adError.getMessage(), null);
        }

        @Override
        public void onAdShowedFullScreenContent() {
            // Showing clears ready but keeps appOpenAd until dismissal, so isReady is false while
            // isAdAvailable stays true.
            ready = false;
            loading = false;
            adsListener.onAdShow(adData);
        }
    };

    /**
     * AdRequest
     */
    private AdRequest buildAdRequest() {
        // Builds a request with default settings and no extra parameters.
        return new AdRequest.Builder().build();
    }

}
