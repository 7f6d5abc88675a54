/*
 * Singleton function object that calls onParamsLoaded on the given listener.
 */
package com.ixtafen.config.platform

import listeners.ParamsLoadedListener

private object CustomPlatformNotifier : (ParamsLoadedListener) -> Unit {
    override fun invoke(p: ParamsLoadedListener) = p.onParamsLoaded()
}
