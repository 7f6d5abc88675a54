/*
 * Gives fluent, chainable setters over the banner, video and interstitial parts of a CtrlConfig.
 * Each getter builds a new wrapper around the sub-config that CtrlConfig returns at that moment.
 * Each setter writes one field on that sub-config and returns the same wrapper, so calls can be
 * chained, for example getInsCtrlManager().setCdTime(30).setSwitch(true). The @Keep annotations
 * stop code shrinking from removing or renaming these classes and methods, so callers can reach
 * them by name.
 */
package com.ixtafen.easy.utils

import androidx.annotation.Keep
import com.ixtafen.easy.info.CtrlConfig

@Keep
class CtrlConfigManager(private val ctrlConfig: CtrlConfig) {

    @Keep
    fun getBannerCtrlManager() = BannerCtrlManager(ctrlConfig.bannerCtrl)

    @Keep
    fun getVideoCtrlManager() = VideoCtrlManager(ctrlConfig.videoCtrl)

    @Keep
    fun getInsCtrlManager() = InsCtrlManager(ctrlConfig.insCtrl)

    /**
     * Only the switch flag is settable for banner ads.
     */
    inner class BannerCtrlManager(private val ctrl: CtrlConfig.BannerCtrlConfig) {

        @Keep
        fun setSwitch(isSwitch: Boolean): BannerCtrlManager {
            ctrl.switch = isSwitch
            return this
        }
    }

    /**
     * Only the switch flag is settable for video ads.
     */
    inner class VideoCtrlManager(private val ctrl: CtrlConfig.VideoCtrlConfig) {

        @Keep
        fun setSwitch(isSwitch: Boolean): VideoCtrlManager {
            ctrl.switch = isSwitch
            return this
        }
    }

    /**
     * The interstitial wrapper has the most settings: cooldown time, offset, step, reset after
     * video time, and the switch. Values are stored as given, with no range check here.
     */
    inner class InsCtrlManager(private val ctrl: CtrlConfig.InsCtrlConfig) {

        @Keep
        fun setCdTime(cdTime: Int): InsCtrlManager {
            ctrl.cdTime = cdTime
            return this
        }

        @Keep
        fun setOffset(offset: Int): InsCtrlManager {
            ctrl.offset = offset
            return this
        }

        @Keep
        fun setResetAfVideoTime(resetAfVideoTime: Int): InsCtrlManager {
            ctrl.resetAfVideoTime = resetAfVideoTime
            return this
        }

        @Keep
        fun setStep(step: Int): InsCtrlManager {
            ctrl.step = step
            return this
        }

        @Keep
        fun setSwitch(isSwitch: Boolean): InsCtrlManager {
            ctrl.switch = isSwitch
            return this
        }
    }
}
