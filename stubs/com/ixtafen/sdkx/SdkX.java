// Stand-in for the sdkx SDK's purchase verification (not to be had; the real one uploads purchases to its verify server): nothing is sent or verified; prints each call.
package com.ixtafen.sdkx;

public class SdkX {
    public void verifyPurchase(Purchase purchase) {
        System.out.println("[sdkx] verifyPurchase " + purchase.getProductId() + " " + purchase.getType() + " " + purchase.getOrderId() + " -> not sent (no verify server)");
    }
}
