/*
 * Carries a layer event record filled only from a NativeDataReader, six strings and two ints, with
 * the writer sending nothing.
 */
package com.ixtafen.mcase.master.info

import com.ew.unity.android.NativeData
import com.ew.unity.android.NativeDataReader
import com.ew.unity.android.NativeDataWriter

class MsgDeepLayer : NativeData{

    var key: String? = null
    var layer: String? = null

    var target_id: String? = null

    var target_sub_id: String? = null

    var value_before: Int = 0

    var value_after: Int = 0

    var use_tools: String? = null

    var gain_tools : String? = null

    override fun writer(writer: NativeDataWriter) {

    }

    /**
     * Reads are sequential, so this order must match the sender: key, layer, both target ids, the
     * before and after ints, then use and gain tools; null strings stay null.
     */
    override fun reader(reader: NativeDataReader) {
        this.key = reader.readString()
        this.layer = reader.readString()

        this.target_id = reader.readString()

        this.target_sub_id = reader.readString()

        this.value_before = reader.readInt()

        this.value_after = reader.readInt()

        this.use_tools = reader.readString()

        this.gain_tools = reader.readString()
    }

}
