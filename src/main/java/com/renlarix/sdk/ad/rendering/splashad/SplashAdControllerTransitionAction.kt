/*
 * Swaps the splash image for the controller's web view when invoked as a () -> Unit callback, and
 * never lets an exception escape.
 */
package com.renlarix.sdk.ad.rendering.splashad

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.renlarix.sdk.StabilityHelper
import com.renlarix.sdk.exception.ExceptionHandlingStrategy

// Shows the web view and removes the splash image from its parent, logging any failure.
internal class SplashAdControllerTransitionAction(
    private val imageView: ImageView?,
    private val controller: SplashAdController
) : () -> Unit {

    override fun invoke() {
        // This is a fixed strategy, so each caught Throwable is logged and then swallowed.
        val exceptionHandlingStrategy = ExceptionHandlingStrategy.LogAndIgnore
        try {
            // Visibility is set first, so the web view stays shown even if removing the image then
            // throws.
            controller.webView.visibility = View.VISIBLE
            (imageView?.parent as? ViewGroup)?.removeView(imageView)
        } catch (e: Throwable) {
            when (exceptionHandlingStrategy) {
                ExceptionHandlingStrategy.LogAndIgnore ->
                    StabilityHelper.logException("[Automatically caught]", e)
                ExceptionHandlingStrategy.Ignore -> Unit
            }
        }
    }
}
