/*
 * Receives ad lifecycle callbacks from adapters and passes each one on to the listener registered
 * on AdManager. Every callback ignores a null ad and first swaps it through
 * AdConfigService.replaceAd. It then hands the returned object to the base class, the debug log
 * and the app listener, so all three see the same ad. Load, error, no-fill, show and close
 * callbacks also reset or stamp the ad's timestamps before the swap and keep AdManager's loaded-ad
 * list in step. For interstitial and video ads they drive AdManager's bidding checks, and show
 * callbacks also count impressions and record the showing adapter.
 */
package com.ew.sdk.nads;

import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.listener.AdsListener;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.service.AdConfigService;
import com.ew.sdk.nads.service.AdCtrlManager;
import com.ew.sdk.nads.util.AdImpressionsUtil;
import com.ew.sdk.nads.util.NGLog;
import com.fineboost.utils.DLog;

/**
 * 广告回调对象
 */
public class AdEventHub extends AdsListener {
    public AdEventHub(AdManager adManager) {
        this.adManager = adManager;
    }

    /**
     * The manager whose listener, loaded-ad list, adapter maps and bidding methods the callbacks
     * use; fixed at construction.
     */
    public final AdManager adManager;
    /**
     * 广告被点击时回调
     *
     * @param adsData 广告分发对象
     */
    @Override
    public void onAdClicked(AdBase adsData) {
        if (adsData == null) return;

        // Everything after this line works on the object replaceAd returns, not on adsData, so the
        // base class and the app listener receive the replaced ad.
        AdBase adBase = AdConfigService.getInstance().replaceAd(adsData);
        super.onAdClicked(adBase);
        if (DLog.isDebug()) NGLog.d("NGAds_adsListener_[onAdClicked]: ", adBase);

        // The app listener is optional; when none is registered the click is only passed to the
        // base class and logged.
        if (AdManager.getAdsListener(adManager) != null) AdManager.getAdsListener(adManager).onAdClicked(adBase);
    }

    /**
     * <p> <b>说明： </b>
     * <p> 回调中的adsData对象，相关字段赋值如下：
     * <p> {@link AdBase#lastLoadFailedTime} <b>=</b> 0，首次广告加载是否失败；
     * <p> {@link AdBase#adLoadedTime} <b>=</b> 0，首次广告加载是否成功；
     *
     * @param adsData 广告分发对象
     */
    @Override
    public void onAdClosed(AdBase adsData) {
        if (adsData == null) return;
        // Timestamps are written on the incoming ad before it is swapped by replaceAd.
        adsData.adLoadedTime = 0L;
        adsData.lastLoadFailedTime = 0L;

        AdBase adBase = AdConfigService.getInstance().replaceAd(adsData);
        super.onAdClosed(adBase);
        if (DLog.isDebug()) NGLog.d("NGAds_adsListener_[onAdClosed]: ", adBase);

        // The manager records the close before the app listener is told about it.
        AdManager.recordClosedAd(adManager, adBase);
        if (AdManager.getAdsListener(adManager) != null) AdManager.getAdsListener(adManager).onAdClosed(adBase);
        // Closes on the "home" page end here, after the listener is notified, so only other pages
        // reach the bidding step.
        if ("home".equals(adBase.page)) {
            return;
        }


        // Only interstitial and video closes ask the manager to check the bidding configuration
        // for that type; other types stop after notifying.
        if ("interstitial".equals(adBase.type) || "video".equals(adBase.type)) {
            //先看下配置是否开启了bidding
            adManager.isConfigurationBidding(adBase.type);
        }


    }


