/*
 * Receives the Audience Network initialization result, calls initialize again on the application
 * context if it failed, and logs the result message in debug mode.
 */
package com.ew.sdk.nads.ad.facebook;

import com.facebook.ads.AudienceNetworkAds;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.utils.DLog;

public final class FacebookSdkInitListener implements AudienceNetworkAds.InitListener {
	@Override
	public void onInitialized(AudienceNetworkAds.InitResult initResult) {
		if (!initResult.isSuccess()) {
			AudienceNetworkAds.initialize(AppStart.mApp);
		}
		if (DLog.isDebug()) {
			DLog.d("FacebookSDK onInitialized initResult: " + initResult.getMessage());
		}
	}
}
