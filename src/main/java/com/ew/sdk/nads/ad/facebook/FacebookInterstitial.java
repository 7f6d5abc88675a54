/*
 * Adapts the Audience Network interstitial to InterstitialAdAdapter. loadAd applies the
 * test-device and mixed-audience settings, initializes the network if needed, then creates a fresh
 * InterstitialAd and loads it with every cache flag. One listener, built once and reused, sets or
 * clears ready and forwards events to adsListener. isReady requires a loaded, non-invalidated ad
 * as well as the ready flag, show clears ready before displaying, and onDestroy releases the ad.
 */
package com.ew.sdk.nads.ad.facebook;

import android.text.TextUtils;

import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.utils.DLog;

public class FacebookInterstitial extends InterstitialAdAdapter {

	/**
	 * Created on the first loadAd and reused by every later InterstitialAd instance.
	 */
	private InterstitialAdListener interstitialListener;

	private InterstitialAd interstitialAd;

	@Override
	public boolean isReady() {
		// All three SDK checks must pass before the ready flag is consulted. For example, an ad
		// the SDK has invalidated returns false even while ready is still true.
		if(interstitialAd == null){
	          DLog.d("facebook interstitial is null！ ready-> false!");
	          return false;
		  }
		if( !interstitialAd.isAdLoaded()){
	          DLog.d("facebook interstitial isAdLoaded is false ready-> false!!");
	          return false;
		  }
		if(interstitialAd.isAdInvalidated()){
	          DLog.d("facebook interstitial isAdInvalidated() is false ready-> false!!!");
	          return false;
		  }
		return ready;
	}
	
	@Override
	public String getName() {
		return "facebook";
	}

	@Override
	public void loadAd() {
		try {
			if(!TextUtils.isEmpty(Constant.fbTestId)) {
				AdSettings.addTestDevice(Constant.fbTestId);
			}
			
			if(Constant.childDirected) {
				AdSettings.setMixedAudience(true);
			}
			
			if (!AudienceNetworkAds.isInitialized(AppStart.mApp)) {
				AudienceNetworkAds.initialize(AppStart.mApp);
			}
			if (interstitialListener == null) {
				interstitialListener = createAdListener();
			}

			// Both the init and the start-load events are reported on every load, before the
			// request is sent.
			adsListener.onAdInit(adData);
			adsListener.onAdStartLoad(adData);
			// Each load replaces the reference to the previous InterstitialAd with a new one.
			interstitialAd = new InterstitialAd(AppStart.mApp, adData.adId);
			interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialListener)
					.withCacheFlags(CacheFlag.ALL).build());
		} catch (Exception e) {
			DLog.e("loadAd error", e);
			// A synchronous failure clears loading and is reported through onAdError rather than
			// onAdLoadFail.
			loading = false;
			adsListener.onAdError(adData, "loadAd error!", e);
		}
	}

	private InterstitialAdListener createAdListener() {
		return new InterstitialAdListener() {

			@Override
			public void onAdClicked(Ad ad) {
				if (DLog.isDebug()) {
					DLog.i(getName() + " interstitial ad onAdClicked");
				}
				adsListener.onAdClick(adData);
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				if (DLog.isDebug()) {
					DLog.i(getName() + " interstitial ad onError", adError.getErrorMessage());
				}
				adsListener.onAdLoadFail(adData, String.valueOf(adError.getErrorCode()));
			}

			@Override
			public void onInterstitialDisplayed(Ad ad) {
				if (DLog.isDebug()) {
					DLog.i(getName() + " interstitial ad onInterstitialDisplayed");
				}
				adsListener.onAdShow(adData);
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				ready = false;
				if (DLog.isDebug()) {
					DLog.i(getName() + " interstitial ad onInterstitialDismissed");
				}
				adsListener.onAdDismiss(adData);
			}

			@Override
			public void onAdLoaded(Ad ad) {
				ready = true;
				if (DLog.isDebug()) {
					DLog.i(getName() + " interstitial ad onAdLoaded");
				}
				adsListener.onAdLoaded(adData);
			}

			// This only logs. The show event is reported from onInterstitialDisplayed instead.
			@Override
			public void onLoggingImpression(Ad ad) {
				if (DLog.isDebug()) {
					DLog.i(getName() + " interstitial ad onLoggingImpression");
				}
			}

		};
	}

	@Override
	public void show(String alias) {
		try {
			// ready is cleared even when no ad exists, so isReady stays false until another
			// onAdLoaded.
			ready = false;
			if (interstitialAd != null) {
				// The alias is stored as the page on adData before showing, so the callbacks that
				// follow carry it.
				adData.page = alias;
				interstitialAd.show(interstitialAd.buildShowAdConfig().build());
			}
		} catch (Exception e) {
			DLog.e("show error", e);
		}
	}

	@Override
	public void onDestroy() {
		if (interstitialAd != null) {
			interstitialAd.destroy();
			// Clearing the field makes isReady return false until the next loadAd.
			interstitialAd = null;
		}
		super.onDestroy();
	}
	
}