    /**
     * <p> <b>说明： </b>
     * <p> 回调中的adsData对象，相关字段赋值如下：
     * <p> {@link AdBase#lastLoadFailedTime} <b>=</b> 当前时间戳，首次广告加载失败时间；
     * <p> {@link AdBase#adLoadedTime} <b>=</b> 0，首次广告加载是否成功；
     * <p> {@link AdBase#adStartLoadTime} <b>=</b> 0，广告开始加载时间；
     *
     * @param adsData 广告分发对象
     */
    @Override
    public void onAdError(AdBase adsData, String type, Exception e) {
        if (adsData == null) return;
        adsData.adLoadedTime = 0L;
        // A failure stamps lastLoadFailedTime with the current time and clears both the load-start
        // and the loaded time.
        adsData.lastLoadFailedTime = System.currentTimeMillis();
        adsData.adStartLoadTime = 0L;

        AdBase adBase = AdConfigService.getInstance().replaceAd(adsData);
        super.onAdError(adBase, type, e);
        if (DLog.isDebug()) NGLog.d("NGAds_adsListener_[onAdError]-----------: ", adBase);

        // Ads named "fineadboost" are never removed from the loaded list here; every other failed
        // ad is removed before the app listener hears of the error.
        if (!"fineadboost".equals(adBase.name))
            AdManager.removeLoadedAd(adManager, adBase);

        if (AdManager.getAdsListener(adManager) != null) {
            AdManager.getAdsListener(adManager).onAdError(adBase, type, e);
        }

        // Ads named "fineboost" stop after the listener is notified and start no bidding work.
        if ("fineboost".equals(adBase.name)) {
            return;
        }
        // A failed "fbidding" ad starts random bidding for its type and returns, so checkFBidding
        // below is not reached for it.
        if("fbidding".equals(adBase.name)){
            if(DLog.isDebug()) DLog.d("AdManager", adBase.type, adBase.page, "fbidding缓存失败....-> return");
            adManager.startRandomBidding(adBase.type);
            return;
        }

        // Any other failed interstitial or video ad triggers a bidding comparison for its type
        // from the failure path.
        if ("interstitial".equals(adBase.type) || "video".equals(adBase.type)) {
           if(DLog.isDebug()) DLog.d("AdManager", adBase.type, adBase.page, "在缓存失败里面比价...onAdError");
            adManager.checkFBidding(adBase.type);
        }
    }

    /**
     * @param adsData 广告分发对象
     */
    @Override
    public void onAdInit(AdBase adsData) {
        if(adsData == null) return;
        AdBase adBase = AdConfigService.getInstance().replaceAd(adsData);
        super.onAdInit(adBase);
        if (DLog.isDebug()) NGLog.d("NGAds_adsListener_[onAdInit]: ", adBase);

        // Unlike the other callbacks, the app listener's onAdInit also receives the ad id as a
        // second argument.
        if (AdManager.getAdsListener(adManager) != null) AdManager.getAdsListener(adManager).onAdInit(adBase, adBase.adId);
    }

    /**
     * <p> <b>说明： </b>
     * <p> 回调中的adsData对象，相关字段赋值如下：
     * <p> {@link AdBase#lastLoadFailedTime} <b>=</b> 0，首次广告加载失败时间；
     * <p> {@link AdBase#adLoadedTime} <b>=</b> 当前时间戳，首次广告加载成功时间；
     * <p> {@link AdBase#adStartLoadTime} <b>=</b> 0，广告开始加载时间；
     *
     * @param adsData 广告分发对象
     */
    @Override
    public void onAdLoadSucceeded(AdBase adsData) {
        if (adsData == null) return;
        // A success stamps adLoadedTime with the current time and clears the failure and
        // load-start times.
        adsData.adLoadedTime = System.currentTimeMillis();
        adsData.lastLoadFailedTime = 0L;
        adsData.adStartLoadTime = 0L;

        AdBase adBase = AdConfigService.getInstance().replaceAd(adsData);
        super.onAdLoadSucceeded(adBase);
        if (DLog.isDebug()) NGLog.d("NGAds_adsListener_[onAdLoadSucceeded]: ", adBase);


        // The ad is added to the manager's loaded list unless it is named "fineadboost", matching
        // the removals in onAdError and onAdNoFound.
        if (!"fineadboost".equals(adBase.name))
            AdManager.addLoadedAd(adManager, adBase);

        if (AdManager.getAdsListener(adManager) != null) AdManager.getAdsListener(adManager).onAdLoadSucceeded(adBase);


        // "fineboost" ads return here after notifying, so they never trigger bidding on success.
        if ("fineboost".equals(adBase.name)) {
            return;
        }


        // Interstitial and video loads run the same bidding comparison as the failure path. Every
        // load result for these types therefore triggers a comparison, except for "fineboost" ads
        // and failed "fbidding" ads.
        if ("interstitial".equals(adBase.type) || "video".equals(adBase.type)) {
           if(DLog.isDebug()) DLog.d("AdManager", adBase.type, adBase.page, "在缓存成功里面比价...onAdLoadSucceeded()");

            adManager.checkFBidding(adBase.type);
        }
    }

