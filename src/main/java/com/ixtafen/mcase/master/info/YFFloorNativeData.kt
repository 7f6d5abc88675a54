/*
 * Reads an event name, a target id and flags as three strings; event() then turns them into an
 * EventReporter.Event named by the first string, with target_id and flags as its parameters.
 */
package com.ixtafen.mcase.master.info

import analytics.EventReporter
import com.ew.unity.android.NativeData
import com.ew.unity.android.NativeDataReader
import com.ew.unity.android.NativeDataWriter

class YFFloorNativeData : NativeData, EventReporter.EventSource {
    private var eventName: String = ""
    private var targetId: String = ""
    private var flags: String = ""

    override fun event(): EventReporter.Event {
        val map = mapOf(
            "target_id" to targetId,
            "flags" to flags)
        return EventReporter.Event(eventName, map)
    }

    /**
     * The order matches writer, and null strings become empty, so event() always sends strings.
     */
    override fun reader(reader: NativeDataReader) {
        eventName = reader.readString().orEmpty()
        targetId = reader.readString().orEmpty()
        flags = reader.readString().orEmpty()
    }

    override fun writer(writer: NativeDataWriter) {
        writer.writeString(eventName)
        writer.writeString(targetId)
        writer.writeString(flags)
    }
}
