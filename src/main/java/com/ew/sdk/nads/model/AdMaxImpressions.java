package com.ew.sdk.nads.model;

/**
 * An ad's impression cap for the day and how many it has had.
 */
public class AdMaxImpressions {
    public int max_impressions = Integer.MAX_VALUE;
    public int had_impressions;
}
