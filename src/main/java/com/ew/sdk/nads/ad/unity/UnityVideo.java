/*
 * Runs a Unity Ads video through the static UnityAds calls, looking up its placement from the unit
 * id each time. The inherited needRewarded flag is not read here; show records the page, then
 * shows on the current activity.
 */
package com.ew.sdk.nads.ad.unity;

import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.fineboost.core.plugin.BaseAgent;
import com.unity3d.ads.UnityAds;

/**
 * Unity Ads rewarded video. The unit id is "gameId_zoneId"; UnityAdSdk reports its events.
 */
public class UnityVideo extends VideoAdAdapter {
    private String zoneId() {
        return UnityAdSdk.getInstance().getZoneId(adData.adId);
    }

    @Override
    public String getName() {
        return "unityads";
    }

    @Override
    public boolean isReady() {
        return zoneId() != null && UnityAds.isReady(zoneId());
    }

    @Override
    public void loadAd() {
        // UnityAdSdk gets the adapter, unit and listener even when the zone id is null.
        UnityAdSdk.getInstance().init(this, adData, zoneId(), adsListener);
        if (zoneId() != null) {
            // Loading is skipped for a null zone id, so isReady then returns false.
            UnityAds.load(zoneId());
        }
    }

    @Override
    public void show(String page) {
        super.show(page);
        UnityAds.show(BaseAgent.currentActivity, zoneId());
    }
}
