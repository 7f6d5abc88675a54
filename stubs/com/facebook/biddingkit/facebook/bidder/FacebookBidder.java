// Stand-in for the Facebook Bidding Kit (not served by any registry): every bid request is answered at once with one placeholder price (1.0), its payload unencrypted. Prints each call.
package com.facebook.biddingkit.facebook.bidder;

import com.facebook.biddingkit.bidders.BidderWithNotifier;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;

public class FacebookBidder {
    public static final double PRICE = 1.0;

    public static class Builder {
        private final String placementId;

        public Builder(String appId, String placementId, FacebookAdBidFormat format, String bidderToken) {
            this.placementId = placementId;
        }

        public Builder setPlatformId(String platformId) {
            return this;
        }

        public Builder setTestMode(boolean testMode) {
            return this;
        }

        public BidderWithNotifier buildWithNotifier() {
            return callback -> {
                System.out.println("[fbidding] bid " + placementId + " -> " + PRICE);
                String payload = "{\"placement_id\":\"" + placementId + "\",\"encrypted_cpm\":\"" + PRICE + "\"}";
                callback.handleBidResponse(new BidWithNotification(placementId, PRICE, payload));
            };
        }
    }
}
