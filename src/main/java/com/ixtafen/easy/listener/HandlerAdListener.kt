package com.ixtafen.easy.listener

import com.ixtafen.lib.ad.info.AdInfo

/**
 * The ad events a platform's handler reports, each with the ad it concerns.
 */
interface HandlerAdListener {
    fun onAdStartLoad(adInfo: AdInfo)

    fun onAdLoaded(adInfo: AdInfo)

    fun onAdLoadFail(adInfo: AdInfo, msg: String?)

    fun onAdShowed(adInfo: AdInfo)

    fun onAdShowFail(adInfo: AdInfo, msg: String)

    fun onAdClick(adInfo: AdInfo)

    fun onAdClose(adInfo: AdInfo, rewarded: Boolean)

    fun onAdRewarded(adInfo: AdInfo)

    fun onAdError(adInfo: AdInfo, msg: String)
}
