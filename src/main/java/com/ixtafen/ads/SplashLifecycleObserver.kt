/*
 * Calls Ads.showSplash(false) when the observed lifecycle resumes after a stop, meaning a return
 * from the background. ON_STOP sets the flag and ON_RESUME clears it, so a first resume without an
 * earlier stop does nothing; unlike the hot-splash observer, this one does no preloading.
 */
package com.ixtafen.ads

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class SplashLifecycleObserver : LifecycleEventObserver {
    /**
     * Public, so callers can also set or clear it outside lifecycle events.
     */
    var shouldShowSplashAd = false
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                if (shouldShowSplashAd) {
                    Ads.showSplash(false)
                }
                shouldShowSplashAd = false
            }
            Lifecycle.Event.ON_STOP -> {
                shouldShowSplashAd = true
            }
            else -> {
            }
        }
    }
}
