/*
 * Carries only an event name, which is read and written as one string and handed to EventReporter
 * through name() as a NamedEvent.
 */
package com.ixtafen.mcase.master.info

import analytics.EventReporter
import com.ew.unity.android.NativeData
import com.ew.unity.android.NativeDataReader
import com.ew.unity.android.NativeDataWriter

class YFStoreNativeData : NativeData, EventReporter.NamedEvent {
    private var eventName = ""

    override fun name(): String {
        return eventName
    }

    override fun reader(reader: NativeDataReader) {
        // A null read becomes empty.
        eventName = reader.readString().orEmpty()
    }

    override fun writer(writer: NativeDataWriter) {
        writer.writeString(eventName)
    }
}
