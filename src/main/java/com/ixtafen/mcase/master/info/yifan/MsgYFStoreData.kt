/*
 * Reads a single event name string from a NativeDataReader, falling back to empty on null; writing
 * sends nothing.
 */
package com.ixtafen.mcase.master.info.yifan

import com.ew.unity.android.NativeData
import com.ew.unity.android.NativeDataReader
import com.ew.unity.android.NativeDataWriter

class MsgYFStoreData : NativeData {
    var event_name: String = ""

    override fun reader(reader: NativeDataReader) {
        this.event_name = reader.readString() ?: ""
    }

    override fun writer(writer: NativeDataWriter) {
    }

}
