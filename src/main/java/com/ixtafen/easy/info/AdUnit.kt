package com.ixtafen.easy.info

/**
 * One ad placement: its type (video, interstitial, banner) and the unit code the platform knows it
 * by.
 */
class AdUnit(val type: String, val code: String)
