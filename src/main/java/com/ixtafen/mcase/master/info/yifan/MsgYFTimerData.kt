/*
 * Reads an event name and then an int time cost from a NativeDataReader; a null name becomes
 * empty, and nothing is written.
 */
package com.ixtafen.mcase.master.info.yifan

import com.ew.unity.android.NativeData
import com.ew.unity.android.NativeDataReader
import com.ew.unity.android.NativeDataWriter

class MsgYFTimerData : NativeData {
    var event_name: String = ""
    var time_cost: Int = 0
    override fun writer(writer: NativeDataWriter) {
    }

    override fun reader(reader: NativeDataReader) {
        this.event_name = reader.readString() ?: ""
        this.time_cost = reader.readInt()
    }
}
