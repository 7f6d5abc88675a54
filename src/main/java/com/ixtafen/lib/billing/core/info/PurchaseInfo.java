/*
 * Stores one purchase and has no logic of its own: a handler fills it through the setters, and
 * listeners read it back through the getters. The product list and the code-keyed ProductInfo map
 * are linked only by code. A putProductInfo for a code that is not in the list is still accepted,
 * and a listed code with no map entry reads back as null. A Google handler may also attach a
 * GoogleBillingPurchase.
 */
package com.ixtafen.lib.billing.core.info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One purchase: the configs of its products, the store's details of each product (by code), the
 * order, and the platform's own purchase data.
 */
public class PurchaseInfo {
    /**
     * Final and created with the object, so it is never null; addProduct appends, keeping
     * duplicates and call order.
     */
    private final List<ProductConfig> productList = new ArrayList<>();
    /**
     * A second putProductInfo with the same code replaces the first, and getProductInfo returns
     * null for a code that was never put.
     */
    private final Map<String, ProductInfo> productInfoMap = new HashMap<>();
    /**
     * 0 until setPurchaseTime is called.
     */
    private long purchaseTime;
    private String orderId;
    private String purchaseToken;
    /**
     * 0 unknown, 1 purchased, 2 pending.
     */
    private int state;
    /**
     * True only for a purchase that has been paid.
     */
    private boolean valid;
    /**
     * False until setAcknowledged(true) is called; nothing in this class derives it from state or
     * valid.
     */
    private boolean acknowledged;
    private boolean autoRenewing;
    private String platform;
    private Object baseObj;
    private GoogleBillingPurchase googleBillingPurchase;

    /**
     * Returns the live list rather than a copy, so a caller's add or remove changes this purchase.
     */
    public List<ProductConfig> getProductList() {
        return productList;
    }

    public void addProduct(ProductConfig config) {
        productList.add(config);
    }

    public ProductInfo getProductInfo(String code) {
        return productInfoMap.get(code);
    }

    public void putProductInfo(String code, ProductInfo productInfo) {
        productInfoMap.put(code, productInfo);
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public void setAcknowledged(boolean acknowledged) {
        this.acknowledged = acknowledged;
    }

    public void setAutoRenewing(boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setBaseObj(Object baseObj) {
        this.baseObj = baseObj;
    }

    public GoogleBillingPurchase getGoogleBillingPurchase() {
        return googleBillingPurchase;
    }

    public void setGoogleBillingPurchase(GoogleBillingPurchase googleBillingPurchase) {
        this.googleBillingPurchase = googleBillingPurchase;
    }

    /**
     * A copy of the fields of Google's Purchase.
     */
    public static class GoogleBillingPurchase {
        private String developerPayload;
        private String orderId;
        private String originalJson;
        private String packageName;
        /**
         * Google's purchase state code, stored as the int it arrives as. It is separate from the
         * outer state field, which has its own 0/1/2 meaning.
         */
        private int purchaseState;
        private long purchaseTime;
        private String purchaseToken;
        /**
         * 0 until setQuantity is called.
         */
        private int quantity;
        private String signature;
        private List<String> skus;
        private String obfuscatedAccountId;
        private String obfuscatedProfileId;

        public void setDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setOriginalJson(String originalJson) {
            this.originalJson = originalJson;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setPurchaseState(int purchaseState) {
            this.purchaseState = purchaseState;
        }

        public long getPurchaseTime() {
            return purchaseTime;
        }

        public void setPurchaseTime(long purchaseTime) {
            this.purchaseTime = purchaseTime;
        }

        public void setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        /**
         * Keeps the list reference it is given rather than a copy, so later changes to that list
         * show here.
         */
        public void setSkus(List<String> skus) {
            this.skus = skus;
        }

        public void setObfuscatedAccountId(String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
        }

        public void setObfuscatedProfileId(String obfuscatedProfileId) {
            this.obfuscatedProfileId = obfuscatedProfileId;
        }
    }
}
