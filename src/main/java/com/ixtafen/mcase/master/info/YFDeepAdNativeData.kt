/*
 * Carries an id, a ready flag and a room id as one record, which reader and writer handle in that
 * same order; null strings become empty.
 */
package com.ixtafen.mcase.master.info

import com.ew.unity.android.NativeData
import com.ew.unity.android.NativeDataReader
import com.ew.unity.android.NativeDataWriter
import com.google.gson.annotations.SerializedName

class YFDeepAdNativeData : NativeData {
    companion object {
        const val STATE_BT_SHOW = 1
        const val STATE_BT_CLICK = 2
    }

    /**
     * Only Gson JSON uses the key "ID"; reader and writer go by position, not by name.
     */
    @SerializedName("ID")
    var id: String = ""
    var ready: Boolean = false
    var roomID: String = ""

    override fun reader(reader: NativeDataReader) {
        id = reader.readString() ?: ""
        ready = reader.readBoolean()
        roomID = reader.readString() ?: ""
    }

    override fun writer(writer: NativeDataWriter) {
        writer.writeString(id)
        writer.write(ready)
        writer.writeString(roomID)
    }
}
