// Stand-in for AppLovin MAX's revenue listener (not served by any registry): an ad's paid impression.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
