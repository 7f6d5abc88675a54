package com.ixtafen.lib.ui.console.helper

import com.ixtafen.easy.info.AdUnit
import kotlin.jvm.internal.Ref

/**
 * Passes on only units whose type is exactly "video". found is set on a match and never cleared
 * here, so it records whether any was seen.
 */
internal class MaxVideoKeyCollector(
        private val function: Function1<String, Unit>,
        private val found: Ref.BooleanRef
): Function1<AdUnit, Unit> {
    override fun invoke(it: AdUnit) {
        if (it.type == "video") {
            function.invoke(it.code)
            found.element = true
        }
    }
}
