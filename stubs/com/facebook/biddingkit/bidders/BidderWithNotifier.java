// Stand-in for the Facebook Bidding Kit (not served by any registry): a bidder whose bids report their win or loss.
package com.facebook.biddingkit.bidders;

public interface BidderWithNotifier {
    void retrieveBidWithNotificationCompleted(BidResponseCallback callback);
}
