package com.ixtafen.easy.imp

import com.ixtafen.easy.info.SdkPlatformConfig
import com.ixtafen.lib.ad.info.AdInfo

/**
 * What the application gives the ad layer: its platform config and level count, and the ad
 * callbacks it wants.
 */
interface SDKEasyApplicationImp {
    fun onConfigInitSuccess() {}

    fun onSdkPlatformConfig(): SdkPlatformConfig

    fun getCompleteLevel(): Int

    fun onAdStartLoad(adInfo: AdInfo) {}

    fun onAdLoad(adInfo: AdInfo) {}

    fun onAdShow(adInfo: AdInfo) {}

    fun onAdClick(adInfo: AdInfo) {}

    fun onAdClose(adInfo: AdInfo, completed: Boolean) {}

    fun onAdRewarded(adInfo: AdInfo) {}
}
