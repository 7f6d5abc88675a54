package com.ixtafen.lib.ui.console.helper

import com.ixtafen.easy.info.AdUnit
import kotlin.jvm.internal.Ref

/**
 * Passes on only units whose type is exactly "banner". found is set on the first match and never
 * cleared here, so the caller can tell whether any banner code was found.
 */
internal class MaxBannerKeyCollector(
        private val function: Function1<String, Unit>,
        private val found: Ref.BooleanRef
): Function1<AdUnit, Unit> {
    override fun invoke(it: AdUnit) {
        if (it.type == "banner") {
            function.invoke(it.code)
            found.element = true
        }
    }
}
