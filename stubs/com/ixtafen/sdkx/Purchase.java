// Stand-in for the sdkx SDK (not to be had): a purchase to verify.
package com.ixtafen.sdkx;

public class Purchase {
    public enum Type { INAPP, SUBS }

    private final String productId;
    private final Type type;
    private final String price;
    private final long priceAmountMicros;
    private final String currency;
    private final String orderId;
    private final String token;
    private final long purchaseTime;

    public Purchase(String productId, Type type, String price, long priceAmountMicros, String currency, String orderId, String token, long purchaseTime) {
        this.productId = productId;
        this.type = type;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.currency = currency;
        this.orderId = orderId;
        this.token = token;
        this.purchaseTime = purchaseTime;
    }

    public String getProductId() {
        return productId;
    }

    public Type getType() {
        return type;
    }

    public String getOrderId() {
        return orderId;
    }
}
