package com.ew.sdk.nads.model;

import java.util.Comparator;

/**
 * Orders bids by price, highest first.
 */
public class BidResponseSort implements Comparator<BidResponseAdBean> {
    @Override
    public int compare(BidResponseAdBean a, BidResponseAdBean b) {
        return Double.compare(b.getPrice(), a.getPrice());
    }
}
