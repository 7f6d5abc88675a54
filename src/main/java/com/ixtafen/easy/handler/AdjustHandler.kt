package com.ixtafen.easy.handler

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.applovin.mediation.MaxAd

/**
 * Reports a MAX ad's paid impression to Adjust; only called when Adjust is on the classpath.
 */
object AdjustHandler {
    fun trackAdRevenue(ad: MaxAd) {
        val adRevenue = AdjustAdRevenue("applovin_max_sdk")
        adRevenue.setRevenue(ad.revenue, "USD")
        adRevenue.setAdRevenueNetwork(ad.networkName)
        adRevenue.setAdRevenueUnit(ad.adUnitId)
        adRevenue.setAdRevenuePlacement(ad.placement)
        Adjust.trackAdRevenue(adRevenue)
    }
}
