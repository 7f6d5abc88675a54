package com.ew.sdk.nads;

import com.ew.sdk.nads.ad.BiddingAdapter;
import com.ew.sdk.nads.model.BidResponseAdBean;

public class AdManager$24 implements Runnable {

    public AdManager$24(AdManager adManager, BiddingAdapter biddingAdapter, BidResponseAdBean adBean) {
        this.adManager = adManager;
        this.adapter = biddingAdapter;
        this.bidResponse = adBean;
    }

    public final AdManager adManager;
    public final BiddingAdapter adapter;
    public final BidResponseAdBean bidResponse;
    @Override
    public void run() {
        // Reports a won bid for this response to the adapter. Exceptions are not caught here.
        adapter.win(bidResponse);
    }
}
