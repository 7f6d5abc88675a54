/*
 * Holds one store product as plain state, with no logic beyond storing and returning values. The
 * common fields (code, formatted price, micros, currency, title, description, type, raw JSON and
 * the platform's object) sit on ProductInfo itself. Google-only fields sit in a
 * GoogleProductDetails that a handler may attach, and that object holds the OfferInfo list of a
 * subscription. Anything never set keeps its Java default: null for strings and objects, 0 for
 * numbers.
 */
package com.ixtafen.lib.billing.core.info;

import java.util.ArrayList;
import java.util.List;

/**
 * A product as the store describes it: price, title, description, and the platform's own details.
 */
public class ProductInfo {
    private String code;
    private String price;
    /**
     * Price in millionths of the currency unit, so 990000 with currency code "USD" is 0.99
     * dollars; 0 when never set.
     */
    private long priceAmountMicros;
    private String priceCurrencyCode;
    private String title;
    private String desc;
    private String type;
    private String json;
    /**
     * The platform's own product object, stored untyped, so a reader has to cast it to the
     * platform's class.
     */
    private Object baseObj;
    /**
     * Null unless a handler attaches Google details.
     */
    private GoogleProductDetails googleProductDetails;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * The store's formatted price, e.g. "$0.99".
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setBaseObj(Object baseObj) {
        this.baseObj = baseObj;
    }

    public GoogleProductDetails getGoogleProductDetails() {
        return googleProductDetails;
    }

    public void setGoogleProductDetails(GoogleProductDetails googleProductDetails) {
        this.googleProductDetails = googleProductDetails;
    }

    /**
     * The Google details under the name they had when they came from SkuDetails.
     */
    public GoogleProductDetails getGoogleSkuDetails() {
        // Returns the same instance as getGoogleProductDetails, not a copy, so a change made
        // through either getter is seen by both.
        return googleProductDetails;
    }

    /**
     * Mutable holder of the Google product's fields, filled one setter at a time. The offer list
     * is final and created with the object, so it is never null and grows only through
     * addOfferInfo.
     */
    public static class GoogleProductDetails {
        private String type;
        private String title;
        private String description;
        private String price;
        private long priceAmountMicros;
        private String priceCurrencyCode;
        private String sku;
        private String freeTrialPeriod;
        private String iconUrl;
        private String introductoryPrice;
        /**
         * Introductory price in the same micros units as priceAmountMicros; 0 when never set.
         */
        private long introductoryPriceAmountMicros;
        private int introductoryPriceCycles;
        private String introductoryPricePeriod;
        private String originalJson;
        private String originalPrice;
        /**
         * Original price in micros, like priceAmountMicros; 0 when never set.
         */
        private long originalPriceAmountMicros;
        private String subscriptionPeriod;
        /**
         * One entry per subscription offer, in the store's order.
         */
        private final List<OfferInfo> offerInfoList = new ArrayList<>();

        /**
         * The Google product type, "inapp" or "subs".
         */
        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public void setPriceAmountMicros(long priceAmountMicros) {
            this.priceAmountMicros = priceAmountMicros;
        }

        public void setPriceCurrencyCode(String priceCurrencyCode) {
            this.priceCurrencyCode = priceCurrencyCode;
        }

        public void setSku(String sku) {
            this.sku = sku;
        }

        public void setFreeTrialPeriod(String freeTrialPeriod) {
            this.freeTrialPeriod = freeTrialPeriod;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setIntroductoryPrice(String introductoryPrice) {
            this.introductoryPrice = introductoryPrice;
        }

        public void setIntroductoryPriceAmountMicros(long introductoryPriceAmountMicros) {
            this.introductoryPriceAmountMicros = introductoryPriceAmountMicros;
        }

        public void setIntroductoryPriceCycles(int introductoryPriceCycles) {
            this.introductoryPriceCycles = introductoryPriceCycles;
        }

        public void setIntroductoryPricePeriod(String introductoryPricePeriod) {
            this.introductoryPricePeriod = introductoryPricePeriod;
        }

        public void setOriginalJson(String originalJson) {
            this.originalJson = originalJson;
        }

        public void setOriginalPrice(String originalPrice) {
            this.originalPrice = originalPrice;
        }

        public void setOriginalPriceAmountMicros(long originalPriceAmountMicros) {
            this.originalPriceAmountMicros = originalPriceAmountMicros;
        }

        public void setSubscriptionPeriod(String subscriptionPeriod) {
            this.subscriptionPeriod = subscriptionPeriod;
        }

        /**
         * Appends a new OfferInfo, so offers keep the order of these calls. Adding the same token
         * twice gives two entries, because nothing checks for duplicates.
         */
        public void addOfferInfo(String price, String offerToken, long priceAmountMicros, String priceCurrencyCode) {
            offerInfoList.add(new OfferInfo(price, offerToken, priceAmountMicros, priceCurrencyCode));
        }
    }

    /**
     * A subscription offer: its token and the price of its first pricing phase.
     */
    public static class OfferInfo {
        /**
         * All four fields are public and final, so an OfferInfo cannot change after construction;
         * null arguments are kept as they are.
         */
        public final String price;
        public final String offerToken;
        public final long priceAmountMicros;
        public final String priceCurrencyCode;

        public OfferInfo(String price, String offerToken, long priceAmountMicros, String priceCurrencyCode) {
            this.price = price;
            this.offerToken = offerToken;
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }
    }
}
