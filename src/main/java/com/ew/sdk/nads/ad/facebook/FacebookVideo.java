/*
 * Adapts the Audience Network rewarded video to VideoAdAdapter. loadAd builds the shared listener
 * once, applies the test-device and mixed-audience settings, initializes the network if needed,
 * and loads a new RewardedVideoAd. isReady relies only on the SDK's loaded and invalidated state.
 * The listener reports completion as both a completed-video and a reward event, clears ready on
 * close, and forwards every event to adsListener. onDestroy releases the ad.
 */
package com.ew.sdk.nads.ad.facebook;

import android.text.TextUtils;

import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.utils.DLog;

public class FacebookVideo extends VideoAdAdapter {

	private RewardedVideoAdListener rewardedListener;

	private RewardedVideoAd rewardedVideoAd = null;

	@Override
	public String getName() {
		return "facebook";
	}

	@Override
	public boolean isReady() {
		if(rewardedVideoAd == null){
          DLog.d("facebook rewardedVideoAd is null！ ready-> false!");
          return false;
	    }
		if( !rewardedVideoAd.isAdLoaded()){
	          DLog.d("facebook rewardedVideoAd isAdLoaded is false ready-> false!!");
	          return false;
		}
		// An invalidated ad also clears ready, so the flag matches the SDK state.
		if(rewardedVideoAd.isAdInvalidated()){
          ready = false;
	      DLog.d("facebook rewardedVideoAd isAdInvalidated() is false ready-> false!!!");
	      return false;
		}
		// The ready field is not read here. Any loaded, non-invalidated ad counts as ready.
		return true;
	}

	@Override
	public void loadAd() {
		try {
			if (rewardedListener == null) {
				rewardedListener = createAdListener();
			}
			if(!TextUtils.isEmpty(Constant.fbTestId)) {
				AdSettings.addTestDevice(Constant.fbTestId);
			}
			
			if(Constant.childDirected) {
				AdSettings.setMixedAudience(true);
			}
			
			if (!AudienceNetworkAds.isInitialized(AppStart.mApp)) {
				AudienceNetworkAds.initialize(AppStart.mApp);
			}
			// Only the start of the load is reported here, with no init event. The new instance
			// replaces the reference to the previous one.
			adsListener.onAdStartLoad(adData);
			rewardedVideoAd = new RewardedVideoAd(AppStart.mApp, adData.adId);
			rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig().withAdListener(rewardedListener).build());
		} catch (Exception e) {
			DLog.e("loadAd error", e);
			// A synchronous failure clears loading and is reported through onAdError rather than
			// onAdLoadFail.
			loading = false;
			adsListener.onAdError(adData, "loadAd error!", e);
		}
	}

	private RewardedVideoAdListener createAdListener() {
		return new RewardedVideoAdListener() {

			@Override
			public void onAdClicked(Ad ad) {
				if (DLog.isDebug()) {
					DLog.i(getName() + " video ad onAdClicked");
				}
				adsListener.onAdClick(adData);
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				if (DLog.isDebug()) {
					DLog.i(getName() + " video ad onError", adError.getErrorMessage());
				}
				adsListener.onAdLoadFail(adData, String.valueOf(adError.getErrorCode()));
			}

			@Override
			public void onRewardedVideoCompleted() {
				if (DLog.isDebug()) {
					DLog.i(getName() + " video ad onRewardedVideoCompleted");
				}
				// The completed event is always reported before the reward for the same ad data.
				adsListener.onAdVideoCompleted(adData);
				adsListener.onAdRewarded(adData);
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				if (DLog.isDebug()) {
					DLog.i(getName() + " video ad onLoggingImpression");
				}
				adsListener.onAdShow(adData);
			}

			@Override
			public void onRewardedVideoClosed() {
				// Closing clears ready before the dismissal is reported, so listeners already see
				// the ad as not ready.
				ready = false;
				if (DLog.isDebug()) {
					DLog.i(getName() + " video ad onRewardedVideoClosed");
				}
				adsListener.onAdDismiss(adData);
			}

			@Override
			public void onAdLoaded(Ad ad) {
				ready = true;
				if (DLog.isDebug()) {
					DLog.i(getName() + " video ad onAdLoaded");
				}
				adsListener.onAdLoaded(adData);
			}
		};
	}

	@Override
	public void show(String alias) {
		try {
			// ready is cleared both before and after the show call, and even when no ad exists.
			ready = false;
			if (rewardedVideoAd != null) {
				// The alias is stored as the page on adData before showing, so the callbacks that
				// follow carry it.
				adData.page = alias;
				rewardedVideoAd.show(rewardedVideoAd.buildShowAdConfig().build());
				ready = false;
			}
		} catch (Exception e) {
			DLog.e("show error", e);
		}
	}

	@Override
	public void onDestroy() {
		if (rewardedVideoAd != null) {
			rewardedVideoAd.destroy();
			// Clearing the field makes isReady return false until the next loadAd.
			rewardedVideoAd = null;
		}
		super.onDestroy();
	}

}