    /**
     * <p> <b>说明： </b>
     * <p> 回调中的adsData对象，相关字段赋值如下：
     * <p> {@link AdBase#lastLoadFailedTime} <b>=</b> 当前时间戳，首次广告加载失败时间；
     * <p> {@link AdBase#adLoadedTime} <b>=</b> 0，首次广告加载是否成功；
     * <p> {@link AdBase#adStartLoadTime} <b>=</b> 0，广告开始加载时间；
     *
     * @param adsData 广告分发对象
     */
    @Override
    public void onAdNoFound(AdBase adsData) {
        if (adsData == null) return;
        // No-fill is handled like an error for timestamps and the loaded list, but unlike
        // onAdError it starts no bidding.
        adsData.adLoadedTime = 0L;
        adsData.lastLoadFailedTime = System.currentTimeMillis();
        adsData.adStartLoadTime = 0L;

        AdBase adBase = AdConfigService.getInstance().replaceAd(adsData);
        super.onAdNoFound(adBase);
        if (DLog.isDebug()) NGLog.d("NGAds_adsListener_[onAdNoFound]: ", adBase);


        if (!"fineadboost".equals(adBase.name))
            AdManager.removeLoadedAd(adManager, adBase);

        if (AdManager.getAdsListener(adManager) != null) AdManager.getAdsListener(adManager).onAdNoFound(adBase);
    }

    /**
     * <p> <b>说明： </b>
     * <p> 回调中的adsData对象，相关字段赋值如下：
     * <p> {@link AdBase#lastLoadFailedTime} <b>=</b> 0，首次广告加载是否失败；
     * <p> {@link AdBase#adLoadedTime} <b>=</b> 0，首次广告加载是否成功；
     *
     * @param adsData 广告分发对象
     */
    @Override
    public void onAdShow(AdBase adsData) {
        if (adsData == null) return;
        adsData.adLoadedTime = 0L;
        adsData.lastLoadFailedTime = 0L;

        AdBase adBase = AdConfigService.getInstance().replaceAd(adsData);
        super.onAdShow(adBase);

        // Impressions are counted only for ads not named "fineadboost". The cast throws
        // ClassCastException for such an ad that is not an AdsData.
        if (!"fineadboost".equals(adBase.name)) {
            AdsData theAds = ((AdsData) adBase);
            // For example, had_impressions 2 becomes 3 and is saved at once, before the app
            // listener is told.
            theAds.current_impressions.had_impressions++;
            AdImpressionsUtil.save(theAds);
        }

        if (DLog.isDebug()) NGLog.d("NGAds_adsListener_[onAdShow]: ", adBase);

        // 记录当前展示的适配器
        AdCtrlManager.getInstance().resetShowFrequency(adBase.type, adBase.page);
        // Takes the adapter collection for the ad's type, keyed by the hash of the type string,
        // and picks the adapter at the key from getAdapterSparseArrayKey. That adapter is stored
        // in onShowMap under the same hash.
        adManager.onShowMap.put(adBase.type.hashCode(), adManager.allAdApters.get(adBase.type.hashCode()).get(adManager.getAdapterSparseArrayKey(adBase)));

        // 不是home和switchin时记录最后展示时间
        if (!"home".equals(adBase.page) && !"switchin".equals(adBase.page)) {
            AdConfigService.getInstance().adLastShowTimeMap.put(adBase.type, System.currentTimeMillis());
        }

        if (AdManager.getAdsListener(adManager) != null) AdManager.getAdsListener(adManager).onAdShow(adBase);

        // For interstitial and video, a show outside "home" sets the type's canbidValueMap entry
        // to FALSE, and a show on any page stops both random and check bidding for that type.
        if ("interstitial".equals(adBase.type) || "video".equals(adBase.type)) {
            //如果不是home界面的时候，展示比价失效。
            if (!"home".equals(adBase.page)) {
                DLog.d("AdManager", "onAdShow", "fbidding", adBase.type, null,
                        "展示时不再进行bidding比价... canBid set为 false");
                // canbidValueMap is reached through the class, so this flag is shared state and
                // not tied to this hub's manager.
                AdManager.canbidValueMap.put(adBase.type, Boolean.FALSE);


            }
            //展示了之后停掉random
            adManager.stopRadomBidding(adBase.type);
            adManager.stopCheckBidding(adBase.type);

        }
    }

