/*
 * Reads an event name, an event key and an item list as three strings; event() then builds an
 * EventReporter.Event under that name, with get_evt_key and item_list as parameters.
 */
package com.ixtafen.mcase.master.info

import analytics.EventReporter
import com.ew.unity.android.NativeData
import com.ew.unity.android.NativeDataReader
import com.ew.unity.android.NativeDataWriter

class YFProfitNativeData : NativeData, EventReporter.EventSource {
    private var eventName: String = ""
    private var getEvtKey: String = ""
    private var itemList: String = ""

    override fun event(): EventReporter.Event {
        val map = mapOf(
            "get_evt_key" to getEvtKey,
            "item_list" to itemList)
        return EventReporter.Event(eventName, map)
    }

    /**
     * The order must match writer (name, key, items); null reads become empty strings, so the map
     * never holds null values.
     */
    override fun reader(reader: NativeDataReader) {
        eventName = reader.readString().orEmpty()
        getEvtKey = reader.readString().orEmpty()
        itemList = reader.readString().orEmpty()
    }

    override fun writer(writer: NativeDataWriter) {
        writer.writeString(eventName)
        writer.writeString(getEvtKey)
        writer.writeString(itemList)
    }
}
