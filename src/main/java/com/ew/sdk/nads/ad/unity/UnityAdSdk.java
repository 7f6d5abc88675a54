/*
 * A lazily created singleton starts Unity Ads and turns its zone-keyed callbacks into events on
 * the app's ad adapters. An adapter calls init with its zone, and startInit then registers one
 * shared listener, initializes Unity Ads with the configured game id, and reports onAdInit and
 * onAdStartLoad. isInitUnity and loadCount keep repeat calls from starting init again, but they
 * let a retry through after a few calls. Each Unity Ads callback maps its zone id through
 * getAdData to an AdBase and asks AdManager for the adapter created for it; that adapter's
 * adsListener receives the event.
 */
package com.ew.sdk.nads.ad.unity;

import android.text.TextUtils;

import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.ew.sdk.nads.listener.AdsListener;
import com.ew.sdk.nads.service.AdConfigService;

public class UnityAdSdk {
    private static UnityAdSdk instance;
    private final String TAG = "UnityAdSdk";
    /**
     * Written by init: the zone of the latest call, or null when the adapter or zone is missing.
     */
    private String currentZoneId = null;
    private boolean isInitUnity = false;
    /**
     * Counts startInit calls made while isInitUnity is set; see the reset in the else branch of
     * startInit.
     */
    private int loadCount = 0;

    public static String rewardedZoneID = "rewardedVideo";
    public static String interstitialZoneID = "interstitial";

    /**
     * One listener serves every zone, and it is added only on the path that calls initialize.
     */
    private final UnityAdsListener unityAdsListener = new UnityAdsListener();

    public static UnityAdSdk getInstance() {
        if (instance == null) {
            instance = new UnityAdSdk();
        }
        return instance;
    }

    private UnityAdSdk() {
    }

