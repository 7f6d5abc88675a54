/*
 * Holds a top and bottom value and writes them, top first, to a NativeDataWriter; reading leaves
 * both fields unchanged.
 */
package com.ixtafen.mcase.master.info

import com.ew.unity.android.NativeData
import com.ew.unity.android.NativeDataReader
import com.ew.unity.android.NativeDataWriter

class MsgArea : NativeData {

    /**
     * 显示区域
     */
    var top: Int = 0
    var bottom: Int = 0

    override fun writer(writer: NativeDataWriter) {
        writer.write(top)
        writer.write(bottom)
    }

    override fun reader(reader: NativeDataReader) {

    }
}
