/*
 * Stores the name from the converted store payload under the pay_btnshow analytics key; a payload
 * that fails conversion leaves the key unchanged.
 */
package com.ixtafen.mcase.master

import analytics.CollectEventConfig
import com.ew.unity.android.MessageFlow.Message
import com.ixtafen.mcase.master.info.YFStoreNativeData

class PayShowRunnable(val message: Message):Runnable {
    override fun run() {
        val data =
            message.covertNativeData(YFStoreNativeData::class.java) ?: return
        CollectEventConfig["pay_btnshow"] = data.name()
    }
}
