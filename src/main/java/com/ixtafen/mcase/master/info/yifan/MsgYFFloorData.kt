/*
 * Reads an event name, a target id and flags as three strings in that order; writing sends
 * nothing.
 */
package com.ixtafen.mcase.master.info.yifan

import com.ew.unity.android.NativeData
import com.ew.unity.android.NativeDataReader
import com.ew.unity.android.NativeDataWriter

class MsgYFFloorData : NativeData {
    var event_name: String = ""
    var target_id: String = ""
    var flags: String = ""

    override fun reader(reader: NativeDataReader) {
        // A null string from the reader becomes an empty one.
        this.event_name = reader.readString() ?: ""
        this.target_id = reader.readString() ?: ""
        this.flags = reader.readString() ?: ""
    }

    override fun writer(writer: NativeDataWriter) {
    }
}
