/*
 * Exposes DeepEventHelper lookup as a function value; each call delegates to getInstance.
 */
package com.ixtafen.mcase.master

import com.ixtafen.deep.data.DeepEventHelper

/**
 * 提供DeepEventHelper单例
 */
internal object DeepEventHelperProvider : () -> DeepEventHelper {
    override fun invoke(): DeepEventHelper {
        return DeepEventHelper.getInstance()
    }
}
