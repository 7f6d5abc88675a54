/*
 * Reports a status change in two steps: first it notifies config listeners with the key and new
 * value, then it sends a "paramChange" action carrying a parameter map to action listeners.
 */
package com.ixtafen.status

import com.ixtafen.status.imp.StatusPool
import listener.ActionListener
import listener.ConfigListener
import registry.ListenerRegistry

internal object EwTriggerSDK {
    private val actionNotifier = ListenerRegistry<ActionListener>()
    private val statusNotifier = ListenerRegistry<ConfigListener>()

    fun triggerStatusChange(key: String, newValue: Any, oldValue: Any?, statusPool: StatusPool) {
        statusNotifier.notifyListeners { onStatusChanged(key, newValue) }
        val extraParams = hashMapOf<String, Any>()
        extraParams["paramKey"] = key
        extraParams["paramValue"] = newValue
        // The old value is added only when it is non-null, so the first set of a key sends only
        // paramKey and paramValue.
        oldValue?.let { extraParams["paramOldValue"] = it }
        innerDoAction("paramChange", extraParams)
    }

    private fun innerDoAction(action: String, params: Map<String, Any>) {
        actionNotifier.notifyListeners { onAction(action, params) }
    }
}
