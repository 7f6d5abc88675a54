/*
 * Reads an event name, an event key and an item list as three strings in that order; writing sends
 * nothing.
 */
package com.ixtafen.mcase.master.info.yifan

import com.ew.unity.android.NativeData
import com.ew.unity.android.NativeDataReader
import com.ew.unity.android.NativeDataWriter

class MsgYFProfitData : NativeData {
    var event_name: String = ""
    var get_evt_key: String = ""
    var item_list: String = ""
    override fun writer(writer: NativeDataWriter) {
    }

    override fun reader(reader: NativeDataReader) {
        // Null strings fall back to empty.
        this.event_name = reader.readString() ?: ""
        this.get_evt_key = reader.readString() ?: ""
        this.item_list = reader.readString() ?: ""
    }
}
