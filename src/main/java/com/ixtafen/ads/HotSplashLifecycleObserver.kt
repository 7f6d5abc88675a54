/*
 * Shows the shared splash ad when the observed lifecycle resumes after a stop, meaning a return
 * from the background. ON_STOP sets the flag and, only the first time for this observer, loads the
 * splash ad on the executor. ON_RESUME shows the ad if the flag is set and then clears it, so a
 * first resume with no earlier stop shows nothing.
 */
package com.ixtafen.ads

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class HotSplashLifecycleObserver : LifecycleEventObserver {
  private var shouldShowSplashAd = false
  private var isStartLoad = false
  override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
    when (event) {
      Lifecycle.Event.ON_RESUME -> {
        if (shouldShowSplashAd) {
          Ads.splashAd?.showAd(null)
        }
        shouldShowSplashAd = false
      }
      Lifecycle.Event.ON_STOP -> {
        shouldShowSplashAd = true
        if (!isStartLoad) {
          isStartLoad = true
          Ads.splashAd?.let { splashAd -> executor.execute { splashAd.loadAd() } }
        }
      }
      else -> {
      }
    }
  }
}
