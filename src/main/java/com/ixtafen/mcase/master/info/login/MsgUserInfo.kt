/*
 * Carries a signed-in user's id, token, platform and result code across the NativeData boundary,
 * with reading and writing kept in the same order.
 */
package com.ixtafen.mcase.master.info.login

import com.ew.unity.android.NativeData
import com.ew.unity.android.NativeDataReader
import com.ew.unity.android.NativeDataWriter

class MsgUserInfo : NativeData {

    var uid: String? = ""
    /**
     * Callers set username, but reader and writer never touch it, so it never crosses the
     * boundary.
     */
    var username: String? = ""
    var token: String? = ""
    var platform = 0
    var resultCode = 0

    /**
     * The field order here must match writer exactly, so any change belongs on both sides.
     */
    override fun reader(reader: NativeDataReader) {
        uid = reader.readString()
        token = reader.readString()
        platform = reader.readInt()
        resultCode = reader.readInt()
    }

    override fun writer(writer: NativeDataWriter) {
        writer.writeString(uid)
        writer.writeString(token)
        writer.write(platform)
        writer.write(resultCode)
    }
}
