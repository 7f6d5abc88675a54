/*
 * Turns a list of MsgValueNativeData into an event name plus a key/value map; writing sends
 * nothing.
 */
package com.ixtafen.mcase.master.info

import com.ew.unity.android.NativeData
import com.ew.unity.android.NativeDataReader
import com.ew.unity.android.NativeDataWriter

class MsgDictNativeData : NativeData {

    var map: MutableMap<String, Any> = mutableMapOf()
    var eventName = ""

    override fun reader(reader: NativeDataReader) {
        val eventList = reader.readNativeDataList(MsgValueNativeData::class.java)
        var i = 0
        // the first entry carries the event name, the rest are key/value pairs
        eventList.forEach {
            if (i == 0) {
                // Entry 0 needs a non-null strValue and later entries a non-null key, else the
                // read throws; null values are skipped and a repeated key keeps its last value.
                eventName = it.strValue!!
            } else{
                it.value?.let { v->
                    map[it.key!!] = v
                }
            }
            i++
        }
    }

    override fun writer(writer: NativeDataWriter) {
    }
}
