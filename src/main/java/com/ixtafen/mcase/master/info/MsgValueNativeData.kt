/*
 * Holds one typed value read from a NativeDataReader; all three value slots are always read, and
 * the type code picks which one value returns.
 */
package com.ixtafen.mcase.master.info

import com.ew.unity.android.NativeData
import com.ew.unity.android.NativeDataReader
import com.ew.unity.android.NativeDataWriter

class MsgValueNativeData : NativeData {
    var key: String? = null
    var type: Int = -1
    var strValue: String? = null
    var intValue: Int = 0
    var floatValue: Int = 0

    /**
     * Type 0 gives strValue, 1 intValue and 2 floatValue; any other code, such as the default -1,
     * gives null, so MsgDictNativeData drops that entry.
     */
    val value: Any?
        get() {
            when(type) {
                0 -> return strValue
                1 -> return intValue
                2 -> return floatValue
            }
            return null
        }

    override fun reader(reader: NativeDataReader) {
        this.key = reader.readString()
        this.type = reader.readInt()
        this.strValue = reader.readString()
        this.intValue = reader.readInt()
        this.floatValue = reader.readInt()
    }

    override fun writer(writer: NativeDataWriter) {

    }

}
