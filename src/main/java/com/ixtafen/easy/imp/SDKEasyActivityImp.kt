package com.ixtafen.easy.imp

import android.view.ViewGroup

/**
 * What an activity gives the ad layer: the banner's container and the video state.
 */
interface SDKEasyActivityImp {
    fun onCreateBanner(): ViewGroup?

    fun onVideoCheck(isContinueCheckVideo: Boolean, hasVideo: Boolean)
}