    private void startInit(AdBase adBase, AdsListener listener) {
        try {
            if (!isInitUnity) {
                // The flag is set before the SDK call, so repeat calls take the else branch. An
                // empty game id, onInitializationFailed or the loadCount reset clears it.
                isInitUnity = true;
                if (!UnityAds.isInitialized()) {
                    final String unityGameId = AdConfigService.getInstance().unityGameId;
                    if (com.fineboost.utils.DLog.isDebug()) {
                        com.fineboost.utils.DLog.d(TAG + " : { start Init gameId: " + unityGameId + "} ");
                    }
                    // This returns before onAdStartLoad and clears isInitUnity.
                    if (TextUtils.isEmpty(unityGameId)) {
                        isInitUnity = false;
                        listener.onAdError(adBase, TAG + ": {init unity error, gameId is null.}", null);
                        return;
                    }
                    UnityAds.addListener(unityAdsListener);
                    UnityAds.initialize(BaseAgent.currentActivity.getApplicationContext(), unityGameId, new IUnityAdsInitializationListener() {
                        @Override
                        public void onInitializationComplete() {
                            if (com.fineboost.utils.DLog.isDebug()) {
                                com.fineboost.utils.DLog.d(TAG + " :{ onInitializationComplete }");
                            }
                        }

                        @Override
                        public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                            isInitUnity = false;
                            if (com.fineboost.utils.DLog.isDebug()) {
                                com.fineboost.utils.DLog.d(TAG + " :{ onInitializationFailed }");
                            }
                        }
                    });
                    // onAdInit is sent as soon as initialize is requested, before
                    // onInitializationComplete fires.
                    listener.onAdInit(adBase);
                } else {
                    if (com.fineboost.utils.DLog.isDebug()) {
                        com.fineboost.utils.DLog.d(TAG + "UnityAds.isInitialized: true");
                    }
                }
            } else {
                // Example: with the flag set, calls one to three raise loadCount to 3. The fourth
                // call makes it 4, which resets it to 0 and clears the flag, so the fifth call
                // runs the init path again. onAdStartLoad is still sent on each of these calls.
                loadCount++;
                if (loadCount > 3) {
                    loadCount = 0;
                    isInitUnity = false;
                }
                if (com.fineboost.utils.DLog.isDebug()) {
                    com.fineboost.utils.DLog.d(TAG + "unity initIng loadCount:" + loadCount);
                }
            }
            listener.onAdStartLoad(adBase);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onAdError(adBase, "Unity Init Exception!", e);
        }
    }


    /**
     * Example: zoneId "rewardedVideo" gives the key "unityadsrewardedVideo", and its String
     * hashCode is the lookup key in adDatas_AdIds. An empty or null zone id returns null without a
     * lookup.
     */
    public AdBase getAdData(String zoneId) {
        if (!TextUtils.isEmpty(zoneId)) {
            String key = "unityads" + zoneId;
            return AdConfigService.getInstance().adDatas_AdIds.get(key.hashCode());
        }
        return null;
    }


    /**
     * Example: "unity_rewardedVideo" gives "rewardedVideo". A key with no underscore gives null,
     * and so does "unity_", because split drops its trailing empty part.
     */
    public String getZoneId(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String[] keys = key.split("_");
        if (keys.length >= 2) {
            return keys[1];
        } else {
            return null;
        }
    }


    /**
     * A null adapter or an empty zone only clears currentZoneId and sends no callback to listener.
     */
    public void init(AdAdapter adAdapter, AdBase adBase, String zoneId, AdsListener listener) {
        if (adAdapter == null) {
            this.currentZoneId = null;
            return;
        }
        if (!TextUtils.isEmpty(zoneId)) {
            this.currentZoneId = zoneId;
            startInit(adBase, listener);
        } else {
            this.currentZoneId = null;
        }
    }

    /**
     * Every callback resolves the ad from its zoneId argument, so each event goes to the adapter
     * of the zone it is for.
     */
    public class UnityAdsListener implements IUnityAdsExtendedListener {
        private UnityAdsListener() {
        }

        @Override
        public void onUnityAdsReady(String zoneId) {
            AdBase ad = getAdData(zoneId);
            AdAdapter adNet = AdManager.getInstance().getCreatedAdAdapter(ad);
            if (adNet == null)
                return;
            if (com.fineboost.utils.DLog.isDebug()) {
                com.fineboost.utils.DLog.d(TAG + "UnityAdsListener", "onUnityAdsReady", ad.name, ad.type, ad.page, "zoneId=" + zoneId);
            }
            // Only loading is cleared here; ready is left as it was.
            adNet.loading = false;
            adNet.adsListener.onAdLoadSucceeded(ad);
        }

        @Override
        public void onUnityAdsStart(String zoneId) {
            AdBase ad = getAdData(zoneId);
            AdAdapter adNet = AdManager.getInstance().getCreatedAdAdapter(ad);
            if (adNet == null)
                return;
            adNet.adsListener.onAdShow(ad);
        }


        @Override
        public void onUnityAdsClick(String zoneId) {
            AdBase ad = getAdData(zoneId);
            AdAdapter adNet = AdManager.getInstance().getCreatedAdAdapter(ad);
            if (adNet == null)
                return;

            adNet.adsListener.onAdClicked(ad);
        }

        /**
         * Placement state changes are ignored.
         */
        @Override
        public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
        }

        @Override
        public void onUnityAdsFinish(String zoneId, UnityAds.FinishState finishState) {
            AdBase ad = getAdData(zoneId);
            AdAdapter adNet = AdManager.getInstance().getCreatedAdAdapter(ad);
            if (adNet == null)
                return;
            if (com.fineboost.utils.DLog.isDebug()) {
                com.fineboost.utils.DLog.d(TAG + "UnityAdsListener", "onUnityAdsFinish", ad.name, ad.type, ad.page, "zoneId=" + zoneId);
            }

            // A reward needs all three: type "video", an adapter with needRewarded set, and a
            // COMPLETED finish. Skipped or errored finishes still close. The cast relies on
            // "video" ads having a VideoAdAdapter.
            if ("video".equals(ad.type)) {
                VideoAdAdapter videoAdNet = (VideoAdAdapter) adNet;
                if (videoAdNet.needRewarded) {
                    if (finishState == UnityAds.FinishState.COMPLETED) {
                        adNet.adsListener.onRewarded(ad);
                    }
                }
            }
            // Close is reported for every finish state, after any reward.
            adNet.loading = false;
            adNet.adsListener.onAdClosed(ad);
        }

        /**
         * This callback carries no zone id, so no adapter is told, and the error is only logged in
         * debug.
         */
        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            if (com.fineboost.utils.DLog.isDebug()) {
                com.fineboost.utils.DLog.d(TAG + "onUnityAdsError:", message);
            }
        }
    }
}
