/*
 * Decodes a list of typed key/value entries into one event name plus a property map; neither
 * writer sends anything.
 */
package com.ixtafen.mcase.master.info

import com.ew.unity.android.NativeData
import com.ew.unity.android.NativeDataReader
import com.ew.unity.android.NativeDataWriter

class YFDictNativeData : NativeData {
    class ValueNativeData : NativeData {
        var key: String? = null
        var type: Int = -1
        var strValue: String? = null
        var intValue: Int = 0
        var floatValue: Int = 0

        /**
         * type picks the field: 0 gives strValue, 1 gives intValue, 2 gives floatValue (an Int),
         * and any other type gives null; for example, type 1 with intValue 7 yields 7.
         */
        val value: Any?
            get() {
                return when (type) {
                    0 -> strValue
                    1 -> intValue
                    2 -> floatValue
                    else -> null
                }
            }

        /**
         * All five fields are read whatever the type is.
         */
        override fun reader(reader: NativeDataReader) {
            key = reader.readString()
            type = reader.readInt()
            strValue = reader.readString()
            intValue = reader.readInt()
            floatValue = reader.readInt()
        }

        override fun writer(writer: NativeDataWriter) {
        }
    }

    var eventName: String = ""
    var map = mutableMapOf<String, Any>()

    override fun reader(reader: NativeDataReader) {
        val eventList = reader.readNativeDataList(ValueNativeData::class.java)
        eventList.forEach {
            // Either key sets eventName, so the last one read wins, and a null strValue throws;
            // other entries go into map, where a duplicate key keeps the later value and a null
            // value is skipped.
            if (it.key == "event_name" || it.key == "property_name") {
                eventName = it.strValue!!
            } else {
                it.value?.let { value ->
                    map[it.key!!] = value
                }
            }
        }
    }

    override fun writer(writer: NativeDataWriter) {
    }
}
