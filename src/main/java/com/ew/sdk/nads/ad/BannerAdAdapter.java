/*
 * Adds to the base adapter the view a banner puts on screen.
 */
package com.ew.sdk.nads.ad;

import android.view.View;

public abstract class BannerAdAdapter extends AdAdapter {
    public abstract View getBannerView();
}
