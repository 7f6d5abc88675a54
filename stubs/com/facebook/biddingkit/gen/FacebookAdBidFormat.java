// Stand-in for the Facebook Bidding Kit (not served by any registry): the ad format a bid is for.
package com.facebook.biddingkit.gen;

public enum FacebookAdBidFormat {
    REWARDED_VIDEO
}
