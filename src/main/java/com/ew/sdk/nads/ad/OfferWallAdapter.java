/*
 * Offer walls must supply show(page); no base version records the page.
 */
package com.ew.sdk.nads.ad;

public abstract class OfferWallAdapter extends AdAdapter {
    public abstract void show(String page);
}
