/*
 * Holds a hotel star count, an area id, a scene id and a position, which reader and writer move as
 * four fields in one shared order.
 */
package com.ixtafen.mcase.master.info

import com.ew.unity.android.NativeData
import com.ew.unity.android.NativeDataReader
import com.ew.unity.android.NativeDataWriter

class YFCommonNativeData : NativeData {
    var areaId: String = ""
    var sceneId: String = ""
    var hotelStars: Int = 0
    var pos: Int = 0

    /**
     * The read order must match writer exactly, because changing one side shifts every later
     * field; null strings become empty.
     */
    override fun reader(reader: NativeDataReader) {
        hotelStars = reader.readInt()
        areaId = reader.readString().orEmpty()
        sceneId = reader.readString().orEmpty()
        pos = reader.readInt()
    }

    override fun writer(writer: NativeDataWriter) {
        writer.write(hotelStars)
        writer.writeString(areaId)
        writer.writeString(sceneId)
        writer.write(pos)
    }
}
