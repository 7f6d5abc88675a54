/*
 * Reads hotel stars, area id, scene id and a position, in that order, from a NativeDataReader;
 * writing sends nothing.
 */
package com.ixtafen.mcase.master.info.yifan

import com.ew.unity.android.NativeData
import com.ew.unity.android.NativeDataReader
import com.ew.unity.android.NativeDataWriter

class MsgYFCommonData : NativeData {
    var hotel_stars: Int = 0
    var area_id: String = ""
    var scene_id: String = ""
    var pos: Int = 0
    override fun writer(writer: NativeDataWriter) {
    }

    override fun reader(reader: NativeDataReader) {
        this.hotel_stars = reader.readInt()
        // Null strings become empty, so both ids are never null.
        this.area_id = reader.readString() ?: ""
        this.scene_id = reader.readString() ?: ""
        this.pos = reader.readInt()
    }

}
