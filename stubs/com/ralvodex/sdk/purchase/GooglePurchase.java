// Stand-in for the maker's purchase-verify SDK (outside code that can't be had): a purchase it reports on.
package com.ralvodex.sdk.purchase;

public class GooglePurchase {
    private final String orderId;

    public GooglePurchase(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
