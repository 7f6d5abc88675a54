package com.ixtafen.lib.ui.console.helper

import com.ixtafen.easy.info.AdUnit
import kotlin.jvm.internal.Ref

/**
 * Passes on only units whose type is exactly "interstitial". found is set on a match and never
 * cleared here, so it records whether any was seen.
 */
internal class MaxInterstitialKeyCollector(
        private val function: Function1<String, Unit>,
        private val found: Ref.BooleanRef
): Function1<AdUnit, Unit> {
    override fun invoke(it: AdUnit) {
        if (it.type == "interstitial") {
            function.invoke(it.code)
            found.element = true
        }
    }
}
