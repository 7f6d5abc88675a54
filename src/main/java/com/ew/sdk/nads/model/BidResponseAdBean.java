package com.ew.sdk.nads.model;

import com.ew.sdk.ads.model.AdBase;
import com.facebook.ads.Ad;
import com.facebook.biddingkit.gen.BidWithNotification;

/**
 * One bid for an ad unit, and the ad loaded for it once the bid won.
 */
public class BidResponseAdBean {
    /**
     * A bid may be used for 30 minutes, a loaded ad for an hour.
     */
    private static final long RESPONSE_TIMEOUT = 30 * 60 * 1000L;
    private static final long AD_LOADED_TIMEOUT = 60 * 60 * 1000L;

    public final AdBase adBase;
    public final long responseTime;
    public final BidWithNotification bidResponse;
    public Ad ad;
    public long adLoadedTime;

    public BidResponseAdBean(AdBase adBase, long responseTime, BidWithNotification bidResponse) {
        this.adBase = adBase;
        this.responseTime = responseTime;
        this.bidResponse = bidResponse;
    }

    public double getPrice() {
        return bidResponse.getPrice();
    }

    public boolean isResponseTimeOut() {
        return System.currentTimeMillis() - responseTime > RESPONSE_TIMEOUT;
    }

    public boolean isAdLoadedTimeOut() {
        return System.currentTimeMillis() - adLoadedTime > AD_LOADED_TIMEOUT;
    }
}
