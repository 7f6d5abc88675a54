package com.ew.sdk.ads;

import com.ew.sdk.ads.model.AdBase;

/**
 * The developer's listener of the ads SDK: every ad event, with the ad it concerns. All callbacks
 * do nothing unless overridden.
 */
public abstract class AdListener {
    public void onAdInit(AdBase ad, String adId) {
    }

    public void onAdStartLoad(AdBase ad) {
    }

    public void onAdLoadSucceeded(AdBase ad) {
    }

    public void onAdNoFound(AdBase ad) {
    }

    public void onAdError(AdBase ad, String msg, Exception e) {
    }

    public void onAdShow(AdBase ad) {
    }

    public void onAdView(AdBase ad) {
    }

    public void onAdViewEnd(AdBase ad) {
    }

    public void onAdClicked(AdBase ad) {
    }

    public void onRewarded(AdBase ad) {
    }

    public void onAdClosed(AdBase ad) {
    }
}
