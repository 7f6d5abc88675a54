// Stand-in for AppLovin MAX's banner listener (not served by any registry): the ad events plus expand and collapse.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
