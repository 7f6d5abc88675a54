// Stand-in for AppLovin MAX's ad (not served by any registry): the shown ad and its revenue.
package com.applovin.mediation;

public interface MaxAd {
    double getRevenue();

    String getNetworkName();

    String getAdUnitId();

    String getPlacement();

    MaxAdFormat getFormat();

    MaxAdWaterfallInfo getWaterfall();
}
