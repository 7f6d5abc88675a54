package com.ew.sdk.nads.ad;

import com.ew.sdk.nads.model.BidResponseAdBean;

/**
 * An adapter whose ads are bought by bidding: AdManager compares its best bid with the waterfall
 * and tells it whether the bid won or lost.
 */
public interface BiddingAdapter {
    /**
     * The best bid at hand, or null while there is none (or the bids are being ranked).
     */
    BidResponseAdBean getMaxBidResponseAdBean();

    boolean isFbidPriceSuccess();

    void loss(BidResponseAdBean bean);

    void win(BidResponseAdBean bean);
}
