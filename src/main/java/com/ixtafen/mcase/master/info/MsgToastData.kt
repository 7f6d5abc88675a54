/*
 * Sends one nested string-map record outward: writer passes mapData on as a single native-data
 * value, while reader consumes nothing.
 */
package com.ixtafen.mcase.master.info

import com.ew.unity.android.NativeData
import com.ew.unity.android.NativeDataReader
import com.ew.unity.android.NativeDataWriter
import com.ew.unity.android.data.StringMapNativeData

class MsgToastData : NativeData {
    var mapData: StringMapNativeData? = null

    override fun reader(reader: NativeDataReader) {}

    override fun writer(writer: NativeDataWriter) {
        writer.writeNativeData(mapData)
    }
}
