package com.ixtafen.deep.data.manager

import android.os.Bundle

/**
 * Parent for managers that report analytics events to a shared listener.
 */
open class BaseManager(val listener: Listener) {
    interface Listener {
        fun onEvent(event: String, bundle: Bundle)
    }
}
