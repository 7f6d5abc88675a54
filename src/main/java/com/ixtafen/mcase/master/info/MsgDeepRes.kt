/*
 * Reads a resource record from a NativeDataReader: an int type followed by five strings, in field
 * order; writing sends nothing.
 */
package com.ixtafen.mcase.master.info

import com.ew.unity.android.NativeData
import com.ew.unity.android.NativeDataReader
import com.ew.unity.android.NativeDataWriter

class MsgDeepRes : NativeData {

    var type: Int = 0
    var res_value: String? = null
    var res_keep: String? = null
    var key :String? = null
    var key_sub: String? = null
    var position: String? = null

    /**
     * Null strings are kept as null here rather than replaced, so users must check each string
     * field before use.
     */
    override fun reader(reader: NativeDataReader) {
        this.type = reader.readInt()
        this.res_value = reader.readString()
        this.res_keep = reader.readString()
        this.key = reader.readString()
        this.key_sub = reader.readString()
        this.position = reader.readString()
    }

    override fun writer(writer: NativeDataWriter) {

    }
}
