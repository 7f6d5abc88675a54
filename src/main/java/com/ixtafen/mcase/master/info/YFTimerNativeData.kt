/*
 * Reads an event name and an integer time cost; event() then reports them as an
 * EventReporter.Event whose only parameter, time_cost_1, is that Int.
 */
package com.ixtafen.mcase.master.info

import analytics.EventReporter
import com.ew.unity.android.NativeData
import com.ew.unity.android.NativeDataReader
import com.ew.unity.android.NativeDataWriter

class YFTimerNativeData : NativeData, EventReporter.EventSource {
    private var eventName: String = ""
    private var timeCost: Int = 0

    override fun event(): EventReporter.Event {
        val map = mapOf(
            "time_cost_1" to timeCost)
        return EventReporter.Event(eventName, map)
    }

    /**
     * The string comes before the Int, matching writer; a null name becomes empty.
     */
    override fun reader(reader: NativeDataReader) {
        eventName = reader.readString().orEmpty()
        timeCost = reader.readInt()
    }

    override fun writer(writer: NativeDataWriter) {
        writer.writeString(eventName)
        writer.write(timeCost)
    }
}
