package com.ew.sdk.nads.listener;

import com.ew.sdk.ads.model.AdBase;

/**
 * What an adapter reports about its ad. The Facebook adapters report under other names
 * (onAdLoaded, onAdClick, onAdLoadFail, onAdDismiss, onAdVideoCompleted, onAdRewarded); those are
 * passed on to the callbacks every other adapter uses.
 */
public class AdsListener {
    public void onAdInit(AdBase ad) {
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

    public void onAdLoaded(AdBase ad) {
        onAdLoadSucceeded(ad);
    }

    public void onAdClick(AdBase ad) {
        onAdClicked(ad);
    }

    public void onAdLoadFail(AdBase ad, String msg) {
        onAdError(ad, msg, null);
    }

    public void onAdDismiss(AdBase ad) {
        onAdClosed(ad);
    }

    public void onAdVideoCompleted(AdBase ad) {
        onAdViewEnd(ad);
    }

    public void onAdRewarded(AdBase ad) {
        onRewarded(ad);
    }
}
