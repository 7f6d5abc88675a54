/*
 * Adapts the Audience Network banner to the SDK's BannerAdAdapter. loadAd applies the test-device
 * and mixed-audience settings, initializes the network if needed, builds an AdView sized from the
 * configured banner style and size unit, and starts a load whose callbacks are forwarded to
 * adsListener. A successful load sets ready and blocks later loadAd calls until loadAdBanner
 * re-enables them. getBannerView hands out the view and clears ready, so each loaded banner is
 * reported ready only once.
 */
package com.ew.sdk.nads.ad.facebook;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.nads.ad.BannerAdAdapter;
import com.ew.sdk.nads.service.AdConfigService;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.utils.DLog;

public class FacebookBanner extends BannerAdAdapter {

	private AdView adView;
	/**
	 * Gate for loadAd: it is cleared when a banner loads and set again only by loadAdBanner, so
	 * loadAd calls after a success do nothing.
	 */
	private boolean loadEnabled = true;

	@Override
	public String getName() {
		return "facebook";
	}

	@Override
	public View getBannerView() {
    	// Handing out the view uses up the readiness, and isReady reports false until the next
    	// onAdLoaded.
    	ready=false;
		return adView;
	}
	
	@Override
	public boolean isReady() {
		return ready;
	}

	@Override
	public void loadAd() {
		if(!loadEnabled) return;
		// Without adData there is no ad id, so nothing loads and no callback is reported.
		if (adData == null) {
			return;
		}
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
			adId = adData.adId;
			
			// Style 0 gives a fixed 320x50 dp view, so a density of 2.0 yields 640x100 px. Any
			// other style fills the parent's width, and the height depends on the size unit: 90 dp
			// for the 728 unit, 60 dp for the 468 unit (which still requests a 50-high ad), and 50
			// dp otherwise.
			if(AdConfigService.banner_style == 0) {
				adView = new AdView(AppStart.mApp,adId, AdSize.BANNER_HEIGHT_50);
				adView.setLayoutParams(new ViewGroup.LayoutParams((int)(320 * com.ew.sdk.ads.common.AdSize.density),(int)(50 * com.ew.sdk.ads.common.AdSize.density)));
			}else {
				switch (com.ew.sdk.ads.common.AdSize.adSize){
				case ADSIZE_UNIT_728:
					adView = new AdView(AppStart.mApp, adId, AdSize.BANNER_HEIGHT_90);
			    	adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(90 * com.ew.sdk.ads.common.AdSize.density)));
					break;
				case ADSIZE_UNIT_468:
					adView = new AdView(AppStart.mApp, adId, AdSize.BANNER_HEIGHT_50);
			    	adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(60 * com.ew.sdk.ads.common.AdSize.density)));
					break;
				default:
			    	adView = new AdView(AppStart.mApp, adId, AdSize.BANNER_HEIGHT_50);
			    	adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(50 * com.ew.sdk.ads.common.AdSize.density)));
					break;
				}
		    }
			
			adView.setGravity(Gravity.BOTTOM);
			
			// The start of the load is reported before the request is sent. An exception in this
			// method is only logged and produces no failure callback.
			adsListener.onAdStartLoad(adData);

			adView.loadAd(adView.buildLoadAdConfig().withAdListener(createAdListener()).build());
		} catch (Exception e) {
			DLog.e("loadAd error", e);
		}
	}

	/**
	 * Re-enables loading after an earlier success and starts a new load straight away.
	 */
	public void loadAdBanner() {
		loadEnabled = true;
		loadAd();
	}

	private AdListener createAdListener() {
		return new AdListener() {

			@Override
			public void onAdLoaded(Ad ad) {
				ready = true;
				loadEnabled = false;
				if (DLog.isDebug()) {
					DLog.i(getName() + " Banner ad onAdLoaded");
				}
				adsListener.onAdLoaded(adData);
			}

			@Override
			public void onAdClicked(Ad ad) {
				if (DLog.isDebug()) {
					DLog.i(getName() + " Banner ad onAdClicked");
				}
				adsListener.onAdClick(adData);
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				if (DLog.isDebug()) {
					DLog.i(getName() + " Banner ad onError",adError.getErrorMessage());
				}
				// The numeric error code is passed on as a decimal string. loadEnabled stays true
				// here, so a later loadAd can try again.
				adsListener.onAdLoadFail(adData, String.valueOf(adError.getErrorCode()));
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				if (DLog.isDebug()) {
					DLog.i(getName() + " Banner ad onLoggingImpression");
				}
				adsListener.onAdShow(adData);
			}

		};
	}
	
}