    /**
     * <p> <b>说明： </b>
     * <p> 回调中的adsData对象，相关字段赋值如下：
     * <p> {@link AdBase#lastLoadFailedTime} <b>=</b> 0，首次广告加载是否失败；
     * <p> {@link AdBase#adLoadedTime} <b>=</b> 0，首次广告加载是否成功；
     *
     * @param adsData 广告分发对象
     */
    @Override
    public void onAdStartLoad(AdBase adsData) {
        if (adsData == null) return;
        // Starting a load clears the loaded and failed times; adStartLoadTime is not set in this
        // callback.
        adsData.adLoadedTime = 0L;
        adsData.lastLoadFailedTime = 0L;

        AdBase adBase = AdConfigService.getInstance().replaceAd(adsData);
        super.onAdStartLoad(adBase);
        if (DLog.isDebug()) NGLog.d("NGAds_adsListener_[onAdStartLoad]: ", adBase);

        if (AdManager.getAdsListener(adManager) != null) AdManager.getAdsListener(adManager).onAdStartLoad(adBase);
    }

    /**
     * @param adsData 广告分发对象
     */
    @Override
    public void onAdView(AdBase adsData) {
        if (adsData == null) return;
        AdBase adBase = AdConfigService.getInstance().replaceAd(adsData);
        super.onAdView(adBase);
        if (DLog.isDebug()) NGLog.d("NGAds_adsListener_[onAdView]: ", adBase);

        if (AdManager.getAdsListener(adManager) != null) AdManager.getAdsListener(adManager).onAdView(adBase);
    }

    @Override
    public void onAdViewEnd(AdBase adsData) {
        if (adsData == null) return;
        // The end of a view clears only adLoadedTime and leaves the failure time as it is.
        adsData.adLoadedTime = 0L;
        AdBase adBase = AdConfigService.getInstance().replaceAd(adsData);
        super.onAdViewEnd(adBase);
        if (DLog.isDebug()) NGLog.d("NGAds_adsListener_[onAdViewEnd]: ", adBase);

        if (AdManager.getAdsListener(adManager) != null) AdManager.getAdsListener(adManager).onAdViewEnd(adBase);
    }

    @Override
    public void onRewarded(AdBase adsData) {
        if (adsData == null) return;
        // A reward clears only adLoadedTime, as onAdViewEnd does.
        adsData.adLoadedTime = 0L;
        AdBase adBase = AdConfigService.getInstance().replaceAd(adsData);
        super.onRewarded(adBase);
        if (DLog.isDebug()) NGLog.d("NGAds_adsListener_[onRewarded]: ", adBase);

        if (AdManager.getAdsListener(adManager) != null) AdManager.getAdsListener(adManager).onRewarded(adBase);
    }
}
