package com.ew.sdk.nads.model;

import com.ew.sdk.ads.model.AdBase;

/**
 * One configured ad unit: its placement, its daily impressions and its score (the eCPM floor the
 * waterfall ranks it by; a bidding unit's score is its best bid).
 */
public class AdsData extends AdBase {
    public AdMaxImpressions current_impressions = new AdMaxImpressions();
    public double score;
}
