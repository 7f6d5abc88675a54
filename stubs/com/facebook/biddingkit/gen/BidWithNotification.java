// Stand-in for the Facebook Bidding Kit (not served by any registry): a bid with its price and payload; win and loss are printed.
package com.facebook.biddingkit.gen;

public class BidWithNotification {
    private final String placementId;
    private final double price;
    private final String payload;

    public BidWithNotification(String placementId, double price, String payload) {
        this.placementId = placementId;
        this.price = price;
        this.payload = payload;
    }

    public String getPlacementId() {
        return placementId;
    }

    public double getPrice() {
        return price;
    }

    public String getPayload() {
        return payload;
    }

    public void notifyWin() {
        System.out.println("[fbidding] notifyWin " + placementId + " " + price);
    }

    public void notifyLoss() {
        System.out.println("[fbidding] notifyLoss " + placementId + " " + price);
    }
}
