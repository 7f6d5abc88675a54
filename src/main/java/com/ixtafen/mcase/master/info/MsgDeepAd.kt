/*
 * Fills an ID, a ready flag and a room ID from a NativeDataReader; the writer sends nothing.
 */
package com.ixtafen.mcase.master.info

import com.ew.unity.android.NativeData
import com.ew.unity.android.NativeDataReader
import com.ew.unity.android.NativeDataWriter

class MsgDeepAd : NativeData {

    companion object {
        const val STATE_BT_SHOW = 1 //按钮显示
        const val STATE_BT_CLICK_HASAD = 2 //点击按钮，且有广告
        const val STATE_BT_CLICK_NOAD = 3 //点击按钮，无广告
        const val STATE_BT_SHOW_NO_AD = 4
    }

    var ID: String = ""
    var roomID: String = ""
    var ready: Boolean = false

    /**
     * Fields are read as string, boolean, string in this order, and a null string becomes empty,
     * so ID and roomID are never null.
     */
    override fun reader(reader: NativeDataReader) {
        this.ID = reader.readString() ?: ""
        this.ready = reader.readBoolean()
        this.roomID = reader.readString() ?: ""
    }

    override fun writer(writer: NativeDataWriter) {
    }
}
