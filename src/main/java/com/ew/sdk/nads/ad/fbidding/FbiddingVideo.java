/*
 * Runs Facebook Audience Network rewarded-video bidding as a video ad adapter. loadAd checks
 * impression caps and init/load controls, prunes expired bids, then requests a bid on a new
 * thread; each returned bid joins bidResponseList, the list is trimmed to its first two entries in
 * bidResponseSort order, and AdManager is asked to run its outside comparison. When AdManager
 * calls win, the bid payload loads a RewardedVideoAd whose AdListener adds the bid to bidAdsList.
 * isReady picks the first unexpired loaded bid into willShowBidAdBean, which show then plays. The
 * two lists and isLocked are shared between the bidder callback thread and the callers.
 */
package com.ew.sdk.nads.ad.fbidding;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BidderTokenProvider;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.biddingkit.bidders.BidResponseCallback;
import com.facebook.biddingkit.bidders.BidderWithNotifier;
import com.facebook.biddingkit.facebook.bidder.FacebookBidder;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.fineboost.core.plugin.AppStart;
import com.fineboost.utils.DLog;
import com.ew.sdk.ads.common.AdType;
import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.ad.BiddingAdapter;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.ew.sdk.nads.model.AdMaxImpressions;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.model.BidResponseAdBean;
import com.ew.sdk.nads.model.BidResponseSort;
import com.ew.sdk.nads.service.AdCtrlManager;
import com.ew.sdk.nads.util.SparseArrayUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class FbiddingVideo extends VideoAdAdapter implements BiddingAdapter {
	private static final String TAG = "FbiddingVideo";
	/**
	 * Starts true, goes false when a bid response arrives and back to true once trimming ends;
	 * getMaxBidResponseAdBean returns null while it is false.
	 */
	private boolean isLocked = true;
	/**
	 * Bid responses received and not yet shown or dropped, kept sorted with bidResponseSort.
	 */
	public CopyOnWriteArrayList<BidResponseAdBean> bidResponseList = new CopyOnWriteArrayList<>();
	/**
	 * Bids whose ad has finished loading (added in onAdLoaded); this is the only list isReady
	 * picks from.
	 */
	public CopyOnWriteArrayList<BidResponseAdBean> bidAdsList = new CopyOnWriteArrayList<>();

	private BidResponseSort bidResponseSort = new BidResponseSort();
	private String mAppId;
	/**
	 * Set by isReady and read by show, so show depends on a prior successful isReady call.
	 */
	public BidResponseAdBean willShowBidAdBean = null;

	private void bidVideo(final Context context) {
		if (DLog.isDebug()) {
			DLog.d(TAG ,"bidVideo",adData.name, "video",adData.page,"开始请求fbiddingVideo回执...fbiddingVideo placementId = " + adData.adId + " appId = " + mAppId);
		}
		// The app id doubles as the platform id, and the bidder token comes from the SDK for the
		// given context.
		final BidderWithNotifier bidderWithNotifier = new FacebookBidder.Builder(
				mAppId, adData.adId, FacebookAdBidFormat.REWARDED_VIDEO,
				BidderTokenProvider.getBidderToken(context)).setPlatformId(mAppId).setTestMode(false)
				.buildWithNotifier();

		if (DLog.isDebug()) {
			DLog.d(TAG ,"bidVideo",adData.name, "video",adData.page,"开始拉取fbiddingVideo回执,fbiddingVideo start getFBBid " + adData.adId);
		}
		bidderWithNotifier.retrieveBidWithNotificationCompleted(new BidResponseCallback() {
			@Override
			public void handleBidResponse(BidWithNotification bid) {
				try {
					// Any response clears loading, marks the adapter ready and unlocks the list so
					// it can be trimmed below.
					loading = false;
					ready = true;

					isLocked = false;
					long time = System.currentTimeMillis();
					final BidResponseAdBean bidResponseAdBean = new BidResponseAdBean(adData, time, bid);
					if (DLog.isDebug()) {
						DLog.d(TAG ,"bidVideo",adData.name, "video",adData.page,"新回执拉取成功! Time: " + time + " _Price: " + bidResponseAdBean.getPrice());
					}

					DLog.d(TAG ,"bidVideo",adData.name, "video",adData.page," 开始bidding内部竞价...fbiddingVideo  bidding");
					bidResponseList.add(bidResponseAdBean);
					Collections.sort(bidResponseList, bidResponseSort);
					BidResponseAdBean responseCacheBean = bidResponseList.get(0);
					// Reference comparison after sorting: the new bid won the internal contest
					// only if it now sorts first.
					if (responseCacheBean == bidResponseAdBean) {
						DLog.d(TAG + " 新回执内竞成功");
					} else {
						DLog.d(TAG + " 新回执内竞失败, maxPrice: " + responseCacheBean.getPrice());
					}

					if (!isLocked) {
						// Every response ranked below the top two is notified as lost
						for (int i = bidResponseList.size() - 1; i >= 0; i--) {
							if (i >= 2) {
								BidResponseAdBean responseAdBean = bidResponseList.get(i);
								responseAdBean.bidResponse.notifyLoss();
								bidAdsList.remove(responseAdBean);
								bidResponseList.remove(responseAdBean);
								DLog.d(TAG + " 扔掉超出的低价回执: " + responseAdBean.getPrice()+"_notifyLoss");
							}
						}
						isLocked = true;
					}
					// Outside bidding checks start after every successful response, whether or not
					// a video is showing.
					AdManager.getInstance().startCheckBidding("video");

					// While a video ad is on screen the outside comparison is skipped; otherwise
					// canbid for "video" is set and checkFBidding runs.
					if (SparseArrayUtils.containsKey(AdManager.getInstance().onShowMap,AdType.TYPE_VIDEO_HASH)) {
						DLog.d(TAG, "bidVideo", "fbidding", "video", null, "判断当前正在展示广告,逻辑停止...  -> 返回return");
					} else{
						DLog.d(TAG, "bidVideo", "fbidding", "video", null, "当前无广告正在展示,可以进行外竞->canBid状态修改为true");
						AdManager.getInstance();
						AdManager.canbidValueMap.put("video",true);
						AdManager.getInstance().checkFBidding("video");
					}
				}catch (Exception e){
					loading = false;
					e.printStackTrace();
					DLog.e(TAG+" handleBidResponse is error " + e);
				}

			}

			@Override
			public void handleBidResponseFailure(final String error) {
				loading = false;
				ready = false;
				if (DLog.isDebug()) {
					DLog.d(TAG ,"bidVideo",adData.name, "video",adData.page,"新回执拉取失败! ErrorMessage:" + error);
				}
				if (null != bidResponseList && bidResponseList.size() != 0){
					DLog.d(TAG+"...bid回执拉取失败...缓存池集合内有值取值集合最高价去外竞开始外竞...");
					if (SparseArrayUtils.containsKey(AdManager.getInstance().onShowMap,AdType.TYPE_VIDEO_HASH)) {
						DLog.d(TAG, "bidVideo", "fbidding", "video", null, "判断当前正在展示广告,逻辑停止...  -> 返回return");
					} else{
						DLog.d(TAG, "bidVideo", "fbidding", "video", null, "当前无广告正在展示,可以进行外竞->canBid状态修改为true");
						AdManager.getInstance();
						AdManager.canbidValueMap.put("video",true);
						AdManager.getInstance().checkFBidding("video");
					}
				}else {
					DLog.d(TAG+"...bid请求失败判断缓存池集合内没有值直接 ->return");
				}
			}
		});

	}



	/**
	 * Returns null while isLocked is false or when no bids are cached; otherwise sorts, returns
	 * the first bid and copies its price into the AdsData score.
	 */
	@Override
	public BidResponseAdBean getMaxBidResponseAdBean() {
		if (!isLocked) {
			DLog.d(TAG+ "getMaxBidResponseAdBean + isLock = false -> return");
			return null;
		}
		if(bidResponseList == null){
			return null;
		}

		try {
			Iterator<BidResponseAdBean> iterator = bidResponseList.iterator();
			if(!iterator.hasNext()){
				return null;
			}
			Collections.sort(bidResponseList, bidResponseSort);
			BidResponseAdBean responseAdBean = bidResponseList.get(0);
			if (adData != null && adData instanceof AdsData){
				((AdsData)adData).score = responseAdBean.getPrice();
			}
			return responseAdBean;
		}catch (Exception e){
			e.printStackTrace();
			DLog.e(TAG+" getMaxBidResponseAdBean is error: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Drops bids whose response has expired; a bid leaves bidAdsList only if its loaded ad has
	 * also expired. Matches are collected first and removed afterwards with removeAll.
	 */
	private void checkResponseTimeOut(){
		CopyOnWriteArrayList<BidResponseAdBean> removeResponseList = null;
		CopyOnWriteArrayList<BidResponseAdBean> removeAdList = null;

		for (BidResponseAdBean bidResponseAdBean : bidResponseList) {
			if (bidResponseAdBean == null) {
				continue;
			}

			if (bidResponseAdBean.isResponseTimeOut()) {
				if (removeResponseList == null) {
					removeResponseList = new CopyOnWriteArrayList<>();
				}
				removeResponseList.add(bidResponseAdBean);
				DLog.d(TAG+"checkResponseTimeOut isResponseTimeOut: " + bidResponseAdBean.getPrice());
				if (bidAdsList.contains(bidResponseAdBean) && bidResponseAdBean.isAdLoadedTimeOut()) {
					if (removeAdList == null) {
						removeAdList = new CopyOnWriteArrayList<>();
					}
					removeAdList.add(bidResponseAdBean);
					DLog.d(TAG+"checkResponseTimeOut isAdLoadedTimeOut: " + bidResponseAdBean.getPrice());
				}
			}
		}

		if (removeResponseList != null) {
			bidResponseList.removeAll(removeResponseList);
		}

		if (removeAdList != null) {
			bidAdsList.removeAll(removeAdList);
		}
	}

	@Override
	public boolean isFbidPriceSuccess() {
		return false;
	}

	@Override
	public boolean isReady() {
		if (null !=bidAdsList && bidAdsList.size() > 0) {
			Collections.sort(bidAdsList, bidResponseSort);

			CopyOnWriteArrayList<BidResponseAdBean> removeResponseList = null;
			CopyOnWriteArrayList<BidResponseAdBean> removeAdList = null;
			boolean exit = false;

			for (BidResponseAdBean bidResponseAdBean : bidAdsList) {
				if (bidResponseAdBean.isAdLoadedTimeOut()) {
					// Repeats the outer check, so this branch always runs once the outer one does.
					if (bidResponseAdBean.isAdLoadedTimeOut()) {
						if (removeAdList == null) {
							removeAdList = new CopyOnWriteArrayList<>();
						}
						bidResponseAdBean.bidResponse.notifyLoss();
						removeAdList.add(bidResponseAdBean);
						DLog.d(TAG + "[isReady] isAdLoadedTimeOut: " + bidResponseAdBean.getPrice()+" _next will remove_notifyLoss");
						if (bidResponseList.contains(bidResponseAdBean)) {
							if (removeResponseList == null) {
								removeResponseList = new CopyOnWriteArrayList<>();
							}
							removeResponseList.add(bidResponseAdBean);
						}
					}
					continue;
				}

				// This cast assumes adData is an AdsData, unlike getMaxBidResponseAdBean, which
				// checks first.
				willShowBidAdBean = bidResponseAdBean;
				((AdsData)adData).score = bidResponseAdBean.getPrice();
				DLog.d(TAG + "[isReady] has willShowBidAdBean");
				exit = true;
				break;
			}

			if (removeResponseList != null) {
				bidResponseList.removeAll(removeResponseList);
			}

			if (removeAdList != null) {
				bidAdsList.removeAll(removeAdList);
			}
			return exit;
		} else {
			DLog.d(TAG + "[isReady] bidAdsList is null");
		}
		return false;
	}

	@Override
	public String getName() {
		return "fbidding";
	}

	@Override
	public void loadAd() {
		try{
			if (null == adData) {
				DLog.d(TAG + " adData is null");
				loading = false;
				return;
			}

			if(maxAndInitLoadCtrl()){
				loading = false;
				return;
			}

			adData.adStartLoadTime = System.currentTimeMillis();
			adData.adLoadedTime = 0;
			adData.lastLoadFailedTime = 0;
			loading = true;

			if (!TextUtils.isEmpty(Constant.fbTestId)) {
				AdSettings.addTestDevice(Constant.fbTestId);
			}

			// If the SDK is not initialized yet, initialization is started and this call ends
			// without bidding; a later loadAd call has to retry.
			if (!AudienceNetworkAds.isInitialized(AppStart.mApp)) {
				loading = false;
				FbiddingSDK.initAd();
				DLog.d(TAG+"_Not initialized return!");
				return;
			}

			if (Constant.childDirected) {
				AdSettings.setMixedAudience(true);
			}

			// The app id is the part of the placement id before the first underscore
			mAppId = adData.adId.substring(0, adData.adId.indexOf("_"));
			checkResponseTimeOut();
			// The bid request and its callback run off the calling thread and update the shared
			// lists and flags from there.
			new Thread(new Runnable() {
				@Override
				public void run() {
					bidVideo(AppStart.mApp);
				}
			}).start();
		}catch (Exception e){
			loading = false;
			e.printStackTrace();
			DLog.e(TAG + "loadAd error", e);
		}
	}

	/**
	 * Returns true, meaning skip loading, when had_impressions has reached max_impressions (e.g.
	 * max 5, had 5) or when AdCtrlManager reports that init or load is not allowed for this type
	 * and name.
	 */
	private boolean maxAndInitLoadCtrl(){

		AdsData adsData = (AdsData) adData;
		AdMaxImpressions currentImpressions = adsData.current_impressions;
		boolean isMax = currentImpressions.max_impressions <= currentImpressions.had_impressions;
		if(isMax){
			DLog.d( "video  FbiddingVideo isMAX " + isMax + "bidding到了最大的展示数 ->return");
			return true;
		}

		boolean isAdInit  = AdCtrlManager.getInstance().checkInit(adsData.type, adsData.name);
		boolean isAdLoad = AdCtrlManager.getInstance().checkLoad(adsData.type, adsData.name, adsData.adId);

		DLog.d("video FbiddingVideo ...检查初始化受close_init控制与否 : "+isAdInit+ "  检查加载受close_load控制与否 : "+ isAdLoad);
		return !isAdInit || !isAdLoad;
	}

	@Override
	public void show(String page) {
		try{
			if (null == willShowBidAdBean) {
				DLog.d(TAG, "show", null, "video", null, "检测请求回来的回执是null -> 逻辑停止...返回！");
				return;
			}

			ready = false;
			adData.page = page;
			DLog.d(TAG, " show", "fbidding", "video", null, "Ad score < fbidding price ");
			((RewardedVideoAd)willShowBidAdBean.ad).show();
			bidAdsList.remove(willShowBidAdBean);
			bidResponseList.remove(willShowBidAdBean);
			DLog.d(TAG + " FbiddingVideo [show] remove response and ad");

			DLog.d(TAG, "show", "fbidding", "video", null, "canBid 置为 false");
			AdManager.canbidValueMap.put("video",false);

			DLog.d(TAG, "show", "fbidding", "video", null, "关闭随机拉取...");
			AdManager.getInstance().stopRadomBidding("video");
		}catch (Exception e){
			e.printStackTrace();
			DLog.e(TAG+"show error", e);
		}
	}

	@Override
	public void loss(BidResponseAdBean bidResponseAdBean) {
		if (null == bidResponseAdBean) {
			DLog.d(TAG, "loss", null, "video", null, "检测请求回来的回执是null-> 逻辑停止...返回！");
			return;
		}

		loading = false;
		bidResponseAdBean.bidResponse.notifyLoss();
		DLog.d(TAG + " _bidding广告...send.....loss: ");

		AdManager.getInstance().startRandomBidding("video");
	}

	@Override
	public void win(BidResponseAdBean bidResponseAdBean) {
		if (null == bidResponseAdBean) {
			DLog.d(TAG, "win", "fbidding", "video", null, "检测请求回来的回执是null-> 逻辑停止...返回！");
			return;
		}

		try {
			loading = false;

			DLog.d(TAG, "win", "fbidding", "video", null, "开始去拉取广告load bidAd...loadAdFromBid！");
			AdManager.getInstance().stopCheckBidding("video");

			if (bidAdsList.contains(bidResponseAdBean)) {
				DLog.d(TAG + " has filled ad, " + bidResponseAdBean.getPrice());
			} else {
				bidResponseAdBean.bidResponse.notifyWin();
				if (DLog.isDebug()) {
					DLog.d(TAG + " _bidding广告...send.....Win ");
				}

				String bidPayload = bidResponseAdBean.bidResponse.getPayload();
				JSONObject payloadJson = new JSONObject(bidPayload);
				// The encrypted_cpm field of the payload is stored on adData under
				// fb_encryption_cpm, empty if the field is absent.
				String cpm = payloadJson.optString("encrypted_cpm");
				adData.putExt("fb_encryption_cpm", cpm);
				// The placement comes from the bid response, and the payload is passed to the load
				// config so the SDK serves that bid's ad.
				RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(AppStart.mApp, bidResponseAdBean.bidResponse.getPlacementId());

				RewardedVideoAd.RewardedVideoLoadAdConfig loadAdConfig = rewardedVideoAd.buildLoadAdConfig().withAdListener(new AdListener(bidResponseAdBean)).withBid(bidPayload).build();
				adsListener.onAdStartLoad(adData);
				rewardedVideoAd.loadAd(loadAdConfig);
			}
		} catch (Exception e) {
			e.printStackTrace();
			DLog.e(TAG + " " + e);
		}
	}

	/**
	 * Binds the SDK callbacks for one loaded ad to its bid, so a load result updates the right
	 * entry in the lists.
	 */
	public class AdListener implements RewardedVideoAdListener {
		public BidResponseAdBean bidResponseAdBean;

		public AdListener(BidResponseAdBean bidResponseAdBean) {
			this.bidResponseAdBean = bidResponseAdBean;
		}


		@Override
		public void onError(Ad ad, AdError adError) {
			// A failed load reports the error, notifies the bidder of a loss and drops the bid
			// from both lists.
			ready = false;
			loading = false;
			adsListener.onAdError(adData, adError.getErrorCode() + " Message: ->" +  adError.getErrorMessage(), null);
			bidResponseAdBean.bidResponse.notifyLoss();

			bidAdsList.remove(bidResponseAdBean);
			bidResponseList.remove(bidResponseAdBean);
			if (DLog.isDebug()) {
				DLog.d(TAG + " _bidding广告...send.....loss: ");
				DLog.d(TAG + " _bidding广告缓存失败移除该集合的回执...  ");
			}
		}

		@Override
		public void onAdLoaded(Ad ad) {
			loading = false;
			// Storing the ad and its load time lets show cast and play it and lets the expiry
			// checks measure its age.
			bidResponseAdBean.ad = ad;
			bidResponseAdBean.adLoadedTime = System.currentTimeMillis();
			bidAdsList.add(bidResponseAdBean);
			adsListener.onAdLoadSucceeded(adData);
		}

		@Override
		public void onAdClicked(Ad ad) {
			adsListener.onAdClicked(adData);
		}

		@Override
		public void onLoggingImpression(Ad ad) {
			adsListener.onAdShow(adData);
		}

		@Override
		public void onRewardedVideoCompleted() {
			// Completion reports the view end before the reward.
			adsListener.onAdViewEnd(adData);
			adsListener.onRewarded(adData);
		}

		@Override
		public void onRewardedVideoClosed() {
			adsListener.onAdClosed(adData);
		}
	}
}
