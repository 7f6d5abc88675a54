package com.ew.sdk.nads.ad.fbidding;

import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.ad.facebook.FacebookSdkInitListener;
import com.facebook.ads.AudienceNetworkAds;
import com.fineboost.core.plugin.AppStart;

/**
 * Starts Audience Network for bidding. A bid asked for before it had started is asked for again
 * by the random re-bidding this starts.
 */
public class FbiddingSDK {
    public static void initAd() {
        if (AudienceNetworkAds.isInitialized(AppStart.mApp)) {
            return;
        }
        AudienceNetworkAds.buildInitSettings(AppStart.mApp).withInitListener(new FacebookSdkInitListener()).initialize();
        AdManager.getInstance().startRandomBidding("video");
    }
}
