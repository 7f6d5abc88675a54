/*
 * Describes one level result (a level name, a finish type, a score, an array of hint strings and a
 * position) as one record whose field order reader and writer share, with level-state and
 * pass-type codes in the companion.
 */
package com.ixtafen.mcase.master.info

import com.ew.unity.android.NativeData
import com.ew.unity.android.NativeDataReader
import com.ew.unity.android.NativeDataWriter
import com.ew.unity.android.data.StringNativeData

class YFDeepLevelNativeData : NativeData {
    companion object {
        /** 开始关卡 */
        const val STATE_BEGIN = 1

        /** 结束关卡 */
        const val STATE_STOP = 2

        /** 过关类型:基础 */
        const val PASS_TYPE_BASE = 1

        /** 过关类型:出口 */
        const val PASS_TYPE_EXIT = 2

        /** 过关类型:广告 */
        const val PASS_TYPE_AD = 3

        /** 过关类型:道具 */
        const val PASS_TYPE_TOOLS = 4

        /** 过关类型:失败 */
        const val PASS_TYPE_FAIL = 5

        /** 过关类型:重玩 */
        const val PASS_TYPE_REPLAY = 6
    }

    var level: String = ""
    var finishType: Int = 0
    var score: Int = 0
    var position: Int = 0
    var hints: Array<StringNativeData> = arrayOf()

    override fun reader(reader: NativeDataReader) {
        // A null level reads as "def" rather than empty, unlike the other strings in these
        // records.
        level = reader.readString() ?: "def"
        finishType = reader.readInt()
        score = reader.readInt()
        // The hints array sits between score and position, so position is read only after the
        // whole array; a null array becomes empty.
        hints = reader.readNativeDataArray(StringNativeData::class.java) ?: arrayOf()
        position = reader.readInt()
    }

    override fun writer(writer: NativeDataWriter) {
        writer.writeString(level)
        writer.write(finishType)
        writer.write(score)
        writer.writeNativeDataArray(hints)
        writer.write(position)
    }
}
